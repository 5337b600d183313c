/*
 * Activity that, on start, gets the SearchStrainsPresenter, initialises it with the type string
 * given to the constructor, and shows the presenter's view in the panel.
 */
package de.quanetix.fu.mbpd.ui.client.activities;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import de.quanetix.fu.mbpd.ui.client.usecases.search.SearchStrainsPresenter;

public class ShowSearchActivity extends AbstractActivity {

    /**
     * Plain string handed to init unchanged and readable through getType; the activity itself
     * never checks its value, so null or empty reaches the presenter as is.
     */
    private String type;

    public ShowSearchActivity(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public void start(AcceptsOneWidget panel, EventBus eventBus) {
        SearchStrainsPresenter presenter = SearchStrainsPresenter.getInstance();
        presenter.init(type);
        panel.setWidget(presenter.getView());
    }
}
