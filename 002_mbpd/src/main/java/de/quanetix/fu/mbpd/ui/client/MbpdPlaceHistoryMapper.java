package de.quanetix.fu.mbpd.ui.client;

import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.place.shared.WithTokenizers;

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
import de.quanetix.fu.mbpd.ui.client.places.ExportPlace;
import de.quanetix.fu.mbpd.ui.client.places.GenericCrudPlace;
import de.quanetix.fu.mbpd.ui.client.places.ImportPlace;
import de.quanetix.fu.mbpd.ui.client.places.SearchPlace;
import de.quanetix.fu.mbpd.ui.client.places.ViewStrainPlace;

/**
 * PlaceHistoryMapper interface is used to attach all places which the
 * PlaceHistoryHandler should be aware of. This is done via the @WithTokenizers
 * annotation or by extending AbstractPlaceHistoryMapper.
 */
@WithTokenizers({ AdminGeographyPlace.Tokenizer.class,
                  ViewStrainPlace.Tokenizer.class,
                  EditStrainPlace.Tokenizer.class,
                  GenericCrudPlace.Tokenizer.class,
                  SearchPlace.Tokenizer.class,
                  CreateStrainPlace.Tokenizer.class,
                  ExportPlace.Tokenizer.class,
                  ImportPlace.Tokenizer.class,
                  AdminSupplierInstitutionPlace.Tokenizer.class,
                  AdminSupplierPersonPlace.Tokenizer.class,
                  AdminStoragePlace.Tokenizer.class,
                  AdminClassificationPlace.Tokenizer.class,
                  AdminUserPlace.Tokenizer.class,
                  AdminPathoTypePlace.Tokenizer.class,
                  AdminSourceDetailPlace.Tokenizer.class,
                  AdminEntityPlace.Tokenizer.class })
public interface MbpdPlaceHistoryMapper extends PlaceHistoryMapper {
}
