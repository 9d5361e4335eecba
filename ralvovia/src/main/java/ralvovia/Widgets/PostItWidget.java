package ralvovia.Widgets;

import ralvovia.util.UnitConverter;

import java.awt.Graphics;
import java.io.DataInputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Sticky note: text on a yellow note with a border. A click on the selected note opens its text
 * for editing.
 */
public class PostItWidget extends TextWidget {

	public PostItWidget(double x0, double y0, double x1, double y1, UnitConverter uc) {
		super(x0, y0, x1, y1, uc);
		fillColor = 0xffff99;
		// Full opacity so the note's fill hides whatever lies under it.
		opacity = 1.0f;
	}
	
	/**
	 * The fill and opacity defaults of the other constructor are not applied here; whatever the
	 * superclass reads from the stream is kept.
	 */
	public PostItWidget(DataInputStream dis, int fileVersion, UnitConverter uc) {
		super(dis, fileVersion, uc);
	}
	
	protected int getWidgetType() {
		return UnitConverter.POST_IT_WIDGET;
	}
	
	protected String getDisplayName() {
		return "Post-it";
	}
	
	public PostItWidget getCopy() {
		return (PostItWidget) copyInto(new PostItWidget(x0, y0, x1, y1, myUnitConverter));
	}
	
	// the note, then its border in the line colour
	public void drawShape(Graphics g) {
		super.drawShape(g);
		g.setColor(getLineColor());
		g.drawRect(left, top, right - left, bottom - top);
	}
	
	// The new text goes through the panel's text, which applies it; Cancel keeps the old text
	public void handleClick(int x, int y) {
		final JTextArea area = new JTextArea(text, 8, 20);
		// typing goes to the note, not to the OK button: the pane's first focus is the note's
		JOptionPane pane = new JOptionPane(new JScrollPane(area), JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {
			public void selectInitialValue() {
				area.requestFocusInWindow();
			}
		};
		JDialog dialog = pane.createDialog(null, getDisplayName());
		dialog.setVisible(true);
		// setVisible blocks until the modal dialog closes, so the dialog can be disposed and its
		// value read straight after.
		dialog.dispose();
		// Closing the window leaves a null value and Cancel leaves CANCEL_OPTION, so only OK
		// replaces the text; equals also copes with null.
		if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) {
			textArea.setText(area.getText());
		}
	}
}
