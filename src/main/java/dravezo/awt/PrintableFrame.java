/*
 * A Swing frame whose subclasses print themselves to a PrintJob and keep track of whether printing
 * is underway.
 */
package dravezo.awt;

import java.awt.PrintJob;

import javax.swing.JFrame;

public abstract class PrintableFrame extends JFrame {
	protected abstract void printMe (PrintJob printJob);
	public abstract void setIsPrinting(boolean isPrinting);
}
