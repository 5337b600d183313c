/*
 * Saves parent-child reference data through the injected Dao: genus, species and subspecies;
 * continent, country and state; four numbered levels; supplier institutions and persons; and patho
 * types with categories. Each save method first runs a proof check on names and on which entities
 * already carry ids. It then resolves an unsaved parent by name, reusing the stored one or
 * creating it, checks the parent for another child of the same name, links the child, and creates
 * or updates it. The IfNotExists variants look the chain up by name first and return a stored
 * match without writing. Rule breaches raise ValidationException with texts from the message
 * source.
 */
package de.quanetix.fu.mbpd.services.hibernate;

import de.quanetix.fu.mbpd.domainmodel.entities.AbstractLevel;
import de.quanetix.fu.mbpd.domainmodel.entities.Genus;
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
import de.quanetix.fu.mbpd.domainmodel.entities.SubSpecies;
import de.quanetix.fu.mbpd.domainmodel.entities.SupplierInstitution;
import de.quanetix.fu.mbpd.domainmodel.entities.SupplierPerson;
import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.services.dao.Dao;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;
import de.quanetix.fu.mbpd.ui.shared.exceptions.PersistenceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ValidationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * A Spring component, so the Dao and the message source are injected by field. Every save path
 * shares these two collaborators, and the class keeps no other state between calls.
 */
@Component
public class HibernateCrudHelper {

    /**
     * Message key used by saveLevelThree and saveLevelFour when a stored level two points to a
     * level one other than the one given.
     */
    private static final String NO_LEVEL2_IN_LEVEL1 = "levelTwoDoesNotExistInLevelOne";
    private static final Logger logger = Logger.getLogger(HibernateCrudHelper.class);

    /**
     * Backs every read and write, and the save methods return its create or update result for the
     * entity they store.
     */
    @Autowired
    private Dao dao;
    /**
     * Resolves the key passed to every ValidationException here, called with a null locale. A key
     * with no entry makes Spring raise NoSuchMessageException, which saveLevelFour declares.
     */
    @Autowired
    private ResourceBundleMessageSource messageSource;

    /**
     * True when the enum's entity class is CrudEntity or a subtype of it. This lets fetch reject
     * enum values that map to other classes before its cast.
     */
    private boolean isCrudEntity(EntityClassName cn) {
        return CrudEntity.class.isAssignableFrom(cn.getEntityClass());
    }

    /**
     * Validates a parent and child pair before saving. Both must be non-null with a non-empty
     * name, otherwise the generic error naming the identifier is raised. A stored child under an
     * unsaved parent (parent id null, child id set) is rejected as inputNotCorrect. Because of
     * this, the save methods can rely on an unsaved parent always coming with an unsaved child.
     */
    private void proof(CrudEntity one, CrudEntity two, String identifier) throws ValidationException {
        if (one != null && two != null) {
            if (one.getName() == null || one.getName().isEmpty()) {
                throw new ValidationException(messageSource.getMessage("errorMessageGenericCrudSaved", new String[]{identifier}, null));
            }
            if (two.getName() == null || two.getName().isEmpty()) {
                // Debug trace of the rejected child name, framed by hash marks so a null or empty
                // value shows in the log.
                logger.debug("#" + two.getName() + "#");
                throw new ValidationException(messageSource.getMessage("errorMessageGenericCrudSaved", new String[]{identifier}, null));
            }
            boolean oneExist = one.getId() != null;
            boolean twoExist = two.getId() != null;
            if (!oneExist && twoExist) {
                throw new ValidationException(messageSource.getMessage("inputNotCorrect", null, null));
            }
        } else {
            throw new ValidationException(messageSource.getMessage("errorMessageGenericCrudSaved", new String[]{identifier}, null));
        }
    }

    /**
     * Three-level form of the check: all three must be non-null and named, and stored entities
     * must form a leading run from the top. The allowed id patterns are none, the first only, the
     * first two, or all three. For example, (5, null, 7) fails the second id test and (null, 4,
     * null) fails the first.
     */
    private void proof(CrudEntity one, CrudEntity two, CrudEntity three, String identifier) throws ValidationException {
        if (one != null && two != null && three != null) {
            if (one.getName() == null || one.getName().isEmpty()) {
                throw new ValidationException(messageSource.getMessage("errorMessageGenericCrudSaved", new String[]{identifier}, null));
            }
            if (two.getName() == null || two.getName().isEmpty()) {
                throw new ValidationException(messageSource.getMessage("errorMessageGenericCrudSaved", new String[]{identifier}, null));
            }
            if (three.getName() == null || three.getName().isEmpty()) {
                throw new ValidationException(messageSource.getMessage("errorMessageGenericCrudSaved", new String[]{identifier}, null));
            }
            boolean oneExist = one.getId() != null;
            boolean twoExist = two.getId() != null;
            boolean threeExist = three.getId() != null;
            if (!oneExist && (twoExist || threeExist)) {
                throw new ValidationException(messageSource.getMessage("inputNotCorrect", null, null));
            }
            if (oneExist && !twoExist && threeExist) {
                throw new ValidationException(messageSource.getMessage("inputNotCorrect", null, null));
            }
        } else {
            throw new ValidationException(messageSource.getMessage("errorMessageGenericCrudSaved", new String[]{identifier}, null));
        }
    }

