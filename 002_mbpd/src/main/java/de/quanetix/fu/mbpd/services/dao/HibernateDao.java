/*
 * Implements Dao on Hibernate and runs every operation on the SessionFactory's current session, so
 * each call needs a current session, as a surrounding transaction normally provides. Most methods
 * log any Throwable and wrap it in the checked PersistenceException. findStrainsById,
 * findAllStrains and getProjectReferenceCount pass failures through unwrapped. Queries use either
 * Criteria or HQL strings that splice in the entity's simple class name, so each entity must be
 * addressable in HQL by that name. delete(Class, Long) reuses read, and getNewId builds on
 * getMaxId.
 */
package de.quanetix.fu.mbpd.services.dao;

import de.quanetix.fu.mbpd.domainmodel.entities.Blob;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;
import de.quanetix.fu.mbpd.ui.shared.exceptions.PersistenceException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Component;

@Component
public class HibernateDao implements Dao {

    /**
     * Injected by Spring or set through setSessionFactory; every data method dereferences it, so
     * it must be set before any call.
     */
    @Autowired
    private SessionFactory sessionFactory;

    @Autowired
    private ResourceBundleMessageSource messageSource;

    private static final Logger logger = Logger.getLogger(HibernateDao.class);

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /**
     * merge copies the state onto the session's managed instance and returns that instance, so
     * callers must use the return value because the argument stays detached.
     */
    @Override
    public <T extends Serializable> T update(T entity) throws PersistenceException {
        try {
            return (T) sessionFactory.getCurrentSession().merge(entity);
        } catch (Throwable t) {
            logger.error("DAO: Persistence Exception updating Entity.", t);
            throw new PersistenceException("DAO: Persistence Exception updating Entity.", t);
        }
    }

    /**
     * persist attaches the passed instance itself, so the argument is returned as is, unlike
     * update, which returns merge's result.
     */
    @Override
    public <T extends Serializable> T create(T entity) throws PersistenceException {
        try {
            sessionFactory.getCurrentSession().persist(entity);
            return entity;
        } catch (Throwable t) {
            logger.error("DAO: Persistence Exception creating Entity.", t);
            throw new PersistenceException("DAO: Persistence Exception creating Entity.", t);
        }
    }

    /**
     * Session.get yields null when no row has the id, and delete(Class, Long) relies on that.
     */
    @Override
    public Serializable read(Class<? extends Serializable> clazz, Long id) throws PersistenceException {
        try {
            return sessionFactory.getCurrentSession().get(clazz, id);
        } catch (Throwable t) {
            logger.error("DAO: Persistence Exception reading Entity.", t);
            throw new PersistenceException("DAO: Persistence Exception reading Entity.", t);
        }
    }

    /**
     * Requires a "name" property; uniqueResult gives null when nothing matches and throws when
     * several rows match, which the catch turns into PersistenceException, so names that may
     * repeat need findAllByName.
     */
    @Override
    public Serializable findByName(Class<? extends Serializable> clazz, String name) throws PersistenceException {
        try {
            Session session = sessionFactory.getCurrentSession();
            Criteria criteria = session.createCriteria(clazz);
            criteria.add(Restrictions.eq("name", name));
            return (Serializable) criteria.uniqueResult();
        } catch (Throwable t) {
            logger.error("DAO: Persistence Exception finding Entity by name.", t);
            throw new PersistenceException("DAO: Persistence Exception finding Entity by name.", t);
        }
    }

    @Override
    public List<Serializable> findAllByName(Class<? extends Serializable> clazz, String name)
            throws PersistenceException {
        try {
            Session session = sessionFactory.getCurrentSession();
            Criteria criteria = session.createCriteria(clazz);
            criteria.add(Restrictions.eq("name", name));
            List<Serializable> serializables = new ArrayList<Serializable>();
            // The instanceof filter skips results that are not Serializable instead of failing on
            // a cast.
            for (Object o : criteria.list()) {
                if (o instanceof Serializable) {
                    serializables.add((Serializable) o);
                }
            }
            return serializables;
        } catch (Throwable t) {
            logger.error("DAO: Persistence Exception finding all Entities by name.", t);
            throw new PersistenceException("DAO: Persistence Exception finding all Entities by name.", t);
        }
    }

