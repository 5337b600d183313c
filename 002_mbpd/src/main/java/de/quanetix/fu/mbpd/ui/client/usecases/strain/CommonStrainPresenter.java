/*
 * Drives the strain screen. It loads a strain, the entities the form can choose from, or both
 * through the async service and hands them to the StrainView; it then turns the view's events into
 * saves, deletes, approval changes, exports, downloads and new rows in the part tables. Each of
 * openCreateStrain, openEditStrain and openViewStrain begins by clearing the view and showing the
 * waiting popup, and the screen is filled only when the service answers. Shared fields carry state
 * between calls: a save stores a message that the next openViewStrain shows, and useAsTemplate
 * leaves a copy that the next openCreateStrain takes. The add popups are built on first use and
 * then reused, and they share the invalidEntry flag that entity() sets and addItem() reads.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.strain;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.validation.client.impl.Validation;
import com.google.web.bindery.event.shared.EventBus;

import de.quanetix.fu.mbpd.domainmodel.entities.AbstractLevel;
import de.quanetix.fu.mbpd.domainmodel.entities.Alias;
import de.quanetix.fu.mbpd.domainmodel.entities.Antimicrobial;
import de.quanetix.fu.mbpd.domainmodel.entities.AntimicrobialResistance;
import de.quanetix.fu.mbpd.domainmodel.entities.ApprovalStatus;
import de.quanetix.fu.mbpd.domainmodel.entities.AttachmentType;
import de.quanetix.fu.mbpd.domainmodel.entities.DocumentAttachment;
import de.quanetix.fu.mbpd.domainmodel.entities.Feature;
import de.quanetix.fu.mbpd.domainmodel.entities.Gene;
import de.quanetix.fu.mbpd.domainmodel.entities.GeneCategory;
import de.quanetix.fu.mbpd.domainmodel.entities.GeneExistence;
import de.quanetix.fu.mbpd.domainmodel.entities.Medium;
import de.quanetix.fu.mbpd.domainmodel.entities.Method;
import de.quanetix.fu.mbpd.domainmodel.entities.MicGroup;
import de.quanetix.fu.mbpd.domainmodel.entities.MicInterpretation;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherSourceFeature;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherStrainFeature;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherStrainFeatureSystem;
import de.quanetix.fu.mbpd.domainmodel.entities.Presence;
import de.quanetix.fu.mbpd.domainmodel.entities.Project;
import de.quanetix.fu.mbpd.domainmodel.entities.Sequence;
import de.quanetix.fu.mbpd.domainmodel.entities.Storage;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.domainmodel.entities.UserRole;
import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasId;
import de.quanetix.fu.mbpd.ui.client.MbpdServiceAsync;
import de.quanetix.fu.mbpd.ui.client.Messages;
import de.quanetix.fu.mbpd.ui.client.events.ShowCreateStrainEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowEditStrainEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowSearchEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowViewStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.AbstractPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.PresenterContext;
import de.quanetix.fu.mbpd.ui.client.usecases.importStrain.ImportStrainsPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.search.SearchStrainsPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.AddAliasEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.AddAntimicrobialEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.AddGeneEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.AddOtherSourceFeatureEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.AddOtherStrainFeatureEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.AddProjectEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.AddStorageEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.ApprovalStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.CancelStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.DeleteStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.DocumentFileUploadEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.DownloadDocumentEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.DownloadSequenceEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.EditStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.ExportStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.SaveStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.SequenceFileUploadEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.UseAsTemplateEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.popup.AntimicobialDialogBox;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.popup.DocumentAttachmentDialogBox;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.popup.GeneExistencesDialogBox;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.popup.OtherFeaturesDialogBox;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.popup.OtherStrainFeatureDialogBox;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.popup.SequenceAttachmentDialogBox;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.popup.StorageDialogBox;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseTable;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.CrudView;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.MessageType;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.TextField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.export.ChooseExportedFieldsPopup;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.export.ExportHelper;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.popup.PopupBase;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.popup.YesNoPopup;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.CrudEntitySuggestField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.event.OnCrudSuggestSelectEvent;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;
import de.quanetix.fu.mbpd.ui.shared.StrainDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.validation.ConstraintViolation;

/**
 * One presenter to view, create and edit a strain with all its parts. Consumers may only view;
 * creating, editing, deleting and approving need the role EDITOR or ADMINISTRATOR.
 */
public class CommonStrainPresenter extends AbstractPresenter<CommonStrainPresenter.StrainView> {

	/**
	 * Holds the instance that init creates. While it is null, getInstance throws a
	 * NullPointerException instead of returning null.
	 */
	private static CommonStrainPresenter singleton;

