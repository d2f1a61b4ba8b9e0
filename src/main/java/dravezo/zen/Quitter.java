package dravezo.zen;

import java.util.Vector;

/**
 * 
 * Quitter exits directly when there are no editor windows; otherwise
 * the first editor's doQuit takes care of things.
 *
 */
public class Quitter extends Thread { public void run() { 
	// With no editor windows the VM exits at once; otherwise the first window in the stack handles
	// quitting.
	Vector ws = EditorFrame.GetWindowsStack();
	if (null == ws || ws.size() == 0) {
		System.exit(0);
	}
	((EditorFrame) ws.elementAt(0)).doQuit();
} 
}
