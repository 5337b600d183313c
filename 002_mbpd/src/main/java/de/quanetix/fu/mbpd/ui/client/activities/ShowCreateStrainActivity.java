/*
 * Activity that, on start, gets the CommonStrainPresenter from getInstance, calls openCreateStrain
 * on it with no id, and then shows the presenter's view in the given panel.
 */
package de.quanetix.fu.mbpd.ui.client.activities;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import de.quanetix.fu.mbpd.ui.client.usecases.strain.CommonStrainPresenter;

public class ShowCreateStrainActivity extends AbstractActivity {

    @Override
    public void start(AcceptsOneWidget panel, EventBus eventBus) {
        CommonStrainPresenter presenter = CommonStrainPresenter.getInstance();
        presenter.openCreateStrain();
        panel.setWidget(presenter.getView());
    }
}
