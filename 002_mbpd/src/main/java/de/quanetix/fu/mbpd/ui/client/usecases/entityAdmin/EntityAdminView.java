/*
 * Renders the entity administration page from its UiBinder template: addLink puts each link into a
 * panel for its group and creates that panel on first use. A clicked link and the reindex button
 * fire VPOpenEvent and StartReindexEvent on this widget, where EntityAdminPresenter's handlers
 * pick them up.
 */
package de.quanetix.fu.mbpd.ui.client.usecases.entityAdmin;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import de.quanetix.fu.mbpd.ui.client.usecases.entityAdmin.events.StartReindexEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.entityAdmin.events.VPOpenEvent;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.BaseViewImpl;
import de.quanetix.fu.mbpd.ui.client.usecases.utils.SubPanel;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

import java.util.HashMap;
import java.util.Map;

/**
 * View of the entity administration: grouped links to the admin pages and the reindex button.
 */
public class EntityAdminView extends BaseViewImpl implements EntityAdminPresenter.EntityAdminView {

	@UiTemplate("EntityAdminView.ui.xml")
	interface EntityAdminViewBinder extends UiBinder<Widget, EntityAdminView> {
	}

	private static EntityAdminViewBinder uiBinder = GWT.create(EntityAdminViewBinder.class);

	@UiField
	FlowPanel errorPanel;
	@UiField
	FlowPanel mainContent;
	@UiField
	FlowPanel entityLinks;
	@UiField
	Button reindexButton;

	/**
	 * Maps a group headline to its panel. Panels are appended in the order their group first
	 * occurs, so the presenter's call order fixes the order of groups on the page.
	 */
	private Map<String, SubPanel> groups = new HashMap<String, SubPanel>();

	public EntityAdminView() {
		initWidget(uiBinder.createAndBindUi(this));
		// Messages of the base view are written into errorPanel of the template.
		setBaseMessagePanel(errorPanel);
	}

	@Override
	public void addLink(String group, final EntityClassName className, String label) {
		SubPanel panel = groups.get(group);
		if (panel == null) {
			panel = new SubPanel("entityGroup");
			panel.setHeadline(group);
			groups.put(group, panel);
			entityLinks.add(panel);
		}
		Anchor link = new Anchor(label);
		link.addStyleName("entityLink");
		link.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Stops the browser's default action for the link, so the click only opens the
				// admin page through the event.
				event.preventDefault();
				// The event is fired on this view's widget, where the presenter's VPOpenEvent
				// handler routes it by class.
				fireEvent(new VPOpenEvent(className));
			}
		});
		panel.add(link);
	}

	@UiHandler("reindexButton")
	void handleReindexButtonClick(ClickEvent event) {
		// The presenter's handler clears errors and starts the reindex call.
		fireEvent(new StartReindexEvent());
	}

	@Override
	protected void hideMainContent() {
		mainContent.setVisible(false);
	}
}