    /**
     * Four-level form used for the level hierarchy. Every entity must be non-null with a non-empty
     * name, and ids may be present only on a leading part of the chain, such as (1, 2, null,
     * null). A pattern like (1, null, 3, null) is rejected by the second id test.
     */
    private void proof(CrudEntity one, CrudEntity two, CrudEntity three, CrudEntity four, String identifier) throws ValidationException {
        if (one != null && two != null && three != null && four != null) {
            if (one.getName() == null || one.getName().isEmpty()) {
                throw new ValidationException(messageSource.getMessage("errorMessageGenericCrudSaved", new String[]{identifier}, null));
            }
            if (two.getName() == null || two.getName().isEmpty()) {
                throw new ValidationException(messageSource.getMessage("errorMessageGenericCrudSaved", new String[]{identifier}, null));
            }
            if (three.getName() == null || three.getName().isEmpty()) {
                throw new ValidationException(messageSource.getMessage("errorMessageGenericCrudSaved", new String[]{identifier}, null));
            }
            if (four.getName() == null || four.getName().isEmpty()) {
                throw new ValidationException(messageSource.getMessage("errorMessageGenericCrudSaved", new String[]{identifier}, null));
            }
            boolean oneExist = one.getId() != null;
            boolean twoExist = two.getId() != null;
            boolean threeExist = three.getId() != null;
            boolean fourExist = four.getId() != null;
            if (!oneExist && (twoExist || threeExist || fourExist)) {
                throw new ValidationException(messageSource.getMessage("inputNotCorrect", null, null));
            }
            if (oneExist && !twoExist && (threeExist || fourExist)) {
                throw new ValidationException(messageSource.getMessage("inputNotCorrect", null, null));
            }
            // With levels one and two stored, an unsaved level three forbids a stored level four.
            if (oneExist && twoExist && !threeExist && fourExist) {
                throw new ValidationException(messageSource.getMessage("inputNotCorrect", null, null));
            }
        } else {
            throw new ValidationException(messageSource.getMessage("errorMessageGenericCrudSaved", new String[]{identifier}, null));
        }
    }

    /**
     * Reads one CrudEntity by type and primary key. A type whose class is not a CrudEntity is
     * refused with ServiceException before any read. A HibernateException from the Dao is logged
     * and rethrown as PersistenceException, keeping the original cause.
     */
    public CrudEntity fetch(EntityClassName cn, long id) throws ServiceException {

        if (!isCrudEntity(cn)) {
            logger.error("EntityClassName ist not a CrudEntity.");
            throw new ServiceException("EntityClassName ist not a CrudEntity.");
        }

        try {
            return (CrudEntity) dao.read(cn.getEntityClass(), id);
        } catch (HibernateException e) {
            logger.error("Persistence error fetching a crud entity.", e);
            throw new PersistenceException("Persistence error fetching a crud entity.", e);
        }
    }

    /**
     * Name lookup declared to run in a new transaction, separate from any caller transaction. The
     * Dao result is cast to CrudEntity, and the callers in this class treat a null result as no
     * entity with that name.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public CrudEntity findByNameTransaction(EntityClassName clazz, String name) throws PersistenceException {
        return (CrudEntity) dao.findByName(clazz.getEntityClass(), name);
    }

    /**
     * Collects every entity with the given name, keeping the order of the Dao list. Any Dao result
     * that is not a CrudEntity is dropped instead of failing on the cast.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public List<CrudEntity> findAllByNameTransaction(EntityClassName clazz, String name) throws PersistenceException {
        List<CrudEntity> crudEntities = new ArrayList<>();
        for (Serializable s : dao.findAllByName(clazz.getEntityClass(), name)) {
            if (s instanceof CrudEntity) {
                crudEntities.add((CrudEntity) s);
            }
        }
        return crudEntities;
    }

    /**
     * Returns null for null input and returns an entity that already has an id untouched. An
     * unsaved entity is matched by name alone, with no parent taken into account. With no match it
     * is created; otherwise the stored one is read again by its class and id and returned, and the
     * caller's field values are not written.
     */
    public <T extends CrudEntity> T createEntityIfNotExist(EntityClassName className, T entity) throws PersistenceException {

        if (entity == null) {
            return null;
        }
        if (entity.getId() == null) {
            T check = (T) findByNameTransaction(className, entity.getName());
            if (check == null) {
                return dao.create(entity);
            } else {
                return (T) dao.read(check.getClass(), check.getId());
            }
        } else {
            return entity;
        }
    }

    /**
     * Returns the stored species when the named genus already has a species with exactly this
     * name, compared case-sensitively with equals. A species without a genus yields null. In every
     * other case saveSpecies runs, which repeats the proof and sibling checks and resolves or
     * creates the genus.
     */
    public Species saveSpeciesIfnotExists(Species species) throws PersistenceException, ValidationException {
        Genus genus = species.getGenus();
        if (genus != null) {
            Genus loadedGenus = (Genus) findByNameTransaction(EntityClassName.GENUS, genus.getName());
            if (loadedGenus != null) {
                // Children are listed by the loaded genus id, not by the id on the passed genus,
                // so an unsaved genus object still finds the stored siblings.
                List<Species> specieses = listAllChildrenTransaction(EntityClassName.GENUS, loadedGenus.getId());
                for (Species s : specieses) {
                    if (s.getName().equals(species.getName())) {
                        return s;
                    }
                }
            }
            return saveSpecies(genus, species);
        }
        return null;
    }

