/*
 * Runs the strain search for administrators, editors and consumers. It keeps one instance, and
 * init(type) switches between the criteria form and the sequence (BLAST) field. The view fires its
 * button events on its own widget; the handlers send the search, clear the form, export strains or
 * let the user choose the displayed fields. A search result replaces the kept strain list, which
 * buildTable loads into a freshly built SearchTable. That table has a checkbox column and one
 * sortable text column per displayed field, filled by getCellValue. Choosing fields saves them on
 * the server, replaces the current user and rebuilds the table with the kept results.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.search;

import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.web.bindery.event.shared.EventBus;

import de.quanetix.fu.mbpd.domainmodel.entities.Alias;
import de.quanetix.fu.mbpd.domainmodel.entities.AntimicrobialResistance;
import de.quanetix.fu.mbpd.domainmodel.entities.DocumentAttachment;
import de.quanetix.fu.mbpd.domainmodel.entities.FieldIdentifier;
import de.quanetix.fu.mbpd.domainmodel.entities.GeneExistence;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyCountry;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyState;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelFour;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelThree;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelTwo;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherSourceFeature;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherStrainFeature;
import de.quanetix.fu.mbpd.domainmodel.entities.Project;
import de.quanetix.fu.mbpd.domainmodel.entities.Sequence;
import de.quanetix.fu.mbpd.domainmodel.entities.Source;
import de.quanetix.fu.mbpd.domainmodel.entities.Species;
import de.quanetix.fu.mbpd.domainmodel.entities.Storage;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.domainmodel.entities.SubSpecies;
import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.domainmodel.entities.UserRole;
import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.domainmodel.interfaces.HasName;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParameters;
import de.quanetix.fu.mbpd.ui.client.MbpdServiceAsync;
import de.quanetix.fu.mbpd.ui.client.events.ShowEditStrainEvent;
import de.quanetix.fu.mbpd.ui.client.events.ShowViewStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.AbstractPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.PresenterContext;
import de.quanetix.fu.mbpd.ui.client.usecases.events.EditEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.search.events.ChooseFieldsEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.search.events.ClearSearchEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.search.events.FinishChooseFieldsEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.search.events.StartSearchEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.search.events.ViewStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.search.popup.ChooseDisplayedFieldsPopup;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.ExportStrainEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseView;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.MessageType;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.SearchTable;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.export.ChooseExportedFieldsPopup;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.export.ExportHelper;
import de.quanetix.fu.mbpd.ui.shared.Configuration;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;
import de.quanetix.fu.mbpd.ui.shared.SearchDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Singleton presenter of the strain search, the default screen of every role. It searches by the
 * form's criteria (Lucene) or, for the type "blast", by a sequence, and shows the strains in a
 * table with a column per displayed field of the current user.
 */
public class SearchStrainsPresenter extends AbstractPresenter<SearchStrainsPresenter.SearchStrainsView> {

	/**
	 * Dates in cells are shown as year-month-day, e.g. 2020-03-07; timestamps add hours and
	 * minutes.
	 */
	private static final DateTimeFormat DATE_FORMAT = DateTimeFormat.getFormat("yyyy-MM-dd");
	private static final DateTimeFormat TIMESTAMP_FORMAT = DateTimeFormat.getFormat("yyyy-MM-dd HH:mm");

	private static SearchStrainsPresenter singleton;

	/**
	 * Taken from the presenter context once, in the constructor, for searches, suggestions and
	 * saving displayed fields.
	 */
	private MbpdServiceAsync service;
	/**
	 * The table and selectionModel are replaced together by each buildTable call; both stay null
	 * when the user was not authenticated at construction.
	 */
	private SearchTable table;
	private MultiSelectionModel<Strain> selectionModel;
	/**
	 * Set by init(type) and read by search to choose between the sequence and the criteria call.
	 */
	private boolean blast = false;
	/**
	 * The last results, kept across table rebuilds and visits; they are replaced by each
	 * successful search and shortened by removeStrain.
	 */
	private List<Strain> strains = new ArrayList<Strain>();

