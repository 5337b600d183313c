/*
 * Activity that, on start, gets the CommonStrainPresenter, calls openEditStrain with the strain id
 * given to the constructor and shows the presenter's view in the panel.
 */
package de.quanetix.fu.mbpd.ui.client.activities;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import de.quanetix.fu.mbpd.ui.client.usecases.strain.CommonStrainPresenter;

public class ShowEditStrainActivity extends AbstractActivity {

    /**
     * Boxed Long, so it may be null; it is passed to openEditStrain unchanged and exposed through
     * getStrainId.
     */
    private Long strainId;

    public ShowEditStrainActivity(Long strainId) {
        this.strainId = strainId;
    }

    public Long getStrainId() {
        return strainId;
    }

    @Override
    public void start(AcceptsOneWidget panel, EventBus eventBus) {
        CommonStrainPresenter presenter = CommonStrainPresenter.getInstance();
        presenter.openEditStrain(strainId);
        panel.setWidget(presenter.getView());
    }
}
