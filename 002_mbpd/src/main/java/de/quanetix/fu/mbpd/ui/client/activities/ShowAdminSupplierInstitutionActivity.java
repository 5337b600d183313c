/*
 * Activity that, on start, gets the InstitutionPresenter through getInstance, calls open with no
 * arguments, and then sets the presenter's view as the one widget of the supplied panel.
 */
package de.quanetix.fu.mbpd.ui.client.activities;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import de.quanetix.fu.mbpd.ui.client.usecases.supplierInstitution.InstitutionPresenter;

public class ShowAdminSupplierInstitutionActivity extends AbstractActivity {

    @Override
    public void start(AcceptsOneWidget panel, EventBus eventBus) {
        InstitutionPresenter presenter = InstitutionPresenter.getInstance();
        presenter.open();
        panel.setWidget(presenter.getView());
    }
}
