/*
 * Runs the supplier-person administration page: a table of stored persons loaded through the async
 * service, and a form for creating a new person or editing a fetched one. Save and cancel events
 * from the view, and edit and delete events from the table, lead to service calls; after a save
 * the form is reset and the list reloaded. The fields currentEntity and isEdit are shared by these
 * handlers and track whether the form holds a fetched person. entityClassName is set only in
 * open(), so open() must run before a save can build a new instance. A single instance is kept
 * through init() and getInstance(); handlers are wired only for an authenticated user.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.supplierPerson;

import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.validation.client.impl.Validation;
import com.google.web.bindery.event.shared.EventBus;

import de.quanetix.fu.mbpd.domainmodel.entities.SupplierInstitution;
import de.quanetix.fu.mbpd.domainmodel.entities.SupplierPerson;
import de.quanetix.fu.mbpd.domainmodel.entities.UserRole;
import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.ui.client.MbpdServiceAsync;
import de.quanetix.fu.mbpd.ui.client.usecases.AbstractPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.PresenterContext;
import de.quanetix.fu.mbpd.ui.client.usecases.events.CancelEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.DeleteEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.EditEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.events.SaveEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.CrudTable;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.CrudView;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.MessageType;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.TextField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.CrudEntitySuggestField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.CrudSuggestLoader;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.event.CrudSuggestLoadingFailureEvent;
import de.quanetix.fu.mbpd.ui.shared.CrudDto;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

public class PersonPresenter extends
        AbstractPresenter<PersonPresenter.PersonView> {

    /**
     * Set by init(); each later init() call replaces it, so getInstance() returns the newest
     * presenter.
     */
    private static PersonPresenter singleton;

    /**
     * Singlton init method.
     **/
    public static void init(final PersonView view, final PresenterContext pc,
            final EventBus eventBus) {
        // Each call builds a new presenter, which runs the view's init() again and, for an
        // authenticated user, registers another save and cancel handler on the given view.
        singleton = new PersonPresenter(view, pc, eventBus);
    }

    /**
     * Singlton getInstance methode.
     **/
    public static PersonPresenter getInstance() {
        // Calling this before init() throws a NullPointerException naming the class instead of
        // returning null.
        if (singleton == null) {
            throw new NullPointerException(
                    PersonPresenter.class + " has not been initialized.");
        }
        return singleton;
    }

    private MbpdServiceAsync service;
    /**
     * Replaced on every initTable() call, and delete and edit indexes are resolved against
     * whichever table is current.
     */
    private CrudTable<CrudDto> entityTable;
    /**
     * True from edit() until a save succeeds or cancel() runs. It decides whether a save attaches
     * a new institution and whether the "saved" or the "created" message is shown.
     */
    private boolean isEdit = false;
    /**
     * Null while the form is in create mode. It holds the fetched person after edit(), or the new
     * instance built on the first save attempt; after a failed validation it is kept, so a retry
     * reuses that object.
     */
    private CrudEntity currentEntity;
    /**
     * Null until open() runs, which always sets SUPPLIERPERSON.
     */
    private EntityClassName entityClassName;

    /**
     * PersonPresenter Constructor/3.
     */
    public PersonPresenter(final PersonView view, final PresenterContext pc,
            final EventBus eventBus) {
        super(view, pc, eventBus);
        this.service = pc.getAsyncService();
        // Puts the form into create mode before init() wires anything.
        this.view.showCreate();
        this.init();
    }

    @Override
    protected void setupRequiredRoles() {
        // Restricts the page to the administrator role.
        this.requiredRoles.add(UserRole.ADMINISTRATOR);
    }

    private void initEventHandler()
    {
        this.view.asWidget().addHandler(new SaveEvent.SaveEventHandler()
            {

                public void handle(final SaveEvent event)
                {
                    PersonPresenter.this.view.clearErrors();

                    if (currentEntity == null)
                    {
                        // In create mode the instance comes from entityClassName, which requires
                        // open() to have run first.
                        currentEntity = entityClassName.getNewInstance();
                    }
                    // The name is read from the field on every submit, so a retry after a
                    // validation error picks up the corrected text.
                    currentEntity.setName(PersonPresenter.this.view.getEntityNameField().getText());
                    // On create a new institution object holding only the typed name is attached
                    // and resolved by name; an edited person keeps its stored institution, because
                    // the service refuses a stored entry below an unsaved one.
                    if (!isEdit) {
                        SupplierInstitution institution = new SupplierInstitution();
                        institution.setName(PersonPresenter.this.view.getSupplierInstitutionField().getText());
                        ((SupplierPerson) currentEntity).setInstitution(institution);
                    }
                    // Only an entity without constraint violations is sent to the service.
                    // Otherwise the errors stay on the form and currentEntity is kept.
                    if (validate(currentEntity)) {
                        save(currentEntity);
                    }
                }
            }, SaveEvent.TYPE);
        this.view.asWidget().addHandler(new CancelEvent.CancelEventHandler()
            {
                public void handle(final CancelEvent event)
                {
                    cancel();
                }
            }, CancelEvent.TYPE);
    }

    /**
     * Returns true when bean validation finds no violations. Otherwise each violation's property
     * path gets "Field" appended, so a violation on "name" is reported under the key "nameField".
     * It is passed to mapErrors and then shown through setErrors.
     */
    private boolean validate(final CrudEntity entity){
        final Validator validator =
            Validation.buildDefaultValidatorFactory().getValidator();
        final Set<ConstraintViolation<CrudEntity>> violations;
        violations = validator.validate(entity);
        // Old errors are cleared first, so a now-valid entity leaves no stale messages.
        this.view.clearErrors();
        if (violations.isEmpty()) {
            return true;
        } else {
            final Map<String, String> errors;
            errors = new HashMap<String, String>();
            for (ConstraintViolation<CrudEntity> violation:violations) {
                final String fieldName =
                    violation.getPropertyPath().toString() + "Field";
                mapErrors(errors, violation, fieldName);
            }
            this.view.setErrors(errors);
            return false;
        }
    }

    private void initTable()
    {
        // A new, empty table replaces the old one in the list panel, and the delete and edit
        // handlers below are attached to this new table only.
        this.entityTable = new CrudTable<CrudDto>();
        this.entityTable.startLoading();
        this.view.removeListWidget();
        this.view.setListWidget(this.entityTable);
        TextColumn<CrudDto> institutionColumn = new TextColumn<CrudDto>()
        {

            @Override
            public String getValue(final CrudDto dto) {
                // Assumes every row holds a SupplierPerson whose institution is set.
                SupplierPerson sp = (SupplierPerson)dto.getEntity();
                return sp.getInstitution().getName();
            }
        };
        institutionColumn.setCellStyleNames("institutionColumn");
        // Index 1 places the institution column directly after the table's first column.
        entityTable.insertColumn(1, institutionColumn, "Institution");

        entityTable.addHandler(new DeleteEvent.DeleteEventHandler()
        {
            public void handle(final DeleteEvent event)
            {
                view.clearErrors();
                delete(event.getIndex());
            }
        }, DeleteEvent.TYPE);
        entityTable.addHandler(new EditEvent.EditEventHandler()
        {
            public void handle(final EditEvent event)
            {
                view.clearErrors();
                edit(event.getIndex());
            }
        }, EditEvent.TYPE);
    }


    private void init()
    {
        this.view.init();
        // Without authentication neither the table nor the save and cancel handlers are created,
        // so the page does not react to input.
        if (userIsAuthenticated) {
            this.initTable();
            initEventHandler();
        }
    }

    /**
     * public function to open page.
     */

    public void open()
    {
        if (userIsAuthenticated) {
            this.entityClassName = EntityClassName.SUPPLIERPERSON;
            // Drops any unfinished edit and returns the form to create mode before the list is
            // rebuilt.
            cancel();
            // A fresh table is built here, so loadEntities() fills an empty table instead of
            // appending to rows from an earlier open().
            this.initTable();
            this.view.setTitle(this.entityClassName.getDisplayName());
            this.loadEntities();
            // Fills the institution suggest field with SUPPLIERINSTITUTION entries. If loading
            // fails, the view's showView() disables the save button and an error message is shown.
            CrudSuggestLoader institutionSuggestLoader =
                    new CrudSuggestLoader(this.view.getSupplierInstitutionField());
                institutionSuggestLoader.addLoadingFailureHandler(new CrudSuggestLoadingFailureEvent.CrudSuggestLoadingFailureEventHandler()
                    {
                        @Override
                        public void handle(final CrudSuggestLoadingFailureEvent event)
                        {
                            view.showView();
                            view.setMessage(context.getMessages().errorMessageCrudEntities(), MessageType.ERROR);
                        }
                    });
                institutionSuggestLoader.load(EntityClassName.SUPPLIERINSTITUTION, this.service);
        }
    }


    private void loadEntities()
    {
        // Rows arrive asynchronously and are appended to the current table. On failure the
        // exception's message is shown.
        this.service.listAllCrudReferenceCount(this.entityClassName, new AsyncCallback<Collection<CrudDto>>()
            {
                @Override
                public void onSuccess(final Collection<CrudDto> result)
                {
                    PersonPresenter.this.entityTable.add(result);
                }

                @Override
                public void onFailure(final Throwable caught)
                {
                    PersonPresenter.this.showError(caught.getMessage());
                }
            });

    }

    private void delete(final int index)
    {
        // The row is captured before the call, so onSuccess removes that exact entry and names it
        // in the message, even if the table changed meanwhile.
        final CrudDto dto = this.entityTable.getItemOnIndex(index);
        Long id = dto.getEntity().getId();
        this.service.deleteCrud(this.entityClassName, id, new AsyncCallback<Void>()
            {

                @Override
                public void onSuccess(final Void result)
                    {
                        PersonPresenter.this.entityTable.remove(dto);
                        view.setMessage(context.getMessages().successMessageGenericCrudDeleted(dto.getName()), MessageType.OK);
                    }

                @Override
                public void onFailure(final Throwable caught)
                    {
                        PersonPresenter.this.showError(caught.getMessage());
                    }

            });
    }

    private void edit(final int index){
        // Edit mode is entered before the fetch returns, so it stays set even if the fetch fails,
        // until cancel() or a successful save.
        this.isEdit = true;
        final CrudDto dto = this.entityTable.getItemOnIndex(index);
        // showEdit() hides the list, so no other row can be chosen while this entity loads.
        this.view.showEdit();
        this.service.fetchCrudEntity(this.entityClassName, dto.getEntity().getId(), new AsyncCallback<CrudEntity>()
        {
            @Override
            public void onFailure(final Throwable caught)
            {
                PersonPresenter.this.showError(caught.getMessage());
            }

            @Override
            public void onSuccess(final CrudEntity result)
            {
                PersonPresenter.this.currentEntity = result;
                // The institution field is locked during an edit, which matches the save handler
                // keeping the stored institution.
                view.getSupplierInstitutionField().setReadOnly(true);
                view.getEntityNameField().setText(currentEntity.getName());
                view.getSupplierInstitutionField().setEntity((((SupplierPerson) PersonPresenter.this.currentEntity).getInstitution()));
            }
        });
    }

    private void save(final CrudEntity entity)
    {
        // Only SupplierPerson entities reach this method. Their institution is passed to the
        // service next to the person.
        final SupplierPerson person = (SupplierPerson) entity;
        final SupplierInstitution institution =
                person.getInstitution();
        this.service.saveSupplierPerson(institution, person, new AsyncCallback<SupplierPerson>()
            {

                @Override
                public void onSuccess(final SupplierPerson result)
                    {
                        // Returns the form to create mode; the result message is set after this
                        // call.
                        view.showCreate();

                        if(isEdit){
                            view.setMessage(context.getMessages().successMessageGenericCrudSaved(entity.getName()), MessageType.OK);
                            isEdit = false;
                        }else{
                            view.setMessage(context.getMessages().successMessageGenericCrudCreated(entity.getName()), MessageType.OK);

                        }
                        // Clearing currentEntity makes the next save build a new instance. The
                        // list is then loaded again to show the change.
                        currentEntity = null;
                        loadEntities();
                    }

                @Override
                public void onFailure(final Throwable caught)
                    {
                        PersonPresenter.this.showError(caught.getMessage());
                    }

            });
    }

    /**
     * Leaves edit mode and empties the form. Dropping currentEntity makes the next save start from
     * a new instance.
     */
    private void cancel() {
        this.view.clearErrors();
        isEdit = false;
        this.view.clear();
        this.view.showCreate();
        currentEntity = null;
    }

    @Override
    public IsWidget getView() {
        return this.view.asWidget();
    }

    /**
     * Public UI interface for Person page.
     */
    public interface PersonView extends CrudView
    {

        /**
         * public method to init page.
         */
        void init();

        /**
         *
         * @param title String
         */

        void setTitle(String title);

        /**
         *
         * @param widget the widget to add in the entityList Widget.
         */

        void setListWidget(IsWidget widget);

        /**
         * public method to remove content of the entityList.
         */

        void removeListWidget();

        /**
         *
         * @return return the supplierinsttitionField.
         */

        CrudEntitySuggestField getSupplierInstitutionField();

        /**
         *
         * @return return the EntityNameField.
         */
        TextField getEntityNameField();

    }

}