    /**
     * Walks genus, then species, then subspecies by name and returns the first stored subspecies
     * whose name matches. A missing species or genus yields null. When a species name matches but
     * none of its subspecies does, the scan continues through the remaining species before falling
     * back to saveSubSpecies.
     */
    public SubSpecies saveSubSpeciesIfnotExists(SubSpecies subSpecies) throws ValidationException, PersistenceException {
        Species species = subSpecies.getSpecies();
        Genus genus = species != null ? species.getGenus() : null;
        if (genus != null && species != null) {
            Genus loadedGenus = (Genus) findByNameTransaction(EntityClassName.GENUS, genus.getName());
            if (loadedGenus != null) {
                List<Species> specieses = listAllChildrenTransaction(EntityClassName.GENUS, loadedGenus.getId());
                for (Species s : specieses) {
                    if (s.getName().equals(species.getName())) {
                        List<SubSpecies> subspecieses = listAllChildrenTransaction(EntityClassName.SPECIES, s.getId());
                        for (SubSpecies sub : subspecieses) {
                            if (sub.getName().equals(subSpecies.getName())) {
                                return sub;
                            }
                        }
                    }
                }
            }
            return saveSubSpecies(genus, species, subSpecies);
        }
        return null;
    }

    /**
     * Same child query as listAllChildrenTransaction, but inside a read-only transaction. The cast
     * to List<T> is unchecked, so a wrong T fails only where an element is used.
     */
    @Transactional(readOnly = true)
    public <T extends CrudEntity> List<T> listAllChildren(EntityClassName clazz, Long id) throws PersistenceException {

        return (List<T>) listAllChildrenInner(clazz, id);
    }

    /**
     * Child query declared REQUIRES_NEW. The species, geography and level save methods call this
     * form for their lookups and sibling-name checks.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public <T extends CrudEntity> List<T> listAllChildrenTransaction(EntityClassName clazz, Long id) throws PersistenceException {

        return (List<T>) listAllChildrenInner(clazz, id);
    }

    /**
     * Maps a parent type to its child class and to the property holding the parent. It then asks
     * the Dao for that child class filtered on the property, with the id passed as text. For
     * example, GENUS with id 12 queries Species where genus is "12". Parent types not in the
     * switch keep the empty list created at the start, so the caller gets an empty list rather
     * than null.
     */
    public List<CrudEntity> listAllChildrenInner(EntityClassName clazz, Long id) throws PersistenceException {
        List<CrudEntity> resultList = new ArrayList<>();
        switch (clazz) {
            case GENUS:
                resultList = (List<CrudEntity>) dao.listAllWhere(Species.class, "genus", "" + id);
                break;
            case GEOGRAPHYCONTINENT:
                resultList = (List<CrudEntity>) dao.listAllWhere(GeographyCountry.class, "continent", "" + id);
                break;
            case GEOGRAPHYCOUNTRY:
                resultList = (List<CrudEntity>) dao.listAllWhere(GeographyState.class, "country", "" + id);
                break;
            case LEVELONE:
                resultList = (List<CrudEntity>) dao.listAllWhere(LevelTwo.class, "levelOne", "" + id);
                break;
            case LEVELTHREE:
                resultList = (List<CrudEntity>) dao.listAllWhere(LevelFour.class, "levelThree", "" + id);
                break;
            case LEVELTWO:
                resultList = (List<CrudEntity>) dao.listAllWhere(LevelThree.class, "levelTwo", "" + id);
                break;
            case SPECIES:
                resultList = (List<CrudEntity>) dao.listAllWhere(SubSpecies.class, "species", "" + id);
                break;
            case SUPPLIERINSTITUTION:
                resultList = (List<CrudEntity>) dao.listAllWhere(SupplierPerson.class, "institution", "" + id);
                break;
        }

        return resultList;
    }

    /**
     * Returns the stored country when the continent found by name already has a country with the
     * same name. Otherwise it delegates to saveGeographyCountry, which validates and creates the
     * continent if needed. A null continent or country yields null without any lookup.
     */
    public GeographyCountry saveGeographyCountryIfNotExists(GeographyContinent continent, GeographyCountry country) throws ValidationException, PersistenceException {

        if (continent != null && country != null) {
            GeographyContinent loadedContinent = (GeographyContinent) findByNameTransaction(EntityClassName.GEOGRAPHYCONTINENT, continent.getName());
            if (loadedContinent != null) {
                List<GeographyCountry> countries = listAllChildrenTransaction(EntityClassName.GEOGRAPHYCONTINENT, loadedContinent.getId());
                for (GeographyCountry c : countries) {
                    if (c.getName().equals(country.getName())) {
                        return c;
                    }
                }
            }
            return saveGeographyCountry(continent, country);
        }
        return null;
    }

    public <T extends CrudEntity> T findByName(EntityClassName classname, String name) throws PersistenceException {

        return (T) dao.findByName(classname.getEntityClass(), name);
    }

    public <T extends CrudEntity> List<T> findAllByName(EntityClassName classname, String name) throws PersistenceException {

        return (List<T>) (List<?>) dao.findAllByName(classname.getEntityClass(), name);
    }

