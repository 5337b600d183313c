package de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.SuggestOracle;

import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.SuggestField;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.event.OnCrudSuggestChangeEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.suggest.event.OnCrudSuggestSelectEvent;

import java.util.Collection;
import java.util.List;

/**
 * gwt suggest field for handling CrudEntity data
 */
public class CrudEntitySuggestField extends SuggestField {

	private CrudSuggestOracle oracle;
	private CrudEntity entity;

	public CrudEntitySuggestField() {
		this(new CrudSuggestOracle());
	}

	/**
	 * A reference to the oracle is kept so the value-change handler queries the same instance the
	 * suggest box uses.
	 */
	private CrudEntitySuggestField(CrudSuggestOracle oracle) {
		super(oracle);
		this.oracle = oracle;
		initEventHandler();
	}

	private void initEventHandler() {
		getInputElement().addSelectionHandler(
				new SelectionHandler<SuggestOracle.Suggestion>() {

					@Override
					public void onSelection(
							SelectionEvent<SuggestOracle.Suggestion> event) {
						setAsChanged(true);
						// The cast holds because this oracle only produces CrudSuggestion objects.
						CrudSuggestOracle.CrudSuggestion crudSuggestion = (CrudSuggestOracle.CrudSuggestion) event.getSelectedItem();
						entity = crudSuggestion.getEntity();
						fireEvent(new OnCrudSuggestSelectEvent(entity));
					}

				});
		getInputElement().addValueChangeHandler(new ValueChangeHandler<String>() {

			@Override
			public void onValueChange(ValueChangeEvent<String> event) {
				setAsChanged(true);
				// Typed text resolves to the first match, with prefix matches first, and the box
				// is filled with that entity's full name. For example, "ber" becomes "Berlin" if
				// Berlin sorts first among the prefix matches. The name is set without events, so
				// this handler and the select event run once.
				Collection<CrudSuggestOracle.CrudSuggestion> crudSuggestions = oracle
						.matchingCrud(getInputElement().getText(), 1);
				if (crudSuggestions != null && crudSuggestions.size() > 0) {
					entity = (crudSuggestions.iterator().next()).getEntity();
					getInputElement().setValue(entity.getName(), false);
					fireEvent(new OnCrudSuggestSelectEvent(entity));
				} else {
					// When nothing matches, or the text is shorter than the oracle's beginAt, the
					// selection is cleared.
					entity = null;
					fireEvent(new OnCrudSuggestChangeEvent());
				}
			}

		});
	}

	public CrudEntity getEntity() {
		return entity;
	}

	/**
	 * set all the data as crud suggestions
	 * 
	 * @param entities
	 */
	public void setData(List<? extends CrudEntity> entities) {
		// Keeps the current selection across reloads by id, switching to the instance from the new
		// list. It becomes null if that id is no longer present.
		if (entity != null) {
			Long actualId = entity.getId();
			entity = null;
			for(CrudEntity e: entities) {
				if(e.getId().equals(actualId)) {
					entity = e;
					break;
				}
			}
		}
		oracle.addAll(entities);
	}

	public void setBeginAt(int value) {
		oracle.setBeginAt(value);
	}

	/**
	 * Also true for typed text that matched no entity.
	 */
	public boolean hasValue() {
		return getEntity() != null || !(getText().isEmpty());
	}

	/**
	 * entity must not be null.
	 */
	public void setEntity(CrudEntity entity) {
		this.entity = entity;
		setText(entity.getName());
	}

	@Override
	public void resetValue() {
		super.resetValue();
		oracle.clearValues();
		entity = null;
		setAsChanged(false);
	}
	
	//doesn't clear the oracle
	public void clearValue() {
		// Unlike resetValue, this leaves the changed flag as it is.
		super.resetValue();
		entity = null;
	}
	
	public boolean hasEntity() {
		return entity != null;
	}
}
