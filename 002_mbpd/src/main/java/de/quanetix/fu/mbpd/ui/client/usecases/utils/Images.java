package de.quanetix.fu.mbpd.ui.client.usecases.utils;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

/**
 * The Interface Images.
 */
public interface Images extends ClientBundle {
	
	/**
	 * Accept icon.
	 * 
	 * @return the resource
	 */
	@Source("de/quanetix/fu/mbpd/ui/client/theme/img/accept.png")
	public ImageResource acceptIcon();

	
}
