/*
 * Selected content, with tests for whether it is empty or covers everything.
 */
package dravezo.awt;

public interface Selection {
	public boolean isEverything();
	public boolean isEmpty();
	public Object getSelection();
}