    /**
     * Stores or updates a country under a continent. After proof, an unsaved continent is resolved
     * by name. If none is stored, it is created and no sibling check runs, because a new continent
     * has no countries; if one is found, it replaces the passed object and its countries are
     * checked for a name clash. Example: continent Europe is stored with country France, id 3.
     * Saving a new France (id null) throws continentAlreadyHasCountry, while updating France with
     * id 3 passes.
     */
    public GeographyCountry saveGeographyCountry(GeographyContinent continent, GeographyCountry country) throws ValidationException, PersistenceException {
        proof(continent, country, "Geography Country");
        if (continent.getId() == null) {
            GeographyContinent result = (GeographyContinent) findByName(EntityClassName.GEOGRAPHYCONTINENT, continent.getName());
            if (result == null) {
                continent = dao.create(continent);
            } else {
                continent = result;
                checkCountryName(continent, country);
            }
        } else {
            // For an already stored continent, another country with the same name counts as a clash.
            checkCountryName(continent, country);
        }

        // The link is set after resolution, so the country refers to the stored or newly created
        // continent rather than the caller's object. Create versus update follows the country id.
        country.setContinent(continent);
        if (country.getId() == null) {
            return dao.create(country);
        } else {
            return dao.update(country);
        }
    }

    /**
     * Raises a ValidationException when the continent already has another country with this name.
     */
    private void checkCountryName(GeographyContinent continent, GeographyCountry country) throws ValidationException, PersistenceException {
        // A country with a null id differs from every stored id, so for a new country any sibling
        // with the same name is a clash; a stored country skips its own row.
        List<GeographyCountry> countries = listAllChildrenTransaction(EntityClassName.GEOGRAPHYCONTINENT, continent.getId());
        for (GeographyCountry c : countries) {
            if (c.getName().equals(country.getName()) && !c.getId().equals(country.getId())) {
                throw new ValidationException(messageSource.getMessage("continentAlreadyHasCountry", new String[]{continent.getName(), c.getName()}, null));
            }
        }
    }

    /**
     * Returns the stored state found by walking the continent, country and state names, or else
     * delegates to saveGeographyState. A null continent or country yields null; the state itself
     * is not null-checked here.
     */
    public GeographyState saveGeographyStateIfNotExists(GeographyContinent continent, GeographyCountry country, GeographyState state) throws ValidationException, PersistenceException {
        if (continent != null && country != null) {
            GeographyContinent loadedContinent = (GeographyContinent) findByNameTransaction(EntityClassName.GEOGRAPHYCONTINENT, continent.getName());
            if (loadedContinent != null) {
                List<GeographyCountry> countries = listAllChildrenTransaction(EntityClassName.GEOGRAPHYCONTINENT, loadedContinent.getId());
                for (GeographyCountry c : countries) {
                    if (c.getName().equals(country.getName())) {
                        List<GeographyState> states = listAllChildrenTransaction(EntityClassName.GEOGRAPHYCOUNTRY, c.getId());
                        for (GeographyState s : states) {
                            if (s.getName().equals(state.getName())) {
                                return s;
                            }
                        }
                    }
                }
            }
            return saveGeographyState(continent, country, state);
        }
        return null;
    }

    /**
     * Stores a state under a country under a continent, creating missing parents along the way.
     * proof guarantees that an unsaved continent comes with an unsaved country and state, and that
     * a stored state has a stored country. The two flags record whether the continent and the
     * country existed before this call. A parent created in this call has no children, so the
     * later sibling-name scan is skipped for it.
     */
    public GeographyState saveGeographyState(GeographyContinent continent, GeographyCountry country, GeographyState state) throws ValidationException, PersistenceException {

        proof(continent, country, state, "Geography State");

        boolean continentExists = true;
        boolean countryExists = true;

        // An unsaved continent is looked up by name. A stored continent with an unsaved country
        // gets the link set at once.
        if (continent.getId() == null) {
            GeographyContinent result = (GeographyContinent) findByName(EntityClassName.GEOGRAPHYCONTINENT, continent.getName());
            if (result == null) {
                continentExists = false;
                continent = dao.create(continent);
            } else {
                continent = result;
            }
        } else if (country.getId() == null) {
            country.setContinent(continent);
        }
        // When the continent existed, an unsaved country is matched by name among its countries;
        // if several match, the last one listed wins. Only when none matches is the country
        // created and countryExists cleared.
        if (continentExists) {
            if (country.getId() == null) {
                List<GeographyCountry> countries = listAllChildrenTransaction(EntityClassName.GEOGRAPHYCONTINENT, continent.getId());
                for (GeographyCountry c : countries) {
                    if (c.getName().equals(country.getName())) {
                        country = c;
                    }
                }
                if (country.getId() == null) {
                    country.setContinent(continent);
                    country = dao.create(country);
                    countryExists = false;
                }
            } else {
                // A stored country must belong to the resolved continent. The check reads the
                // country's own continent, so a stored country is expected to carry it. Example: a
                // country whose continent has id 2, passed with continent id 5, raises
                // countryDoesNotExistInContinent.
                if (!country.getContinent().getId().equals(continent.getId())) {
                    throw new ValidationException(messageSource.getMessage("countryDoesNotExistInContinent", new String[]{country.getName(), continent.getName()}, null));
                }
                state.setCountry(country);
            }
        } else {
            // Reached only for a continent created in this call. By proof the country is unsaved
            // here, so it is created under the new continent.
            country.setContinent(continent);
            country = dao.create(country);
            countryExists = false;
        }
        // Sibling check on the country's states: a stored state may share its name only with
        // itself, while a new state clashes with any state of the same name. A country matched by
        // name above keeps countryExists true, so its existing states are checked too.
        if (countryExists) {
            if (state.getId() != null) {
                List<GeographyState> states = listAllChildrenTransaction(EntityClassName.GEOGRAPHYCOUNTRY, country.getId());
                for (GeographyState s : states) {
                    if (s.getName().equals(state.getName()) && !s.getId().equals(state.getId())) {
                        throw new ValidationException(messageSource.getMessage("countryAlreadyHasState", new String[]{country.getName(), state.getName()}, null));
                    }
                }

            } else {
                List<GeographyState> states = listAllChildrenTransaction(EntityClassName.GEOGRAPHYCOUNTRY, country.getId());
                for (GeographyState s : states) {
                    if (s.getName().equals(state.getName())) {
                        throw new ValidationException(messageSource.getMessage("countryAlreadyHasState", new String[]{country.getName(), state.getName()}, null));
                    }
                }
                state.setCountry(country);
            }
        } else {
            // A country created in this call has no states, so the state is linked without a name
            // check.
            state.setCountry(country);
        }
        // Create versus update follows the state's own id.
        if (state.getId() == null) {
            return dao.create(state);
        } else {
            return dao.update(state);
        }
    }


