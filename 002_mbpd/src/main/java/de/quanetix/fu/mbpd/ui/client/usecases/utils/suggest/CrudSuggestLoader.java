package de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest;

import com.google.gwt.user.client.rpc.AsyncCallback;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.ui.client.MbpdServiceAsync;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.event.CrudSuggestLoadingFailureEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.event.OnCrudSuggestChangeEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.event.OnCrudSuggestSelectEvent;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Loads all given CrudEntities as crud suggestions to an bound CrudEntitySuggestField
 */
public class CrudSuggestLoader {
	
	private CrudEntitySuggestField suggestField;
	
	public CrudSuggestLoader(CrudEntitySuggestField field) {
		suggestField = field;
	}
	
	/**
	 * loads all entities and set them
	 * 
	 * @param className
	 * @param service
	 */
	public void load(EntityClassName className, MbpdServiceAsync service) {
		load(className, service, null);
	}
	
	/**
	 * loads all entities and set them; sets initial value
	 * 
	 * @param className
	 * @param service
	 * @param entity
	 */
	public void load(EntityClassName className, MbpdServiceAsync service,
			final CrudEntity entity) {
		// The result is cast to List, so the service must return a List. setData runs first so
		// that an explicit initial entity replaces whatever selection setData preserved.
		service.listAllCrud(className, new AsyncCallback<Collection<CrudEntity>>() {

			@Override
			public void onSuccess(Collection<CrudEntity> result) {
				List<CrudEntity> list = (List<CrudEntity>) result;
				suggestField.setData(list);
				if(entity != null) {
					suggestField.setEntity(entity);
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				// The failure is fired on the field, so handlers registered through
				// addLoadingFailureHandler receive it. Register them before calling load.
				suggestField.fireEvent(new CrudSuggestLoadingFailureEvent());
			}
		});
	}

	/**
	 * brute set an empty list
	 * 
	 * @param className
	 */
	public void empty(EntityClassName className) {
		// With no entities, setData also drops the current selection.
		suggestField.setData(new ArrayList<CrudEntity>());
	}
	
	/**
	 * brute set a given list of crud entity objects
	 * 
	 * @param entities
	 */
	public void set(List<? extends CrudEntity> entities) {
		suggestField.setData(entities);
	}
	
	/**
	 * brute set a given list of crud entity objects
	 * 
	 * @param entities
	 */
	public void set(Collection<? extends CrudEntity> entities) {
		// The collection must be a List; any other collection fails the cast.
		suggestField.setData((List<? extends CrudEntity>)entities);
	}
	
	public void addSelectHandler(OnCrudSuggestSelectEvent.OnCrudSuggestSelectEventHandler handler) {
		suggestField.addHandler(handler, OnCrudSuggestSelectEvent.TYPE);
	}
	public void addChangeHandler(OnCrudSuggestChangeEvent.OnCrudSuggestChangeEventHandler handler) {
		suggestField.addHandler(handler, OnCrudSuggestChangeEvent.TYPE);
	}
	public void addLoadingFailureHandler(CrudSuggestLoadingFailureEvent.CrudSuggestLoadingFailureEventHandler handler) {
		suggestField.addHandler(handler, CrudSuggestLoadingFailureEvent.TYPE);
	}
	
	/**
	 * Minimum query length before suggestions are made.
	 */
	public void setBeginAt(int value) {
		suggestField.setBeginAt(value);
	}
	
	public CrudEntity getEntity() {
		return suggestField.getEntity();
	}
	
	public void clearInput() {
		// resetValue also empties the oracle, so no suggestions appear until the next load or set.
		suggestField.resetValue();
	}

	public void setEntity(CrudEntity entity) {
		suggestField.setEntity(entity);
	}
}
