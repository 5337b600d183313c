/*
 * Activity that, on start, gets the ImportStrainsPresenter through getInstance, calls its init
 * with no arguments and then sets the presenter's view as the widget of the supplied panel.
 */
package de.quanetix.fu.mbpd.ui.client.activities;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import de.quanetix.fu.mbpd.ui.client.usecases.importStrain.ImportStrainsPresenter;

public class ShowImportActivity extends AbstractActivity {

    @Override
    public void start(AcceptsOneWidget panel, EventBus eventBus) {
        ImportStrainsPresenter presenter = ImportStrainsPresenter.getInstance();
        presenter.init();
        panel.setWidget(presenter.getView());
    }
}
