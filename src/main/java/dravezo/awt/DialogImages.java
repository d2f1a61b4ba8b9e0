package dravezo.awt;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * The icons shown to the left of a GeneralDialog's message: the look and feel's option pane icons.
 */
public class DialogImages {

  /**
   * Only static factories; no instances.
   */
  private DialogImages() {
  }

  /**
   * A new label on each call, so one component is never in two dialogs. If the look and feel has
   * no icon for the key, the label shows none.
   */
  private static Component iconLabel(String key) {
    return new JLabel(UIManager.getIcon(key));
  }

  public static Component getInfoImage() {
    return iconLabel("OptionPane.informationIcon");
  }

  public static Component getWarnImage() {
    return iconLabel("OptionPane.warningIcon");
  }

  public static Component getQuestionImage() {
    return iconLabel("OptionPane.questionIcon");
  }

  public static Component getErrorImage() {
    return iconLabel("OptionPane.errorIcon");
  }
}
