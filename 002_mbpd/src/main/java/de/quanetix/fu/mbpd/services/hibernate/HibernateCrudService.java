/*
 * Saves, fetches, lists and deletes CrudEntity records through the Dao, and hands parent-linked
 * saves and child listing to HibernateCrudHelper. The service methods run in Spring transactions,
 * with read-only ones for queries. Writes through create, update and save need the administrator
 * or editor role, and delete needs the administrator role. Reference counts come from Dao
 * aggregate rows keyed by entity id, and child counts come from listing each entity's children.
 * Both are merged into CrudDto rows, with 0 where an entity has no row. HibernateException from
 * save, delete and reference counting is logged and rethrown as PersistenceException.
 */
package de.quanetix.fu.mbpd.services.hibernate;

import de.quanetix.fu.mbpd.domainmodel.entities.AbstractLevel;
import de.quanetix.fu.mbpd.domainmodel.entities.Classification;
import de.quanetix.fu.mbpd.domainmodel.entities.Genus;
import de.quanetix.fu.mbpd.domainmodel.entities.Geography;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyContinent;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyCountry;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyState;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelFour;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelOne;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelThree;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelTwo;
import de.quanetix.fu.mbpd.domainmodel.entities.PathoType;
import de.quanetix.fu.mbpd.domainmodel.entities.PathoTypeCategory;
import de.quanetix.fu.mbpd.domainmodel.entities.Species;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.domainmodel.entities.SubSpecies;
import de.quanetix.fu.mbpd.domainmodel.entities.SupplierInstitution;
import de.quanetix.fu.mbpd.domainmodel.entities.SupplierPerson;
import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.services.CrudService;
import de.quanetix.fu.mbpd.services.dao.Dao;
import de.quanetix.fu.mbpd.ui.shared.CrudDto;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;
import de.quanetix.fu.mbpd.ui.shared.exceptions.PersistenceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ValidationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component("crudService")
public class HibernateCrudService implements CrudService {

    @Autowired
    private Dao dao;

    @Autowired
    private HibernateCrudHelper helper;

    @Autowired
    private ResourceBundleMessageSource messageSource;

    private static final Logger logger = Logger.getLogger(HibernateCrudService.class);

    @PreAuthorize("hasRole('ROLE_ADMINISTRATOR') or hasRole('ROLE_EDITOR')")
    @Transactional
    public <T extends CrudEntity> T create(T entity) throws PersistenceException {
	return dao.create(entity);
    }

    /**
     * Carries neither PreAuthorize nor Transactional, so it adds no role check and relies on any
     * transaction the caller already holds.
     */
    protected <T extends CrudEntity> T createInner(T entity) throws PersistenceException {
	return dao.create(entity);
    }

    @PreAuthorize("hasRole('ROLE_ADMINISTRATOR') or hasRole('ROLE_EDITOR')")
    @Transactional
    public <T extends CrudEntity> T update(T entity) throws PersistenceException {
	return dao.update(entity);
    }

    /**
     * Like createInner, it has no role check and no transaction of its own.
     */
    protected <T extends CrudEntity> T updateInner(T entity) throws PersistenceException {
	return dao.update(entity);
    }

    @Override
    @PreAuthorize("hasRole('ROLE_ADMINISTRATOR') or hasRole('ROLE_EDITOR')")
    @Transactional
    public CrudEntity save(final CrudEntity ent) throws ServiceException, ValidationException {
	try {
	    // Continent, genus and first storage level share a table with their children, so no unique
	    // constraint guards their names as it does for the other entities saved here.
	    CrudEntity same = (CrudEntity) dao.findByName(ent.getClass(), ent.getName());
	    // A match with a different id means another record owns the name. For a new entity the id
	    // is null, and equals(null) is false, so any existing match throws. For example, saving a
	    // new genus whose name is already held by id 7 fails, while re-saving id 7 itself passes.
	    if (same != null && !same.getId().equals(ent.getId())) {
		throw new ValidationException(messageSource.getMessage("interceptor.error.constrainViolation", null, null));
	    }
	    // A null id marks an unsaved entity, so it is created; otherwise the stored row is
	    // updated.
	    if (ent.getId() == null) {
		return dao.create(ent);
	    } else {
		return dao.update(ent);
	    }
	} catch (HibernateException e) {
	    logger.error("Persistence error saving CrudEntity.", e);
	    throw new PersistenceException("Persistence error saving CrudEntity.", e);
	}
    }