	private MbpdServiceAsync service;
	private Messages messages;
	/**
	 * The strain shown; a new strain has no strainId.
	 */
	private Strain strain;
	/**
	 * Set by "use as template" and taken by the next openCreateStrain.
	 */
	private Strain template;
	/**
	 * Shown once the strain view that a save or create navigates to has loaded.
	 */
	private String pendingMessage;
	/**
	 * Selectable entities by class, taken from the last create or edit fetch. setData copies from
	 * this map into the popup suggest fields. Before any such fetch the map is empty, so popups
	 * opened then get empty choice lists.
	 */
	private Map<EntityClassName, Collection<CrudEntity>> crudEntities = new HashMap<>();
	/**
	 * Set by entity() when a popup entry is unknown or missing.
	 */
	private boolean invalidEntry;

	/**
	 * Each popup is created by its add method on first use and kept, so its confirm and select
	 * handlers are attached only once.
	 */
	private StorageDialogBox storagePopup;
	private AntimicobialDialogBox antimicrobialPopup;
	private GeneExistencesDialogBox genePopup;
	private OtherStrainFeatureDialogBox strainFeaturePopup;
	private OtherFeaturesDialogBox sourceFeaturePopup;

	/**
	 * Event handlers are registered only if the user is authenticated when the presenter is built.
	 * Otherwise no view event reaches the actions below.
	 */
	private CommonStrainPresenter(StrainView view, PresenterContext pc, EventBus eventBus) {
		super(view, pc, eventBus);
		this.service = pc.getAsyncService();
		this.messages = pc.getMessages();
		if (userIsAuthenticated) {
			initEventHandler();
		}
	}

	/**
	 * Must run before getInstance(); each call replaces the previous instance.
	 */
	public static void init(StrainView view, PresenterContext pc, EventBus eventBus) {
		// The new instance registers its own handlers on the view. A presenter replaced by a later
		// init may still hold handlers registered on the view it was built with.
		singleton = new CommonStrainPresenter(view, pc, eventBus);
	}

	public static CommonStrainPresenter getInstance() {
		if (singleton == null) {
			throw new NullPointerException(CommonStrainPresenter.class + " has not been initialized.");
		}
		return singleton;
	}

	@Override
	protected void setupRequiredRoles() {
		// All three roles are listed. The change actions are limited further by checkMayChange,
		// which admits only administrators and editors.
		requiredRoles.add(UserRole.ADMINISTRATOR);
		requiredRoles.add(UserRole.EDITOR);
		requiredRoles.add(UserRole.CONSUMER);
	}

	@Override
	public IsWidget getView() {
		return view.asWidget();
	}

	// -------------------------------------------------------------------------

	public void openCreateStrain() {
		// If the user lacks the edit role, checkMayChange shows the error and nothing else
		// happens.
		if (checkMayChange()) {
			// A template left by useAsTemplate is used once and cleared at once, so the create
			// screen after that starts empty.
			strain = template != null ? template : new Strain();
			template = null;
			view.clear();
			waitingPopup.showLoading(true);
			// The form is shown only after the entities arrive, because the suggest fields and the
			// add popups depend on them. A failure goes to showError.
			service.fetchCrudEntities(new AsyncCallback<Map<EntityClassName, Collection<CrudEntity>>>() {
				@Override
				public void onSuccess(Map<EntityClassName, Collection<CrudEntity>> result) {
					showForm(result);
					view.showCreate();
				}

				@Override
				public void onFailure(Throwable caught) {
					showError(caught.getMessage());
				}
			});
		}
	}

	/**
	 * Loads the strain and the selectable entities in one call. The strain field is replaced only
	 * on success, so after a failure it still holds the strain shown before.
	 */
	public void openEditStrain(Long strainId) {
		if (checkMayChange()) {
			view.clear();
			waitingPopup.showLoading(true);
			service.fetchStrainDataAndCrudEntities(strainId, new AsyncCallback<StrainDto>() {
				@Override
				public void onSuccess(StrainDto result) {
					strain = result.getStrain();
					showForm(result.getCrudEntities());
					view.showEdit();
				}

				@Override
				public void onFailure(Throwable caught) {
					showError(caught.getMessage());
				}
			});
		}
	}

	/**
	 * Only an authenticated user is needed, not the edit role. setChangeable then shows or hides
	 * the change buttons according to mayChange.
	 */
	public void openViewStrain(Long strainId) {
		if (userIsAuthenticated) {
			view.clear();
			waitingPopup.showLoading(true);
			service.fetchStrainData(strainId, new AsyncCallback<StrainDto>() {
				@Override
				public void onSuccess(StrainDto result) {
					strain = result.getStrain();
					view.setStrain(strain);
					view.showView();
					view.setChangeable(mayChange());
					waitingPopup.showLoading(false);
					// The message stored by save() is shown once and cleared. Example: creating a
					// strain that gets id 42 stores successMessageStrainCreated("42") and fires
					// ShowViewStrainEvent(42); when this callback then runs, it shows that
					// message.
					if (pendingMessage != null) {
						view.setMessage(pendingMessage, MessageType.OK);
						pendingMessage = null;
					}
				}

				@Override
				public void onFailure(Throwable caught) {
					showError(caught.getMessage());
				}
			});
		}
	}

