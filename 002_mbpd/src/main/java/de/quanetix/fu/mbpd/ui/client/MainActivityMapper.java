/*
 * Chooses which screen activity runs for a given navigation place. getActivity tests the place
 * against each known place type in turn and builds a new activity, handing over the one value that
 * place carries, such as a strain id, an entity class name or a search type. Places that carry
 * nothing produce an activity built with no arguments. A null place, or a place of any type not
 * tested here, yields null. The mapper keeps no state between calls.
 */
package de.quanetix.fu.mbpd.ui.client;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.activity.shared.ActivityMapper;
import com.google.gwt.place.shared.Place;

import de.quanetix.fu.mbpd.ui.client.activities.ShowAdminClassificationActivity;
import de.quanetix.fu.mbpd.ui.client.activities.ShowAdminEntityActivity;
import de.quanetix.fu.mbpd.ui.client.activities.ShowAdminGeographyActivity;
import de.quanetix.fu.mbpd.ui.client.activities.ShowAdminPathoTypeActivity;
import de.quanetix.fu.mbpd.ui.client.activities.ShowAdminSourceDetailActivity;
import de.quanetix.fu.mbpd.ui.client.activities.ShowAdminStorageActivity;
import de.quanetix.fu.mbpd.ui.client.activities.ShowAdminSupplierInstitutionActivity;
import de.quanetix.fu.mbpd.ui.client.activities.ShowAdminSupplierPersonActivity;
import de.quanetix.fu.mbpd.ui.client.activities.ShowAdminUserActivity;
import de.quanetix.fu.mbpd.ui.client.activities.ShowCreateStrainActivity;
import de.quanetix.fu.mbpd.ui.client.activities.ShowEditStrainActivity;
import de.quanetix.fu.mbpd.ui.client.activities.ShowGenericCrudActivity;
import de.quanetix.fu.mbpd.ui.client.activities.ShowImportActivity;
import de.quanetix.fu.mbpd.ui.client.activities.ShowSearchActivity;
import de.quanetix.fu.mbpd.ui.client.activities.ShowViewStrainActivity;
import de.quanetix.fu.mbpd.ui.client.places.AdminClassificationPlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminEntityPlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminGeographyPlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminPathoTypePlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminSourceDetailPlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminStoragePlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminSupplierInstitutionPlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminSupplierPersonPlace;
import de.quanetix.fu.mbpd.ui.client.places.AdminUserPlace;
import de.quanetix.fu.mbpd.ui.client.places.CreateStrainPlace;
import de.quanetix.fu.mbpd.ui.client.places.EditStrainPlace;
import de.quanetix.fu.mbpd.ui.client.places.GenericCrudPlace;
import de.quanetix.fu.mbpd.ui.client.places.ImportPlace;
import de.quanetix.fu.mbpd.ui.client.places.SearchPlace;
import de.quanetix.fu.mbpd.ui.client.places.ViewStrainPlace;

/**
 * ActivityMapper which maps places to activities. The method
 * {@code getActivity} passes the parameters of the respective place on to
 * the activity.
 * 
 */
public class MainActivityMapper implements ActivityMapper {
	
	/**
	 * Called by the activity manager on each place change. The first instanceof test that matches
	 * decides the activity, so if one place class ever extends another, the subtype's branch must
	 * come before its parent's.
	 */
	@Override
	public Activity getActivity(Place place) {
		// A null place skips every test and falls through to the final null return.
		if (place != null) {
			if (place instanceof ViewStrainPlace) {
				ViewStrainPlace p = (ViewStrainPlace) place;
				return new ShowViewStrainActivity(p.getStrainId());
			} else if (place instanceof EditStrainPlace) {
				EditStrainPlace p = (EditStrainPlace) place;
				return new ShowEditStrainActivity(p.getStrainId());
			} else if (place instanceof GenericCrudPlace) {
				GenericCrudPlace p = (GenericCrudPlace) place;
				// GenericCrudPlace, AdminGeographyPlace, AdminStoragePlace and
				// AdminClassificationPlace each hand over their class name, so one activity class
				// is reused with whatever class name the place carries.
				return new ShowGenericCrudActivity(p.getClassName());
			} else if (place instanceof SearchPlace) {
				SearchPlace p = (SearchPlace) place;
				return new ShowSearchActivity(p.getType());
			} else if (place instanceof CreateStrainPlace) {
				// From here on, apart from the geography, storage and classification branches,
				// places carry no parameter and map to activities built without arguments.
				return new ShowCreateStrainActivity();
			} else if (place instanceof ImportPlace) {
				return new ShowImportActivity();
			} else if (place instanceof AdminSupplierInstitutionPlace) {
				return new ShowAdminSupplierInstitutionActivity();
			} else if (place instanceof AdminSupplierPersonPlace) {
				return new ShowAdminSupplierPersonActivity();
			} else if (place instanceof AdminGeographyPlace) {
				AdminGeographyPlace p = (AdminGeographyPlace) place;
				return new ShowAdminGeographyActivity(p.getClassName());
			} else if (place instanceof AdminStoragePlace) {
				AdminStoragePlace p = (AdminStoragePlace) place;
				return new ShowAdminStorageActivity(p.getClassName());
			} else if (place instanceof AdminClassificationPlace) {
				AdminClassificationPlace p = (AdminClassificationPlace) place;
				return new ShowAdminClassificationActivity(p.getClassName());
			} else if (place instanceof AdminUserPlace) {
				return new ShowAdminUserActivity();
			} else if (place instanceof AdminEntityPlace) {
				return new ShowAdminEntityActivity();
			} else if (place instanceof AdminPathoTypePlace) {
				return new ShowAdminPathoTypeActivity();
			} else if (place instanceof AdminSourceDetailPlace) {
				return new ShowAdminSourceDetailActivity();
			}
		}
		// Reached for a null place and for place types with no branch above, so the caller gets no
		// activity for that place.
		return null;
	}
}
