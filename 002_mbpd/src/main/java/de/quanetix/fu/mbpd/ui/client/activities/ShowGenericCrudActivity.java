/*
 * Activity that shows the CrudGenericPresenter for one entity class name: on start it gets the
 * presenter from getInstance, opens it with the name fixed at construction, then sets its view
 * into the panel.
 */
package de.quanetix.fu.mbpd.ui.client.activities;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import de.quanetix.fu.mbpd.ui.client.usecases.crudGeneric.CrudGenericPresenter;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

public class ShowGenericCrudActivity extends AbstractActivity {

    /**
     * Set only by the constructor, exposed through getClassName and passed to open on every start.
     */
    private EntityClassName className;

    public ShowGenericCrudActivity(EntityClassName className) {
        this.className = className;
    }

    public EntityClassName getClassName() {
        return className;
    }

    @Override
    public void start(AcceptsOneWidget panel, EventBus eventBus) {
        CrudGenericPresenter presenter = CrudGenericPresenter.getInstance();
        presenter.open(className);
        panel.setWidget(presenter.getView());
    }
}
