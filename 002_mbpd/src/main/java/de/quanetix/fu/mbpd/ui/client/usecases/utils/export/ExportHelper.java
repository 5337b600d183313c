/*
 * Sends strain export requests to the async service and hands the result to the browser. The
 * custom path preloads the popup from the current user. On confirm it saves the chosen fields as
 * the user's new selection and exports in the chosen format. The default path exports every
 * FieldIdentifier as CSV. Both paths end in exportStrains, whose success reply is a file name that
 * is turned into a download URL.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils.export;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;

import de.quanetix.fu.mbpd.domainmodel.entities.ExportFormat;
import de.quanetix.fu.mbpd.domainmodel.entities.FieldIdentifier;
import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.ui.client.usecases.PresenterContext;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseWidget;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.MessageType;

import java.util.ArrayList;
import java.util.List;

public class ExportHelper {

	public static void exportStrainsCustom(final ChooseExportedFieldsPopup chooseExportedFieldsPopup, final PresenterContext context, final BaseWidget view, final List<Long> strainIds) {
		User currentUser = context.getCurrentUser();
		// Without a current user no confirm handler is attached, yet the dialog is still created
		// below.
		if (currentUser != null) {
			chooseExportedFieldsPopup.setFields(currentUser);

			chooseExportedFieldsPopup.addConfirmHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					List<FieldIdentifier> exportedFields = chooseExportedFieldsPopup.getChosenFields();
										
					// Saving and exporting are separate async calls, so neither waits for the
					// other. The export uses the fields chosen here, not whatever the save later
					// returns.
					saveExportedFields(exportedFields, context);

					final String exportFormat = chooseExportedFieldsPopup.getExportFormatChooser().getValue(chooseExportedFieldsPopup
							.getExportFormatChooser().getSelectedIndex());
					
					exportStrains(strainIds, ExportFormat.valueOf(exportFormat), exportedFields, context, view);

					// Runs right after both requests are dispatched, before either reply arrives.
					chooseExportedFieldsPopup.stopWorking(true);
				}
			});
		}
		
		chooseExportedFieldsPopup.doCreateDialog();
	}
	
	public static void exportStrainsDefault(final PresenterContext context, final BaseWidget view, final List<Long> strainIds) {
		List<FieldIdentifier> exportedFields = new ArrayList<FieldIdentifier>();
		for(FieldIdentifier f : FieldIdentifier.values()) {
			exportedFields.add(f);
		}
		
		exportStrains(strainIds, ExportFormat.CSV, exportedFields, context, view);
	}

	private static void saveExportedFields(List<FieldIdentifier> exportedFields, final PresenterContext context) {
		context.getAsyncService().saveExportedFields(exportedFields, new AsyncCallback<User>() {
			@Override
			public void onSuccess(User result) {
				// The returned User replaces the context's current user, so the next custom export
				// preloads its fields from this object.
				context.setCurrentUser(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				Log.error("cannot save user.", caught);
			}
		});
	}
	
	
	private static void exportStrains(List<Long> strainIds, ExportFormat exportFormat, List<FieldIdentifier> exportedFields, final PresenterContext context, final BaseWidget view) {
		context.getAsyncService().exportStrains(strainIds, exportFormat, exportedFields, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// Builds the module base URL + "export?file=" + result and opens it in the same
				// window. For example, result "a.csv" gives "<base>export?file=a.csv".
				StringBuilder sb = new StringBuilder(GWT.getModuleBaseURL());
				sb.append("export?file=");
				sb.append(result);
				Window.open(sb.toString(), "_self", "enabled");

				view.setMessage(context.getMessages().exportSuccess(), MessageType.OK);
			}

			@Override
			public void onFailure(Throwable caught) {
				view.setMessage(context.getMessages().exportFailure(), MessageType.ERROR);
			}
		});
	}
}
