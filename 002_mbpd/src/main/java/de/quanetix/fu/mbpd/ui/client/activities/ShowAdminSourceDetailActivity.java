/*
 * Activity that, on start, gets the SourceDetailPresenter from getInstance, calls its open without
 * arguments, and then sets the presenter's view as the single widget of the given panel.
 */
package de.quanetix.fu.mbpd.ui.client.activities;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import de.quanetix.fu.mbpd.ui.client.usecases.sourceDetail.SourceDetailPresenter;

public class ShowAdminSourceDetailActivity extends AbstractActivity {

    @Override
    public void start(AcceptsOneWidget panel, EventBus eventBus) {
        SourceDetailPresenter presenter = SourceDetailPresenter.getInstance();
        presenter.open();
        panel.setWidget(presenter.getView());
    }

}
