package dravezo.sentential;

import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * A styled editor kit whose text runs are ConnectiveLineBreakViews, so long formulas wrap at
 * connectives. It is a StyledEditorKit because JTextPane takes no other kind.
 */
public class ConnectiveLineBreakEditorKit extends StyledEditorKit {

	private static final long serialVersionUID = 1L;

	protected ConnectiveLineBreakView getConnectiveLineBreakView(Element elem) {
		return new ConnectiveLineBreakView(elem);
	}

	public ViewFactory getViewFactory() {
		final ViewFactory styled = super.getViewFactory();
		return new ViewFactory() {
			public View create(Element elem) {
				// Only content leaves (the runs of text) get the wrapping view; paragraphs,
				// sections, components and icons keep the styled factory's views.
				if (AbstractDocument.ContentElementName.equals(elem.getName()))
					return getConnectiveLineBreakView(elem);
				return styled.create(elem);
			}
		};
	}
}
