/*
 * Wraps a file input in a form that posts multipart data to "mbpd/upload" and checks the chosen
 * file name against a list of permitted endings. The change handler set up in the constructor
 * clears the field and shows errorText when no ending matches. setPermittedTypes supplies both the
 * list and the message. Submission is started by submit() and reported through at most one submit
 * handler and one submit-complete handler.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;

import java.util.ArrayList;
import java.util.List;

public class FileUploadField extends Field{
	private FormPanel formPanel;
	/**
	 * Prefix of the rejection message; setPermittedTypes appends each type plus a space, e.g.
	 * [".pdf", ".png"] gives "Permitted types: .pdf .png ".
	 */
	private String errorText = "Permitted types: ";
	private FileUpload fileUpload;
	private FormPanel.SubmitHandler submitHandler;
	private FormPanel.SubmitCompleteHandler submitCompleteHandler;
	private List<String> types;
	
	/**
	 * Instantiates a new upload field.
	 */
	public FileUploadField() {
		formPanel = new FormPanel();
		types = new ArrayList<String>();
		fileUpload = new FileUpload();
		
		formPanel.add(fileUpload);
		fileUpload.setName("fileUpload");
		setProperties("multipart/form-data", FormPanel.METHOD_POST, "mbpd/upload");
		
		add(formPanel, true);
		fileUpload.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				clearError();
				boolean notPermitted = true;
				// With no permitted types, any file is accepted and the error cleared just above
				// stays cleared.
				if(types!=null && !types.isEmpty()){
					for(String type : types){
						// The file name is lower-cased but the types are not, so types must be
						// given in lower case: "scan.PDF" matches ".pdf" but not ".PDF".
						if(fileUpload.getFilename() != null && fileUpload.getFilename().toLowerCase().endsWith(type)){
							notPermitted = false;	
						}
					}
				} else {
					return;
				}
				
				if(notPermitted){
					resetValue();
					setError(errorText);
				}
			}
		});
	}
	public void setProperties(String encoding, String method, String actionurl){
		formPanel.setAction(actionurl);
		formPanel.setEncoding(encoding);
		formPanel.setMethod(method);
	}
	public void addSubmitHandler(FormPanel.SubmitHandler h){
		// Only the first handler is registered; later calls are ignored.
		if(submitHandler == null){
			submitHandler = h;
			formPanel.addSubmitHandler(submitHandler);
		}
	}
	public void addSubmitCompleteHandler(FormPanel.SubmitCompleteHandler h){
		if(submitCompleteHandler == null){
			submitCompleteHandler = h;
			formPanel.addSubmitCompleteHandler(h);
		}
	}
	public String getFilename(){
		return fileUpload.getFilename();
	}
	public void submit(){
		formPanel.submit();
	}
	
	public void setPermittedTypes(List<String> types){
		if(types == null) {
			return;
		}
		this.types = types;
		for(String type : types){
			errorText += type + " ";
		}
	}
	@Override
	public void resetValue() {
		super.resetValue();
		// Clears the file input's DOM value so the rejected file is no longer selected.
		DOM.setElementProperty(fileUpload.getElement(), "value", "");
	}
	
	public boolean isEmpty(){
		if(getFilename() == null || getFilename().isEmpty()){
			return true;
		}
		return false;
	}
	public void setErrorMessagePermittedTypes(String text){
		this.errorText = text;
	}
}
