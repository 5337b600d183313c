/*
 * Serves the client's remote procedure calls over GWT by handing each one to Spring-managed
 * strain, search, user, exchange and CRUD services. Its collaborators are injected from the web
 * application context when the servlet starts. Most results are copied through the Dozer mapper
 * before they go back to the client. Most failures are logged and rethrown as
 * BusinessLogicException, with text looked up by message key. The logged-in user is read from the
 * Spring Security context; it stamps creator and last-change data on strains and supplies the
 * displayed-field preferences for search results.
 */
package de.quanetix.fu.mbpd.ui.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import de.quanetix.fu.mbpd.domainmodel.ImportError;
import de.quanetix.fu.mbpd.domainmodel.entities.ApprovalStatus;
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
import de.quanetix.fu.mbpd.searchservice.SearchService;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParameters;
import de.quanetix.fu.mbpd.services.CrudService;
import de.quanetix.fu.mbpd.services.ExchangeService;
import de.quanetix.fu.mbpd.services.StrainService;
import de.quanetix.fu.mbpd.services.UserService;
import de.quanetix.fu.mbpd.ui.client.MbpdService;
import de.quanetix.fu.mbpd.ui.shared.Configuration;
import de.quanetix.fu.mbpd.ui.shared.CrudDto;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;
import de.quanetix.fu.mbpd.ui.shared.SearchDto;
import de.quanetix.fu.mbpd.ui.shared.StrainDto;
import de.quanetix.fu.mbpd.ui.shared.exceptions.BusinessLogicException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ValidationException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dozer.Mapper;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The server side implementation of the RPC service.
 */
public class MbpdServiceImpl extends RemoteServiceServlet implements MbpdService {

    private static final long serialVersionUID = -1648051972058014604L;

    private static final Logger logger = Logger.getLogger(MbpdServiceImpl.class);

    /**
     * Dozer mapper used on most return paths; map(source, Class) builds a new instance of the
     * target class and fills it from the source.
     */
    @Autowired
    private Mapper mapper;

    /**
     * Optional dependencies stay null when the context defines no matching bean; calls that reach
     * a null service fail inside their try blocks.
     */
    @Autowired(required = false)
    private StrainService strainService;

    @Autowired(required = false)
    private SearchService searchService;

    @Autowired
    private UserService userService;

    @Autowired(required = false)
    private ExchangeService exchangeService;

    @Autowired(required = false)
    private CrudService crudService;

    /**
     * Resolves the message keys passed to throwBusinessLogicException and the constraint-violation
     * text used by importStrains.
     */
    @Autowired
    private ResourceBundleMessageSource messageSource;

    /**
     * Optional; getConfiguration returns it exactly as injected, so it is null when no
     * Configuration bean exists.
     */
    @Autowired(required = false)
    private Configuration configuration;

