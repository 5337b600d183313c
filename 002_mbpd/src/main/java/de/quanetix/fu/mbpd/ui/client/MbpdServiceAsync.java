/*
 * Client-side counterpart of MbpdService, used by browser code to make the RPC calls without
 * blocking. Each method mirrors the synchronous method of the same name and parameters, returns
 * void and takes an AsyncCallback whose type argument is the synchronous return type, with Void
 * standing for void. The result arrives in onSuccess and any declared exception in onFailure. The
 * nested Util class hands out one shared proxy built by GWT.create, so callers obtain it from
 * Util.getInstance instead of creating their own.
 */
package de.quanetix.fu.mbpd.ui.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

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

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Async version of the GWT-RPC service interface.
 */
public interface MbpdServiceAsync {
    /**
     * The call returns at once and the callback runs later when the server replies, so code that
     * needs the StrainDto must run inside onSuccess.
     */
    void fetchStrainData(Long strainId, AsyncCallback<StrainDto> callback);

    void updateStrain(Strain strain, AsyncCallback<Strain> callback);

    void createStrain(Strain strain, AsyncCallback<Strain> callback);

    /**
     * An AsyncCallback<Void> only signals completion, and its onSuccess receives null.
     */
    void deleteStrain(Long strainId, AsyncCallback<Void> callback);

    void disapproveStrain(Long strainId, AsyncCallback<Strain> callback);

    void approveStrain(Long strainId, AsyncCallback<Strain> callback);

    void searchStrains(SearchParameters searchParameters, AsyncCallback<SearchDto> callback);

    /**
     * Mirrors the free-text overload. The parameter name differs from MbpdService, but only the
     * parameter types and their order have to match.
     */
    void searchStrains(String searchText, AsyncCallback<SearchDto> callback);

    void logout(AsyncCallback<Void> callback);

    void listUsers(AsyncCallback<Collection<User>> callback);

    void saveUser(User user, AsyncCallback<User> callback);

    void deleteUser(Long userId, AsyncCallback<Void> callback);

    void fetchUser(Long userId, AsyncCallback<User> callback);

    void saveDisplayedFields(List<FieldIdentifier> fields, AsyncCallback<User> callback);

    void saveExportedFields(List<FieldIdentifier> fields, AsyncCallback<User> callback);

    /**
     * The ServiceException and BusinessLogicException declared by the synchronous method both
     * arrive through onFailure, since async signatures declare no exceptions.
     */
    void getCurrentUser(AsyncCallback<User> callback);

    void importStrains(String tabSeparatedFileContent, AsyncCallback<List<ImportError>> callback);

    /**
     * The callback follows all three export arguments, because the async form always appends the
     * callback as the last parameter.
     */
    void exportStrains(List<Long> strainIds, ExportFormat exportFormat, List<FieldIdentifier> fields, AsyncCallback<String> callback);

    void saveCrud(CrudEntity entity, AsyncCallback<CrudEntity> callback);

    void listAllCrud(EntityClassName entityClassName, AsyncCallback<Collection<CrudEntity>> callback);

    void listAllCrudReferenceCount(EntityClassName entityClassName, AsyncCallback<Collection<CrudDto>> callback);

    void listAllHierachieReferenceCount(EntityClassName entityClassName, AsyncCallback<Collection<CrudDto>> callback);

    void fetchCrudEntity(EntityClassName crudEntity, Long id, AsyncCallback<CrudEntity> callback);

    void deleteCrud(EntityClassName entityClassName, Long entityId, AsyncCallback<Void> callback);

    void referenceCountsCrud(EntityClassName className, AsyncCallback<Map<Long, Long>> callback);

    void saveSupplierPerson(SupplierInstitution supplierInstitution, 
            SupplierPerson supplierPerson, AsyncCallback<SupplierPerson> callback);

    void saveGeographyCountry(GeographyContinent continent, 
            GeographyCountry country, AsyncCallback<GeographyCountry> callback);

    void saveGeographyState(GeographyContinent continent, 
            GeographyCountry country, GeographyState state,
            AsyncCallback<GeographyState> callback);

    void saveLevelTwo(LevelOne levelOne, LevelTwo levelTwo, AsyncCallback<LevelTwo> callback);

    void saveLevelThree(LevelOne levelOne, LevelTwo levelTwo,
            LevelThree levelThree, AsyncCallback<LevelThree> callback);

    /**
     * The argument order matches saveLevelFour in MbpdService, with the ancestors first. The
     * callback receives the saved LevelFour.
     */
    void saveLevelFour(LevelOne levelOne, LevelTwo levelTwo,
            LevelThree levelThree, LevelFour levelFour,
            AsyncCallback<LevelFour> callback);

    void saveSpecies(Genus genus, Species species, AsyncCallback<Species> callback);

    void saveSubSpecies(Genus genus, Species species, SubSpecies subSpecies,
            AsyncCallback<SubSpecies> callback);

    /**
     * The category comes second here, matching the order in MbpdService.
     */
    void savePathoType(PathoType pathoType,
    		PathoTypeCategory pathoTypeCategory,
            AsyncCallback<PathoType> callback);

    void fetchStrainDataAndCrudEntities(Long strainId,
            AsyncCallback<StrainDto> callback);

    /**
     * A single callback receives the whole map from EntityClassName to its entities.
     */
    void fetchCrudEntities(AsyncCallback<Map<EntityClassName, Collection<CrudEntity>>> callback);

    void listChildren(EntityClassName crudEntityClassName, Long id, AsyncCallback<List<CrudEntity>> callback);

	void getConfiguration(AsyncCallback<Configuration> callback);

    /**
     * onSuccess carries no data here; it only confirms the call returned without error.
     */
    void startReindex(AsyncCallback<Void> callback);

    /**
     * Utility class to get the RPC Async interface from client-side code
     */
    public static final class Util {
        /**
         * A cached proxy shared by all callers. It stays null until the first getInstance call.
         */
        private static MbpdServiceAsync instance;

        /**
         * Creates the proxy lazily on first use and returns the same object on every later call.
         * No locking is needed because GWT client code runs on a single browser thread.
         */
        public static final MbpdServiceAsync getInstance() {
            if (instance == null) {
                // GWT.create builds the RPC proxy from the synchronous interface; the proxy
                // implements its paired async interface, MbpdServiceAsync.
                instance = GWT.create(MbpdService.class);
            }
            return instance;
        }

        /**
         * The private constructor keeps Util from being instantiated, so only the static accessor
         * is used.
         */
        private Util() {
        }
    }
}
