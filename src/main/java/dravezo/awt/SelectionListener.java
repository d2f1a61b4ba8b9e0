/*
 * A callback that receives the Selection when it changes.
 */
package dravezo.awt;

public interface SelectionListener {
	public void selectionChanged(Selection s);
}