	/**
	 * Stores the map for later setData calls, then fills the form with the entities and the strain
	 * and hides the waiting popup.
	 */
	private void showForm(Map<EntityClassName, Collection<CrudEntity>> entities) {
		crudEntities = entities;
		view.setCrudEntities(entities);
		view.setStrain(strain);
		waitingPopup.showLoading(false);
	}

	private boolean mayChange() {
		// True only for ADMINISTRATOR or EDITOR; CONSUMER or any other role gives false.
		UserRole role = context.getCurrentUser().getRole();
		return role == UserRole.ADMINISTRATOR || role == UserRole.EDITOR;
	}

	/**
	 * Shows the no-permissions error unless the user is an editor or administrator.
	 */
	private boolean checkMayChange() {
		// An unauthenticated user is refused without a message; only an authenticated user without
		// the edit role sees the permission error.
		if (!userIsAuthenticated) {
			return false;
		}
		if (!mayChange()) {
			view.showAuthenticationError(messages.authenticationNoPermissions());
			return false;
		}
		return true;
	}

	// -------------------------------------------------------------------------

	private void initEventHandler() {
		// Every handler is attached to the view widget itself, so the view must fire these events
		// on its own widget for them to arrive. Each handler calls one action of this presenter.
		view.asWidget().addHandler(new SaveStrainEvent.SaveStrainEventHandler() {
			@Override
			public void handle(SaveStrainEvent event) {
				save();
			}
		}, SaveStrainEvent.TYPE);
		view.asWidget().addHandler(new CancelStrainEvent.CancelStrainEventHandler() {
			@Override
			public void handle(CancelStrainEvent event) {
				// A strain that is saved goes back to its view screen. A new strain without an id,
				// or no strain at all, goes to the search screen with the argument "lucene".
				if (strain != null && strain.getStrainId() != null) {
					eventBus.fireEvent(new ShowViewStrainEvent(strain.getStrainId()));
				} else {
					eventBus.fireEvent(new ShowSearchEvent("lucene"));
				}
			}
		}, CancelStrainEvent.TYPE);
		view.asWidget().addHandler(new EditStrainEvent.EditStrainEventHandler() {
			@Override
			public void handle(EditStrainEvent event) {
				// Navigation goes through the event bus with the id of the strain currently shown.
				eventBus.fireEvent(new ShowEditStrainEvent(strain.getStrainId()));
			}
		}, EditStrainEvent.TYPE);
		view.asWidget().addHandler(new DeleteStrainEvent.DeleteStrainEventHandler() {
			@Override
			public void handle(DeleteStrainEvent event) {
				delete();
			}
		}, DeleteStrainEvent.TYPE);
		view.asWidget().addHandler(new ApprovalStrainEvent.ApproveStrainEventHandler() {
			@Override
			public void handle(ApprovalStrainEvent event) {
				approve();
			}
		}, ApprovalStrainEvent.TYPE);
		view.asWidget().addHandler(new UseAsTemplateEvent.UseAsTemplateEventHandler() {
			@Override
			public void handle(UseAsTemplateEvent event) {
				useAsTemplate();
			}
		}, UseAsTemplateEvent.TYPE);
		view.asWidget().addHandler(new ExportStrainEvent.ExportStrainEventHandler() {
			@Override
			public void handle(ExportStrainEvent event) {
				export(event.isCustomExport());
			}
		}, ExportStrainEvent.TYPE);
		view.asWidget().addHandler(new AddAliasEvent.AddAliasEventHandler() {
			@Override
			public void handle(AddAliasEvent event) {
				addAlias();
			}
		}, AddAliasEvent.TYPE);
		view.asWidget().addHandler(new AddProjectEvent.AddProjectEventHandler() {
			@Override
			public void handle(AddProjectEvent event) {
				addProject();
			}
		}, AddProjectEvent.TYPE);
		view.asWidget().addHandler(new AddStorageEvent.AddStorageEventHandler() {
			@Override
			public void handle(AddStorageEvent event) {
				addStorage();
			}
		}, AddStorageEvent.TYPE);
		view.asWidget().addHandler(new AddAntimicrobialEvent.AddAntimicrobialEventHandler() {
			@Override
			public void handle(AddAntimicrobialEvent event) {
				addAntimicrobial();
			}
		}, AddAntimicrobialEvent.TYPE);
		view.asWidget().addHandler(new AddGeneEvent.AddGeneEventHandler() {
			@Override
			public void handle(AddGeneEvent event) {
				addGene();
			}
		}, AddGeneEvent.TYPE);
		view.asWidget().addHandler(new AddOtherStrainFeatureEvent.AddOtherStrainFeatureEventHandler() {
			@Override
			public void handle(AddOtherStrainFeatureEvent event) {
				addOtherStrainFeature();
			}
		}, AddOtherStrainFeatureEvent.TYPE);
		view.asWidget().addHandler(new AddOtherSourceFeatureEvent.AddOtherSourceFeatureEventHandler() {
			@Override
			public void handle(AddOtherSourceFeatureEvent event) {
				addOtherSourceFeature();
			}
		}, AddOtherSourceFeatureEvent.TYPE);
		view.asWidget().addHandler(new DocumentFileUploadEvent.DocumentFileUploadEventHandler() {
			@Override
			public void handle(DocumentFileUploadEvent event) {
				documentUploaded(event.getResult());
			}
		}, DocumentFileUploadEvent.TYPE);
		view.asWidget().addHandler(new SequenceFileUploadEvent.SequenceFileUploadEventHandler() {
			@Override
			public void handle(SequenceFileUploadEvent event) {
				sequenceUploaded(event.getResult());
			}
		}, SequenceFileUploadEvent.TYPE);
		view.asWidget().addHandler(new DownloadDocumentEvent.DownloadDocumentEventHandler() {
			@Override
			public void handle(DownloadDocumentEvent event) {
				// Both download handlers take the file name from the row selected in the view;
				// download() does nothing when that name is null.
				download("attachment", view.getSelectedDocument().getFilename());
			}
		}, DownloadDocumentEvent.TYPE);
		view.asWidget().addHandler(new DownloadSequenceEvent.DownloadSequenceEventHandler() {
			@Override
			public void handle(DownloadSequenceEvent event) {
				download("sequence", view.getSelectedSequence().getFilename());
			}
		}, DownloadSequenceEvent.TYPE);
	}