    /**
     * Stores or updates a level two under a level one, following the same steps as saveSpecies.
     * When level one is found by name, proof has already ensured level two is unsaved, so any
     * level two with the same name is a clash. For a stored level one, the level two's own id is
     * excluded from the check.
     */
    public LevelTwo saveLevelTwo(LevelOne levelOne, LevelTwo levelTwo) throws ValidationException, PersistenceException {
        proof(levelOne, levelTwo, "Level 2");
        if (levelOne.getId() == null) {
            LevelOne result = (LevelOne) findByName(EntityClassName.LEVELONE, levelOne.getName());
            if (result == null) {
                levelOne = dao.create(levelOne);
            } else {
                levelOne = result;
                List<LevelTwo> levelTwos = listAllChildrenTransaction(EntityClassName.LEVELONE, levelOne.getId());
                for (LevelTwo lTwo : levelTwos) {
                    if (lTwo.getName().equals(levelTwo.getName())) {
                        throw new ValidationException(messageSource.getMessage("levelOneAlreadyHasLevel2", new String[]{levelOne.getName(), lTwo.getName()}, null));
                    }
                }
            }

        } else {
            List<LevelTwo> levelTwos = listAllChildrenTransaction(EntityClassName.LEVELONE, levelOne.getId());
            for (LevelTwo lTwo : levelTwos) {
                if (lTwo.getName().equals(levelTwo.getName()) && !lTwo.getId().equals(levelTwo.getId())) {
                    throw new ValidationException(messageSource.getMessage("levelOneAlreadyHasLevel2", new String[]{levelOne.getName(), lTwo.getName()}, null));
                }
            }
        }
        levelTwo.setLevelOne(levelOne);
        if (levelTwo.getId() == null) {
            return dao.create(levelTwo);
        }
        return dao.update(levelTwo);
    }

    /**
     * Three-step save in the same shape as saveGeographyState: resolve or create level one, match
     * by name or create level two, then check level three against its siblings unless its parent
     * was created here. Example: level one is stored with id 1, and level two named B is unsaved
     * while a stored B exists under 1. The stored B is reused, and level three is rejected if B
     * already has a child with its name.
     */
    public LevelThree saveLevelThree(LevelOne levelOne, LevelTwo levelTwo, LevelThree levelThree) throws ValidationException, PersistenceException {
        proof(levelOne, levelTwo, levelThree, "Level 3");

        boolean levelOneExists = true;
        boolean levelTwoExists = true;

        if (levelOne.getId() == null) {
            LevelOne result = (LevelOne) findByName(EntityClassName.LEVELONE, levelOne.getName());
            if (result == null) {
                levelOneExists = false;
                levelOne = dao.create(levelOne);
            } else {
                levelOne = result;
            }
        } else if (levelTwo.getId() == null) {
            levelTwo.setLevelOne(levelOne);
        }
        if (levelOneExists) {
            if (levelTwo.getId() == null) {
                List<LevelTwo> levelTwos = listAllChildrenTransaction(EntityClassName.LEVELONE, levelOne.getId());
                for (LevelTwo c : levelTwos) {
                    if (c.getName().equals(levelTwo.getName())) {
                        levelTwo = c;
                    }
                }
                if (levelTwo.getId() == null) {
                    levelTwo.setLevelOne(levelOne);
                    levelTwo = dao.create(levelTwo);
                    levelTwoExists = false;
                }
            } else {
                // A stored level two must point to the resolved level one, compared by id.
                if (!levelTwo.getLevelOne().getId().equals(levelOne.getId())) {
                    throw new ValidationException(messageSource.getMessage(NO_LEVEL2_IN_LEVEL1, new String[]{levelTwo.getName(), levelOne.getName()}, null));
                }
                levelThree.setLevelTwo(levelTwo);
            }
        } else {
            levelTwo.setLevelOne(levelOne);
            levelTwo = dao.create(levelTwo);
            levelTwoExists = false;
        }
        if (levelTwoExists) {
            if (levelThree.getId() != null) {
                List<LevelThree> levelThrees = listAllChildrenTransaction(EntityClassName.LEVELTWO, levelTwo.getId());
                for (LevelThree lThree : levelThrees) {
                    if (lThree.getName().equals(levelThree.getName()) && !lThree.getId().equals(levelThree.getId())) {
                        throw new ValidationException(messageSource.getMessage("levelTwoAlreadyHasLevelThree", new String[]{levelTwo.getName(), levelThree.getName()}, null));
                    }
                }

            } else {
                List<LevelThree> levelThrees = listAllChildrenTransaction(EntityClassName.LEVELTWO, levelTwo.getId());
                for (LevelThree s : levelThrees) {
                    if (s.getName().equals(levelThree.getName())) {
                        throw new ValidationException(messageSource.getMessage("levelTwoAlreadyHasLevelThree", new String[]{levelTwo.getName(), levelThree.getName()}, null));
                    }
                }
                levelThree.setLevelTwo(levelTwo);
            }
        } else {
            levelThree.setLevelTwo(levelTwo);
        }
        if (levelThree.getId() == null) {
            return dao.create(levelThree);
        }
        return dao.update(levelThree);
    }

