/*
 * Upload screen for strain import files, bound from ImportStrainsView.ui.xml. Clicking Import
 * submits the file form only when a file is chosen, and a loading popup covers the submit. When
 * the server answers, the raw response text is fired as a DocumentFileUploadEvent for the
 * presenter to parse. setImportErrorMessages turns the returned import errors into a warning list.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.importStrain;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;

import de.quanetix.fu.mbpd.domainmodel.ImportError;
import de.quanetix.fu.mbpd.ui.client.usecases.strain.events.DocumentFileUploadEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseViewImpl;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.FileUploadField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.MessageType;

import java.util.List;

public class ImportStrainsView extends BaseViewImpl implements
		ImportStrainsPresenter.ImportStrainsView {

	private static ImportStrainsViewBinder uiBinder = GWT
			.create(ImportStrainsViewBinder.class);

	@UiTemplate("ImportStrainsView.ui.xml")
	interface ImportStrainsViewBinder extends
			UiBinder<Widget, ImportStrainsView> {
	}
	
	@UiField
	HTML loader;
	
	@UiField
	FileUploadField importFileUploadField;
	
	@UiField
	FlowPanel errorPanel;
	
	@UiField
	FlowPanel mainContent;
	
	@UiField
	Button importBtn;
	
	
	@UiHandler("importBtn")
	public void handleStartImportEvent(ClickEvent click){
		// An empty filename means no file was chosen, so the user gets a warning and nothing is
		// submitted.
		if(importFileUploadField.getFilename().isEmpty()){
			setMessage("Please choose a File first.", MessageType.WARN);
		} else {
			importFileUploadField.submit();
		}
	}
	
	public ImportStrainsView() {
		initWidget(uiBinder.createAndBindUi(this));
		// errorPanel is bound only by createAndBindUi, so this must come after initWidget.
		setBaseMessagePanel(errorPanel);
		
		importFileUploadField.addSubmitHandler(new FormPanel.SubmitHandler() {
			@Override
			public void onSubmit(FormPanel.SubmitEvent event) {
				startLoadingPopup();
			}
		});
		
		importFileUploadField.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
			@Override
			public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
				// The event is fired before this popup closes; the presenter then shows its own
				// popup while the import runs.
				fireEvent(new DocumentFileUploadEvent(event.getResults()));
				stopLoadingPopup();
			}
		});
	}
	
	@Override
	public FileUploadField getImportFileUploadField() {
		return importFileUploadField;
	}
	
	@Override
	public Button getImportBtn() {
		return importBtn;
	}

	@Override
	public void stopLoading() {
		// Hides the loader element from the template.
		loader.setVisible(false);
	}

	@Override
	protected void hideMainContent() {
		mainContent.setVisible(false);
	}

	@Override
	public void setImportErrorMessages(String heading,
			List<ImportError> importErrorMessages) {
		
			// The heading goes in as given, while each error message is escaped and String.valueOf
			// turns a null message into "null".
			StringBuilder sb = new StringBuilder(heading);
			sb.append("<ul>");
			
			for(ImportError e : importErrorMessages){
				sb.append("<li>Error in Line "+ e.getRowNumber() + ": " + SafeHtmlUtils.htmlEscape(String.valueOf(e.getErrorMessage()))+"</li>");
			}
			sb.append("</ul>");
			setMessage(sb.toString(), MessageType.WARN);
		
	}
}
