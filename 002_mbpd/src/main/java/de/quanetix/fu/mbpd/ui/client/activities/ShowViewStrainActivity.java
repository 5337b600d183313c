/*
 * Activity that, on start, gets the CommonStrainPresenter, calls openViewStrain with the strain id
 * held by this activity and shows the presenter's view in the given panel.
 */
package de.quanetix.fu.mbpd.ui.client.activities;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import de.quanetix.fu.mbpd.ui.client.usecases.strain.CommonStrainPresenter;

public class ShowViewStrainActivity extends AbstractActivity {

    /**
     * Boxed Long, so it may be null; set only by the constructor, readable through getStrainId,
     * and passed to openViewStrain unchanged.
     */
    private Long strainId;

    public ShowViewStrainActivity(Long strainId) {
        this.strainId = strainId;
    }

    public Long getStrainId() {
        return strainId;
    }

    @Override
    public void start(AcceptsOneWidget panel, EventBus eventBus) {
        CommonStrainPresenter presenter = CommonStrainPresenter.getInstance();
        presenter.openViewStrain(strainId);
        panel.setWidget(presenter.getView());
    }
}
