package ralvovia.Widgets;

import ralvovia.util.UnitConverter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text in a box: a text box drawn by dragging, or a preset label placed by a click. The text
 * keeps its font size in pixels at every zoom, and the box grows to hold it. Each line of the
 * text is drawn from the top left of the box, in the text colour and style; a fill colour, when
 * set, is drawn behind it.
 */
public class TextWidget extends AbstractBoxWidget {

	/**
	 * Font.BOLD is 1 and Font.ITALIC is 2, so 4 is free for underline inside the same fontStyle
	 * int. It is masked off before a Font is built.
	 */
	public static final int UNDERLINE = 4;
	
	protected String text = "";
	protected int fontSize = 12;
	protected int fontStyle = Font.PLAIN;	// 1 bold, 2 italic, 4 underline
	/**
	 * Colours are held as 0xRRGGBB with alpha dropped by the setters. A masked colour is never
	 * negative, so -1 cannot clash with a real fill.
	 */
	protected int textColor = 0,
		lineColor = 0,
		fillColor = -1;						// -1 = no fill
	
	// pixel box holding the dragged box and the text
	protected int left, top, right, bottom;
	
	// the text in the control panel; an edit there applies at once
	protected JTextArea textArea;
	
	// text box drawn by dragging
	public TextWidget(double x0, double y0, double x1, double y1, UnitConverter uc) {
		super(uc);
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		// initPanel comes first so the spinner and text area exist before anything reads them.
		initPanel();
		calculatePixels();
	}
	
	// preset label, made at the origin and moved to where it is placed
	public TextWidget(String text, int fontSize, UnitConverter uc) {
		super(uc);
		this.text = text;
		this.fontSize = fontSize;
		initPanel();
		calculatePixels();
	}
	
	// Reads what saveToFile writes after the type id
	public TextWidget(DataInputStream dis, int fileVersion, UnitConverter uc) {
		super(uc);
		try {
			x0 = dis.readDouble();
			y0 = dis.readDouble();
			x1 = dis.readDouble();
			y1 = dis.readDouble();
			text = ShapeWidget.readString(dis);
			fontSize = dis.readInt();
			fontStyle = dis.readInt();
			textColor = dis.readInt();
			lineColor = dis.readInt();
			fillColor = dis.readInt();
			// Fields are read in exactly the order saveToFile writes them. Opacity is last on both
			// sides.
			opacity = dis.readFloat();
		}
		catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		initPanel();
		calculatePixels();
	}
	
	protected int getWidgetType() {
		return UnitConverter.TEXT_WIDGET;
	}
	
	protected String getDisplayName() {
		return "Text";
	}
	
	// gives the copy everything this one saves
	protected TextWidget copyInto(TextWidget tw) {
		tw.text = text;
		tw.fontSize = fontSize;
		tw.fontStyle = fontStyle;
		tw.textColor = textColor;
		tw.lineColor = lineColor;
		tw.fillColor = fillColor;
		tw.opacity = opacity;
		// The copy's panel is rebuilt so its text area and spinner show the copied text and size,
		// not the empty values from its constructor.
		tw.initPanel();
		tw.calculatePixels();
		return tw;
	}
	
	public TextWidget getCopy() {
		return copyInto(new TextWidget(x0, y0, x1, y1, myUnitConverter));
	}
	
