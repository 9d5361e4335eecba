package ralvovia.Widgets;

import ralvovia.Traceable;
import ralvovia.util.UnitConverter;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base of the palette shapes drawn by dragging a box: rectangle, ellipse, semicircle and arc.
 * The two corners of the drag define the shape; the outline is rebuilt from them as Bezier
 * segments, so the knife, glue and auto trace tools treat these shapes like generic ones, and
 * the area comes from the same outline.
 */
public abstract class ShapeWidget extends DesignableWidget implements Traceable {

	public static final int UNDERLINE = 4;
	
	public static int shapeNumber = 0; // automatic names "S0", "S1", ...
	
	// Corners as dragged; the first need not be the top left. Flips swap them, which turns the
	// outline of the arcs over.
	protected double x0, y0, x1, y1;
	
	protected int lineColor = 0,
		fillColor = 0xffffff, // -1 = no fill
		textColor = 0;
	protected float lineWidth = 2.0f;
	protected int fontStyle = Font.PLAIN;
	protected boolean showText = true,
		showAngles = false,
		showArea = true,
		showPerim = true,
		showLabel = true;
	
	// Derived from the corners in calculatePixels
	private Vector<BezierSegment> mySegments;
	private GeneralPath myShape = new GeneralPath();
	private int ix0, iy0, ix1, iy1;
	private double area, perimeter;
	
	// Mouse data: the corner grabbed (bit 0 picks x1 over x0, bit 1 y1 over y0)
	private Point pressPoint = null;
	private int pressCursor;
	private int corner = -1;
	private double[] pressBounds, savedBounds;
	
	// Control panel
	private JPanel controlPanel;
	private JTextField flabel, fx0, fy0, fx1, fy1;
	
	protected ShapeWidget(double x0, double y0, double x1, double y1, UnitConverter uc) {
		myUnitConverter = uc;
		// The counter is shared by all shapes. The name takes the current value, then the counter
		// moves on.
		label = "S" + shapeNumber++;
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		// In the symbol editor a new shape shows no text, area, perimeter or name.
		if (uc.symbolEditorMode) {
			showText = false;
			showArea = false;
			showPerim = false;
			showLabel = false;
		}
	}
	
	/**
	 * Reads what saveToFile writes after the type id; a subclass reads its own data after this,
	 * then calls calculatePixels.
	 */
	protected ShapeWidget(DataInputStream dis, int fileVersion, UnitConverter uc) {
		myUnitConverter = uc;
		try {
			// The order must match saveToFile after the type id.
			x0 = dis.readDouble();
			y0 = dis.readDouble();
			x1 = dis.readDouble();
			y1 = dis.readDouble();
			lineColor = dis.readInt();
			fillColor = dis.readInt();
			textColor = dis.readInt();
			lineWidth = dis.readFloat();
			fontStyle = dis.readInt();
			showText = dis.readBoolean();
			showAngles = dis.readBoolean();
			showArea = dis.readBoolean();
			showPerim = dis.readBoolean();
			showLabel = dis.readBoolean();
			opacity = dis.readFloat();
			label = readString(dis);
			designStructure = readString(dis);
			designItem = readString(dis);
			designHeight = readString(dis);
			designFloor = readString(dis);
			designRoom = readString(dis);
		}
		catch (IOException ex) {
			// IO failures surface as unchecked exceptions.
			throw new RuntimeException(ex);
		}
	}
	
	// outline of the shape in canvas coordinates
	protected abstract Shape getOutline();
	
	protected abstract int getWidgetType();
	
	protected abstract String getDisplayName();
	
	public abstract ShapeWidget getCopy();
	
	// data of the subclass, written after the common fields
	protected void saveExtra(DataOutputStream dos) throws IOException {}
	