    /**
     * Only a count of 2 is acted on, saving levels one and two through saveTwoLevels. Any other
     * count returns null without touching the Dao.
     */
    public AbstractLevel saveLevelIfExists(int numberOfLevels, LevelOne levelOne, LevelTwo levelTwo, LevelThree levelThree, LevelFour levelFour) throws ValidationException, ServiceException {

        switch (numberOfLevels) {
            case 2:
                return saveTwoLevels(levelOne, levelTwo);
        }
        return null;
    }

    /**
     * Returns the stored level two when the level one found by name already has a child of that
     * name. Otherwise saveLevelTwo runs with the loaded level one. When none is found, level one
     * is created first, but the create result is not kept: saveLevelTwo receives the caller's
     * object and resolves it by name if it still has no id. Null arguments raise ServiceException.
     */
    private AbstractLevel saveTwoLevels(LevelOne levelOne, LevelTwo levelTwo) throws ServiceException, ValidationException {
        if (levelOne != null && levelTwo != null) {
            LevelOne loadedLevelOne = (LevelOne) findByNameTransaction(EntityClassName.LEVELONE, levelOne.getName());
            if (loadedLevelOne != null) {
                List<LevelTwo> levelTwos = listAllChildrenTransaction(EntityClassName.LEVELONE, loadedLevelOne.getId());
                for (LevelTwo l2 : levelTwos) {
                    if (l2.getName().equals(levelTwo.getName())) {
                        return l2;
                    }
                }
                return saveLevelTwo(loadedLevelOne, levelTwo);
            } else {
                dao.create(levelOne);
                return saveLevelTwo(levelOne, levelTwo);
            }
        } else {
            throw new ServiceException("Not able to save two Levels: one of them is null");
        }
    }
    
    /**
     * Four-step save of the level chain. Each stored level is checked against its resolved parent
     * by id. An unsaved level is matched by name among the parent's children, with the last match
     * winning, and is created only when none matches. A level created in this call ends the name
     * checks below it. Example: levels one and two are stored and linked, while level three X and
     * level four Y are unsaved. X is matched or created; if it was created, Y is linked and
     * created unchecked, otherwise Y must not share a name with X's children.
     */
    public AbstractLevel saveLevelFour(LevelOne levelOne, LevelTwo levelTwo, LevelThree levelThree, LevelFour levelFour) throws PersistenceException, ValidationException, NoSuchMessageException {
        proof(levelOne, levelTwo, levelThree, levelFour, "Level 4");
        boolean levelOneExists = true;
        boolean levelTwoExists = true;
        boolean levelThreeExists = true;

        if (levelOne.getId() == null) {
            LevelOne result = (LevelOne) findByName(EntityClassName.LEVELONE, levelOne.getName());
            if (result == null) {
                levelOneExists = false;
                levelOne = dao.create(levelOne);
            } else {
                levelOne = result;
            }
        } else if (levelTwo.getId() == null) {
            levelTwo.setLevelOne(levelOne);
        }
        if (levelOneExists) {
            if (levelTwo.getId() == null) {
                List<LevelTwo> levelTwos = listAllChildrenTransaction(EntityClassName.LEVELONE, levelOne.getId());
                for (LevelTwo c : levelTwos) {
                    if (c.getName().equals(levelTwo.getName())) {
                        levelTwo = c;
                    }
                }
                if (levelTwo.getId() == null) {
                    levelTwo.setLevelOne(levelOne);
                    levelTwo = dao.create(levelTwo);
                    levelTwoExists = false;
                }
            } else {
                if (!levelTwo.getLevelOne().getId().equals(levelOne.getId())) {
                    throw new ValidationException(messageSource.getMessage(NO_LEVEL2_IN_LEVEL1, new String[]{levelTwo.getName(), levelOne.getName()}, null));
                }
                // With level two stored, an unsaved level three is linked to it at once. The
                // matching below may still swap it for a stored level three.
                if (levelThree.getId() == null) {
                    levelThree.setLevelTwo(levelTwo);
                }
            }
        } else {
            levelTwo.setLevelOne(levelOne);
            levelTwo = dao.create(levelTwo);
            levelTwoExists = false;
        }
        if (levelTwoExists) {
            if (levelThree.getId() == null) {
                List<LevelThree> levelThrees = listAllChildrenTransaction(EntityClassName.LEVELTWO, levelTwo.getId());
                for (LevelThree c : levelThrees) {
                    if (c.getName().equals(levelThree.getName())) {
                        levelThree = c;
                    }
                }
                if (levelThree.getId() == null) {
                    levelThree.setLevelTwo(levelTwo);
                    levelThree = dao.create(levelThree);
                    levelThreeExists = false;
                }
            } else {
                // A stored level three must belong to the resolved level two, and level four is
                // then linked to it.
                if (!levelThree.getLevelTwo().getId().equals(levelTwo.getId())) {
                    throw new ValidationException(messageSource.getMessage("levelThreeDoesNotExistInLevelTwo", new String[]{levelThree.getName(), levelTwo.getName()}, null));
                }
                levelFour.setLevelThree(levelThree);
            }
        } else {
            levelThree.setLevelTwo(levelTwo);
            levelThree = dao.create(levelThree);
            levelThreeExists = false;
        }
        // Only a level three that existed before this call is checked for a level four with the
        // same name. A stored level four is excluded by its own id, while a new one clashes with
        // any match.
        if (levelThreeExists) {
            if (levelFour.getId() != null) {
                List<LevelFour> levelFours = listAllChildrenTransaction(EntityClassName.LEVELTHREE, levelThree.getId());
                for (LevelFour s : levelFours) {
                    if (s.getName().equals(levelFour.getName()) && !s.getId().equals(levelFour.getId())) {
                        throw new ValidationException(messageSource.getMessage("levelThreeAlreadyHasLevelFour", new String[]{levelThree.getName(), levelFour.getName()}, null));
                    }
                }

            } else {
                List<LevelFour> levelFours = listAllChildrenTransaction(EntityClassName.LEVELTHREE, levelThree.getId());
                for (LevelFour s : levelFours) {
                    if (s.getName().equals(levelFour.getName())) {
                        levelFour = s;
                        throw new ValidationException(messageSource.getMessage("levelThreeAlreadyHasLevelFour", new String[]{levelThree.getName(), levelFour.getName()}, null));
                    }
                }
                levelFour.setLevelThree(levelThree);
            }
        } else {
            levelFour.setLevelThree(levelThree);
        }
        if (levelFour.getId() == null) {
            return dao.create(levelFour);
        } else {
            return dao.update(levelFour);
        }
    }