	// the selection state is not kept, so both forms write the same
	public void saveToFile(DataOutputStream dos, boolean saveSelected) {
		try {
			dos.writeInt(getWidgetType());
			dos.writeDouble(x0);
			dos.writeDouble(y0);
			dos.writeDouble(x1);
			dos.writeDouble(y1);
			ShapeWidget.writeString(dos, text);
			dos.writeInt(fontSize);
			dos.writeInt(fontStyle);
			dos.writeInt(textColor);
			dos.writeInt(lineColor);
			dos.writeInt(fillColor);
			dos.writeFloat(opacity);
		}
		catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public void setText(String text) {
		this.text = text;
		calculatePixels();
	}
	
	/**
	 * Adds the text and its size to the type and corner fields; edits apply at once.
	 */
	protected void initPanel() {
		super.initPanel();
		textArea = new JTextArea(text, 4, 10);
		textArea.getDocument().addDocumentListener(new DocumentListener() {
			// Inserts and removals go through changedUpdate, so every kind of edit runs setText
			// and notifies the parent. The parent listener receives a null event.
			public void insertUpdate(DocumentEvent e) { changedUpdate(e); }
			public void removeUpdate(DocumentEvent e) { changedUpdate(e); }
			public void changedUpdate(DocumentEvent e) {
				setText(textArea.getText());
				if (parentListener != null) {
					parentListener.actionPerformed(null);
				}
			}
		});
		// SpinnerNumberModel throws IllegalArgumentException unless minFontSize <= fontSize <=
		// 200. A preset label with a smaller size fails here.
		final JSpinner size = new JSpinner(new SpinnerNumberModel(fontSize, myUnitConverter.minFontSize, 200, 1));
		size.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The model was built from ints, so its value is always an Integer.
				fontSize = (Integer) size.getValue();
				calculatePixels();
				if (parentListener != null) {
					parentListener.actionPerformed(null);
				}
			}
		});
		controlPanel.add(new JScrollPane(textArea));
		controlPanel.add(new JLabel("Size:"));
		controlPanel.add(size);
	}
	
	/**
	 * Widths are estimated at half the font size per character, as for the other labels.
	 */
	public void calculatePixels() {
		super.calculatePixels();
		// The -1 limit keeps trailing empty strings, so a final newline adds a line. An empty text
		// still counts as one line.
		String[] lines = text.split("\n", -1);
		int width = 0;
		for (String line : lines) {
			// For example, "Hello" at size 12 gives (60 + 1) / 2 = 30 px. The + 1 rounds odd
			// products up, so size 11 gives 28 px.
			width = Math.max(width, (fontSize * line.length() + 1) / 2);
		}
		left = Math.min(ix0, ix1);
		top = Math.min(iy0, iy1);
		// The box grows to hold the text but never shrinks below the dragged corners. For example,
		// two lines at size 12 from top 100 need 100 + 2 * 14 + 4 = 132.
		right = Math.max(Math.max(ix0, ix1), left + width + 4);
		bottom = Math.max(Math.max(iy0, iy1), top + lines.length * (fontSize + 2) + 4);
	}
	
	public boolean isInside(double x, double y) {
		// The box is cached in pixels, so the canvas point is converted before the test.
		return isInsideInt(myUnitConverter.xcoordToPixel(x), myUnitConverter.ycoordToPixel(y));
	}
	
	public boolean isInsideInt(int x, int y) {
		return x >= left && x <= right && y >= top && y <= bottom;
	}
	
	public boolean containedIn(int x, int y, int x2, int y2) {
		return left >= x && top >= y && right <= x2 && bottom <= y2;
	}
	
	public void draw(Graphics g) {
		drawShape(g);
		drawText(g);
	}
	
	// the fill, with the opacity
	public void drawShape(Graphics g) {
		// Only a real fill is drawn. -1 skips it.
		if (fillColor >= 0) {
			Graphics2D g2d = (Graphics2D) g;
			Composite orig = g2d.getComposite();
			// AlphaComposite.getInstance throws IllegalArgumentException for an opacity outside
			// 0..1.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
			g2d.setColor(getFillColor());
			g2d.fillRect(left, top, right - left, bottom - top);
			g2d.setComposite(orig);
		}
	}
	
	public void drawText(Graphics g) {
		g.setColor(getTextColor());
		// & 0x3 strips the underline bit, which Font does not take as a style.
		g.setFont(new Font("Times", fontStyle & 0x3, fontSize));
		int y = top;
		for (String line : text.split("\n", -1)) {
			// The baseline moves down before drawing, so the first line sits at top + fontSize +
			// 2.
			y += fontSize + 2;
			g.drawString(line, left + 2, y);
			if ((fontStyle & UNDERLINE) != 0) {
				// The underline is one pixel below the baseline. Its length comes from the real
				// font metrics, not the half-size estimate.
				g.drawLine(left + 2, y + 1, left + 2 + g.getFontMetrics().stringWidth(line), y + 1);
			}
		}
	}
	
	public void drawSelected(Graphics g) {
		super.drawSelected(g);
		g.setColor(Color.blue);
		g.drawRect(left, top, right - left, bottom - top);
	}
	
	public void setBold() {
		// XOR toggles the bit, so two calls cancel each other. SymbolWidget forwards this to every
		// part, so parts that differ stay different.
		fontStyle ^= Font.BOLD;
	}
	
	public void setItalic() {
		fontStyle ^= Font.ITALIC;
	}
	
	public void setUnderline() {
		fontStyle ^= UNDERLINE;
	}
	
	public Color getLineColor() {
		return new Color(lineColor);
	}
	
	public Color getFillColor() {
		// For no fill (-1) this gives white, because the mask leaves 0xffffff.
		return new Color(fillColor & 0xffffff);
	}
	
	public Color getTextColor() {
		return new Color(textColor);
	}
	
	public void setLineColor(Color color) {
		// The alpha channel is dropped, so translucent colours become opaque.
		lineColor = color.getRGB() & 0xffffff;
	}
	
	// null means no fill
	public void setFillColor(Color color) {
		fillColor = (color == null) ? -1 : color.getRGB() & 0xffffff;
	}
	
	public void setTextColor(Color color) {
		textColor = color.getRGB() & 0xffffff;
	}
	
	public ParameterSet getParameterSet() {
		// Line thickness is reported as a fixed 1.0f.
		return new ParameterSet(lineColor, fillColor, textColor, 1.0f, fontStyle, text, opacity);
	}
	
	// text lies above the shapes
	public int layerPriority() {
		return 2;
	}
}
