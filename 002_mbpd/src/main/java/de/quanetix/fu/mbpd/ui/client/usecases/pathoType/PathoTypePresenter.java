/*
 * Runs the administration screen for PathoType entities: it lists them in a CrudTable, fills a
 * create/edit form, validates and saves entries, and deletes rows through the asynchronous
 * MbpdServiceAsync. One presenter is kept in a static field that init sets and getInstance
 * returns. The view's save and cancel events and the table's edit and delete events all lead into
 * private methods that share isEdit and currentEntity, which decide whether a save creates a new
 * entity or updates a fetched one. entityClassName is set only in open, and the create path and
 * the load, fetch and delete calls use it, so open has to run first.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.pathoType;

import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.validation.client.impl.Validation;
import com.google.web.bindery.event.shared.EventBus;

import de.quanetix.fu.mbpd.domainmodel.entities.PathoType;
import de.quanetix.fu.mbpd.domainmodel.entities.PathoTypeCategory;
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

public class PathoTypePresenter extends AbstractPresenter<PathoTypePresenter.PathoTypeView> {

    // -------------------------------------------------------------------------

    public static void init(PathoTypeView view, PresenterContext pc, EventBus eventBus) {
        // Each call builds a new presenter and replaces any previous one held in singleton.
        singleton = new PathoTypePresenter(view, pc, eventBus);
    }

    public static PathoTypePresenter getInstance() {
        // Throws instead of returning null when init has not run yet.
        if (singleton == null) {
            throw new NullPointerException(
                    PathoTypePresenter.class + " has not been initialized.");
        }
        return singleton;
    }

    // -------------------------------------------------------------------------

    private MbpdServiceAsync service;
    /**
     * Rebuilt by initTable on every open; indexes from its edit and delete events are looked up in
     * this same table.
     */
    private CrudTable<CrudDto> entityTable;
    /**
     * True from an edit request until the next successful save or cancel; the save handler reads
     * it to choose between updating currentEntity and building a new instance.
     */
    private boolean isEdit = false;
    /**
     * The entity being edited, or the one just built for saving; null after cancel and after a
     * successful save.
     */
    private CrudEntity currentEntity;
    /**
     * Set only in open, to PATHOTYPE; used for new instances, listing, fetching and deleting.
     */
    private EntityClassName entityClassName;

    // -------------------------------------------------------------------------

    public PathoTypePresenter(PathoTypeView view, PresenterContext pc, EventBus eventBus) {
        super(view, pc, eventBus);
        this.service = pc.getAsyncService();
        // Puts the form into create mode before init, so the view starts with empty inputs, the
        // list visible and the category editable.
        this.view.showCreate();
        init();
    }

    @Override
    protected void setupRequiredRoles() {
        requiredRoles.add(UserRole.ADMINISTRATOR);
    }

    // ------------------------------------------------------------------------
    private void initEventHandler() {
        // On save outside edit mode a fresh instance is made, and only it gets the category from
        // the field. In edit mode the category is left as fetched, matching
        // the read-only category field.
        view.asWidget().addHandler(new SaveEvent.SaveEventHandler() {
            @Override
            public void handle(SaveEvent event) {
                view.clearErrors();
                boolean createNew = false;
                if (!isEdit) {
                    currentEntity = entityClassName.getNewInstance();
                    createNew = true;
                }
                // The name comes from the text box in both modes, so an edit overwrites the
                // fetched name on currentEntity itself.
                currentEntity.
                        setName(view.getEntityNameField().getText());
                if (createNew) {
                    PathoTypeCategory category =
                            new PathoTypeCategory(view.getPathoTypeCategoryField().getText());
                    ((PathoType) currentEntity).setCategory(category);
                }
                // Nothing reaches the service when validation fails; the view shows the errors and
                // the entity stays in currentEntity.
                if (validate(currentEntity)) {
                    save(currentEntity);
                }
            }
        }, SaveEvent.TYPE);
        // Cancel returns the form to create mode and drops any entity being edited.
        view.asWidget().addHandler(new CancelEvent.CancelEventHandler() {
            @Override
            public void handle(CancelEvent event) {
                cancel();
            }
        }, CancelEvent.TYPE);
    }

    /**
     * Runs bean validation on the client and reports the outcome twice: as the return value the
     * save handler checks, and as a field-to-message map handed to the view.
     */
    private boolean validate(CrudEntity entity) {
        // A new validator is built on each call; none is kept between saves.
        Validator validator = Validation.buildDefaultValidatorFactory()
                .getValidator();
        Set<ConstraintViolation<CrudEntity>> violations = validator
                .validate(entity);
        // clear and display errors
        view.clearErrors();
        // With no violations the view stays cleared and the save handler goes on to save.
        if (violations.isEmpty()) {
            return true;
        } else {
            Map<String, String> errors = new HashMap<>();
            for (ConstraintViolation<CrudEntity> violation : violations) {
                // A view field key is made by appending Field to the property path, so a violation
                // on name becomes the key nameField; the inherited mapErrors then adds it to the
                // map.
                String fieldName = violation.getPropertyPath().toString()
                        + "Field";
                mapErrors(errors, violation, fieldName);
            }
            // All messages go to the view in one call after the loop.
            view.setErrors(errors);
            return false;
        }
    }

    /**
     * Builds a fresh table in loading state, puts it in the view's list area, and adds a category
     * column plus edit and delete listeners.
     */
    private void initTable() {
        entityTable = new CrudTable<>();
        entityTable.startLoading();
        // The old table is removed first because setListWidget adds rather than replaces, so only
        // one table stays in the list area.
        view.removeListWidget();
        view.setListWidget(entityTable);

        TextColumn<CrudDto> categoryColumn = new TextColumn<CrudDto>() {
            @Override
            public String getValue(CrudDto dto) {
                // Assumes every row's entity is a PathoType with a non-null category.
                PathoType pathoType = (PathoType) dto.getEntity();
                return pathoType.getCategory().getName();
            }
        };
        categoryColumn.setCellStyleNames("categoryColumn");

        // Index 1 places Category right after the table's first column.
        entityTable.insertColumn(1, categoryColumn, "Category");
        entityTable.addHandler(new DeleteEvent.DeleteEventHandler() {
            @Override
            public void handle(DeleteEvent event) {
                view.clearErrors();
                delete(event.getIndex());
            }
        }, DeleteEvent.TYPE);

        entityTable.addHandler(new EditEvent.EditEventHandler() {
            @Override
            public void handle(EditEvent event) {
                view.clearErrors();
                edit(event.getIndex());
            }
        }, EditEvent.TYPE);
    }

    // -------------------------------------------------------------------------

    private void init() {
        // view.init runs before the authentication check, so the message panel and cancel label
        // are set up even for users who get no table.
        view.init();
        // The table and the save and cancel handlers are set up only for authenticated users.
        if (userIsAuthenticated) {
            initTable();
            initEventHandler();
        }
    }

    public void open() {
        if (userIsAuthenticated) {
            entityClassName = EntityClassName.PATHOTYPE;
            // cancel runs before the new table is built, so a leftover edit is discarded and the
            // form is back in create mode.
            cancel();
            initTable();
            view.setTitle(entityClassName.getDisplayName());
            // Loading is asynchronous; rows arrive in the callback after open has returned.
            loadEntities();
            /*
             * Create Category Suggest Field
             */
            CrudSuggestLoader categorySuggestLoader
                    = new CrudSuggestLoader(view.getPathoTypeCategoryField());
            categorySuggestLoader
                    .load(EntityClassName.PATHOTYPECATEGORY, service);
            categorySuggestLoader.setBeginAt(1);
            CrudSuggestLoadingFailureEvent.CrudSuggestLoadingFailureEventHandler errorHandler
                    = new CrudSuggestLoadingFailureEvent.CrudSuggestLoadingFailureEventHandler() {
                        @Override
                        public void handle(CrudSuggestLoadingFailureEvent event) {
                            // showView disables the save button, which stays off until view.clear
                            // runs again, and the error message explains why.
                            view.showView();
                            view.setMessage(
                                    context.getMessages().errorMessageCrudEntities(),
                                    MessageType.ERROR);
                        }
                    };
            categorySuggestLoader.addLoadingFailureHandler(errorHandler);
        }
    }

    /**
     * Replaces the current table's rows with the results, so a reload shows each row once.
     */
    private void loadEntities() {
        service.listAllCrudReferenceCount(entityClassName,
                new AsyncCallback<Collection<CrudDto>>() {
                    @Override
                    public void onSuccess(Collection<CrudDto> result) {
                        entityTable.add(result);
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        // The table rows are not changed on failure; only the inherited showError
                        // reports the exception message.
                        showError(caught.getMessage());
                    }
                });
    }

    private void delete(int index) {
        // The dto is taken before the asynchronous call, so onSuccess removes that same row even
        // if the table changes in the meantime.
        final CrudDto dto = entityTable.getItemOnIndex(index);
        final Long id = dto.getEntity().getId();
        service.deleteCrud(entityClassName, id, new AsyncCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                entityTable.remove(dto);
                view.setMessage(context.getMessages()
                        .successMessageGenericCrudDeleted(dto.getName()), MessageType.OK);
            }

            @Override
            public void onFailure(Throwable caught) {
                showError(caught.getMessage());
            }
        });
    }

    private void edit(int index) {
        // isEdit is set at once, before the fetch returns, so a save in this window already takes
        // the edit branch.
        isEdit = true;
        CrudDto dto = entityTable.getItemOnIndex(index);
        // Clearing first removes values from a previous entry while the fetch runs.
        view.clear();

        // The entity is fetched again by id; the row's dto only supplies the id.
        service.fetchCrudEntity(entityClassName, dto.getEntity().getId(),
                new AsyncCallback<CrudEntity>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        // A failed fetch falls back to create mode through cancel, which also
                        // resets isEdit.
                        cancel();
                        showError(caught.getMessage());
                    }

                    @Override
                    public void onSuccess(CrudEntity result) {
                        currentEntity = result;
                        // Read-only is set again here, matching showEdit, because in edit mode the
                        // category is never copied back from the field.
                        view.getPathoTypeCategoryField().setReadOnly(true);
                        PathoType pathoType = (PathoType) currentEntity;
                        view.getEntityNameField().setText(pathoType.getName());
                        view.getPathoTypeCategoryField().setText(pathoType
                                .getCategory().getName());
                    }
                });
        // showEdit runs at once, so the edit layout shows before the fetch completes.
        view.showEdit();
    }

    /**
     * Saves the entity together with its category. On success current entity is cleared, and the
     * table gets a new row with a reference count of 0 only when creating.
     */
    private void save(final CrudEntity entity) {
        // The category is passed next to the entity, and the service returns the saved PathoType,
        // which a new table row wraps.
        PathoType pathoType = (PathoType) entity;
        PathoTypeCategory category = pathoType.getCategory();
        service.savePathoType(pathoType, category,
                new AsyncCallback<PathoType>() {
                    @Override
                    public void onSuccess(PathoType result) {
                        currentEntity = null;
                        // showCreate clears the form and the message box, so it runs first.
                        view.showCreate();
                        // isEdit is read when the response arrives: after an edit only a saved
                        // message appears and the flag is reset, after a create a row is also
                        // added.
                        if (isEdit) {
                            view.setMessage(
                                    context.getMessages()
                                    .successMessageGenericCrudSaved(
                                            entity.getName()),
                                    MessageType.OK);
                            isEdit = false;
                        } else {
                            // A freshly created PathoType has no references yet, so its row starts
                            // with a reference count of 0.
                            CrudDto newDto = new CrudDto(result, 0l);
                            entityTable.add(newDto);
                            view.setMessage(
                                    context.getMessages()
                                    .successMessageGenericCrudCreated(
                                            entity.getName()),
                                    MessageType.OK);
                        }
                        loadEntities();
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        showError(caught.getMessage());
                    }
                });
    }

    /**
     * Also re-enables the save button through view.clear, undoing a disable from a failed
     * suggestion load.
     */
    private void cancel() {
        view.clearErrors();
        isEdit = false;
        view.clear();
        view.showCreate();
        currentEntity = null;
    }

    @Override
    public IsWidget getView() {
        return view.asWidget();
    }

    // -------------------------------------------------------------------------

    public interface PathoTypeView extends CrudView {

        void init();

        void setTitle(final String title);

        void setListWidget(final IsWidget widget);

        void removeListWidget();

        /**
         * The same field receives suggestions from the loader made in open and is set read-only
         * while editing.
         */
        CrudEntitySuggestField getPathoTypeCategoryField();

        TextBox getEntityNameField();

    }

    // -------------------------------------------------------------------------
    private static PathoTypePresenter singleton;
}