    /**
     * Encodes new passwords in saveUser before they are handed to the user service.
     */
    @Autowired
    private PasswordEncoder passwordEncoder;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext()).getAutowireCapableBeanFactory().autowireBean(this);
    }

    /**
     * Takes the authentication principal as the user name String, loads that user through the user
     * service and returns a mapped User copy. A principal of another type fails the cast, and a
     * missing authentication fails on getPrincipal; callers catch both through their Throwable
     * handlers.
     */
    private User fetchCurrentUser() throws ServiceException {
        return mapper.map(userService.fetchUserByName((String) SecurityContextHolder.getContext().getAuthentication().getPrincipal()), User.class);
    }

    /**
     * Always throws; callers put a return null after it only to satisfy the compiler. The key is
     * resolved with no arguments and a null locale. The BusinessLogicException thrown inside the
     * try is not a NoSuchMessageException, so it passes the catch untouched. Only an unknown key
     * reaches the catch, which logs it and throws a generic message.
     */
    private void throwBusinessLogicException(final String msg) throws BusinessLogicException {
        try {
            final String message = messageSource.getMessage(msg, null, null);
            throw new BusinessLogicException(message);
        } catch (final NoSuchMessageException e) {
            logger.error("NoSuchMessageException, trying to use an error message that is not included in the message file.", e);
            throw new BusinessLogicException("An application error wihtout error message occured.");
        }
    }

    /**
     * Returns a StrainDto that wraps a mapped copy of the strain. The two debug lines log the
     * classification's runtime class before and after mapping. Any failure, including a
     * BusinessLogicException from the strain service, becomes the loadingStrain message, because
     * this catch has no separate BusinessLogicException clause.
     */
    @Override
    public StrainDto fetchStrainData(final Long strainId) throws BusinessLogicException {
        try {
            logger.debug("fetchStrainData, MBPDService");
            final Strain strain = strainService.fetchStrainData(strainId);
            if (strain.getClassification() != null) {
                logger.debug("Fetching Classification, GWT Service 1: " + strain.getClassification().getClass() + ": " + strain.getClassification().getName());
            }
            final StrainDto strainDto = new StrainDto(mapper.map(strain, Strain.class));
            if (strainDto.getStrain().getClassification() != null) {
                logger.debug("Fetching Classification, GWT Service 2: " + strainDto.getStrain().getClassification().getClass() + ": " + strainDto.getStrain().getClassification().getName());
            }
            return strainDto;
        } catch (final Throwable t) {
            logger.error("Service error: fetchStrainData ", t);
            throwBusinessLogicException("mbpd.error.loadingStrain");
        }
        // Not reached, since throwBusinessLogicException always throws.
        return null;
    }

    /**
     * Adds the full lookup-entity map from fetchCrudEntities to the strain DTO. fetchStrainData
     * never returns null, because its null path follows a throw, so setCrudEntities is only
     * reached with a real DTO. BusinessLogicExceptions from either call keep their own message
     * through the first catch.
     */
    @Override
    public StrainDto fetchStrainDataAndCrudEntities(final Long strainId) throws BusinessLogicException {
        try {
            final StrainDto strainDto = fetchStrainData(strainId);
            strainDto.setCrudEntities(fetchCrudEntities());
            return strainDto;

        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: fetchStrainDataAndCrudEntities", t);
            throwBusinessLogicException("mbpd.error.loadingStrain");
            return null;
        }
    }

    /**
     * The current user must be fetched before updateLastChange, which rejects a null user. The
     * strain is stamped in place before it is handed to the service. The result is a mapped copy
     * of the updated strain, not the argument itself.
     */
    @Override
    public Strain updateStrain(final Strain strain) throws BusinessLogicException {
        try {
            final User currentUser = fetchCurrentUser();
            updateLastChange(strain, currentUser);
            return mapper.map(strainService.update(strain), Strain.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: updateStrain", t);
            throwBusinessLogicException("mbpd.error.updatingStrain");
        }
        return null;
    }

    /**
     * updateLastChange runs before updateCreation because only the former checks for a null user.
     * updateCreation dereferences currentUser with no check of its own. A new strain therefore
     * gets the same display name as both creator and last-change user, with timestamps taken a
     * moment apart.
     */
    @Override
    public Strain createStrain(final Strain strain) throws BusinessLogicException {
        try {
            final User currentUser = fetchCurrentUser();
            updateLastChange(strain, currentUser);
            updateCreation(strain, currentUser);
            return mapper.map(strainService.create(strain, false), Strain.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: createStrain ", t);
            throwBusinessLogicException("mbpd.error.creatingStrain");
        }
        return null;
    }

    /**
     * Updates the lastChangeUser and timestamp of the strain.
     * 
     * @param strain
     *            the Strain
     */
    private void updateLastChange(final Strain strain, final User currentUser) throws BusinessLogicException {

        if (strain == null) {
            logger.error("Service error: update last Change");
            throw new BusinessLogicException("Trying to update lastChangeUser and timestamp, but strain is null");
        }

        if (currentUser != null) {
            strain.setLastChangeUser(currentUser.getDisplayName());
            strain.setTimestamp(new Date());
            if (logger.isDebugEnabled()) {
                logger.debug("setting lastChangeUser on new strain to " + strain.getLastChangeUser() + ", modification date to " + strain.getTimestamp());
            }
        } else {
            throwBusinessLogicException("mbpd.error.currentUser");
        }
    }

    /**
     * Sets creator and creation date from the current user. For a null strain,
     * throwBusinessLogicException throws, so the setters below are never reached with null.
     */
    private void updateCreation(final Strain strain, final User currentUser) throws BusinessLogicException {

        if (strain == null) {
            logger.error("Service error: update last Change");
            throwBusinessLogicException("mbpd.error.creator");
        }

        strain.setCreator(currentUser.getDisplayName());
        strain.setCreationDate(new Date());
        if (logger.isDebugEnabled()) {
            logger.debug("setting creator on new strain to " + strain.getCreator() + ", creation date to " + strain.getCreationDate());
        }
    }

    /**
     * Every failure, including a BusinessLogicException from the service, is reported as the
     * deletingStrain message.
     */
    @Override
    public void deleteStrain(final Long strainId) throws BusinessLogicException {
        try {
            strainService.deleteStrain(strainId);
        } catch (final Throwable t) {
            logger.error("Service error: deleteStrain ", t);
            throwBusinessLogicException("mbpd.error.deletingStrain");
        }
    }

    /**
     * Loads the strain, sets it back to DRAFT and saves it. Unlike updateStrain, it does not touch
     * lastChangeUser or timestamp.
     */
    @Override
    public Strain disapproveStrain(final Long strainId) throws BusinessLogicException {
        try {
            final Strain strain = strainService.fetchStrainData(strainId);
            strain.setApprovalStatus(ApprovalStatus.DRAFT);
            return mapper.map(strainService.update(strain), Strain.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: disapproveStrain", t);
            throwBusinessLogicException("mbpd.error.disapprovingStrain");
        }
        return null;
    }

    /**
     * Mirror of disapproveStrain that sets APPROVED. The last-change fields are again left as
     * stored.
     */
    @Override
    public Strain approveStrain(final Long strainId) throws BusinessLogicException {
        try {
            final Strain strain = strainService.fetchStrainData(strainId);
            strain.setApprovalStatus(ApprovalStatus.APPROVED);
            return mapper.map(strainService.update(strain), Strain.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: approveStrain", t);
            throwBusinessLogicException("mbpd.error.approvingStrain");
        }
        return null;
    }

    /**
     * Loads each id with its own service call, so the strain list follows the Set's iteration
     * order, and an empty set gives an empty list. The current user's displayed fields are
     * attached so the result carries the column choice. Any failure, including a
     * BusinessLogicException from fetchCurrentUser, is replaced by the findingStrain message.
     */
    private SearchDto getStrainsById(final Set<Long> idList) throws BusinessLogicException {

        final SearchDto dto = new SearchDto();
        final List<Strain> strainList = new ArrayList<Strain>();
        try {
            for (final Long id : idList) {
                final Strain strain = strainService.fetchStrainData(id);
                strainList.add(strain);
            }

            dto.setStrains(strainList);
            final User currentUser = fetchCurrentUser();
            dto.setDisplayedFields(currentUser.getDisplayedFields());
            return mapper.map(dto, SearchDto.class);
        } catch (final Throwable t) {
            logger.error("Service error: getStrainsById", t);
            throwBusinessLogicException("mbpd.error.findingStrain");
            return null;
        }
    }

    /**
     * Copies the service's collection into an ArrayList before setting it on the DTO. The whole
     * DTO is then mapped into a fresh SearchDto, the same shape getStrainsById returns.
     */
    @Override
    public SearchDto searchStrains(final SearchParameters searchParameters) throws BusinessLogicException {
        try {
            final SearchDto dto = new SearchDto();
            final User currentUser = fetchCurrentUser();
            dto.setDisplayedFields(currentUser.getDisplayedFields());
            final List<Strain> strainList = new ArrayList<Strain>(strainService.searchStrains(searchParameters));
            dto.setStrains(strainList);
            return mapper.map(dto, SearchDto.class);
        } catch (final Throwable t) {
            logger.error("Service error: searchStrains by searchParameters", t);
            throwBusinessLogicException("mbpd.error.search");
        }
        return null;
    }

    /**
     * The search service turns the FASTA input into a set of strain ids, and getStrainsById loads
     * them. Its findingStrain error passes through the first catch unchanged. Only failures in the
     * search service itself become the searchBlast message.
     */
    @Override
    public SearchDto searchStrains(final String fastA) throws BusinessLogicException {
        try {
            return getStrainsById(searchService.searchStrains(fastA));
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: searchStrains by fastA", t);
            throwBusinessLogicException("mbpd.error.searchBlast");
        }
        return null;
    }

    /**
     * Clears the security context held by SecurityContextHolder's current strategy, which by
     * default is per thread.
     */
    @Override
    public void logout() {
        SecurityContextHolder.clearContext();
    }

    /**
     * Maps the list into a new instance of the runtime class of the collection the service
     * returned.
     */
    @Override
    public Collection<User> listUsers() throws BusinessLogicException {
        try {
            final Collection<User> allUsers = userService.listAllUsers();
            return mapper.map(allUsers, allUsers.getClass());
        } catch (final Throwable t) {
            logger.error("Service error: listUsers", t);
            throwBusinessLogicException("mbpd.error.listUsers");
        }
        return null;
    }

    /**
     * An empty or null password (StringUtils.isEmpty) keeps the stored value: the existing user is
     * loaded by id and its password is copied over. Any other value is encoded first. For example,
     * "" keeps the stored encoded password, while "abc" is replaced by
     * passwordEncoder.encode("abc").
     */
    @Override
    public User saveUser(final User user) throws BusinessLogicException {
        try {
            if (StringUtils.isEmpty(user.getPassword())) {
                final User orgUser = userService.fetchUser(user.getId());
                user.setPassword(orgUser.getPassword());
            } else {
                user.setPassword(passwordEncoder.encode(user.getPassword()));
            }
            return mapper.map(userService.saveUser(user), User.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: saveUser", t);
            throwBusinessLogicException("mbpd.error.saveUser");
        }
        return null;
    }

    @Override
    public void deleteUser(final Long userId) throws BusinessLogicException {
        try {
            userService.deleteUser(userId);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: deleteUser", t);
            throwBusinessLogicException("mbpd.error.deleteUser");
        }
    }

    /**
     * Any failure, including a BusinessLogicException from the service, becomes the loadUser
     * message.
     */
    @Override
    public User fetchUser(final Long userId) throws BusinessLogicException {
        try {
            return mapper.map(userService.fetchUser(userId), User.class);
        } catch (final Throwable t) {
            logger.error("Service error: fetchUser", t);
            throwBusinessLogicException("mbpd.error.loadUser");
        }
        return null;
    }

    /**
     * fetchCurrentUser already returns a mapped copy; this maps that copy once more before
     * returning it.
     */
    @Override
    public User getCurrentUser() throws BusinessLogicException {
        try {
            return mapper.map(fetchCurrentUser(), User.class);
        } catch (final Throwable t) {
            logger.error("Service error: getCurrentUser", t);
            throwBusinessLogicException("mbpd.error.loadUser");
            return null;
        }
    }

    /**
     * Replaces the current user's displayed-field list and saves the whole user. searchStrains and
     * getStrainsById read this list on their next call.
     */
    @Override
    public User saveDisplayedFields(final List<FieldIdentifier> displayedFields) throws BusinessLogicException {
        try {
            final User currentUser = fetchCurrentUser();
            currentUser.setDisplayedFields(displayedFields);
            return mapper.map(userService.saveUser(currentUser), User.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: saveDisplayedFields", t);
            throwBusinessLogicException("mbpd.error.saveDisplayedFields");
        }
        return null;
    }

    /**
     * Same flow as saveDisplayedFields, but for the export-field list, and it reports failures
     * with the saveDisplayedFields message key.
     */
    @Override
    public User saveExportedFields(final List<FieldIdentifier> exportedFields) throws BusinessLogicException {
        try {
            final User currentUser = fetchCurrentUser();
            currentUser.setExportedFields(exportedFields);
            return mapper.map(userService.saveUser(currentUser), User.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: saveExportedFields", t);
            throwBusinessLogicException("mbpd.error.saveDisplayedFields");
        }
        return null;
    }

    /**
     * Imports from a File built from the name the client sends. A DataIntegrityViolationException
     * caused by a Hibernate ConstraintViolationException whose message contains "constraint" is
     * turned into a ValidationException with the localized constraint text; any other one is
     * rethrown as is. Exceptions thrown inside a catch clause skip the later catch clauses of the
     * same try, so neither reaches the Throwable handler.
     */
    @Override
    public List<ImportError> importStrains(final String uploadFileName) throws BusinessLogicException {
        try {
            return exchangeService.importStrains(new File(uploadFileName));
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final DataIntegrityViolationException e) {
            if (e.getCause() instanceof ConstraintViolationException && e.getMessage().contains("constraint")) {
                throw new ValidationException( //
                        messageSource.getMessage("interceptor.error.constrainViolation", null, null), //
                        e);
            } else {
                throw e;
            }
        } catch (final Throwable t) {
            // A ValidationException wrapped as the cause keeps its own text. Everything else gets
            // the generic import message, and this branch does not log the throwable.
            if (t.getCause() instanceof ValidationException) {
                throw new BusinessLogicException(t.getCause().getMessage(), t.getCause());
            }

            throwBusinessLogicException("mbpd.error.import");
            return null;
        }
    }

    /**
     * Only the export file's name goes back to the client, not its path.
     */
    @Override
    public String exportStrains(final List<Long> strainIds, final ExportFormat exportFormat, final List<FieldIdentifier> exportFields) throws BusinessLogicException {
        try {
            final File exportFile = exchangeService.exportStrains(strainIds, exportFormat, exportFields);
            return exportFile.getName();
        } catch (final Throwable t) {
            logger.error("Service error: exportStrains", t);
            throwBusinessLogicException("mbpd.error.export");
            return null;
        }
    }

    /**
     * Mapping to raw ArrayList.class always yields an ArrayList, whatever collection type the
     * service returns.
     */
    @Override
    public Collection<CrudEntity> listAllCrud(final EntityClassName cn) throws BusinessLogicException {
        try {
            return mapper.map(crudService.listAll(cn), ArrayList.class);
        } catch (final Throwable t) {
            logger.error("Service error: listAllCrud", t);
            throwBusinessLogicException("mbpd.error.listEntities");
            return null;
        }
    }

    @Override
    public Collection<CrudDto> listAllCrudReferenceCount(final EntityClassName cn) throws BusinessLogicException {
        try {
            return mapper.map(crudService.listAllCrudReferenceCount(cn), ArrayList.class);
        } catch (final Throwable t) {
            logger.error("Service error: listAllCrudReferenceCount", t);
            throwBusinessLogicException("mbpd.error.listEntityCount");
            return null;
        }
    }

    @Override
    public Collection<CrudDto> listAllHierachieReferenceCount(final EntityClassName cn) throws BusinessLogicException {
        try {
            return mapper.map(crudService.listAllHierachieReferenceCount(cn), ArrayList.class);
        } catch (final Throwable t) {
            logger.error("Service error: listAllHierachieReferenceCount", t);
            throwBusinessLogicException("mbpd.error.listEntityCount");
            return null;
        }
    }

    /**
     * Any failure is reported as the deleteEntity message, whatever the service threw.
     */
    @Override
    public void deleteCrud(final EntityClassName cn, final Long id) throws BusinessLogicException {
        try {
            crudService.delete(cn, id);
        } catch (final Throwable t) {
            logger.error("Service error: deleteCrud", t);
            throwBusinessLogicException("mbpd.error.deleteEntity");
        }
    }

    /**
     * Maps the saved entity into its own runtime class, so subclasses of CrudEntity keep their
     * type. A BusinessLogicException from the service is logged under a fixed marker and rethrown
     * with its own message.
     */
    @Override
    public CrudEntity saveCrud(final CrudEntity ent) throws BusinessLogicException {
        try {

            final CrudEntity entity = crudService.save(ent);
            return mapper.map(entity, entity.getClass());
        } catch (final BusinessLogicException e) {
            logger.error("CONSTRAINTVIOLATIONEXCEPTION");
            throw e;
        } catch (final Throwable t) {
            logger.error("THROWABLE");
            logger.error("Service error: saveCrud", t);
            throwBusinessLogicException("mbpd.error.saveEntity");
        }
        return null;
    }

    /**
     * The service's map is returned directly, with no Dozer mapping.
     */
    @Override
    public Map<Long, Long> referenceCountsCrud(final EntityClassName ent) throws BusinessLogicException {
        try {
            return crudService.referenceCounts(ent);
        } catch (final Throwable t) {
            logger.error("Service error: referenceCountsCrud", t);
            throwBusinessLogicException("mbpd.error.countEntity");
            return null;
        }
    }

    /**
     * Saves the person together with its institution and returns a mapped SupplierPerson. The
     * following save methods for countries, states, hierarchy levels, species, subspecies and
     * pathotypes share this shape: parents are passed along with the child, the result is mapped
     * into the child's class, and BusinessLogicExceptions keep their message.
     */
    @Override
    public SupplierPerson saveSupplierPerson(final SupplierInstitution institution, final SupplierPerson person) throws BusinessLogicException {
        try {
            return mapper.map(this.crudService.saveSupplierPerson(institution, person), SupplierPerson.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: saveSupplierPerson", t);
            throwBusinessLogicException("mbpd.error.saveSupplierPerson");
        }
        return null;
    }

    @Override
    public GeographyCountry saveGeographyCountry(final GeographyContinent geographyContinent, final GeographyCountry geographyCountry) throws BusinessLogicException {
        try {
            return mapper.map(this.crudService.saveGeographyCountry(geographyContinent, geographyCountry), GeographyCountry.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: saveGeographyCountry", t);
            throwBusinessLogicException("mbpd.error.saveCountry");
        }
        return null;
    }

    @Override
    public GeographyState saveGeographyState(final GeographyContinent geographyContinent, final GeographyCountry geographyCountry, final GeographyState geographyState) throws BusinessLogicException {
        try {
            return mapper.map(this.crudService.saveGeographyState(geographyContinent, geographyCountry, geographyState), GeographyState.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: saveGeographyState", t);
            throwBusinessLogicException("mbpd.error.saveState");
        }
        return null;
    }

    @Override
    public LevelTwo saveLevelTwo(final LevelOne levelOne, final LevelTwo levelTwo) throws BusinessLogicException {
        try {
            return mapper.map(this.crudService.saveLevelTwo(levelOne, levelTwo), LevelTwo.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: saveLevelTwo", t);
            throwBusinessLogicException("mbpd.error.saveLevelTwo");
        }
        return null;
    }

    @Override
    public LevelThree saveLevelThree(final LevelOne levelOne, final LevelTwo levelTwo, final LevelThree levelThree) throws BusinessLogicException {
        try {
            return mapper.map(this.crudService.saveLevelThree(levelOne, levelTwo, levelThree), LevelThree.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: saveLevelThree", t);
            throwBusinessLogicException("mbpd.error.saveLevelThree");
        }
        return null;
    }

    /**
     * Needs the full chain of parents, from LevelOne through LevelThree, to save a LevelFour.
     */
    @Override
    public LevelFour saveLevelFour(final LevelOne levelOne, final LevelTwo levelTwo, final LevelThree levelThree, final LevelFour levelFour) throws BusinessLogicException {
        try {
            return mapper.map(this.crudService.saveLevelFour(levelOne, levelTwo, levelThree, levelFour), LevelFour.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: saveLevelFour", t);
            throwBusinessLogicException("mbpd.error.saveLevelFour");
        }
        return null;
    }

    @Override
    public Species saveSpecies(final Genus genus, final Species species) throws BusinessLogicException {
        try {
            return mapper.map(this.crudService.saveSpecies(genus, species), Species.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: saveSpecies", t);
            throwBusinessLogicException("mbpd.error.saveSpecies");
        }
        return null;
    }

    @Override
    public SubSpecies saveSubSpecies(final Genus genus, final Species species, final SubSpecies subSpecies) throws BusinessLogicException {
        try {
            return mapper.map(this.crudService.saveSubSpecies(genus, species, subSpecies), SubSpecies.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: saveSubSpecies", t);
            throwBusinessLogicException("mbpd.error.saveSubspecies");
        }
        return null;
    }

    /**
     * Takes the pathotype before its category, the reverse of the parent-first order used by the
     * other save methods.
     */
    @Override
    public PathoType savePathoType(final PathoType pathoType, final PathoTypeCategory category) throws BusinessLogicException {
        try {
            return mapper.map(this.crudService.savePathoType(pathoType, category), PathoType.class);
        } catch (final BusinessLogicException e) {
            throw e;
        } catch (final Throwable t) {
            logger.error("Service error: savePathoType", t);
            throwBusinessLogicException("mbpd.error.savePathotype");
        }
        return null;
    }

    /**
     * Makes one listAllCrud call per listed type, 32 in all, each a separate service call. Types
     * not listed never appear as keys. The first failing call throws its BusinessLogicException
     * and no partial map is returned. Being a HashMap, the result has no defined key order.
     */
    @Override
    public Map<EntityClassName, Collection<CrudEntity>> fetchCrudEntities() throws BusinessLogicException {
        final Map<EntityClassName, Collection<CrudEntity>> entities = new HashMap<EntityClassName, Collection<CrudEntity>>();
        entities.put(EntityClassName.AGEGROUP, listAllCrud(EntityClassName.AGEGROUP));
        entities.put(EntityClassName.PROJECT, listAllCrud(EntityClassName.PROJECT));
        entities.put(EntityClassName.COLLECTION, listAllCrud(EntityClassName.COLLECTION));
        entities.put(EntityClassName.SUPPLIERINSTITUTION, listAllCrud(EntityClassName.SUPPLIERINSTITUTION));
        entities.put(EntityClassName.SUPPLIERPERSON, listAllCrud(EntityClassName.SUPPLIERPERSON));
        entities.put(EntityClassName.LEVELONE, listAllCrud(EntityClassName.LEVELONE));
        entities.put(EntityClassName.GENUS, listAllCrud(EntityClassName.GENUS));
        entities.put(EntityClassName.SPECIES, listAllCrud(EntityClassName.SPECIES));
        entities.put(EntityClassName.SUBSPECIES, listAllCrud(EntityClassName.SUBSPECIES));
        entities.put(EntityClassName.PATHOTYPECATEGORY, listAllCrud(EntityClassName.PATHOTYPECATEGORY));
        entities.put(EntityClassName.PATHOTYPE, listAllCrud(EntityClassName.PATHOTYPE));
        entities.put(EntityClassName.SEROVAR, listAllCrud(EntityClassName.SEROVAR));
        entities.put(EntityClassName.BIOVAR, listAllCrud(EntityClassName.BIOVAR));
        entities.put(EntityClassName.GENOVAR, listAllCrud(EntityClassName.GENOVAR));
        entities.put(EntityClassName.TOXOVAR, listAllCrud(EntityClassName.TOXOVAR));
        entities.put(EntityClassName.LYSOTYPE, listAllCrud(EntityClassName.LYSOTYPE));
        entities.put(EntityClassName.ECORGROUP, listAllCrud(EntityClassName.ECORGROUP));
        entities.put(EntityClassName.MLST_SYSTEM, listAllCrud(EntityClassName.MLST_SYSTEM));
        entities.put(EntityClassName.ANTIMICROBIAL, listAllCrud(EntityClassName.ANTIMICROBIAL));
        entities.put(EntityClassName.MIC_INTERPRETATION, listAllCrud(EntityClassName.MIC_INTERPRETATION));
        entities.put(EntityClassName.METHOD, listAllCrud(EntityClassName.METHOD));
        entities.put(EntityClassName.OTHERSTRAINFEATURESYSTEM, listAllCrud(EntityClassName.OTHERSTRAINFEATURESYSTEM));
        entities.put(EntityClassName.GENECATEGORY, listAllCrud(EntityClassName.GENECATEGORY));
        entities.put(EntityClassName.GENE, listAllCrud(EntityClassName.GENE));
        entities.put(EntityClassName.SOURCEDETAIL, listAllCrud(EntityClassName.SOURCEDETAIL));
        entities.put(EntityClassName.SAMPLETYPE, listAllCrud(EntityClassName.SAMPLETYPE));
        entities.put(EntityClassName.GEOGRAPHYCONTINENT, listAllCrud(EntityClassName.GEOGRAPHYCONTINENT));
        entities.put(EntityClassName.GEOGRAPHYCOUNTRY, listAllCrud(EntityClassName.GEOGRAPHYCOUNTRY));
        entities.put(EntityClassName.GEOGRAPHYSTATE, listAllCrud(EntityClassName.GEOGRAPHYSTATE));
        entities.put(EntityClassName.MEDIUM, listAllCrud(EntityClassName.MEDIUM));
        entities.put(EntityClassName.FEATURE, listAllCrud(EntityClassName.FEATURE));
        entities.put(EntityClassName.ATTACHMENTTYPE, listAllCrud(EntityClassName.ATTACHMENTTYPE));
        return entities;
    }

    /**
     * Maps the children into a new instance of the runtime class of the list the service returned.
     */
    @Override
    public List<CrudEntity> listChildren(final EntityClassName className, final Long id) throws BusinessLogicException {
        try {
            final List<CrudEntity> allChildren = crudService.listAllChildren(className, id);
            return mapper.map(allChildren, allChildren.getClass());
        } catch (final Throwable t) {
            logger.error("Service error: listChildren", t);
            throwBusinessLogicException("mbpd.error.listRelatedEntities");
            return null;
        }
    }

    @Override
    public Configuration getConfiguration() {
        return this.configuration;
    }

    /**
     * Only ServiceException is translated here; other exceptions, including mapping failures, pass
     * to the caller unchanged and are not logged. The target class comes from cn.getEntityClass(),
     * so the cast holds only if that class implements CrudEntity.
     */
    @Override
    public CrudEntity fetchCrudEntity(final EntityClassName cn, final Long id) throws BusinessLogicException {
        try {
            return (CrudEntity) mapper.map(crudService.fetch(cn, id), cn.getEntityClass());
        } catch (final ServiceException e) {
            throwBusinessLogicException("mbpd.error.listRelatedEntities");
            return null;
        }
    }

    /**
     * Any failure starting the reindex is logged and reported as the reindex message.
     */
    @Override
    public void startReindex() throws BusinessLogicException {
        try {
            strainService.startReindex();
        } catch (final Throwable t) {
            logger.error("Service error: Reindex", t);
            throwBusinessLogicException("mbpd.error.reindex");
        }

    }

}