	private SearchStrainsPresenter(SearchStrainsView view, PresenterContext pc, EventBus eventBus) {
		super(view, pc, eventBus);
		this.service = pc.getAsyncService();
		// Handlers, suggestions and the table are set up only for a user allowed to search.
		if (userIsAuthenticated) {
			// The storage labels and the number of visible levels come from the same configuration
			// that the admin page uses.
			view.setStorageLabels(pc.getConfiguration());
			initEventHandler();
			// The suggestions arrive asynchronously; until then the suggest fields have none.
			loadSuggestions();
			// buildTable reads the current user's role and displayed fields, so it may only run
			// for an authenticated user.
			buildTable();
		}
	}

	/**
	 * Must run before getInstance(); each call replaces the previous instance.
	 */
	public static void init(SearchStrainsView view, PresenterContext pc, EventBus eventBus) {
		singleton = new SearchStrainsPresenter(view, pc, eventBus);
	}

	public static SearchStrainsPresenter getInstance() {
		if (singleton == null) {
			// Fails with the class name when init has not run yet.
			throw new NullPointerException(
					SearchStrainsPresenter.class + " has not been initialized.");
		}
		return singleton;
	}

	@Override
	protected void setupRequiredRoles() {
		// Any of the three roles may search; the admin page, by contrast, requires ADMINISTRATOR
		// only.
		requiredRoles.add(UserRole.ADMINISTRATOR);
		requiredRoles.add(UserRole.EDITOR);
		requiredRoles.add(UserRole.CONSUMER);
	}

	/**
	 * Shows the sequence (BLAST) search for the type "blast", else the search by criteria. The form
	 * and the last results are kept, so coming back from a strain shows them again.
	 */
	public void init(String type) {
		if (userIsAuthenticated) {
			// Only the exact string "blast" selects the sequence search. Any other type, including
			// null, selects the criteria form, and "blast".equals is null-safe.
			blast = "blast".equals(type);
			view.clearErrors();
			view.showMode(blast);
		}
	}

	/**
	 * Takes a deleted strain out of the kept results.
	 */
	public void removeStrain(Long strainId) {
		// Strains are matched by id with equals, so the Long values are compared by value. The
		// method returns right after removing the first match, so the loop never continues over
		// the changed list. An id not in the results changes nothing.
		for (Strain strain : strains) {
			if (strain.getStrainId().equals(strainId)) {
				strains.remove(strain);
				// The row is removed from the table too, since the table holds its own rows.
				table.remove(strain);
				return;
			}
		}
	}

	@Override
	public IsWidget getView() {
		return view.asWidget();
	}

	private void initEventHandler() {
		view.asWidget().addHandler(new StartSearchEvent.StartSearchEventHandler() {
			@Override
			public void handle(StartSearchEvent event) {
				search();
			}
		}, StartSearchEvent.TYPE);
		view.asWidget().addHandler(new ClearSearchEvent.ClearSearchEventHandler() {
			@Override
			public void handle(ClearSearchEvent event) {
				// Only the form is emptied; kept results and the table stay as they are.
				view.clear();
			}
		}, ClearSearchEvent.TYPE);
		view.asWidget().addHandler(new ChooseFieldsEvent.ChooseFieldsEventHandler() {
			@Override
			public void handle(ChooseFieldsEvent event) {
				chooseFields();
			}
		}, ChooseFieldsEvent.TYPE);
		view.asWidget().addHandler(new FinishChooseFieldsEvent.FinishChooseFieldsEventHandler() {
			@Override
			public void handle(FinishChooseFieldsEvent event) {
				// Fired by chooseFields after the new fields are saved; rebuilding the table is
				// what makes the new columns appear.
				buildTable();
			}
		}, FinishChooseFieldsEvent.TYPE);
		view.asWidget().addHandler(new ExportStrainEvent.ExportStrainEventHandler() {
			@Override
			public void handle(ExportStrainEvent event) {
				view.clearErrors();
				// The checked rows, or all rows of the result when none is checked.
				List<Long> strainIds = table.getSelectedStrains();
				// With no row checked, every row of the table is exported. For example, three rows
				// and no checks give the ids of all three rows.
				if (strainIds.isEmpty()) {
					for (Strain strain : table.getDataList()) {
						strainIds.add(strain.getStrainId());
					}
				}
				// The custom export first lets the user choose fields in a popup; the default
				// export uses a fixed set in ExportHelper.
				if (event.isCustomExport()) {
					ExportHelper.exportStrainsCustom(new ChooseExportedFieldsPopup(context.getMessages()),
							context, view, strainIds);
				} else {
					ExportHelper.exportStrainsDefault(context, view, strainIds);
				}
			}
		}, ExportStrainEvent.TYPE);
	}

