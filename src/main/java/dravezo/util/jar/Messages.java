package dravezo.util.jar;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The externalised strings of the class listings (dravezo/util/jar/messages.properties).
 */
public class Messages {

  private static final String BUNDLE_NAME = "dravezo.util.jar.messages";

  /**
   * Loaded when the class is initialised, so a missing bundle fails there and not in getString.
   */
  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  private Messages() {
  }

  /** The string under key, or the key between '!' marks when there is none. */
  public static String getString(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
      return '!' + key + '!';
    }
  }
}
