/*
 * Declares the synchronous GWT-RPC contract between the browser client and the server for strains,
 * search, users, import and export, generic CRUD entities and their parent-child hierarchies. The
 * server implements these methods. Client code never calls them directly but goes through
 * MbpdServiceAsync, whose methods must match these by name and parameters, with an AsyncCallback
 * appended last. Requests go to the servlet path "mbpd" relative to the module base URL. Every
 * parameter, return type and declared exception crosses the wire, so each must be
 * GWT-serializable.
 */
package de.quanetix.fu.mbpd.ui.client;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import de.quanetix.fu.mbpd.domainmodel.ImportError;
import de.quanetix.fu.mbpd.domainmodel.entities.ExportFormat;
import de.quanetix.fu.mbpd.domainmodel.entities.FieldIdentifier;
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
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.domainmodel.entities.SubSpecies;
import de.quanetix.fu.mbpd.domainmodel.entities.SupplierInstitution;
import de.quanetix.fu.mbpd.domainmodel.entities.SupplierPerson;
import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParameters;
import de.quanetix.fu.mbpd.ui.shared.Configuration;
import de.quanetix.fu.mbpd.ui.shared.CrudDto;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;
import de.quanetix.fu.mbpd.ui.shared.SearchDto;
import de.quanetix.fu.mbpd.ui.shared.StrainDto;
import de.quanetix.fu.mbpd.ui.shared.exceptions.BusinessLogicException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * GWT-RPC service interface.
 */
@RemoteServiceRelativePath("mbpd")
@LocalizableResource.DefaultLocale("en")
public interface MbpdService extends RemoteService {

    /**
     * Loads one strain by its id and returns it wrapped in a StrainDto, whereas the other strain
     * methods exchange the bare Strain entity.
     */
    StrainDto fetchStrainData(Long strainId) throws BusinessLogicException;

    /**
     * Both update and create send a whole Strain and return the Strain the server sends back.
     * Callers should keep the returned object, because the argument is serialized and any state
     * the server sets exists only on the returned copy.
     */
    Strain updateStrain(Strain strain) throws BusinessLogicException;

    Strain createStrain(Strain strain) throws BusinessLogicException;

    void deleteStrain(Long strainId) throws BusinessLogicException;

    /**
     * Approval changes take only the id and return the updated Strain, so the client can refresh
     * its view from the result.
     */
    Strain disapproveStrain(Long strainId) throws BusinessLogicException;

    Strain approveStrain(Long strainId) throws BusinessLogicException;

    /**
     * There are two overloads, one for a structured SearchParameters query and one for a free-text
     * phrase, and both return a SearchDto. GWT-RPC tells them apart by parameter type.
     */
    SearchDto searchStrains(SearchParameters searchParameters) throws BusinessLogicException;

    SearchDto searchStrains(String searchPhrase) throws BusinessLogicException;

    void logout();

    Collection<User> listUsers() throws BusinessLogicException;

    User saveUser(User user) throws BusinessLogicException;

    void deleteUser(Long userId) throws BusinessLogicException;

    User fetchUser(Long userId) throws BusinessLogicException;

    /**
     * Displayed fields and exported fields are saved as separate lists. Neither call takes a user
     * id, and both return a User.
     */
    User saveDisplayedFields(List<FieldIdentifier> fields) throws BusinessLogicException;

    User saveExportedFields(List<FieldIdentifier> fields) throws BusinessLogicException;

    /**
     * This is the only method here that declares ServiceException alongside
     * BusinessLogicException, so callers must be ready for either one.
     */
    User getCurrentUser() throws ServiceException, BusinessLogicException;

    /**
     * Takes the entire file content as one tab-separated String and reports problems as a list of
     * ImportError values rather than one exception per problem.
     */
    List<ImportError> importStrains(String tabSeparatedFileContent) throws BusinessLogicException;

    /**
     * Exports the strains with the given ids in the chosen format, restricted to the listed
     * fields, and returns the output as a single String.
     */
    String exportStrains(List<Long> strainIds, ExportFormat exportFormat, List<FieldIdentifier> fields) throws BusinessLogicException;

    /**
     * Generic CRUD methods choose the entity type by an EntityClassName value rather than a Java
     * class, so one set of methods serves every entity type.
     */
    CrudEntity saveCrud(CrudEntity entity) throws BusinessLogicException;

    Collection<CrudEntity> listAllCrud(EntityClassName entityClassName) throws BusinessLogicException;

    Collection<CrudDto> listAllCrudReferenceCount(EntityClassName entityClassName) throws BusinessLogicException;

    Collection<CrudDto> listAllHierachieReferenceCount(EntityClassName entityClassName) throws BusinessLogicException;

    CrudEntity fetchCrudEntity(EntityClassName crudEntity, Long id) throws BusinessLogicException;

    void deleteCrud(EntityClassName entityClassName, Long entityId) throws BusinessLogicException;

    Map<Long, Long> referenceCountsCrud(EntityClassName className) throws BusinessLogicException;

    /**
     * Hierarchical saves pass the ancestors before the child and return the saved child. For
     * example, saveLevelFour takes LevelOne, LevelTwo and LevelThree, then the LevelFour to store.
     */
    SupplierPerson saveSupplierPerson(SupplierInstitution supplierInstitution, 
            SupplierPerson supplierPerson) throws BusinessLogicException;

    GeographyCountry saveGeographyCountry(GeographyContinent continent, 
            GeographyCountry country) throws BusinessLogicException;

    GeographyState saveGeographyState(GeographyContinent continent, 
            GeographyCountry country,
            GeographyState state) throws BusinessLogicException;

    LevelTwo saveLevelTwo(LevelOne levelOne, LevelTwo levelTwo) throws BusinessLogicException;

    LevelThree saveLevelThree(LevelOne levelOne,
            LevelTwo levelTwo,
            LevelThree levelThree) throws BusinessLogicException;

    LevelFour saveLevelFour(LevelOne levelOne, LevelTwo levelTwo, 
            LevelThree levelThree, LevelFour levelFour) throws BusinessLogicException;

    Species saveSpecies(Genus genus, Species species) throws BusinessLogicException;

    SubSpecies saveSubSpecies(Genus genus, Species species,
            SubSpecies subSpecies) throws BusinessLogicException;

    /**
     * Unlike the other hierarchical saves, the child PathoType comes first and its
     * PathoTypeCategory second. Callers must keep that order.
     */
    PathoType savePathoType(PathoType pathoType,
    		PathoTypeCategory pathoTypeCategory) throws BusinessLogicException;

    StrainDto fetchStrainDataAndCrudEntities(Long strainId) throws BusinessLogicException;

    /**
     * Returns CRUD entities grouped by EntityClassName in a single round trip instead of one
     * listAllCrud call per type.
     */
    Map<EntityClassName, Collection<CrudEntity>> fetchCrudEntities() throws BusinessLogicException;

    List<CrudEntity> listChildren(EntityClassName crudEntityClassName, Long id) throws BusinessLogicException;

	/**
	 * Declares no checked exceptions, unlike most methods in this interface.
	 */
	Configuration getConfiguration();

    void startReindex() throws BusinessLogicException;
}
