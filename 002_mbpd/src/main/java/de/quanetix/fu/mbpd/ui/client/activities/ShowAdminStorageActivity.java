/*
 * Activity that opens the StoragePresenter for the entity class name given to its constructor and
 * shows the presenter's view in the panel passed to start.
 */
package de.quanetix.fu.mbpd.ui.client.activities;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import de.quanetix.fu.mbpd.ui.client.usecases.storage.StoragePresenter;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

public class ShowAdminStorageActivity extends AbstractActivity {

    /**
     * Set once by the constructor and handed to open each time the activity starts; no getter
     * exposes it.
     */
    private EntityClassName className;

    public ShowAdminStorageActivity(EntityClassName className) {
        this.className = className;
    }

    @Override
    public void start(AcceptsOneWidget panel, EventBus eventBus) {
        StoragePresenter presenter = StoragePresenter.getInstance();
        presenter.open(className);
        panel.setWidget(presenter.getView());
    }
}
