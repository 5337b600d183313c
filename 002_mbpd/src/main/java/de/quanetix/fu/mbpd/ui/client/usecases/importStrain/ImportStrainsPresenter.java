/*
 * Presenter for importing strains from an uploaded file, kept as a single instance created by the
 * static init and returned by getInstance. For authenticated users it listens on the view for
 * DocumentFileUploadEvent, which carries the upload response text. From that text it takes the
 * temporary file name between tmpname tags and passes it to the async importStrains service. It
 * then shows a success message, a list of per-line import errors, or an error message. The
 * no-argument init resets the view for another import.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.importStrain;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.web.bindery.event.shared.EventBus;

import de.quanetix.fu.mbpd.domainmodel.ImportError;
import de.quanetix.fu.mbpd.domainmodel.entities.UserRole;
import de.quanetix.fu.mbpd.ui.client.usecases.AbstractPresenter;
import de.quanetix.fu.mbpd.ui.client.usecases.PresenterContext;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.DocumentFileUploadEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseView;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.FileUploadField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.MessageType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportStrainsPresenter extends AbstractPresenter<ImportStrainsPresenter.ImportStrainsView> {
	
	/**
	 * Empty map handed to view.setErrors during construction.
	 */
	private Map<String, String> errorMap = new HashMap<String, String>();
	/**
	 * Temporary name taken from the last upload response; null when the tags are absent.
	 */
	private String importFile;

	/**
	 * Replaced by every call to the static init.
	 */
	private static ImportStrainsPresenter singleton;
	
	private ImportStrainsPresenter(ImportStrainsView view,
			PresenterContext pc, EventBus eventBus) {
		super(view, pc, eventBus);

		// Runs after super(...), so view, context and userIsAuthenticated are already available.
		init(view);
		waitingPopup.setText("Importing File...");
	}

	@Override
	protected void setupRequiredRoles() {
		requiredRoles.add(UserRole.ADMINISTRATOR);
		requiredRoles.add(UserRole.EDITOR);
	}

	/**
	 * Initializes the view and, for authenticated users, the event handlers.
	 * 
	 * @param view
	 */
	private void init(ImportStrainsView view) {
		view.setErrors(errorMap);
		
		// Without this handler an upload never starts an import.
		if (userIsAuthenticated) {
			initEventHandler();
		}
		view.stopLoading();
	}

	public static void init(ImportStrainsView view,
			PresenterContext pc, EventBus eventBus) {
		// Must run before getInstance, which otherwise throws.
		singleton = new ImportStrainsPresenter(view, pc, eventBus);
	}

	public static ImportStrainsPresenter getInstance() {
		if (singleton == null) {
			throw new NullPointerException(
					ImportStrainsPresenter.class + " has not been initialized.");
		}
		return singleton;
	}

	private void initEventHandler() {
		// Start the import once the file has been uploaded.
		view.asWidget().addHandler(new DocumentFileUploadEvent.DocumentFileUploadEventHandler() {			
			@Override
			public void handle(DocumentFileUploadEvent event) {
				// Old messages are removed before the new import reports its outcome.
				view.clearErrors();
				importStrains(event.getResult());
			}
		}, DocumentFileUploadEvent.TYPE);

	}
	
	private void importStrains(String result) {
		// The loading popup is shown before the check; a response without the closing tag hides it
		// again with an upload error.
		waitingPopup.showLoading(true);
		// For example "<result><tmpname>x</tmpname></result>" passes and yields "x", while a
		// response cut off before its closing tag shows the upload error.
		if(result.endsWith("</result>")){ // only if 'result' is not cut off
			// If the tmpname tags are missing, null is sent to the service.
			importFile = substringBetween(result, "<tmpname>", "</tmpname>");
			context.getAsyncService().importStrains(importFile, new AsyncCallback<List<ImportError>>(){
				@Override
				public void onSuccess(List<ImportError> result) {
									
					// A null or empty error list counts as full success.
					if(result == null || result.isEmpty()){
						view.setMessage(context.getMessages().successfullyImported(), MessageType.OK);
					}else{
						view.setImportErrorMessages(
								"The following import errors occured. All the other strains were imported successfully.", result);

					}
					// Hidden only after the message or error list has been set.
					waitingPopup.showLoading(false);

				}
				@Override
				public void onFailure(Throwable caught) {
					// showError hides the popup as well.
					showError(caught.getMessage());
				}
				
			});
		} else {
			showError(context.getMessages().errorMessageUpload());
		}
	}

	@Override
	public IsWidget getView() {
		return view.asWidget();
	}

	/**
	 * For authenticated users, clears errors and the upload field's label before the screen is
	 * reused.
	 */
	public void init() {
		if (userIsAuthenticated) {
			view.clearErrors();
			view.getImportFileUploadField().setLabelValue("");
		}
	}
	
	// Returns the text between the first 'open' and the following 'close', or null.
	public static String substringBetween(String str, String open, String close) {
	    if (str == null || open == null || close == null) {
	        return null;
	    }
	    int start = str.indexOf(open);
	    if (start != -1) {
	        int end = str.indexOf(close, start + open.length());
	        if (end != -1) {
	            return str.substring(start + open.length(), end);
	        }
	    }
	    return null;
	}

	/**
	 * Interface which declares the methods for the ImportStrainsView
	 *
	 */
	public interface ImportStrainsView extends BaseView {
		
		FileUploadField getImportFileUploadField();
		
		void stopLoading();
		
		Button getImportBtn();

		public void setImportErrorMessages(String heading,
				List<ImportError> importErrorMessages);
	}
}
