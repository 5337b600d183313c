package de.quanetix.fu.mbpd.domainmodel.entities;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;

/**
 * Institution that supplied strains; its name is unique. Its persons are loaded with it, because
 * they are read after the transaction has ended.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "name"))
public class SupplierInstitution extends NamedEntity implements CrudEntity, HasName {

  private static final long serialVersionUID = -9007255837085814026L;

  @OneToMany(mappedBy = "institution", fetch = FetchType.EAGER)
  private Set<SupplierPerson> persons = new HashSet<SupplierPerson>();

  public Set<SupplierPerson> getPersons() {
    return persons;
  }

  public void setPersons(Set<SupplierPerson> persons) {
    this.persons = persons;
  }
}
