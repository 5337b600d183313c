/*
 * Declares the persistence operations the services use: creating, reading, updating and deleting
 * entities by instance or by class and id, lookups by name or by field, per-id reference counts,
 * blob access, strain loading and id allocation. Every method except the two strain finders
 * declares PersistenceException. HibernateDao implements it on the current Hibernate session, and
 * Export reads sequences and their blobs through it.
 */
package de.quanetix.fu.mbpd.services.dao;

import de.quanetix.fu.mbpd.domainmodel.entities.Blob;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.ui.shared.exceptions.PersistenceException;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface Dao {

    public <T extends Serializable> T create(T entity) throws PersistenceException;

    public <T extends Serializable> T update(T entity) throws PersistenceException;

    public Serializable read(Class<? extends Serializable> clazz, Long id) throws PersistenceException;

    public Serializable findByName(Class<? extends Serializable> clazz, String name) throws PersistenceException;

    /**
     * Each returned row pairs an id with the number of references counted for it.
     */
    public List<Object[]> getReferenceCount(Class<? extends Serializable> clazz,
            Class<? extends Serializable> rootClazz, String fieldname) throws PersistenceException;

    public List<? extends Serializable> listAll(Class<? extends Serializable> clazz) throws PersistenceException;

    public void delete(Object object) throws PersistenceException;

    public void delete(Class<? extends Serializable> clazz, Long id) throws PersistenceException;

    public List<? extends Serializable> listAllWhere(Class<? extends Serializable> clazz, String fieldname, String value)
            throws PersistenceException;

    public User findUserByName(String name) throws PersistenceException;

    public Blob readBlob(String databaseId) throws PersistenceException;

    public void removeBlob(Blob databaseBlob) throws PersistenceException;

    public List<Object[]> getProjectReferenceCount(Class<? extends Serializable> clazz, String fieldName)
            throws PersistenceException;

    public List<Serializable> findAllByName(Class<? extends Serializable> clazz, String name)
            throws PersistenceException;

    /**
     * The HibernateDao version builds this on getMaxId.
     */
    public <T extends Serializable> Long getNewId(Class<T> c) throws PersistenceException;

    public <T extends Serializable> Long getMaxId(Class<T> c) throws PersistenceException;

    public Set<Strain> findStrainsById(Set<Long> ids);

    public Set<Strain> findAllStrains();

}