    @Override
    @Transactional(readOnly = true)
    public CrudEntity fetch(final EntityClassName cn, final long id) throws ServiceException {
	return helper.fetch(cn, id);
    }

    @Override
    @SuppressWarnings("unchecked")
    @Transactional(readOnly = true)
    public Collection<CrudEntity> listAll(final EntityClassName cn) throws ServiceException {
	return (Collection<CrudEntity>) dao.listAll(cn.getEntityClass());
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Transactional(readOnly = true)
    public <T extends CrudEntity> List<T> listAllChildren(final EntityClassName clazz, final Long id) throws PersistenceException {
	// The double cast through a raw List reinterprets the helper's list without checking it, so
	// the caller's T must match the real child class or a ClassCastException appears later when
	// elements are read.
	return (List<T>) (List) helper.listAllChildrenInner(clazz, id);
    }

    @Override
    @Transactional
    @PreAuthorize("hasRole('ROLE_ADMINISTRATOR')")
    public void delete(final EntityClassName cn, final Long id) throws ServiceException {
	try {
	    // Only the entity class and id are passed; the Dao resolves the row itself.
	    dao.delete(cn.getEntityClass(), id);
	} catch (HibernateException e) {
	    logger.error("Persistence error deleting CrudEntity.", e);
	    throw new PersistenceException("Persistence error deleting CrudEntity.", e);
	}
    }

    @Override
    @Transactional(readOnly = true)
    public Map<Long, Long> referenceCounts(final EntityClassName ent) throws ServiceException {
	// The public wrapper supplies the read-only transaction, and the private method below is
	// reused inside the other listing methods' transactions.
	return referenceCountsInner(ent);
    }

    private Map<Long, Long> referenceCountsInner(final EntityClassName ent) throws ServiceException {
	try {
	    List<Object[]> result;
	    // Geography and classification levels are counted against the shared Geography or
	    // Classification class, given the root entry's class and the level's field name. PROJECT
	    // uses a dedicated Strain query, and every other type is counted against its own class.
	    switch (ent) {
	    case GEOGRAPHYCONTINENT:
	    case GEOGRAPHYCOUNTRY:
	    case GEOGRAPHYSTATE:
		result = dao.getReferenceCount(Geography.class, ent.getRoot().getEntityClass(), ent.getFieldName());
		break;
	    case GENUS:
	    case SPECIES:
	    case SUBSPECIES:
		result = dao.getReferenceCount(Classification.class, ent.getRoot().getEntityClass(), ent.getFieldName());
		break;
	    case PROJECT:
		result = dao.getProjectReferenceCount(Strain.class, ent.getFieldName());
		break;
	    default:
		result = dao.getReferenceCount(ent.getEntityClass(), ent.getRoot().getEntityClass(), ent.getFieldName());
		break;
	    }

	    // each row is expected to hold (entity id, reference count)
	    Map<Long, Long> value = new HashMap<Long, Long>();
	    for (Object[] o : result) {
		// Rows with any other length are skipped without error, and a repeated id overwrites the
		// earlier count.
		if (o.length == 2) {
		    value.put((Long) o[0], (Long) o[1]);
		}
	    }

	    return value;
	} catch (HibernateException e) {
	    logger.error("Persistence error fetching reference count of Entity.", e);
	    throw new PersistenceException("Persistence error fetching reference count of Entity.", e);
	}
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<CrudDto> listAllCrudReferenceCount(final EntityClassName cn) throws ServiceException {
	// The Dao result is copied into a new ArrayList under an unchecked cast, so the loop works on
	// its own list.
	List<CrudEntity> entities = new ArrayList<CrudEntity>((List<CrudEntity>) dao.listAll(cn.getEntityClass()));
	Map<Long, Long> countList = referenceCountsInner(cn);
	List<CrudDto> result = new ArrayList<CrudDto>();
	for (CrudEntity e : entities) {
	    // An entity with no count row was never referenced, so it gets 0. For example, ids {1, 2}
	    // with counts {1→3} yield DTOs with counts 3 and 0.
	    final Long count = countList.containsKey(e.getId()) ? countList.get(e.getId()) : 0l;
	    final CrudDto dto = new CrudDto(e, count);
	    result.add(dto);
	}
	return result;
    }

    // ### Start manage special entity

    @Override
    @Transactional
    public SupplierPerson saveSupplierPerson(final SupplierInstitution institution, final SupplierPerson person)
	    throws ServiceException, ValidationException {

	// Like the other special saves in this group, it only delegates to the helper inside one
	// transaction; the helper links the child to the given parent.
	return helper.saveSupplierPerson(institution, person);
    }

    @Override
    @Transactional
    public GeographyCountry saveGeographyCountry(final GeographyContinent continent, final GeographyCountry country)
	    throws PersistenceException, ValidationException {

	return helper.saveGeographyCountry(continent, country);
    }

    @Override
    @Transactional
    public GeographyState saveGeographyState(final GeographyContinent continent, final GeographyCountry country,
	    final GeographyState state) throws ServiceException, ValidationException {

	return helper.saveGeographyState(continent, country, state);
    }

    @Override
    @Transactional
    public LevelTwo saveLevelTwo(final LevelOne levelOne, final LevelTwo levelTwo) throws ServiceException,
	    ValidationException {

	return helper.saveLevelTwo(levelOne, levelTwo);
    }

    @Override
    @Transactional
    public LevelThree saveLevelThree(final LevelOne levelOne, final LevelTwo levelTwo, final LevelThree levelThree)
	    throws ServiceException, ValidationException {

	return helper.saveLevelThree(levelOne, levelTwo, levelThree);
    }

    @Override
    @Transactional
    public AbstractLevel saveLevelFour(final LevelOne levelOne, final LevelTwo levelTwo, final LevelThree levelThree,
	    final LevelFour levelFour) throws ServiceException, ValidationException {

	return helper.saveLevelFour(levelOne, levelTwo, levelThree, levelFour);
    }

    @Override
    @Transactional
    public Species saveSpecies(final Genus genus, final Species species) throws ServiceException,
	    ValidationException {

	return helper.saveSpecies(genus, species);
    }

    @Override
    @Transactional
    public SubSpecies saveSubSpecies(final Genus genus, Species species, final SubSpecies subSpecies)
	    throws ServiceException, ValidationException {

	return helper.saveSubSpecies(genus, species, subSpecies);
    }

    @Override
    @Transactional
    public PathoType savePathoType(PathoType pathoType, final PathoTypeCategory category)
	    throws ValidationException, PersistenceException {

	return helper.savePathoType(pathoType, category);
    }

    // ### Stop manage child entity

    // ### Start manage reference count on entities with childs

    @Override
    @SuppressWarnings("unchecked")
    @Transactional(readOnly = true)
    public Map<Long, Long> hierachieReferenceCounts(final EntityClassName ent) throws ServiceException {
	// Loads every entity of the type, then counts the children of each one.
	List<CrudEntity> list = (List<CrudEntity>) dao.listAll(ent.getEntityClass());
	return hierachieReferenceCountsInner(ent, list);
    }

    private Map<Long, Long> hierachieReferenceCountsInner(final EntityClassName ent, final List<? extends CrudEntity> list)
	    throws ServiceException {

	Map<Long, Long> result = new HashMap<Long, Long>();
	List<?> children = null;
	for (CrudEntity entity : list) {
	    // Issues one helper query per entity, so n entities cost n child queries.
	    children = helper.listAllChildrenInner(ent, entity.getId());
	    // A null child list counts as 0. For example, three genera with 2, 0 and 5 species map to
	    // {id→2, id→0, id→5}.
	    final Long count = children != null ? Long.valueOf(children.size()) : 0;
	    result.put(entity.getId(), count);
	}
	return result;
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<CrudDto> listAllHierachieReferenceCount(final EntityClassName cn) throws ServiceException {
	List<CrudEntity> entities = new ArrayList<CrudEntity>((List<CrudEntity>) dao.listAll(cn.getEntityClass()));
	// Both maps are built from the same entity list, so each DTO pairs its outside reference count
	// with its own child count.
	Map<Long, Long> countList = referenceCountsInner(cn);
	Map<Long, Long> childCountList = hierachieReferenceCountsInner(cn, entities);

	List<CrudDto> result = new ArrayList<CrudDto>();
	for (CrudEntity e : entities) {
	    final Long count = countList.containsKey(e.getId()) ? countList.get(e.getId()) : 0l;
	    // A missing child count defaults to 0, just as a missing reference count does.
	    final Long children = childCountList.get(e.getId()) != null ? childCountList.get(e.getId()) : 0l;
	    final CrudDto dto = new CrudDto(e, count, children);
	    result.add(dto);
	}
	return result;
    }

    /**
     * These setters allow the Dao and helper to be set without autowiring.
     */
    public void setDao(final Dao dao) {
	this.dao = dao;
    }

    public void setHelper(final HibernateCrudHelper helper) {
	this.helper = helper;
    }

}
