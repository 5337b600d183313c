/*
 * Declares the administration of the lookup entities. Each generic operation picks the entity type
 * through an EntityClassName. The save methods for hierarchy members take the ancestors first,
 * from the top level down, and the entity itself last; savePathoType is the one exception. There
 * are two kinds of counts: how often entities are referenced elsewhere, and how many children each
 * has in its hierarchy.
 */
package de.quanetix.fu.mbpd.services;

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
import de.quanetix.fu.mbpd.ui.shared.CrudDto;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;
import de.quanetix.fu.mbpd.ui.shared.exceptions.PersistenceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ValidationException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Administration of the lookup entities: listing with reference counts, saving, deleting, and
 * saving a child together with its parents in the hierarchies.
 */
public interface CrudService {

	/**
	 * Stores one entity of any lookup type and returns an entity for it. ValidationException is
	 * declared separately from ServiceException, so a caller can handle rejected input on its own.
	 */
	CrudEntity save(CrudEntity ent) throws ServiceException, ValidationException;

	/**
	 * The id is a primitive long here, so unlike delete and listAllChildren a null id cannot be
	 * passed.
	 */
	CrudEntity fetch(EntityClassName cn, long id) throws ServiceException;

	/**
	 * Returns every entity of the type named by the EntityClassName.
	 */
	Collection<CrudEntity> listAll(EntityClassName cn) throws ServiceException;

	<T extends CrudEntity> List<T> listAllChildren(EntityClassName clazz, Long id) throws PersistenceException;

	/**
	 * Removes the entity of the given type and id.
	 */
	void delete(EntityClassName cn, Long id) throws ServiceException;

	/**
	 * Maps the id of each referenced entity to its number of references; unreferenced ones are
	 * absent.
	 */
	Map<Long, Long> referenceCounts(EntityClassName ent) throws ServiceException;

	/**
	 * Lists the entities of the type as CrudDto objects from the ui.shared package rather than as
	 * entities. This is the list form of what referenceCounts returns as a map.
	 */
	Collection<CrudDto> listAllCrudReferenceCount(EntityClassName cn) throws ServiceException;

	/**
	 * The parent comes first: the institution that the person belongs to is passed ahead of the
	 * person.
	 */
	SupplierPerson saveSupplierPerson(SupplierInstitution institution, SupplierPerson person)
			throws ServiceException, ValidationException;

	/**
	 * Unlike its neighbours, this method declares PersistenceException rather than
	 * ServiceException.
	 */
	GeographyCountry saveGeographyCountry(GeographyContinent continent, GeographyCountry country)
			throws PersistenceException, ValidationException;

	/**
	 * Needs the whole chain from the top of the geography hierarchy down, so the continent is
	 * passed as well as the country.
	 */
	GeographyState saveGeographyState(GeographyContinent continent, GeographyCountry country, GeographyState state)
			throws ServiceException, ValidationException;

	/**
	 * The storage-level saves each take every level above the new one, starting at level one.
	 */
	LevelTwo saveLevelTwo(LevelOne levelOne, LevelTwo levelTwo) throws ServiceException, ValidationException;

	/**
	 * Level three needs both level one and level two ahead of it.
	 */
	LevelThree saveLevelThree(LevelOne levelOne, LevelTwo levelTwo, LevelThree levelThree)
			throws ServiceException, ValidationException;

	/**
	 * Declared to return AbstractLevel, the common type of the levels, rather than LevelFour, so a
	 * caller that needs LevelFour must cast.
	 */
	AbstractLevel saveLevelFour(LevelOne levelOne, LevelTwo levelTwo, LevelThree levelThree, LevelFour levelFour)
			throws ServiceException, ValidationException;

	/**
	 * The genus is passed as the parent of the species.
	 */
	Species saveSpecies(Genus genus, Species species) throws ServiceException, ValidationException;

	/**
	 * Takes genus and species, the full classification path above the subspecies.
	 */
	SubSpecies saveSubSpecies(Genus genus, Species species, SubSpecies subSpecies)
			throws ServiceException, ValidationException;

	/**
	 * Unlike the other hierarchy saves, the child comes first here and its category second.
	 */
	PathoType savePathoType(PathoType pathoType, PathoTypeCategory category)
			throws ValidationException, PersistenceException;

	/**
	 * Maps the id of each entity of the type to its number of children.
	 */
	Map<Long, Long> hierachieReferenceCounts(EntityClassName ent) throws ServiceException;

	/**
	 * The list counterpart of hierachieReferenceCounts, just as listAllCrudReferenceCount is for
	 * referenceCounts.
	 */
	Collection<CrudDto> listAllHierachieReferenceCount(EntityClassName cn) throws ServiceException;
}
