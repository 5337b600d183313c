/*
 * Activity that, when GWT's activity manager starts it, opens the ClassificationPresenter for the
 * entity class name fixed at construction and then shows that presenter's view in the panel it is
 * given.
 */
package de.quanetix.fu.mbpd.ui.client.activities;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import de.quanetix.fu.mbpd.ui.client.usecases.classification.ClassificationPresenter;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

public class ShowAdminClassificationActivity extends AbstractActivity {

    /**
     * Set only by the constructor, exposed through getClassName, and passed to the presenter's
     * open on every start.
     */
    private EntityClassName className;

    public ShowAdminClassificationActivity(EntityClassName className) {
        this.className = className;
    }

    public EntityClassName getClassName() {
        return className;
    }

    @Override
    public void start(AcceptsOneWidget panel, EventBus eventBus) {
        ClassificationPresenter presenter = ClassificationPresenter.getInstance();
        presenter.open(className);
        panel.setWidget(presenter.getView());
    }
}