	/**
	 * Feeds the suggest fields of the form with all lookup entities, in one call.
	 */
	private void loadSuggestions() {
		// One call returns the entities of all classes keyed by EntityClassName; the view skips
		// any class missing from the map.
		service.fetchCrudEntities(new AsyncCallback<Map<EntityClassName, Collection<CrudEntity>>>() {
			@Override
			public void onSuccess(Map<EntityClassName, Collection<CrudEntity>> result) {
				view.setSuggestions(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				showError(caught.getMessage());
			}
		});
	}

	private void search() {
		view.clearErrors();
		AsyncCallback<SearchDto> callback = new AsyncCallback<SearchDto>() {
			@Override
			public void onSuccess(SearchDto result) {
				// The loading popup is shown only after the request has been sent, and it is
				// hidden here once the answer arrives.
				waitingPopup.showLoading(false);
				// A missing strain list becomes an empty one, so the table, removeStrain and the
				// export always work on a list.
				strains = result.getStrains() != null ? result.getStrains() : new ArrayList<Strain>();
				// Checks from the previous result are dropped, so an export does not use strains
				// that are no longer listed.
				selectionModel.clear();
				table.add(strains);
				// The view also scrolls the result area into sight.
				view.showResults(true);
			}

			@Override
			public void onFailure(Throwable caught) {
				showError(caught.getMessage());
			}
		};
		// The sequence is sent as entered; only the criteria path needs parsing and can fail
		// before sending.
		if (blast) {
			waitingPopup.showLoading(true);
			service.searchStrains(view.getSequence(), callback);
		} else {
			SearchParameters parameters;
			try {
				parameters = view.getSearchParameters();
			} catch (NumberFormatException e) {
				view.setMessage(context.getMessages().searchInvalidNumber(), MessageType.ERROR);
				return;
			}
			waitingPopup.showLoading(true);
			service.searchStrains(parameters, callback);
		}
	}

	private void chooseFields() {
		view.clearErrors();
		final ChooseDisplayedFieldsPopup popup = new ChooseDisplayedFieldsPopup(context.getMessages());
		// The popup is preset with the fields of the current user, so it opens with the columns
		// shown now.
		popup.setFields(context.getCurrentUser());
		popup.addConfirmHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The popup shows that it is busy until the server answers.
				popup.startWorking();
				// The server returns the updated user; the chosen fields are not applied locally
				// before that.
				service.saveDisplayedFields(popup.getChosenFields(), new AsyncCallback<User>() {
					@Override
					public void onSuccess(User result) {
						// The current user must be replaced before the event fires, because
						// buildTable reads the displayed fields from context.getCurrentUser().
						context.setCurrentUser(result);
						// Fired on the view widget, where the FinishChooseFieldsEvent handler
						// rebuilds the table.
						view.asWidget().fireEvent(new FinishChooseFieldsEvent());
						popup.stopWorking(true);
					}

					@Override
					public void onFailure(Throwable caught) {
						// A failed save is reported inside the popup instead of on the page.
						popup.error(caught.getMessage());
					}
				});
			}
		});
		popup.doCreateDialog();
	}

	/**
	 * Builds a new table with a checkbox column and a sortable column per displayed field of the
	 * current user, fills it with the last results and puts it into the view. Editors and
	 * administrators get an edit button on each row.
	 */
	private void buildTable() {
		UserRole role = context.getCurrentUser().getRole();
		// The flag gives administrators and editors an edit button on each row; consumers get
		// none.
		table = new SearchTable(role == UserRole.ADMINISTRATOR || role == UserRole.EDITOR);
		// A new selection model for each table, so checks from the old table are not carried over.
		selectionModel = new MultiSelectionModel<Strain>();
		// The checkbox manager changes the selection only through the checkbox column, not by
		// clicking elsewhere in a row.
		table.setSelectionModel(selectionModel, DefaultSelectionEventManager.<Strain> createCheckboxManager());
		// CheckboxCell(true, false) redraws when the selection changes, and it leaves the
		// selecting to the checkbox manager.
		Column<Strain, Boolean> checkColumn = new Column<Strain, Boolean>(new CheckboxCell(true, false)) {
			@Override
			public Boolean getValue(Strain strain) {
				return selectionModel.isSelected(strain);
			}
		};
		// Inserted at position 0, so the checkbox stays left of the field columns added below.
		table.insertColumn(0, checkColumn);

		// ListHandler sorts the list it is given in place; it must wrap the new table's data list,
		// or sorting would not change the rows shown.
		ColumnSortEvent.ListHandler<Strain> sortHandler = new ColumnSortEvent.ListHandler<Strain>(table.getDataList());
		table.addColumnSortHandler(sortHandler);
		List<FieldIdentifier> fields = context.getCurrentUser().getDisplayedFields();
		// A user without displayed fields, null or empty, gets a single strain id column instead
		// of an empty table.
		if (fields == null || fields.isEmpty()) {
			fields = new ArrayList<FieldIdentifier>();
			fields.add(FieldIdentifier.STRAIN_ID);
		}
		for (final FieldIdentifier field : fields) {
			TextColumn<Strain> column = new TextColumn<Strain>() {
				@Override
				public String getValue(Strain strain) {
					// Each column captures its own field, so one getCellValue serves all columns.
					return getCellValue(field, strain);
				}
			};
			column.setSortable(true);
			// Sorting uses a comparator per field that also gets the configuration.
			sortHandler.setComparator(column, new StrainComparator(field, context.getConfiguration()));
			// The header is the field's toString text.
			table.addColumn(column, field.toString());
		}

		// The events carry the row index; the list is sorted in place, so it points at the row shown.
		table.addHandler(new ViewStrainEvent.ViewStrainEventHandler() {
			@Override
			public void handle(ViewStrainEvent event) {
				// The index is looked up in the table's current order, so the strain of the
				// clicked row is opened even after sorting.
				eventBus.fireEvent(new ShowViewStrainEvent(table.getItemOnIndex(event.getIndex()).getStrainId()));
			}
		}, ViewStrainEvent.TYPE);
		table.addHandler(new EditEvent.EditEventHandler() {
			@Override
			public void handle(EditEvent event) {
				eventBus.fireEvent(new ShowEditStrainEvent(table.getItemOnIndex(event.getIndex()).getStrainId()));
			}
		}, EditEvent.TYPE);
		// The kept results are loaded into the new table, so changing the columns does not lose
		// the search.
		table.add(strains);
		view.setResultWidget(table);
	}

	/**
	 * The text of one cell; several items of a collection are separated by commas.
	 */
	private String getCellValue(FieldIdentifier field, Strain strain) {
		// A strain without a source gets a blank Source, so the source cases need no null check of
		// their own.
		Source source = strain.getSource() != null ? strain.getSource() : new Source();
		// Collection cases only fill this list and break; they are joined after the switch, while
		// single-value cases return directly.
		List<String> items = new ArrayList<String>();
		switch (field) {
		case STRAIN_ID:
			return text(strain.getStrainId());
		case COLLECTION:
			return name(strain.getCollection());
		case STORAGES:
			for (Storage storage : strain.getStorages()) {
				String item = path(storage.getAbstractLevel(), " / ");
				if (storage.getMedium() != null) {
					item += " (" + storage.getMedium().getName() + ")";
				}
				// A storage at "Freezer 1 / Rack 3" with medium "Glycerol" that is the main
				// storage becomes "Freezer 1 / Rack 3 (Glycerol) *".
				items.add(storage.isMain() ? item + " *" : item);
			}
			break;
		case SUPPLIER:
			// Both names are added; a missing one becomes "" and is skipped by the join, so a
			// strain with only an institution shows just that name.
			items.add(name(strain.getSupplierInstitution()));
			items.add(name(strain.getSupplierPerson()));
			break;
		case SUPPLY_DATE:
			return date(strain.getSupplyDate(), DATE_FORMAT);
		case ORIGINAL_STRAIN_DESIGNATION:
			return text(strain.getOriginalStrainDesignation());
		case SOP:
			return text(strain.getSop());
		case ALIASES:
			for (Alias alias : strain.getAliases()) {
				items.add(alias.getName());
			}
			break;
		case COMMENT_ADMINISTRATIVE:
			return text(strain.getCommentAdministrative());
		case PROJECTS:
			for (Project project : strain.getProjects()) {
				items.add(project.getName());
			}
			break;
		case PATHO_TYPE:
			if (strain.getPathoType() != null) {
				// The name is followed by the category in brackets; an empty category gives a
				// trailing "()", e.g. "X ()".
				return strain.getPathoType().getName() + " (" + name(strain.getPathoType().getCategory()) + ")";
			}
			return "";
		case CLASSIFICATION:
			// The classification is joined by spaces, e.g. genus "Escherichia" with species "coli"
			// gives "Escherichia coli".
			return path(strain.getClassification(), " ");
		case ECOR_GROUP:
			return name(strain.getEcorGroup());
		case ISOLATION_DATE:
			return date(strain.getIsolationDate(), DATE_FORMAT);
		case SEROVAR:
			return name(strain.getSerovar());
		case BIOVAR:
			return name(strain.getBiovar());
		case GENOVAR:
			return name(strain.getGenovar());
		case TOXOVAR:
			return name(strain.getToxovar());
		case LYSOTYPE:
			return name(strain.getLysotype());
		case SOURCE_CATEGORY:
			return text(source.getCategory());
		case SOURCE_DETAIL:
			return name(source.getDetail());
		case SOURCE_NAME:
			return text(source.getName());
		case SOURCE_AGE_GROUP:
			return name(source.getAgeGroup());
		case SOURCE_REPORT:
			return text(source.getReport());
		case SOURCE_SEX:
			return text(source.getSex());
		case SOURCE_SAMPLING_DATE:
			return date(source.getSamplingDate(), DATE_FORMAT);
		case SOURCE_SAMPLE_TYPE:
			return name(source.getType());
		case SOURCE_GEOGRAPHY:
			return path(source.getGeography(), " / ");
		case SOURCE_GEOGRAPHY_DETAILS:
			return text(source.getGeographyDetails());
		case OTHER_SOURCE_FEATURES:
			for (OtherSourceFeature feature : strain.getOtherSourceFeatures()) {
				items.add(name(feature.getFeature()) + ": " + text(feature.getValue()));
			}
			break;
		case QUOTATION_NAME:
			return text(strain.getQuotationName());
		case QUOTATION_LINK:
			return text(strain.getQuotationLink());
		case MLST_SYSTEM:
			return name(strain.getMLST_System());
		case SEQUENCE_TYPE:
			return text(strain.getSequenceType());
		case SEQUENCE_TYPE_COMPLEX:
			return text(strain.getSequenceTypeComplex());
		case ANTIMICROBIAL_RESISTANCES:
			for (AntimicrobialResistance resistance : strain.getAntimicrobialResistances()) {
				// Each resistance reads as "antimicrobial: group value interpretation"; empty
				// parts leave their spaces in place.
				items.add(name(resistance.getAntimicrobial()) + ": " + text(resistance.getMIC_Group()) + " "
						+ text(resistance.getMIC_Value()) + " " + name(resistance.getMIC_Interpretation()));
			}
			break;
		case OTHER_STRAIN_FEATURES:
			for (OtherStrainFeature feature : strain.getOtherStrainFeatures()) {
				items.add(name(feature.getMethod()) + " " + name(feature.getSystem()) + ": " + text(feature.getValue()));
			}
			break;
		case MULTIRESISTANCE:
			// A boolean, so the cell always shows yes or no, never blank.
			return strain.isMultiresistant() ? "yes" : "no";
		case GENE_EXISTENCES:
			for (GeneExistence gene : strain.getGeneExistences()) {
				items.add(name(gene.getGene()) + " (" + text(gene.getPresence()) + ")");
			}
			break;
		case COMMENT_GENE_PROFILE:
			return text(strain.getCommentGeneProfile());
		case APPROVAL_STATUS:
			return text(strain.getApprovalStatus());
		case LAST_CHANGE_USER:
			return text(strain.getLastChangeUser());
		case TIMESTAMP:
			return date(strain.getTimestamp(), TIMESTAMP_FORMAT);
		case COMMENT_STRAIN_FEATURES:
			return text(strain.getCommentStrainFeatures());
		case CREATOR:
			return text(strain.getCreator());
		case CREATION_DATE:
			return date(strain.getCreationDate(), DATE_FORMAT);
		case DOCUMENTS:
			for (DocumentAttachment document : strain.getDocumentAttachments()) {
				items.add(document.getFilename());
			}
			break;
		case SEQUENCES:
			for (Sequence sequence : strain.getSequences()) {
				items.add(sequence.getFilename());
			}
			break;
		default:
			// Fields without a case get an empty cell.
			return "";
		}
		// Null and empty items are skipped, and the rest are separated by ", ". For example, items
		// "a", "" and "b" give "a, b".
		StringBuilder sb = new StringBuilder();
		for (String item : items) {
			if (item != null && !item.isEmpty()) {
				sb.append(sb.length() > 0 ? ", " : "").append(item);
			}
		}
		return sb.toString();
	}

	/**
	 * Names of an entity and its parents, top first, e.g. "Europe / Germany / Berlin".
	 */
	private String path(CrudEntity entity, String separator) {
		// Only the listed types have a parent. The recursion stops at any other entity, e.g. a
		// genus or a first storage level, which yields just its name, and at a null parent.
		CrudEntity parent = null;
		if (entity instanceof Species) {
			parent = ((Species) entity).getGenus();
		} else if (entity instanceof SubSpecies) {
			parent = ((SubSpecies) entity).getSpecies();
		} else if (entity instanceof GeographyCountry) {
			parent = ((GeographyCountry) entity).getContinent();
		} else if (entity instanceof GeographyState) {
			parent = ((GeographyState) entity).getCountry();
		} else if (entity instanceof LevelTwo) {
			parent = ((LevelTwo) entity).getLevelOne();
		} else if (entity instanceof LevelThree) {
			parent = ((LevelThree) entity).getLevelTwo();
		} else if (entity instanceof LevelFour) {
			parent = ((LevelFour) entity).getLevelThree();
		}
		// Parents are printed first, so a country "Germany" with continent "Europe" gives "Europe
		// / Germany" for the separator " / ".
		return parent == null ? name(entity) : path(parent, separator) + separator + name(entity);
	}

	private String name(HasName entity) {
		// A null entity and a null name both give "".
		return entity == null || entity.getName() == null ? "" : entity.getName();
	}

	private String text(Object value) {
		return value == null ? "" : value.toString();
	}

	private String date(Date date, DateTimeFormat format) {
		// A missing date gives an empty cell instead of formatting null.
		return date == null ? "" : format.format(date);
	}

	/**
	 * Interface which declares the methods for the SearchStrainsView
	 */
	public interface SearchStrainsView extends BaseView {

		/**
		 * Shows the sequence field for a BLAST search, else the form of criteria.
		 */
		void showMode(boolean blast);

		/**
		 * The criteria of the form; empty fields stay null. Throws NumberFormatException for a
		 * sequence type or MIC value that is no number.
		 */
		SearchParameters getSearchParameters();

		/**
		 * The text of the sequence field, sent unchanged for a BLAST search.
		 */
		String getSequence();

		/**
		 * Keyed by entity class; each suggest field takes the collection of its class.
		 */
		void setSuggestions(Map<EntityClassName, Collection<CrudEntity>> entities);

		/**
		 * Labels and visibility of the storage levels, set once in the constructor.
		 */
		void setStorageLabels(Configuration configuration);

		/**
		 * Empties the form and the sequence field.
		 */
		void clear();

		/**
		 * Replaces the shown table with the one just built.
		 */
		void setResultWidget(IsWidget widget);

		/**
		 * Showing the results also scrolls them into sight.
		 */
		void showResults(boolean visible);
	}
}