    /**
     * Stores or updates a species under a genus. An unsaved genus is resolved by name or created,
     * sibling names are checked only for a genus that was already stored, then the link is set and
     * the species is created or updated by its id. A newly created genus skips the check because
     * it has no species.
     */
    public Species saveSpecies(Genus genus, Species species) throws ValidationException, PersistenceException {
        proof(genus, species, "Species");
        if (genus.getId() == null) {
            Genus result = (Genus) findByName(EntityClassName.GENUS, genus.getName());
            if (result == null) {
                genus = dao.create(genus);
            } else {
                genus = result;
                List<Species> speciesList = listAllChildrenTransaction(EntityClassName.GENUS, genus.getId());
                for (Species s : speciesList) {
                    if (s.getName().equals(species.getName())) {
                        throw new ValidationException(messageSource.getMessage("genusAlreadyHasSpecies", new String[]{genus.getName(), s.getName()}, null));
                    }
                }
            }
        } else {
            List<Species> speciesList = listAllChildrenTransaction(EntityClassName.GENUS, genus.getId());
            for (Species s : speciesList) {
                if (s.getName().equals(species.getName()) && !s.getId().equals(species.getId())) {
                    throw new ValidationException(messageSource.getMessage("genusAlreadyHasSpecies", new String[]{genus.getName(), s.getName()}, null));
                }
            }
        }
        species.setGenus(genus);
        if (species.getId() == null) {
            return dao.create(species);
        } else {
            return dao.update(species);
        }
    }

    /**
     * Same three-step flow as saveGeographyState, here for genus, species and subspecies. The
     * flags mark whether the genus and the species existed before the call, and only a species
     * that already existed has its subspecies checked for a name clash.
     */
    public SubSpecies saveSubSpecies(Genus genus, Species species, SubSpecies subSpecies) throws ValidationException, PersistenceException {
        proof(genus, species, subSpecies, "Subspecies");
        boolean genusExists = true;
        boolean speciesExists = true;
        if (genus.getId() == null) {
            Genus result = (Genus) findByName(EntityClassName.GENUS, genus.getName());
            if (result == null) {
                genusExists = false;
                genus = dao.create(genus);
            } else {
                genus = result;
            }
        } else if (species.getId() == null) {
            species.setGenus(genus);
        }
        if (genusExists) {
            if (species.getId() == null) {
                List<Species> speciesList = listAllChildrenTransaction(EntityClassName.GENUS, genus.getId());
                for (Species c : speciesList) {
                    if (c.getName().equals(species.getName())) {
                        species = c;
                    }
                }
                if (species.getId() == null) {
                    species.setGenus(genus);
                    species = dao.create(species);
                    speciesExists = false;
                }
            } else {
                // Compares the stored species' own genus id with the resolved genus, so the
                // species must carry its genus.
                if (!species.getGenus().getId().equals(genus.getId())) {
                    throw new ValidationException(messageSource.getMessage("speciesDoesNotExistInGenus", new String[]{species.getName(), genus.getName()}, null));
                }
                subSpecies.setSpecies(species);
            }
        } else {
            species.setGenus(genus);
            species = dao.create(species);
            speciesExists = false;
        }
        if (speciesExists) {
            if (subSpecies.getId() != null) {
                List<SubSpecies> subSpeciesList = listAllChildrenTransaction(EntityClassName.SPECIES, species.getId());
                for (SubSpecies s : subSpeciesList) {
                    if (s.getName().equals(subSpecies.getName()) && !s.getId().equals(subSpecies.getId())) {
                        throw new ValidationException(messageSource.getMessage("speciesAlreadyHasSubSpecies", new String[]{species.getName(), s.getName()}, null));
                    }
                }
            } else {
                List<SubSpecies> subSpeciesList = listAllChildrenTransaction(EntityClassName.SPECIES, species.getId());
                for (SubSpecies s : subSpeciesList) {
                    if (s.getName().equals(subSpecies.getName())) {
                        throw new ValidationException(messageSource.getMessage("speciesAlreadyHasSubSpecies", new String[]{species.getName(), s.getName()}, null));
                    }
                }
                subSpecies.setSpecies(species);
            }

        } else {
            subSpecies.setSpecies(species);
        }
        if (subSpecies.getId() == null) {
            return dao.create(subSpecies);
        } else {
            return dao.update(subSpecies);
        }
    }