	/**
	 * Gives the copy everything this shape saves. The copy's constructor took a new automatic
	 * name, which is handed back since the copy keeps this one's.
	 */
	protected ShapeWidget copyInto(ShapeWidget sw) {
		shapeNumber--;
		sw.lineColor = lineColor;
		sw.fillColor = fillColor;
		sw.textColor = textColor;
		sw.lineWidth = lineWidth;
		sw.fontStyle = fontStyle;
		sw.showText = showText;
		sw.showAngles = showAngles;
		sw.showArea = showArea;
		sw.showPerim = showPerim;
		sw.showLabel = showLabel;
		sw.opacity = opacity;
		sw.label = label;
		sw.designStructure = designStructure;
		sw.designItem = designItem;
		sw.designHeight = designHeight;
		sw.designFloor = designFloor;
		sw.designRoom = designRoom;
		sw.calculatePixels();
		return sw;
	}
	
	// Strings are stored as an int length followed by the chars, as in the other widgets
	static void writeString(DataOutputStream dos, String s) throws IOException {
		// The length counts chars, and writeChars writes two bytes each. "S0" takes 4 bytes of
		// length plus 4 of chars.
		dos.writeInt(s.length());
		dos.writeChars(s);
	}
	
	static String readString(DataInputStream dis) throws IOException {
		int len = dis.readInt();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(dis.readChar());
		}
		return sb.toString();
	}
	
	public void saveToFile(DataOutputStream dos) {
		saveToFile(dos, false);
	}
	
	// A shape has no selection state of its own, so both forms write the same
	public void saveToFile(DataOutputStream dos, boolean saveSelected) {
		try {
			// The type id comes first. The loading constructor expects it to have been read
			// already.
			dos.writeInt(getWidgetType());
			dos.writeDouble(x0);
			dos.writeDouble(y0);
			dos.writeDouble(x1);
			dos.writeDouble(y1);
			dos.writeInt(lineColor);
			dos.writeInt(fillColor);
			dos.writeInt(textColor);
			dos.writeFloat(lineWidth);
			dos.writeInt(fontStyle);
			dos.writeBoolean(showText);
			dos.writeBoolean(showAngles);
			dos.writeBoolean(showArea);
			dos.writeBoolean(showPerim);
			dos.writeBoolean(showLabel);
			dos.writeFloat(opacity);
			writeString(dos, label);
			writeString(dos, designStructure);
			writeString(dos, designItem);
			writeString(dos, designHeight);
			writeString(dos, designFloor);
			writeString(dos, designRoom);
			// Subclass data comes last, after the fields this constructor reads.
			saveExtra(dos);
		}
		catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public void setBounds(double x0, double y0, double x1, double y1) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		calculatePixels();
	}
	
	/**
	 * Rebuilds the outline segments from the corners, then the pixel path, the area (scaled by
	 * the story height, as for generic shapes) and the perimeter.
	 */
	public void calculatePixels() {
		mySegments = buildSegments();
		myShape.reset();
		for (BezierSegment bs : mySegments) {
			bs.calculatePixels();
			bs.addToPath(myShape);
		}
		ix0 = myUnitConverter.xcoordToPixel(x0);
		iy0 = myUnitConverter.ycoordToPixel(y0);
		ix1 = myUnitConverter.xcoordToPixel(x1);
		iy1 = myUnitConverter.ycoordToPixel(y1);
		
		// Shoelace formula and polygon length over the interpolated outline
		Vector<Double> xs = new Vector<Double>(), ys = new Vector<Double>();
		for (BezierSegment bs : mySegments) {
			// Curves are flattened to points, so the area and perimeter of curved shapes are
			// approximations.
			bs.addLinearInterpolation(xs, ys);
		}
		area = 0;
		perimeter = 0;
		// j trails i and starts at the last point, so the first pair is the closing edge back to
		// the start. For the square (0,0),(2,0),(2,2),(0,2) the cross terms sum to 8, giving area
		// 4, and the edges give perimeter 8. An empty outline leaves both at 0.
		for (int i = 0, j = xs.size() - 1; i < xs.size(); j = i++) {
			area += xs.get(j) * ys.get(i) - xs.get(i) * ys.get(j);
			perimeter += UnitConverter.length(xs.get(j), ys.get(j), xs.get(i), ys.get(i));
		}
		// The sign of the sum depends on which way the outline runs, and a flip reverses it, so
		// only the magnitude is kept.
		area = Math.abs(area * 0.5);
		try {
			// A height that does not parse as a number leaves the plain area. For example, area 4
			// with height "3" gives 12.
			area *= Double.parseDouble(designHeight);
		} catch (NumberFormatException e) {
			// no height, no scaling
		}
		// The area is fresh now, so getArea skips the rebuild until the flag is set again.
		areaChanged = false;
	}
	
	/**
	 * The outline as segments: a move, lines and cubic curves back to the start, and the close.
	 */
	private Vector<BezierSegment> buildSegments() {
		Vector<BezierSegment> segments = new Vector<BezierSegment>();
		double[] c = new double[6];
		double sx = 0, sy = 0, lx = 0, ly = 0;
		// A null transform gives the outline in the coordinates getOutline returns.
		for (PathIterator pi = getOutline().getPathIterator(null); !pi.isDone(); pi.next()) {
			switch (pi.currentSegment(c)) {
			case PathIterator.SEG_MOVETO:
				segments.add(new BezierSegment(0, c[0], c[1], myUnitConverter));
				sx = lx = c[0];
				sy = ly = c[1];
				break;
			case PathIterator.SEG_LINETO:
				segments.add(new BezierSegment(1, lx, ly, c[0], c[1], myUnitConverter));
				lx = c[0];
				ly = c[1];
				break;
			case PathIterator.SEG_CUBICTO:
				// The iterator gives Bezier handles; the last argument turns them into the
				// on-curve points a segment keeps.
				segments.add(new BezierSegment(3, lx, ly, c[0], c[1], c[2], c[3], c[4], c[5],
						myUnitConverter, BezierSegment.BEZIER_CONSTRUCTOR));
				lx = c[4];
				ly = c[5];
				break;
			case PathIterator.SEG_CLOSE:
				// the closing edge is given as a line, so the area and the tools see it
				if (lx != sx || ly != sy) {
					segments.add(new BezierSegment(1, lx, ly, sx, sy, myUnitConverter));
				}
				// Type 4 closes the outline at its start point.
				segments.add(new BezierSegment(4, sx, sy, myUnitConverter));
				break;
			}
		}
		return segments;
	}
	
	// Traceable: the outline without its move and close, which the tools add themselves
	public Vector<BezierSegment> getBezierSegments() {
		Vector<BezierSegment> result = new Vector<BezierSegment>();
		// The segments are built fresh on each call, so the tools can change them without touching
		// this shape's own.
		for (BezierSegment bs : buildSegments()) {
			// Types 0 and 4 are the move and close that buildSegments adds.
			if (bs.getType() != 0 && bs.getType() != 4) {
				result.add(bs);
			}
		}
		return result;
	}
	
	// a new story height marks the area stale
	public double getArea() {
		if (areaChanged) {
			calculatePixels();
		}
		return area;
	}
	
	// Pixel corner i: bit 0 picks the x of the end corner, bit 1 its y
	private int cornerX(int i) { return (i & 1) == 0 ? ix0 : ix1; }
	private int cornerY(int i) { return (i & 2) == 0 ? iy0 : iy1; }
	
	private int cornerAt(int x, int y) {
		// Handles are drawn markerSize either side of the corner, and the grab area reaches two
		// pixels further. With markerSize 4 a handle spans ±4 and is grabbed within ±6.
		int reach = myUnitConverter.markerSize + 2;
		// On a box small enough for handles to overlap, the lowest index wins.
		for (int i = 0; i < 4; i++) {
			if (Math.abs(x - cornerX(i)) <= reach && Math.abs(y - cornerY(i)) <= reach) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * A corner handle resizes (crosshair), anywhere else moves the shape.
	 */
	public int getCursor(int x, int y) {
		// This also records the corner under the point, and doDrag resizes that corner, so a press
		// must come through here before dragging.
		corner = cornerAt(x, y);
		return corner >= 0 ? Cursor.CROSSHAIR_CURSOR : Cursor.MOVE_CURSOR;
	}
	
	public void setCursor(int cursor) {
		pressCursor = cursor;
	}
	
	public void recordPress(Point p) {
		pressPoint = p;
		pressBounds = new double[] {x0, y0, x1, y1};
		// The cursor is taken from the press point, replacing any value passed to setCursor.
		pressCursor = getCursor(p.x, p.y);
	}
	
	public void deletePress() {
		pressPoint = null;
	}
	
	public boolean isDraggable() {
		return pressPoint != null;
	}
	
	/**
	 * Works from the corners at press time, so repeated drag events do not add up errors.
	 */
	public void doDrag(Point p) {
		double mx = myUnitConverter.xpixelToCoord(p.x);
		double my = myUnitConverter.ypixelToCoord(p.y);
		// A crosshair press with no corner under it does nothing.
		if (pressCursor == Cursor.CROSSHAIR_CURSOR && corner >= 0) {
			// Only the grabbed coordinates move and the opposite corner stays put. Dragging past
			// it simply swaps which corner is the smaller one.
			if ((corner & 1) == 0) x0 = mx; else x1 = mx;
			if ((corner & 2) == 0) y0 = my; else y1 = my;
			calculatePixels();
		}
		else if (pressCursor == Cursor.MOVE_CURSOR) {
			// The offset is measured from the press point in coordinates. A press at 10 and a
			// mouse now at 13 moves both press-time corners by 3.
			double dx = mx - myUnitConverter.xpixelToCoord(pressPoint.x);
			double dy = my - myUnitConverter.ypixelToCoord(pressPoint.y);
			setBounds(pressBounds[0] + dx, pressBounds[1] + dy, pressBounds[2] + dx, pressBounds[3] + dy);
		}
	}
	
	public boolean containedIn(int x, int y, int x2, int y2) {
		// min and max are used because the corners may be in any order.
		return Math.min(ix0, ix1) >= x && Math.min(iy0, iy1) >= y
			&& Math.max(ix0, ix1) <= x2 && Math.max(iy0, iy1) <= y2;
	}
	
	public boolean isInside(double x, double y) {
		return isInsideInt(myUnitConverter.xcoordToPixel(x), myUnitConverter.ycoordToPixel(y));
	}
	
	// The corner handles count as inside, so they can be grabbed outside a curved outline
	public boolean isInsideInt(int x, int y) {
		return myShape.contains(x, y) || cornerAt(x, y) >= 0;
	}
	
	// snap both corners to the nearest gridline
	public void snapAll() {
		// Each corner snaps on its own, so the size may change.
		Point p0 = myUnitConverter.snapPoint(new Point(ix0, iy0));
		Point p1 = myUnitConverter.snapPoint(new Point(ix1, iy1));
		setBounds(myUnitConverter.xpixelToCoord(p0.x), myUnitConverter.ypixelToCoord(p0.y),
				myUnitConverter.xpixelToCoord(p1.x), myUnitConverter.ypixelToCoord(p1.y));
	}
	
	// snap the first corner, keeping the size
	public void snapMove() {
		Point p0 = myUnitConverter.snapPoint(new Point(ix0, iy0));
		// The whole box moves by the first corner's distance to the grid, so the size is kept.
		doTranslate(myUnitConverter.xpixelToCoord(p0.x) - x0, myUnitConverter.ypixelToCoord(p0.y) - y0);
	}
	
	public void snapGrid() {
		if (pressPoint == null) {
			return;
		}
		// After a move only the first corner snaps, and after a resize both snap.
		if (pressCursor == Cursor.MOVE_CURSOR) {
			snapMove();
		}
		else {
			snapAll();
		}
	}
	
	// moves the top left of the box to x,y
	public void setTranslate(double x, double y) {
		// min is used because either corner may be the left or top one.
		doTranslate(x - Math.min(x0, x1), y - Math.min(y0, y1));
	}
	
	public void doTranslate(double dx, double dy) {
		setBounds(x0 + dx, y0 + dy, x1 + dx, y1 + dy);
	}
	
	public void draw(Graphics g) {
		draw(g, getLineColor(), true);
	}
	
	public void draw(Graphics g, Color c, boolean plain) {
		drawShape(g, c, plain);
		drawText(g, c, plain);
	}
	
	public void drawShape(Graphics g) {
		drawShape(g, getLineColor(), true);
	}
	
	public void drawText(Graphics g) {
		drawText(g, getLineColor(), true);
	}
	
	// The fill is drawn with the opacity, the outline at the line width unless plain is off
	public void drawShape(Graphics g, Color c, boolean plain) {
		Graphics2D g2d = (Graphics2D) g;
		// Setters store either a 24-bit colour or -1, so a negative value here means no fill.
		if (fillColor >= 0) {
			Composite orig = g2d.getComposite();
			// Opacity applies to the fill only. The original composite is restored so the outline
			// and later drawing stay opaque.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
			g2d.setColor(getFillColor());
			g2d.fill(myShape);
			g2d.setComposite(orig);
		}
		g2d.setColor(c);
		Stroke orig = g2d.getStroke();
		if (plain) {
			// With plain off, the outline uses the stroke already set on the graphics.
			g2d.setStroke(new BasicStroke(lineWidth));
		}
		g2d.draw(myShape);
		g2d.setStroke(orig);
	}
	
	/**
	 * Width under the box and height beside it, area and perimeter in the middle and the name
	 * above them, in the text colour and style.
	 */
	public void drawText(Graphics g, Color c, boolean plain) {
		g.setColor(getTextColor());
		// Only the bold and italic bits go to the Font. The underline bit is not a Font style and
		// is drawn by drawString.
		Font font = new Font("Times", fontStyle & 0x3, 10);
		int left = Math.min(ix0, ix1), right = Math.max(ix0, ix1);
		int top = Math.min(iy0, iy1), bottom = Math.max(iy0, iy1);
		int cx = (left + right) / 2, cy = (top + bottom) / 2;
		if (showText && myUnitConverter.drawDimensions) {
			drawString(g, font, myUnitConverter.format(Math.abs(x1 - x0)), cx - 15, bottom + 14);
			drawString(g, font, myUnitConverter.format(Math.abs(y1 - y0)), right + 5, cy);
		}
		if (showArea) {
			drawString(g, font, "Area: " + myUnitConverter.formatArea(getArea()), cx - 40, cy + 12);
		}
		if (showPerim) {
			drawString(g, font, "Perimeter: " + myUnitConverter.format(perimeter), cx - 40, cy + 24);
		}
		if (showLabel && myUnitConverter.drawLabels) {
			// The name is roughly centred by assuming about 9 pixels per character at size 18.
			// "S12" is shifted left by 3*18/4 = 13.
			drawString(g, new Font("Times", fontStyle & 0x3, 18), label, cx - label.length() * 18 / 4, cy - 4);
		}
	}
	
	private void drawString(Graphics g, Font font, String s, int x, int y) {
		g.setFont(font);
		g.drawString(s, x, y);
		if ((fontStyle & UNDERLINE) != 0) {
			// The underline sits one pixel below the baseline and is measured with the font just
			// set.
			g.drawLine(x, y + 1, x + g.getFontMetrics().stringWidth(s), y + 1);
		}
	}
	
	private void drawHandles(Graphics g) {
		int markerSize = myUnitConverter.markerSize;
		for (int i = 0; i < 4; i++) {
			// Each handle is a square of side 2*markerSize centred on its corner.
			g.fillRect(cornerX(i) - markerSize, cornerY(i) - markerSize, markerSize << 1, markerSize << 1);
		}
	}
	
	public void drawSelected(Graphics g) {
		draw(g, Color.blue, false);
		g.setColor(Color.red);
		drawHandles(g);
	}
	
	public void drawEntered(Graphics g) {
		g.setColor(Color.black);
		drawHandles(g);
	}
	
	public boolean controlsSelect() {
		return false;
	}
	
	public boolean isAddPoints() {
		return false;
	}
	
	public void handleClick(int x, int y) {
		// nothing: a click only selects a shape
	}
	
	public void handleMove(Graphics g, int x, int y) {
		// nothing to preview
	}
	
	/**
	 * Name, corner coordinates and opacity, applied at once, with the object label fields below
	 * them outside the symbol editor.
	 */
	public JPanel getJPanel(ActionListener listener, int defaultWidth, Color backColor) {
		parentListener = listener;
		controlPanel = new JPanel();
		controlPanel.setBackground(backColor);
		controlPanel.add(new JLabel((myUnitConverter.symbolEditorMode ? "" : "Type: ") + getDisplayName()));
		
		ActionListener apply = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				label = flabel.getText();
				// Enter in any of the five fields applies the name and all four corners together.
				setBounds(Double.parseDouble(fx0.getText()), Double.parseDouble(fy0.getText()),
						Double.parseDouble(fx1.getText()), Double.parseDouble(fy1.getText()));
				if (parentListener != null) {
					parentListener.actionPerformed(e);
				}
			}
		};
		flabel = new JTextField(label, 8);
		flabel.addActionListener(apply);
		controlPanel.add(new JLabel("Name:"));
		controlPanel.add(flabel);
		
		JPanel points = new JPanel(new GridLayout(2, 2));
		points.setBackground(null);
		fx0 = new JTextField(4);
		fy0 = new JTextField(4);
		fx1 = new JTextField(4);
		fy1 = new JTextField(4);
		for (JTextField f : new JTextField[] {fx0, fy0, fx1, fy1}) {
			f.addActionListener(apply);
			points.add(f);
		}
		controlPanel.add(new JLabel("Corners:"));
		controlPanel.add(points);
		
		// The opacity from 0 to 1 is shown as a truncated percent, so 0.555 shows as 55%.
		final JLabel lopacity = new JLabel((int) (opacity * 100) + "%");
		final JSlider slideOpacity = new JSlider(0, 100, (int) (opacity * 100));
		slideOpacity.setPreferredSize(new Dimension(120, 20));
		slideOpacity.setBackground(null);
		slideOpacity.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				lopacity.setText(slideOpacity.getValue() + "%");
				opacity = slideOpacity.getValue() / 100f;
				if (parentListener != null) {
					// The event passed on is null, so the parent listener must accept a null
					// event.
					parentListener.actionPerformed(null);
				}
			}
		});
		controlPanel.add(new JLabel("Opacity:"));
		controlPanel.add(lopacity);
		controlPanel.add(slideOpacity);
		
		if (!myUnitConverter.symbolEditorMode) {
			controlPanel.setPreferredSize(new Dimension(defaultWidth, 300));
			DRCPanel drcPanel = DRCPanel.getInstance(this);
			drcPanel.setAll(designStructure, designItem, designHeight, designFloor, designRoom);
			drcPanel.setBackground(backColor);
			controlPanel.add(drcPanel);
		}
		else {
			controlPanel.setPreferredSize(new Dimension(defaultWidth - 100, 200));
		}
		refreshControlPanel();
		return controlPanel;
	}
	
	// shows the current corners, e.g. after a drag
	public void refreshControlPanel() {
		// Before getJPanel has built the fields there is nothing to refresh.
		if (controlPanel == null) {
			return;
		}
		fx0.setText(myUnitConverter.formatNoUnits(x0));
		fy0.setText(myUnitConverter.formatNoUnits(y0));
		fx1.setText(myUnitConverter.formatNoUnits(x1));
		fy1.setText(myUnitConverter.formatNoUnits(y1));
		controlPanel.updateUI();
	}
	
	// style bits: 1 bold, 2 italic, 4 underline
	public void setBold() {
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
		// The mask turns -1 into white, so a caller must check fillColor before treating this as
		// the fill.
		return new Color(fillColor & 0xffffff);
	}
	
	public Color getTextColor() {
		return new Color(textColor);
	}
	
	public void setLineColor(Color color) {
		// Alpha is dropped, so a stored colour is never negative and -1 stays free as the no-fill
		// marker.
		lineColor = color.getRGB() & 0xffffff;
	}
	
	// null means no fill
	public void setFillColor(Color color) {
		fillColor = (color == null) ? -1 : color.getRGB() & 0xffffff;
	}
	
	public void setTextColor(Color color) {
		textColor = color.getRGB() & 0xffffff;
	}
	
	// Row 0 holds the x values, row 1 the y values
	public double[][] getPoints() {
		return new double[][] {{x0, x1}, {y0, y1}};
	}
	
	// The pieces the knife, glue and auto trace make from this shape take these settings
	public ParameterSet getParameterSet() {
		ParameterSet ps = new ParameterSet(lineColor, fillColor, textColor, lineWidth,
				fontStyle, label, opacity, showText, true, showAngles);
		ps.structure = designStructure;
		ps.item = designItem;
		ps.height = designHeight;
		ps.floor = designFloor;
		ps.room = designRoom;
		ps.showArea = showArea;
		ps.showPerim = showPerim;
		ps.showLabel = showLabel;
		return ps;
	}
	
	public void doConversion(int currentUnits) {
		setBounds(myUnitConverter.doConversion(currentUnits, x0), myUnitConverter.doConversion(currentUnits, y0),
				myUnitConverter.doConversion(currentUnits, x1), myUnitConverter.doConversion(currentUnits, y1));
	}
	
	public void setUnitConverter(UnitConverter uc) {
		myUnitConverter = uc;
	}
	
	// Maps the box given by its extremes onto the unit square; text and name are dropped
	public void normalize(double minx, double miny, double maxx, double maxy) {
		showText = false;
		label = "";
		double w = maxx - minx, h = maxy - miny;
		// The box maps to 0..1; with minx 10 and maxx 20, x0 = 15 becomes 0.5. A box of zero width
		// or height gives non-finite values.
		x0 = (x0 - minx) / w;
		x1 = (x1 - minx) / w;
		y0 = (y0 - miny) / h;
		y1 = (y1 - miny) / h;
	}
	
	public boolean requiresDRC() {
		return true;
	}
	
	public String[] getProperties() {
		return new String[] {label, designStructure, designItem, designHeight,
				myUnitConverter.formatArea(getArea()), designFloor, designRoom};
	}
	
	// structure, item and height must be set
	public boolean satisfiesDRC() {
		// Floor and room may be left empty.
		return designStructure.length() > 0 && designItem.length() > 0 && designHeight.length() > 0;
	}
	
	public DRCPanel getDRCPanel() {
		return DRCPanel.getInstance(this);
	}
	
	public int layerPriority() {
		return 0;
	}
	
	// Swapping the corners mirrors the shape within its box
	public void doFlipHorizontal() {
		// Only the x values swap, so the shape mirrors left to right within the same box.
		setBounds(x1, y0, x0, y1);
	}
	
	public void doFlipVertical() {
		setBounds(x0, y1, x1, y0);
	}
	
	public void setShowText(boolean showText) {
		this.showText = showText;
	}
	
	public void setShowAngles(boolean showAngles) {
		this.showAngles = showAngles;
	}
	
	public void setShowArea(boolean showArea) {
		this.showArea = showArea;
	}
	
	public void setShowPerim(boolean showPerim) {
		this.showPerim = showPerim;
	}
	
	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}
	
	public void setLineThickness(float lineThickness) {
		lineWidth = lineThickness;
	}
	
	public boolean getShowText() {
		return showText;
	}
	
	public boolean getShowAngles() {
		return showAngles;
	}
	
	public boolean getShowArea() {
		return showArea;
	}
	
	public boolean getShowPerim() {
		return showPerim;
	}
	
	public boolean getShowLabel() {
		return showLabel;
	}
	
	public float getLineThickness() {
		return lineWidth;
	}
	
	public void saveState() {
		savedBounds = new double[] {x0, y0, x1, y1};
	}
	
	public void revertState() {
		if (savedBounds != null) {
			setBounds(savedBounds[0], savedBounds[1], savedBounds[2], savedBounds[3]);
		}
	}
}