	// -------------------------------------------------------------------------

	/**
	 * Reads the form into the strain, validates it and creates or updates it.
	 */
	private void save() {
		// Errors from two sources are merged into one map keyed by field id. The first source is
		// the fields fillStrain could not read. fillStrain must run first, because bean validation
		// then checks the strain as filled from the form.
		view.clearErrors();
		Map<String, String> errors = new HashMap<>();
		for (String fieldId : view.fillStrain(strain)) {
			errors.put(fieldId, messages.errorMessageInvalidEntry());
		}
		for (ConstraintViolation<Strain> violation : Validation.buildDefaultValidatorFactory().getValidator()
				.validate(strain)) {
			// The property path becomes a field id: for example "source.name" gives
			// "source_nameField". The message is looked up in errorMessages by the violation's
			// message. A later entry for the same field overwrites an earlier one, including the
			// invalid-entry message from fillStrain.
			errors.put(violation.getPropertyPath().toString().replace('.', '_') + "Field",
					errorMessages.get(violation.getMessage()));
		}
		// Nothing is sent while any error remains. The user sees the field errors and a general
		// error message.
		if (!errors.isEmpty()) {
			view.setErrors(errors);
			view.setMessage(messages.errorMessageStrainFields(), MessageType.ERROR);
			return;
		}
		waitingPopup.showLoading(true);
		// A strain without an id is new. The flag is final so the callback can choose the create
		// or the save message.
		final boolean create = strain.getStrainId() == null;
		AsyncCallback<Strain> cb = new AsyncCallback<Strain>() {
			@Override
			public void onSuccess(Strain result) {
				// The view is not updated here. The message waits in pendingMessage until
				// openViewStrain loads the saved strain that the fired event asks for.
				pendingMessage = create ? messages.successMessageStrainCreated(String.valueOf(result.getStrainId()))
						: messages.successMessageStrainSaved(String.valueOf(result.getStrainId()));
				eventBus.fireEvent(new ShowViewStrainEvent(result.getStrainId()));
			}

			@Override
			public void onFailure(Throwable caught) {
				showError(caught.getMessage());
			}
		};
		if (create) {
			// A new strain is always sent as a draft, whatever status the form or the template
			// held.
			strain.setApprovalStatus(ApprovalStatus.DRAFT);
			service.createStrain(strain, cb);
		} else {
			service.updateStrain(strain, cb);
		}
	}