    /**
     * Returns a person of the same name from the institution found by name, reading the
     * institution's persons collection rather than running a child query; otherwise
     * saveSupplierPerson runs. The institution must be non-null, since its name is read first.
     */
    public SupplierPerson saveSupplierPersonIfNotExists(SupplierInstitution institution, SupplierPerson person) throws ValidationException, PersistenceException {
        SupplierInstitution loadedInstitution = (SupplierInstitution) findByNameTransaction(EntityClassName.SUPPLIERINSTITUTION, institution.getName());
        if (loadedInstitution != null) {
            for (SupplierPerson p : loadedInstitution.getPersons()) {
                if (p.getName().equals(person.getName())) {
                    return p;
                }
            }
        }
        return saveSupplierPerson(institution, person);
    }

    /**
     * Stores or updates a supplier person. After proof, an unsaved institution is resolved by name
     * or created. A found or stored institution has its persons scanned for a clash, and a stored
     * person may keep its own name. The scan reads getPersons from the institution object in hand,
     * so for a stored institution it sees the persons that object holds.
     */
    public SupplierPerson saveSupplierPerson(SupplierInstitution institution, SupplierPerson person) throws ValidationException, PersistenceException {
        logger.debug("Person: " + person + ", institution: " + institution);
        proof(institution, person, "Supplier Person");

        if (institution.getId() == null) {
            SupplierInstitution result = (SupplierInstitution) findByName(EntityClassName.SUPPLIERINSTITUTION, institution.getName());
            if (result == null) {
                institution = dao.create(institution);
            } else {
                institution = result;
                for (SupplierPerson p : institution.getPersons()) {
                    if (p.getName().equals(person.getName())) {
                        throw new ValidationException(messageSource.getMessage("institutionAlreadyHasPerson", new String[]{institution.getName(), p.getName()}, null));
                    }
                }
            }
        } else {
            for (SupplierPerson p : institution.getPersons()) {
                if (p.getName().equals(person.getName()) && !p.getId().equals(person.getId())) {
                    throw new ValidationException(messageSource.getMessage("institutionAlreadyHasPerson", new String[]{institution.getName(), p.getName()}, null));
                }
            }
        }
        person.setInstitution(institution);
        if (person.getId() == null) {
            return dao.create(person);
        } else {
            return dao.update(person);
        }
    }

    /**
     * Reuses a stored patho type with this name whose category has the same name as the given one,
     * so equal names under different categories stay separate; otherwise savePathoType runs. Both
     * arguments must be non-null, and every type found must have a category.
     */
    public PathoType savePathoTypeIfNotExists(PathoType pathoType, PathoTypeCategory category) throws ValidationException, PersistenceException {
        List<CrudEntity> foundPathoTypes = findAllByNameTransaction(EntityClassName.PATHOTYPE, pathoType.getName());
        for (CrudEntity e : foundPathoTypes) {
            if (e instanceof PathoType) {
                PathoType type = (PathoType) e;
                if (type.getCategory().getName().equals(category.getName())) {
                    return type;
                }
            }
        }
        return savePathoType(pathoType, category);
    }

    /**
     * Validates both arguments the way proof does, but in nested ifs with one shared message, and
     * a null argument falls through to the last throw. An unsaved category is resolved by name or
     * created before the link is made. A new patho type is linked and created, and a stored one is
     * updated.
     */
    public PathoType savePathoType(PathoType pathoType, PathoTypeCategory category) throws ValidationException, PersistenceException {
        if (pathoType != null && category != null) {
            if (pathoType.getName() != null && !pathoType.getName().isEmpty()) {
                if (category.getName() != null && !category.getName().isEmpty()) {
                    if (category.getId() == null) {
                        PathoTypeCategory result = (PathoTypeCategory) findByName(EntityClassName.PATHOTYPECATEGORY, category.getName());
                        if (result == null) {
                            category = dao.create(category);
                        } else {
                            category = result;
                        }
                    }
                    if (pathoType.getId() == null) {
                        pathoType.setCategory(category);
                        return dao.create(pathoType);
                    } else {
                        if (pathoType.getCategory().getId() != category.getId()) {
                            pathoType.setCategory(category);
                        }
                        return dao.update(pathoType);
                    }
                } else {
                    throw new ValidationException(messageSource.getMessage("errorMessageGenericCrudSaved", new String[]{"Patho Type"}, null));
                }
            } else {
                throw new ValidationException(messageSource.getMessage("errorMessageGenericCrudSaved", new String[]{"Patho Type"}, null));
            }
        }
        throw new ValidationException(messageSource.getMessage("errorMessageGenericCrudSaved", new String[]{"Patho Type"}, null));
    }

    /**
     * Lets code outside Spring injection set the Dao directly, replacing the injected one.
     */
    public void setDao(Dao dao) {
        this.dao = dao;
    }

}
