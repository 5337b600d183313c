/*
 * Wraps one admin entity with two counts for display. The name is copied out of the entity when
 * built, so getName and setName never touch the entity itself, and the two-argument constructor
 * stores children as 0.
 */
package de.quanetix.fu.mbpd.ui.shared;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * A CrudEntity with the number of references to it and the number of its children, as the admin
 * tables show them.
 */
public class CrudDto implements HasName {

	private static final long serialVersionUID = 2206140914525317045L;

	private CrudEntity entity;

	private String name;

	private Long count;

	private Long children;

	public CrudDto() {
	}

	public CrudDto(CrudEntity entity, Long count) {
		// Delegates with 0L, so a DTO built without a children count reads 0 rather than null.
		this(entity, count, 0L);
	}

	public CrudDto(CrudEntity entity, Long count, Long children) {
		this.entity = entity;
		// A null entity leaves the name null instead of failing; a later rename of the entity is
		// not seen here.
		this.name = entity != null ? entity.getName() : null;
		this.count = count;
		this.children = children;
	}

	public CrudEntity getEntity() {
		return entity;
	}

	public void setEntity(CrudEntity entity) {
		this.entity = entity;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}

	public Long getChildren() {
		return children;
	}

	public void setChildren(Long children) {
		this.children = children;
	}
}