	private void delete() {
		if (!checkMayChange()) {
			return;
		}
		// The delete request is sent only from the popup's confirm handler, so nothing is deleted
		// without confirmation.
		final YesNoPopup popup = new YesNoPopup();
		popup.addConfirmHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				popup.stopWorking(true);
				service.deleteStrain(strain.getStrainId(), new AsyncCallback<Void>() {
					@Override
					public void onSuccess(Void result) {
						// After success, the search presenter is told to remove this id before the
						// app switches to the search screen.
						SearchStrainsPresenter.getInstance().removeStrain(strain.getStrainId());
						eventBus.fireEvent(new ShowSearchEvent("lucene"));
					}

					@Override
					public void onFailure(Throwable caught) {
						showError(caught.getMessage());
					}
				});
			}
		});
		// The confirm and cancel labels reuse the delete-user messages.
		popup.createDialog(messages.deleteStrainPopupTitle(),
				messages.deleteStrainPopupText(String.valueOf(strain.getStrainId())),
				messages.deleteUserPopupConfirm(), messages.deleteUserPopupCancel());
	}

	/**
	 * Approves a draft and turns an approved strain back into a draft.
	 */
	private void approve() {
		if (!checkMayChange()) {
			return;
		}
		// Any status other than APPROVED leads to approval, and only APPROVED leads to
		// disapproval. Example: DRAFT calls approveStrain, and APPROVED calls disapproveStrain.
		final boolean approve = strain.getApprovalStatus() != ApprovalStatus.APPROVED;
		AsyncCallback<Strain> cb = new AsyncCallback<Strain>() {
			@Override
			public void onSuccess(Strain result) {
				// The strain returned by the server replaces the local one, so the view shows the
				// new status without reloading.
				strain = result;
				view.setStrain(result);
				String id = String.valueOf(result.getStrainId());
				view.setMessage(approve ? messages.successMessageStrainApproved(id)
						: messages.successMessageStrainDisapproved(id), MessageType.OK);
			}

			@Override
			public void onFailure(Throwable caught) {
				showError(caught.getMessage());
			}
		};
		if (approve) {
			service.approveStrain(strain.getStrainId(), cb);
		} else {
			service.disapproveStrain(strain.getStrainId(), cb);
		}
	}

	/**
	 * Keeps a copy of the shown strain, without ids and attachments, for the create screen.
	 */
	private void useAsTemplate() {
		// The copy is filled from the current form, not from the strain field, so unsaved edits
		// carry over. The list of invalid fields that fillStrain returns is ignored here.
		Strain copy = new Strain();
		view.fillStrain(copy);
		// Documents and sequences are dropped, not copied.
		copy.setDocumentAttachments(new HashSet<DocumentAttachment>());
		copy.setSequences(new HashSet<Sequence>());
		List<HasId> parts = new ArrayList<>();
		parts.addAll(copy.getAliases());
		parts.addAll(copy.getStorages());
		parts.addAll(copy.getAntimicrobialResistances());
		parts.addAll(copy.getGeneExistences());
		parts.addAll(copy.getOtherStrainFeatures());
		parts.addAll(copy.getOtherSourceFeatures());
		// Clearing the part ids makes the parts look new when the copy is saved. Projects are not
		// in this list and keep their ids.
		for (HasId part : parts) {
			part.setId(null);
		}
		// The template waits in this field until the next openCreateStrain takes it.
		template = copy;
		eventBus.fireEvent(new ShowCreateStrainEvent());
	}

	private void export(boolean custom) {
		List<Long> ids = new ArrayList<>();
		// Export works on a list of ids; here the list holds only the strain shown. A custom
		// export first lets the user choose the fields.
		ids.add(strain.getStrainId());
		if (custom) {
			ExportHelper.exportStrainsCustom(new ChooseExportedFieldsPopup(messages), context, view, ids);
		} else {
			ExportHelper.exportStrainsDefault(context, view, ids);
		}
	}

	private void download(String type, String filename) {
		if (filename != null) {
			// Opens the download in the same window. The file name is query-encoded: for example
			// type "sequence", name "a&b.fa" and strain 7 give
			// download?type=sequence&name=a%26b.fa&strainId=7.
			Window.open(GWT.getModuleBaseURL() + "download?type=" + type + "&name="
					+ URL.encodeQueryString(filename) + "&strainId=" + strain.getStrainId(), "_self", "");
		}
	}

	// -------------------------------------------------------------------------

	private void addAlias() {
		TextField field = view.getAliasField();
		// Empty text adds nothing. Text of spaces only is added, because only isEmpty is checked,
		// and duplicates are not checked. The field is reset after each added alias.
		if (!field.getText().isEmpty()) {
			Alias alias = new Alias();
			alias.setName(field.getText());
			view.getAliasTable().add(alias);
			field.resetValue();
		}
	}

	private void addProject() {
		CrudEntitySuggestField field = view.getProjectField();
		// Only an entity chosen from the suggestions is added. Typed text that matches no entity
		// is ignored without a message.
		if (field.getEntity() != null) {
			view.getProjectTable().add((Project) field.getEntity());
			field.clearValue();
		}
	}

	private void addStorage() {
		// The popup and its level handlers are built once; later calls only reset and refill it.
		if (storagePopup == null) {
			storagePopup = new StorageDialogBox(messages, context.getConfiguration());
			final CrudEntitySuggestField[] levels = {storagePopup.getAddStorageLevelOneField(),
					storagePopup.getAddStorageLevelTwoField(), storagePopup.getAddStorageLevelThreeField(),
					storagePopup.getAddStorageLevelFourField()};
			final EntityClassName[] parents = {EntityClassName.LEVELONE, EntityClassName.LEVELTWO,
					EntityClassName.LEVELTHREE};
			// Levels beyond the configured number are not in the popup, so they get no children.
			final int numberOfLevels = Math.max(1, Math.min(levels.length, context.getConfiguration()
					.getNumberOfLevels()));
			// A handler is attached to every configured level except the last. Selecting level i
			// loads the choices of level i+1. The level count is clamped to 1..4: a configured 0
			// gives 1 and 6 gives 4. Example: with 3 levels, levels[0] and levels[1] get handlers.
			for (int i = 0; i < numberOfLevels - 1; i++) {
				final int child = i + 1;
				levels[i].addHandler(new OnCrudSuggestSelectEvent.OnCrudSuggestSelectEventHandler() {
					@Override
					public void handle(OnCrudSuggestSelectEvent event) {
						// Every deeper field is reset, not only the next one. Example: choosing a
						// new level-one entry resets levels two, three and four, so choices under
						// the old parent cannot remain.
						for (int j = child; j < levels.length; j++) {
							levels[j].resetValue();
						}
						// parents[child - 1] names the class of the level just selected. Its
						// children, listed by the selected entity's id, become the choices of the
						// next field.
						service.listChildren(parents[child - 1], event.getSelectedEntity().getId(),
								new AsyncCallback<List<CrudEntity>>() {
									@Override
									public void onSuccess(List<CrudEntity> result) {
										levels[child].setData(result);
									}

									@Override
									public void onFailure(Throwable caught) {
										storagePopup.error(caught.getMessage());
									}
								});
					}
				}, OnCrudSuggestSelectEvent.TYPE);
			}
			storagePopup.addConfirmHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					Storage storage = new Storage();
					invalidEntry = false;
					// The storage points at the deepest configured level, which is required; with
					// 3 levels that is levels[2]. invalidEntry is reset first because all popups
					// share it. The medium is optional, but typed text that matches no medium
					// marks the entry invalid.
					storage.setAbstractLevel((AbstractLevel) entity(levels[numberOfLevels - 1], true));
					storage.setMedium((Medium) entity(storagePopup.getAddStorageMediumField(), false));
					storage.setMain(storagePopup.getAddStorageIsMainField().getValue());
					storage.setConditions(storagePopup.getAddStorageConditionsField().getText());
					addItem(storagePopup, view.getStorageTable(), storage);
				}
			});
		}
		// Each opening resets the fields and refills level one and the medium from crudEntities.
		// Deeper levels are filled only by the select handlers.
		storagePopup.resetValues();
		setData(storagePopup.getAddStorageLevelOneField(), EntityClassName.LEVELONE);
		setData(storagePopup.getAddStorageMediumField(), EntityClassName.MEDIUM);
		storagePopup.doCreateDialog();
	}

	private void addAntimicrobial() {
		if (antimicrobialPopup == null) {
			antimicrobialPopup = new AntimicobialDialogBox(messages);
			// The group choices are the enum constants' toString texts; byText maps the chosen
			// text back on confirm.
			antimicrobialPopup.getAddAntimicrobialMicGroupField().setAcceptableValues(texts(MicGroup.values()));
			antimicrobialPopup.addConfirmHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					AntimicrobialResistance resistance = new AntimicrobialResistance();
					invalidEntry = false;
					resistance.setAntimicrobial((Antimicrobial) entity(
							antimicrobialPopup.getAddAntimicrobialNameField(), true));
					resistance.setMIC_Interpretation((MicInterpretation) entity(
							antimicrobialPopup.getAddAntimicrobialMicInterpretationField(), false));
					// An empty MIC value becomes null. A non-number sets invalidEntry and leaves
					// the value unset: "0.5" gives 0.5f, while "abc" makes the entry invalid.
					String micValue = antimicrobialPopup.getAddAntimicrobialMicValueField().getText();
					try {
						resistance.setMIC_Value(micValue.isEmpty() ? null : Float.valueOf(micValue));
					} catch (NumberFormatException ex) {
						invalidEntry = true;
					}
					// A text that matches no MicGroup constant gives null, with no error.
					resistance.setMIC_Group(byText(MicGroup.values(),
							antimicrobialPopup.getAddAntimicrobialMicGroupField().getValue()));
					addItem(antimicrobialPopup, view.getAntimicrobialTable(), resistance);
				}
			});
		}
		antimicrobialPopup.resetValues();
		setData(antimicrobialPopup.getAddAntimicrobialNameField(), EntityClassName.ANTIMICROBIAL);
		setData(antimicrobialPopup.getAddAntimicrobialMicInterpretationField(), EntityClassName.MIC_INTERPRETATION);
		antimicrobialPopup.doCreateDialog();
	}

	private void addGene() {
		if (genePopup == null) {
			genePopup = new GeneExistencesDialogBox(messages);
			genePopup.getAddGenePresenceField().setAcceptableValues(texts(Presence.values()));
			genePopup.addConfirmHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					GeneExistence gene = new GeneExistence();
					invalidEntry = false;
					// The gene category is optional and the gene name is required.
					gene.setGeneCategory((GeneCategory) entity(genePopup.getAddGeneCategoryField(), false));
					gene.setGene((Gene) entity(genePopup.getAddGeneNameField(), true));
					// A presence text that matches no constant gives null.
					gene.setPresence(byText(Presence.values(), genePopup.getAddGenePresenceField().getValue()));
					addItem(genePopup, view.getGeneTable(), gene);
				}
			});
		}
		genePopup.resetValues();
		setData(genePopup.getAddGeneCategoryField(), EntityClassName.GENECATEGORY);
		setData(genePopup.getAddGeneNameField(), EntityClassName.GENE);
		genePopup.doCreateDialog();
	}

	private void addOtherStrainFeature() {
		if (strainFeaturePopup == null) {
			strainFeaturePopup = new OtherStrainFeatureDialogBox(messages);
			strainFeaturePopup.addConfirmHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					OtherStrainFeature feature = new OtherStrainFeature();
					invalidEntry = false;
					// The method is required and the system is optional; value and comment are
					// free text.
					feature.setMethod((Method) entity(strainFeaturePopup.getAddStrainFeatureMethodField(), true));
					feature.setSystem((OtherStrainFeatureSystem) entity(
							strainFeaturePopup.getAddStrainFeatureSystemField(), false));
					feature.setValue(strainFeaturePopup.getAddStrainFeatureValueField().getText());
					feature.setComment(strainFeaturePopup.getAddStrainFeatureCommentField().getText());
					addItem(strainFeaturePopup, view.getOtherStrainFeatureTable(), feature);
				}
			});
		}
		strainFeaturePopup.resetValue();
		setData(strainFeaturePopup.getAddStrainFeatureMethodField(), EntityClassName.METHOD);
		setData(strainFeaturePopup.getAddStrainFeatureSystemField(), EntityClassName.OTHERSTRAINFEATURESYSTEM);
		strainFeaturePopup.doCreateDialog();
	}

	private void addOtherSourceFeature() {
		if (sourceFeaturePopup == null) {
			sourceFeaturePopup = new OtherFeaturesDialogBox(messages);
			sourceFeaturePopup.addConfirmHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					OtherSourceFeature feature = new OtherSourceFeature();
					invalidEntry = false;
					// The feature is required and its value is free text.
					feature.setFeature((Feature) entity(sourceFeaturePopup.getAddOtherFeatureField(), true));
					feature.setValue(sourceFeaturePopup.getAddOtherFeatureValueField().getText());
					addItem(sourceFeaturePopup, view.getOtherSourceFeatureTable(), feature);
				}
			});
		}
		sourceFeaturePopup.resetValues();
		setData(sourceFeaturePopup.getAddOtherFeatureField(), EntityClassName.FEATURE);
		sourceFeaturePopup.doCreateDialog();
	}

	/**
	 * The view uploads the file of its attachment popup and hands on the upload servlet's answer.
	 */
	private void documentUploaded(String result) {
		// The loader is hidden first, so it disappears on success and on failure alike. If the
		// answer is not usable, an error is shown and nothing is added.
		DocumentAttachmentDialogBox documentPopup = view.getDocumentPopup();
		documentPopup.getLoader().setVisible(false);
		String[] file = uploadedFile(result);
		if (file == null) {
			documentPopup.error(messages.errorMessageUpload());
			return;
		}
		DocumentAttachment document = new DocumentAttachment();
		document.setFilename(file[0]);
		document.setBlobId(file[1]);
		// The type is whatever entity the suggest field holds; it is not checked for null here.
		document.setType((AttachmentType) documentPopup.getAddDocumentTypeField().getEntity());
		document.setComment(documentPopup.getAddDocumentCommentField().getText());
		view.getDocumentTable().add(document);
		documentPopup.stopWorking(true);
	}

	private void sequenceUploaded(String result) {
		// Works like documentUploaded but without a type: hide the loader, parse the answer, then
		// add a row or show the error.
		SequenceAttachmentDialogBox sequencePopup = view.getSequencePopup();
		sequencePopup.getLoader().setVisible(false);
		String[] file = uploadedFile(result);
		if (file == null) {
			sequencePopup.error(messages.errorMessageUpload());
			return;
		}
		Sequence sequence = new Sequence();
		sequence.setFilename(file[0]);
		sequence.setBlobId(file[1]);
		sequence.setComment(sequencePopup.getAddSequencesCommentField().getText());
		view.getSequenceTable().add(sequence);
		sequencePopup.stopWorking(true);
	}

	/**
	 * The file name and the temporary path from the upload servlet's answer
	 * ("&lt;result&gt;&lt;filename&gt;..&lt;/filename&gt;&lt;tmpname&gt;..&lt;/tmpname&gt;&lt;/result&gt;"),
	 * or null if the upload failed. The server stores the temporary file when the strain is saved.
	 */
	private static String[] uploadedFile(String result) {
		// Both tags must be present; if either is missing the result is null.
		String filename = ImportStrainsPresenter.substringBetween(result, "<filename>", "</filename>");
		String tmpname = ImportStrainsPresenter.substringBetween(result, "<tmpname>", "</tmpname>");
		if (filename == null || tmpname == null) {
			return null;
		}
		// Only the file name is unescaped. &amp; is replaced last, so "&amp;lt;" becomes "&lt;"
		// and not "<". Example: "a&amp;b.txt" gives "a&b.txt". The temporary name is passed on as
		// it is.
		return new String[] {filename.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"), tmpname};
	}

	// -------------------------------------------------------------------------

	private <T> void addItem(PopupBase popup, BaseTable<T> table, T item) {
		// For an invalid entry the popup shows an error and nothing is added. Otherwise the item
		// goes into the table and stopWorking(true) is called on the popup.
		if (invalidEntry) {
			popup.error(messages.errorMessageInvalidEntry());
		} else {
			table.add(item);
			popup.stopWorking(true);
		}
	}

	/**
	 * The chosen entity of a popup field; an unknown entry, or none where one is required, sets
	 * invalidEntry.
	 */
	private CrudEntity entity(CrudEntitySuggestField field, boolean required) {
		// A chosen entity is returned and is valid. With no entity, a required field is invalid,
		// an optional field with empty text gives null and stays valid, and an optional field with
		// typed text is invalid. The flag is never cleared here, so one failure lasts for the
		// whole confirm.
		if (field.getEntity() == null && (required || !field.getText().isEmpty())) {
			invalidEntry = true;
		}
		return field.getEntity();
	}

	private void setData(CrudEntitySuggestField field, EntityClassName cn) {
		Collection<CrudEntity> entities = crudEntities.get(cn);
		// Copies into a new list, so the field does not share the stored collection. A class
		// missing from the map gives an empty list.
		field.setData(entities == null ? new ArrayList<CrudEntity>() : new ArrayList<>(entities));
	}

	/**
	 * The same toString texts that byText compares, so the two stay in step.
	 */
	private static List<String> texts(Enum<?>[] values) {
		List<String> texts = new ArrayList<>();
		for (Enum<?> value : values) {
			texts.add(value.toString());
		}
		return texts;
	}

	/**
	 * Returns the first constant whose toString equals the text. A null text or no match gives
	 * null.
	 */
	private static <E extends Enum<E>> E byText(E[] values, String text) {
		for (E value : values) {
			if (value.toString().equals(text)) {
				return value;
			}
		}
		return null;
	}

	// -------------------------------------------------------------------------

	/**
	 * The strain form. It shows a strain, reads the form back into one, and keeps the tables of its
	 * parts.
	 */
	public interface StrainView extends CrudView {

		/**
		 * Fills the suggest fields with the entities to choose from.
		 */
		void setCrudEntities(Map<EntityClassName, Collection<CrudEntity>> entities);

		/**
		 * Called after setCrudEntities when a form opens. It is also called alone in view mode and
		 * after an approval change.
		 */
		void setStrain(Strain strain);

		/**
		 * Writes the form into the strain and returns the ids of the fields whose entry is unknown or
		 * no number.
		 */
		List<String> fillStrain(Strain strain);

		/**
		 * Shows or hides the buttons that change the strain (view mode).
		 */
		void setChangeable(boolean changeable);

		/**
		 * Read by addAlias, which resets it after each added alias.
		 */
		TextField getAliasField();

		/**
		 * addProject takes only the entity chosen in this field, then clears it.
		 */
		CrudEntitySuggestField getProjectField();

		BaseTable<Alias> getAliasTable();

		BaseTable<Project> getProjectTable();

		BaseTable<Storage> getStorageTable();

		BaseTable<AntimicrobialResistance> getAntimicrobialTable();

		BaseTable<GeneExistence> getGeneTable();

		BaseTable<OtherStrainFeature> getOtherStrainFeatureTable();

		BaseTable<OtherSourceFeature> getOtherSourceFeatureTable();

		BaseTable<DocumentAttachment> getDocumentTable();

		BaseTable<Sequence> getSequenceTable();

		/**
		 * Read by the download handler, which uses only its file name.
		 */
		DocumentAttachment getSelectedDocument();

		/**
		 * Read by the sequence download handler, which uses only its file name.
		 */
		Sequence getSelectedSequence();

		/**
		 * The popup in which the view uploads a document; it fires DocumentFileUploadEvent.
		 */
		DocumentAttachmentDialogBox getDocumentPopup();

		/**
		 * The popup in which the view uploads a sequence; it fires SequenceFileUploadEvent.
		 */
		SequenceAttachmentDialogBox getSequencePopup();
	}
}
