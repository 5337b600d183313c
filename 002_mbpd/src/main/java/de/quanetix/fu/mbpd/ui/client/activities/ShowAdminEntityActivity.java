/*
 * Activity that, on start, fetches the EntityAdminPresenter through getInstance, calls its init
 * and then puts the presenter's view into the panel it was given.
 */
package de.quanetix.fu.mbpd.ui.client.activities;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import de.quanetix.fu.mbpd.ui.client.usecases.entityAdmin.EntityAdminPresenter;

public class ShowAdminEntityActivity extends AbstractActivity {

    @Override
    public void start(AcceptsOneWidget panel, EventBus bus) {
        EntityAdminPresenter presenter = EntityAdminPresenter.getInstance();
        presenter.init();
        panel.setWidget(presenter.getView());
    }
}
