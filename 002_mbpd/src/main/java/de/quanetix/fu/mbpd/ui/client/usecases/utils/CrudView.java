package de.quanetix.fu.mbpd.ui.client.usecases.utils;

/**
 * Crud interface
 * 
 *
 */
public interface CrudView extends BaseView {
	
	/**
	 * Reset view to default by clearing input fields, error fields, error messages, etc.
	 */
	public void clear();
	
	/**
	 * Edit an object, enable a edit mode with <code>update()</code> and <code>cancel()</code> button
	 */
	public void showEdit();
	
	/**
	 * Trigger create an object, enable a <code>save()</code> and <code>cancel()</code> button
	 */
	public void showCreate();
	
	/**
	 * Show current item
	 */
	public void showView();
}
