/*
 * Activity that, on start, gets the UserAdminPresenter via getInstance, calls initList on it and
 * then places the presenter's view as the widget of the given panel.
 */
package de.quanetix.fu.mbpd.ui.client.activities;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import de.quanetix.fu.mbpd.ui.client.usecases.useradmin.UserAdminPresenter;

public class ShowAdminUserActivity extends AbstractActivity {

    @Override
    public void start(AcceptsOneWidget panel, EventBus bus) {
        UserAdminPresenter presenter = UserAdminPresenter.getInstance();
        presenter.initList();
        panel.setWidget(presenter.getView());
    }
}
