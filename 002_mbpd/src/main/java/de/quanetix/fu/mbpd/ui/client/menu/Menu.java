/*
 * Builds the application menu as a GWT composite from the Menu.ui.xml UiBinder template and labels
 * each item from the localized messages. MenuPresenter drives it through the MenuView interface.
 * It reads the items through the getters to attach commands, calls showAvailableOptions once the
 * user's role is known, and calls activate to mark the current item. Nothing here ever hides an
 * item; only the role switch changes visibility, and only to visible.
 */
package de.quanetix.fu.mbpd.ui.client.menu;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.Widget;

import de.quanetix.fu.mbpd.domainmodel.entities.UserRole;
import de.quanetix.fu.mbpd.ui.client.Messages;

public class Menu extends Composite implements MenuPresenter.MenuView {

  /**
   * UiBinder interface.
   */
  @UiTemplate("Menu.ui.xml")
  interface MenuUiBinder extends UiBinder<Widget, Menu> {
  }

  /**
   * GWT.create generates both implementations at compile time, and as static fields they are
   * shared by every Menu instance.
   */
  private static MenuUiBinder uiBinder = GWT.create(MenuUiBinder.class);
  private static Messages messages = GWT.create(Messages.class);
  /**
   * Assigned by createAndBindUi in the constructor from the template element with the matching
   * ui:field. These fields stay null until then and must not be private.
   */
  @UiField
  MenuItem searchItem;
  @UiField
  MenuItem createStrainItem;
  @UiField
  MenuItem importItem;
  @UiField
  MenuItem adminItem;
  @UiField
  MenuItem admUserItem;
  @UiField
  MenuItem admCrudItem;

  /**
   * Gives exactly the passed item the "active" dependent style (its primary style name plus
   * "-active") and removes it from the other five, so at most one of the six items is highlighted.
   * Passing an item that is none of them clears all six.
   */
  @Override
  public void activate(MenuItem menuItem) {
    if (menuItem.equals(searchItem)) {
      searchItem.addStyleDependentName("active");
    } else {
      searchItem.removeStyleDependentName("active");
    }
    if (menuItem.equals(createStrainItem)) {
      createStrainItem.addStyleDependentName("active");
    } else {
      createStrainItem.removeStyleDependentName("active");
    }
    if (menuItem.equals(importItem)) {
      importItem.addStyleDependentName("active");
    } else {
      importItem.removeStyleDependentName("active");
    }                                                                                   
    if (menuItem.equals(adminItem)) {
      adminItem.addStyleDependentName("active");
    } else {
      adminItem.removeStyleDependentName("active");
    }                                                                                   
    if (menuItem.equals(admUserItem)) {
      admUserItem.addStyleDependentName("active");
    } else {
      admUserItem.removeStyleDependentName("active");
    }                                                                                   
    if (menuItem.equals(admCrudItem)) {
      admCrudItem.addStyleDependentName("active");
    } else {
      admCrudItem.removeStyleDependentName("active");
    }
  }


  
  public Menu() {
    // Must run first, because binding is what assigns the item fields that the following setText
    // calls use.
    initWidget(uiBinder.createAndBindUi(this));
    searchItem.setText(messages.searchItem());
    createStrainItem.setText(messages.createStrainItem());
    importItem.setText(messages.importItem());
    adminItem.setText(messages.adminItem());
    admUserItem.setText(messages.admUserItem());
    admCrudItem.setText(messages.admCrudItem());
  }
  

  
  /**
   * The ADMINISTRATOR case has no break and falls through into EDITOR. An administrator therefore
   * gets the three admin items plus create and import, an editor gets only create and import, and
   * any other role changes nothing. A null role throws NullPointerException from the switch.
   */
  @Override
  public void showAvailableOptions(UserRole role) {
    switch (role) {
      case ADMINISTRATOR:
        adminItem.setVisible(true);
        admUserItem.setVisible(true);
        admCrudItem.setVisible(true);
      case EDITOR:
        createStrainItem.setVisible(true);
        importItem.setVisible(true);
      default:
        break;
    }
  }



  @Override
  public MenuItem getSearchItem() {
    return searchItem;
  }



  @Override
  public MenuItem getCreateStrainItem() {
    return createStrainItem;
  }



  @Override
  public MenuItem getImportItem() {
    return importItem;
  }



  @Override
  public MenuItem getAdmUserItem() {
    return admUserItem;
  }
  
  @Override
  public MenuItem getAdmCrudItem() {
    return admCrudItem;
  }


}
