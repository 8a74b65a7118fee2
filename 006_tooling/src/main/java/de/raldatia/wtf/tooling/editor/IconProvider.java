/*
 * Lazily loads the editor's group and class icons from the icons folder of the WTFEditor bundle
 * and caches each as one shared SWT Image. The synchronized getters keep concurrent first calls
 * from creating two images for the same icon.
 */
package de.raldatia.wtf.tooling.editor;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class IconProvider {

	private static Image classIcon;
	private static Image groupIcon;
	
	public static synchronized Image getGroupIcon() {
		if(groupIcon == null) {
			URL url = null;
			try {
				url = new URL(Platform.getBundle("WTFEditor").getLocation() 
				  + "icons/wtf_group.png");
				ImageDescriptor img = ImageDescriptor.createFromURL(url);
				groupIcon = img.createImage();				
			} catch (MalformedURLException e) {}
		}
		return groupIcon;
	}
	
	public static synchronized Image getClassIcon() {
		if(classIcon == null) {
			URL url = null;
			try {
				url = new URL(Platform.getBundle("WTFEditor").getLocation() 
				  + "icons/wtf_class.png");
				ImageDescriptor img = ImageDescriptor.createFromURL(url);
				classIcon = img.createImage();				
			} catch (MalformedURLException e) {}			
		}
		
		return classIcon;
	}
}
