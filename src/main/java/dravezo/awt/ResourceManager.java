package dravezo.awt;

import java.net.URL;

/**
 * Looks up resources relative to this class.
 */
public class ResourceManager {

	/**
	 * Returns the URL of a resource resolved relative to this class, or null
	 * if it is not found.
	 */
	public static URL getResourceURL(String resourceName) {
		return ResourceManager.class.getResource(resourceName);
	}
}