    /**
     * For each clazz instance that some rootClazz row points at through fieldname, counts the
     * pointing root rows; for example, if three root rows reference the clazz row with id 5, the
     * result holds [5, 3]. Instances that nothing references produce no row.
     */
    @Override
    public List<Object[]> getReferenceCount(Class<? extends Serializable> clazz,
            Class<? extends Serializable> rootClazz, String fieldname) throws PersistenceException {
        try {
            Session session = sessionFactory.getCurrentSession();
            String field = "root." + fieldname;
            String clazzname = clazz.getSimpleName();
            String rootname = rootClazz.getSimpleName();
            // Comparing root.<fieldname> with c in the WHERE clause acts as an inner join, and
            // grouping by c gives one count per referenced instance.
            String queryString = "SELECT c.id, count(c.id)  FROM " + rootname + " root," + clazzname + " c where "
                    + field + " = c group by c";
            Query query = session.createQuery(queryString);
            return query.list();
        } catch (Throwable t) {
            logger.error("DAO: Persistence Exception counting Entities.", t);
            throw new PersistenceException("DAO: Persistence Exception counting Entities.", t);
        }

    }

    /**
     * Passing null means no id filter, so every strain is loaded.
     */
    @Override
    public Set<Strain> findAllStrains() {
        return findStrainsById(null);
    }

    // A null id set loads all strains; an empty set loads none.
    @Override
    public Set<Strain> findStrainsById(Set<Long> ids) {
        // Join-fetches nine collections in the same query, so each strain arrives with them
        // loaded. Joining several collections repeats strain rows, and copying the list into a
        // HashSet collapses the repeated references.
        Criteria constraint = sessionFactory.getCurrentSession().createCriteria(Strain.class)
                .setFetchMode("aliases", FetchMode.JOIN).setFetchMode("antimicrobialResistances", FetchMode.JOIN)
                .setFetchMode("geneExistences", FetchMode.JOIN).setFetchMode("otherSourceFeatures", FetchMode.JOIN)
                .setFetchMode("otherStrainFeatures", FetchMode.JOIN).setFetchMode("documentAttachments", FetchMode.JOIN)
                .setFetchMode("sequences", FetchMode.JOIN).setFetchMode("projects", FetchMode.JOIN)
                .setFetchMode("storages", FetchMode.JOIN);
        if (ids == null) {
            return new HashSet<Strain>(constraint.list());
        } else if (ids.isEmpty()) {
            return new HashSet<Strain>();
        }
        return new HashSet<Strain>(constraint.add(Restrictions.in("id", ids)).list());
    }

    /**
     * Sorts by name only when clazz itself declares HasName, because getInterfaces lists only
     * directly declared interfaces. A subclass of a HasName class, or a class implementing a
     * subinterface of it, comes back unsorted.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<Serializable> listAll(Class<? extends Serializable> clazz) throws PersistenceException {
        try {
            Query query;
            if (Arrays.asList(clazz.getInterfaces()).contains(HasName.class)) {
                query = sessionFactory.getCurrentSession().createQuery("from " + clazz.getSimpleName() + " order by name");
            } else {
                query = sessionFactory.getCurrentSession().createQuery("from " + clazz.getSimpleName());
            }
            return query.list();

        } catch (Throwable t) {
            logger.error("DAO: Persistence Exception listing all Entities.", t);
            throw new PersistenceException("DAO: Persistence Exception listing all Entities.", t);
        }
    }

    /**
     * Merging first gives the session's managed instance for a possibly detached object, and the
     * delete then acts on that returned instance rather than on the argument.
     */
    @Override
    public void delete(Object object) throws PersistenceException {
        try {
            Session session = sessionFactory.getCurrentSession();
            object = session.merge(object);
            session.delete(object);
        } catch (Throwable t) {
            logger.error("DAO: Persistence Exception deleting Entity.", t);
            throw new PersistenceException("DAO: Persistence Exception deleting Entity.", t);
        }
    }

    /**
     * read runs outside the try, so its PersistenceException propagates as is. An id with no row
     * returns quietly without deleting anything.
     */
    @Override
    public void delete(Class<? extends Serializable> clazz, Long id) throws PersistenceException {
        Serializable entity = read(clazz, id);
        try {
            if (entity != null) {
                sessionFactory.getCurrentSession().delete(entity);
            }
        } catch (Throwable t) {
            logger.error("DAO: Persistence Exception deleting Entity.", t);
            throw new PersistenceException("DAO: Persistence Exception deleting Entity.", t);
        }
    }

    @Override
    public List<Serializable> listAllWhere(Class<? extends Serializable> clazz, String fieldname, String value)
            throws PersistenceException {
        try {
            // The value is bound as a parameter, but fieldname is spliced into the query text.
            // fieldname names an association, so its id is compared with the value as a Long.
            String queryString = "from " + clazz.getSimpleName() + " c WHERE c." + fieldname + ".id=:value";
            Query query = sessionFactory.getCurrentSession().createQuery(queryString);
            // A value that is not a decimal long makes Long.valueOf throw, and the catch reports
            // that as PersistenceException.
            query.setParameter("value", Long.valueOf(value));
            return query.list();
        } catch (Throwable t) {
            logger.error("DAO: Persistence Exception listing certain Entities.", t);
            throw new PersistenceException("DAO: Persistence Exception listing certain Entities.", t);
        }
    }

    /**
     * Matches on the username property; returns null when nothing matches, and several matches
     * fail in uniqueResult.
     */
    @Override
    public User findUserByName(String name) throws PersistenceException {
        try {
            String queryString = "from " + User.class.getSimpleName() + " u WHERE u.username=:name";
            Query query = sessionFactory.getCurrentSession().createQuery(queryString);
            query.setString("name", name);
            return (User) query.uniqueResult();
        } catch (Throwable t) {
            logger.error("DAO: Persistence Exception finding Entity by name.", t);
            throw new PersistenceException("DAO: Persistence Exception finding Entity by name.", t);
        }
    }

    /**
     * Blob ids are strings, unlike the Long ids taken by read; an unknown id returns null.
     */
    @Override
    public Blob readBlob(String id) throws PersistenceException {
        try {
            return sessionFactory.getCurrentSession().get(Blob.class, id);
        } catch (Throwable t) {
            logger.error("DAO: Persistence Exception reading Blob.", t);
            throw new PersistenceException("DAO: Persistence Exception reading Blob.", t);
        }
    }

    @Override
    public void removeBlob(Blob blob) throws PersistenceException {
        try {
            // Deletes the instance as given, without the merge that delete(Object) performs first.
            sessionFactory.getCurrentSession().delete(blob);
        } catch (Throwable t) {
            logger.error("DAO: Persistence Exception reading Blob.", t);
            throw new PersistenceException("DAO: Persistence Exception reading Blob.", t);
        }
    }

    /**
     * Joins each clazz row to its fieldName collection and counts rows per element id, so an
     * element held by four clazz rows yields [elementId, 4]. Exceptions here are not logged or
     * wrapped.
     */
    @Override
    public List<Object[]> getProjectReferenceCount(Class<? extends Serializable> clazz, String fieldName) {
        Session session = sessionFactory.getCurrentSession();
        String queryString = "select pros.id, count(pros.id) from " + clazz.getSimpleName() + " str join str."
                + fieldName + " pros group by pros.id";
        System.out.println("Query: " + queryString);
        Query query = session.createQuery(queryString);
        return query.list();
    }

    /**
     * Returns the current maximum plus one, or 1 when getMaxId gives null because no rows exist;
     * for example, a maximum of 41 gives 42. The number is derived, not stored, so it stays unused
     * only until a row with that strainId is written.
     */
    @Override
    public <T extends Serializable> Long getNewId(Class<T> clazz) throws PersistenceException {
        try {
            Long maxId = getMaxId(clazz);
            if (maxId != null) {
                return maxId + 1;
            } else {
                return 1L;
            }
        } catch (Throwable t) {
            throw new PersistenceException("DAO: getNewId.", t);
        }
    }

    @Override
    public <T extends Serializable> Long getMaxId(Class<T> clazz) throws PersistenceException {
        try {
            Session session = sessionFactory.getCurrentSession();
            // Always reads strainId whatever clazz is, so clazz must map that property; max over
            // no rows gives null, and the cast expects a Long.
            String queryString = "select max(t.strainId) from " + clazz.getSimpleName() + " t";
            Query query = session.createQuery(queryString);
            return (Long) query.uniqueResult();
        } catch (Throwable t) {
            logger.error("DAO: getMaxId for Class: " + clazz.getSimpleName() + ".", t);
            throw new PersistenceException("DAO: Persistence Exception getMaxId.", t);
        }
    }
}
