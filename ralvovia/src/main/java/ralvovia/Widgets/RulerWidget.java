/*
 * Models a measuring ruler on a drawing canvas: a line between two end points in drawing
 * coordinates, with tick marks, arrowheads, a length label and optional rise and run labels.
 * calculatePixels is the hub: every change to the end points, label offsets or font sizes ends in
 * it, and it refreshes the pixel geometry, the label text and the control-panel fields. Mouse
 * handling is split between two paths. recordPress, getCursor, doDrag and the snap methods move
 * the ruler or one end, while handleMousePressed, handleMouseDragged and handleMouseReleased move
 * or resize one of the three labels. The end points, flags and label properties are written and
 * read back in one fixed order.
 */
package ralvovia.Widgets;

import ralvovia.util.UnitConverter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The three labels are kept as parallel entries in labelProperties and labelPoints, indexed by
 * LNTH0, LNTH1 and LABL0. Pixel fields are caches that are only valid after calculatePixels has
 * run on the current coordinates.
 */
public class RulerWidget extends Widget implements Drillable {
	/**
	 * Bit 4 of fontStyle, beside Font.BOLD (1) and Font.ITALIC (2); draw tests it by shifting
	 * right by two.
	 */
	static public final int UNDERLINE = 4;

	static public final int LABEL_TOP = 0;
	static public final int LABEL_BOTTOM = 1;

	/**
	 * Indices into labelProperties and labelPoints: LNTH0 is the rise label, LNTH1 the run label
	 * and LABL0 the main length label.
	 */
	static public final int LNTH0 = 0;
	static public final int LNTH1 = 1;
	static public final int LABL0 = 2;

	/**
	 * Values of mouseState chosen in handleMousePressed; -1 means no label drag is in progress.
	 */
	static public final int STATE_LABEL_MOVE = 0;
	static public final int STATE_LABEL_TOP = 1;
	static public final int STATE_LABEL_BOTTOM = 2;
	
	/**
	 * Sizes both label vectors and bounds every per-label loop, including reading and writing the
	 * stream, so it must stay equal to the number of label indices.
	 */
	public int numLabels = 3;
	
	/**
	 * End points in drawing coordinates; (x0, y0) is the start and the anchor for moves and snaps.
	 */
	private double x0, y0;
	private double x1, y1;
	
	private int textColor = 0; // black
	private int lineColor = 0; // black
	private Vector<LabelProperty> labelProperties;
	private float lineWidth = 2.0f;
	private int fontStyle = Font.PLAIN;
	private String label;
	private boolean isLocked = true;
	private boolean showText = true;
	
	/**
	 * Pixel positions of the two ends, filled by calculatePixels and used for hit tests, snapping
	 * and drawing.
	 */
	private int ix0, ix1;
	private int iy0, iy1;

	private Vector<Point> labelPoints;
	
	/**
	 * Absolute vertical and horizontal extents, formatted with units, shown at the corner of the
	 * right triangle under the ruler.
	 */
	private String riseLabel;
	private String runLabel;
	private double length;

	/**
	 * Non-null only between a press and deletePress; isDraggable reports exactly this.
	 */
	private Point pressPoint = null;
	private int pressCursor;
	/**
	 * Pixel ends of the two tick marks (0-1 at the start, 2-3 at the end) and the base corners of
	 * the two arrowheads (4-5 at the start, 6-7 at the end).
	 */
	private int ipx0, ipy0, ipx1, ipy1;
	private int ipx2, ipy2, ipx3, ipy3;
	private int ipx4, ipy4, ipx5, ipy5;
	private int ipx6, ipy6, ipx7, ipy7;
	private int moveIndex = 0; // 0 if (x0,y0) moves, 1 if (x1, y1) moves
	/**
	 * Start point at the moment of the press; doDrag rewinds to it on each event so the offset is
	 * measured from the press, not accumulated.
	 */
	private double pressx, pressy;

	private Point lastMousePoint = null;
	/**
	 * Index of the label under the mouse, or -1; set only by handleMouseMoved.
	 */
	private int enteredLabelIndex = -1;
	/**
	 * LABEL_TOP or LABEL_BOTTOM when the mouse is on a resize marker of the entered label,
	 * otherwise -1.
	 */
	private int labelChangeType = -1;
	private int mouseState = -1;

	private RulerWidgetParameterSet lastKnownState = new RulerWidgetParameterSet();

	private JPanel controlPanel;
	private JCheckBox cblockLength;
	private JCheckBox cbshowText;
	
	private JTextField fxmin;
	private JTextField fymin;
	private JTextField fxmax;
	private JTextField fymax;
	private JTextField flabel;
	private JLabel lboundaryPoints;

	/**
	 * Notified after edits made through the control panel so the owner can repaint; set by
	 * getJPanel.
	 */
	private ActionListener parentListener;

	private UnitConverter myUnitConverter;

	/**
	 * Builds the label vectors first, then the panel, then the pixels. calculatePixels writes to
	 * flabel when locked, so initPanel must come before it.
	 */
	public RulerWidget(double x0, double y0, double x1, double y1, UnitConverter myUnitConverter) {
		this.myUnitConverter = myUnitConverter;
		
		label = "";
        labelPoints = new Vector<Point>();
        labelProperties = new Vector<LabelProperty>();
        for(int i=0; i<numLabels; i++) {
        	labelProperties.add(new LabelProperty());
            labelPoints.add(new Point());
        }
        // The main label starts larger than the rise and run labels.
        labelProperties.get(LABL0).fontSize = 18;

		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;

		initPanel();
		calculatePixels();
		setBounds(x0, y0, x1, y1);
	}

	/**
	 * Reads fields in the same order saveToFile writes them, starting after the object id, so the
	 * caller must already have consumed that id. Any read failure is rethrown unchecked and leaves
	 * no partly built ruler.
	 */
	public RulerWidget(DataInputStream stream, int version, UnitConverter myUnitConverter) {
		this.myUnitConverter = myUnitConverter;
		
        labelPoints = new Vector<Point>();
        labelProperties = new Vector<LabelProperty>();
        for(int i=0; i<numLabels; i++) {
        	labelProperties.add(new LabelProperty());
            labelPoints.add(new Point());
        }
        labelProperties.get(LABL0).fontSize = 18;

		try {
			x0 = stream.readDouble();
			y0 = stream.readDouble();
			x1 = stream.readDouble();
			y1 = stream.readDouble();
			textColor = stream.readInt();
			// Each LabelProperty reads its own block; the loop count must match the one in
			// saveToFile.
			for(int i=0; i<numLabels; i++)
				labelProperties.get(i).readFromStream(stream);
			lineColor = stream.readInt();
			lineWidth = stream.readFloat();
			fontStyle = stream.readInt();

			isLocked = stream.readBoolean();
			showText = stream.readBoolean();
			
			// The label is stored as a length followed by that many chars, read one by one to
			// rebuild the string.
			int lbllen = stream.readInt();
			label = "";
			for(int i=0; i<lbllen; i++)
				label += Character.toString(stream.readChar());

			// Panel before pixels, for the same flabel reason as in the other constructor.
			initPanel();
			calculatePixels();
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sets all four coordinates at once, then rebuilds pixels and panel fields through
	 * calculatePixels.
	 */
	public void setBounds(double x0, double y0, double x1, double y1) {
		try {
			this.x0 = x0;
			this.y0 = y0;
			this.x1 = x1;
			this.y1 = y1;
			
			calculatePixels();
		} catch(StackOverflowError sfe) {
		}
	}

	/**
	 * Stores the press and the start point, and picks the drag mode from where the press landed.
	 * getCursor also sets moveIndex, so this must run before doDrag or snapGrid.
	 */
	public void recordPress(Point press) {
		pressPoint = press;
		pressx = x0;
		pressy = y0;
		pressCursor = getCursor(press.x, press.y);
	}

	/**
	 * Overrides the drag mode chosen by recordPress; doDrag and snapGrid handle only
	 * CROSSHAIR_CURSOR and MOVE_CURSOR.
	 */
	public void setCursor(int cursor) {
		pressCursor = cursor;
	}

	/**
	 * The new ruler's panel was built with the default flags, so the checkboxes are set again
	 * after the fields are copied. While locked, the final calculatePixels replaces the copied
	 * label with the measured length.
	 */
	public RulerWidget getCopy() {
		RulerWidget retval = new RulerWidget(x0, y0, x1, y1, myUnitConverter);
		retval.textColor = textColor;
		for(int i=0; i<numLabels;i++)
			retval.labelProperties.get(i).readFromCopy(labelProperties.get(i));
		retval.lineColor = lineColor;
		retval.lineWidth = this.lineWidth;
		retval.fontStyle = this.fontStyle;
		retval.isLocked = this.isLocked;
		retval.showText = this.showText;
		retval.label = this.label;

		retval.cblockLength.setSelected(isLocked);
		retval.cbshowText.setSelected(showText);
		
		retval.calculatePixels();
		
		return retval;
	}

	public void saveToFile(DataOutputStream stream) {
		this.saveToFile(stream, false);
	}

	/**
	 * Layout: object id, four doubles, text colour, each label block, line colour, line width,
	 * font style, the locked and show-text flags, then the label length and its chars. The stream
	 * constructor relies on this exact order.
	 */
	public void saveToFile(DataOutputStream stream, boolean saveSelected) {
		try {
			// The object id is always written, whatever saveSelected is.
			stream.writeInt(UnitConverter.RULER_WIDGET); // object id
			stream.writeDouble(x0);
			stream.writeDouble(y0);
			stream.writeDouble(x1);
			stream.writeDouble(y1);
			stream.writeInt(textColor);
			for(int i=0; i<numLabels; i++)
				labelProperties.get(i).writeToStream(stream);
			stream.writeInt(lineColor);
			stream.writeFloat(lineWidth);
			stream.writeInt(fontStyle);
			stream.writeBoolean(isLocked);
			stream.writeBoolean(showText);
			// Chars are written one by one with writeChar, two bytes each, to match the reading
			// loop.
			int lbllen = label.length();
			stream.writeInt(lbllen);
			for(int i=0; i<lbllen; i++)
				stream.writeChar(label.charAt(i));
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Builds the control panel. Field edits call setBounds, and the length field either rescales
	 * the ruler or sets a free label, depending on isLocked.
	 */
	private void initPanel() {
		controlPanel = new JPanel();
		controlPanel.add(new JLabel("Type: Ruler"));
		
		// Shared by all four point fields: pressing Enter in any of them re-reads all four, so a
		// field with text that is not a number makes parseDouble throw.
		ActionListener enterActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				setBounds(Double.parseDouble(fxmin.getText()), Double.parseDouble(fymin.getText()),
						Double.parseDouble(fxmax.getText()), Double.parseDouble(fymax.getText()));
				
				if(parentListener != null)
					parentListener.actionPerformed(ev);
			}
		};
		
		// Example: ruler (0,0)-(4,0) with 6 entered gives midpoint (2,0) and unit vectors (-1,0)
		// and (1,0), so the new ends are (-1,0) and (5,0).
		ActionListener enterLabelListener = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// While locked, the typed value is a new length: both ends are moved along their
				// existing direction about the midpoint; a ruler with both ends at the same point
				// has no direction and is laid out along x.
				if(isLocked) {
					double xm = (x0+x1)/2.0;
					double ym = (y0+y1)/2.0;
					double rx0 = x0 - xm;
					double ry0 = y0 - ym;
					double rx1 = x1 - xm;
					double ry1 = y1 - ym;
					double mag0 = UnitConverter.length(rx0, ry0);
					double mag1 = UnitConverter.length(rx1, ry1);
					double ux0 = mag0 == 0 ? -1 : rx0/mag0;
					double uy0 = mag0 == 0 ? 0 : ry0/mag0;
					double ux1 = mag1 == 0 ? 1 : rx1/mag1;
					double uy1 = mag1 == 0 ? 0 : ry1/mag1;
					
					// The typed length is in drawing units without a unit suffix, matching
					// formatNoUnits used for the field text.
					double lgth = Double.parseDouble(flabel.getText());
					rx0 = ux0 * (lgth/2.0);
					ry0 = uy0 * (lgth/2.0);
					rx1 = ux1 * (lgth/2.0);
					ry1 = uy1 * (lgth/2.0);
					
					x0 = xm + rx0;
					y0 = ym + ry0;
					x1 = xm + rx1;
					y1 = ym + ry1;
					
					calculatePixels();
				} else {
					label = flabel.getText();
					calculatePixels();
				}
				
				if(parentListener != null)
					parentListener.actionPerformed(ev);
			}
		};
		
		// Only showText changes here; draw reads it on the next paint, so no pixel recalculation
		// is needed.
		cbshowText = new JCheckBox("Show Rise & Run", showText);
        cbshowText.setBackground(null);
    	cbshowText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				showText = cbshowText.isSelected();
				
				if(parentListener != null)
					parentListener.actionPerformed(ev);
			}
		});
    	controlPanel.add(cbshowText);
		
		JPanel boundaryPanel = new JPanel();
		boundaryPanel.setBackground(null);
		boundaryPanel.setLayout(new GridLayout(2, 2));
		// Field order in the 2x2 grid is x0, y0 on the first row and x1, y1 on the second.
		fxmin = new JTextField(myUnitConverter.formatNoUnits(x0), 4);
		fymin = new JTextField(myUnitConverter.formatNoUnits(y0), 4);
		fxmax = new JTextField(myUnitConverter.formatNoUnits(x1), 4);
		fymax = new JTextField(myUnitConverter.formatNoUnits(y1), 4);

		fxmin.addActionListener(enterActionListener);
		fymin.addActionListener(enterActionListener);
		fxmax.addActionListener(enterActionListener);
		fymax.addActionListener(enterActionListener);

		boundaryPanel.add(fxmin);
		boundaryPanel.add(fymin);
		boundaryPanel.add(fxmax);
		boundaryPanel.add(fymax);
		
		// The checkbox starts ticked to match isLocked, true for a new ruler.
		cblockLength = new JCheckBox("Auto-Update Value", isLocked);
        cblockLength.setBackground(null);
    	// Unlike the other controls, this one does not notify parentListener and does not
    	// recompute, so the label changes to the measured length only at the next calculatePixels.
    	cblockLength.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				isLocked = cblockLength.isSelected();
			}
		});
    	controlPanel.add(cblockLength);
		controlPanel.add(new JLabel("Length:"));
		// Holds the measured length while locked, and free text otherwise.
		flabel = new JTextField(label, 8);
		flabel.addActionListener(enterLabelListener);
		controlPanel.add(flabel);
		lboundaryPoints = new JLabel("Points:");
		controlPanel.add(lboundaryPoints);
		controlPanel.add(boundaryPanel);
	}

	public void deletePress() {
		pressPoint = null;
	}

	public boolean isDraggable() {
		if(pressPoint != null)
			return true;
		return false;
	}

	/**
	 * Converts the mouse pixel to coordinates and applies it according to the mode set at press
	 * time.
	 */
	public void doDrag(Point p) {
		double dx = 0.0;
		double dy = 0.0;
		
		double npx = myUnitConverter.xpixelToCoord(p.x);
		double npy = myUnitConverter.ypixelToCoord(p.y);

		// CROSSHAIR moves only the end picked by moveIndex; MOVE translates the whole ruler.
		switch(pressCursor) {
			case Cursor.CROSSHAIR_CURSOR: {
				if(moveIndex == 0) {
					x0 = npx;
					y0 = npy;
				} else {
					x1 = npx;
					y1 = npy;
				}
				calculatePixels();
				break;
			}
			case Cursor.MOVE_CURSOR: {
				// Rewinds the ruler to where it was at the press, shifting x1 and y1 by the same
				// amount so the length is kept, then adds the full mouse offset since the press.
				// Example: a press at x0 = 2 followed by a total drag of 0.5 gives x0 = 2.5 on
				// every event.
				dx = pressx - x0;
				dy = pressy - y0;
				x0 = pressx;
				y0 = pressy;
				x1 += dx;
				y1 += dy;

				double ox = myUnitConverter.xpixelToCoord(pressPoint.x);
				double oy = myUnitConverter.ypixelToCoord(pressPoint.y);
				double wx = npx - ox;
				double wy = npy - oy;
				x0 += wx;
				y0 += wy;
				x1 += wx;
				y1 += wy;
				calculatePixels();
				break;
			}
			default: {
				System.err.println("Error: Unknown Cursor type");
				break;
			}
		}
		
		// Pushes labels apart if the move made their boxes overlap.
		revalidate();
	}

	/**
	 * Tests the end points only, in pixels; a ruler counts as contained when both ends lie in the
	 * box, whichever way it was drawn.
	 */
	public boolean containedIn(int lx, int ly, int rx, int ry) {
		return Math.min(ix0, ix1) >= lx && Math.min(iy0, iy1) >= ly && Math.max(ix0, ix1) <= rx && Math.max(iy0, iy1) <= ry;
	}

	/**
	 * Measures the distance from the point to the segment and compares it in pixels to
	 * cursorProximity. A zero-length ruler is never hit, and length is cached as a side effect.
	 */
	public boolean isInside(double px, double py) {
		length = UnitConverter.length(x0, y0, x1, y1);
		if(length == 0.0)
			return false;
		// The dot product over the squared length is the projection parameter: 0 at the start, 1
		// at the end. Example: ruler (0,0)-(4,0) and point (2,1) give dp = 8 and proj = 0.5.
		double dp = (px - x0)*(x1 - x0) + (py - y0)*(y1 - y0);
		double proj = dp/(length*length);
		// Beyond either end, the point counts as a hit only if it is close to one of the end
		// points.
		if(proj < 0.0 || proj > 1.0) {
			double dist0 = UnitConverter.length(px, py, x0, y0);
			double dist1 = UnitConverter.length(px, py, x1, y1);
			// Maps a coordinate distance to a pixel count by treating it as an x coordinate and
			// removing the rulerWidth offset that the snap code also applies to pixel positions.
			double pixDist0 = Math.abs(myUnitConverter.xcoordToPixel(dist0) - myUnitConverter.rulerWidth);
			double pixDist1 = Math.abs(myUnitConverter.xcoordToPixel(dist1) - myUnitConverter.rulerWidth);
			return pixDist0 < myUnitConverter.cursorProximity || pixDist1 < myUnitConverter.cursorProximity;
		}
		// Foot of the perpendicular. In the example it is (2,0), so the distance is 1 before
		// conversion to pixels.
		double lpx = x0 + proj*(x1 - x0);
		double lpy = y0 + proj*(y1 - y0);
		double dst = UnitConverter.length(lpx, lpy, px, py);
		double idst = Math.abs(myUnitConverter.xcoordToPixel(dst) - myUnitConverter.rulerWidth);
		return idst < myUnitConverter.cursorProximity;
	}

	public boolean isInsideInt(int px, int py) {
		return isInside(myUnitConverter.xpixelToCoord(px), myUnitConverter.ypixelToCoord(py));
	}

	/**
	 * Rounds each end to the nearest gridline on its own, so the ruler's length and angle may
	 * change. Example with spacing 20 and rulerWidth 30: ix0 = 75 gives rx = 45 and remainder 5,
	 * which snaps to 70; ix0 = 83 gives remainder 13, which is more than 10, so it snaps to 90.
	 */
	public void snapAll() {
		// Pixels are offset by rulerWidth from the grid origin, so the offset is removed before
		// dividing by the grid spacing and added back afterwards.
		int rx = ix0 - myUnitConverter.rulerWidth;
		int ry = iy0 - myUnitConverter.rulerWidth;

		int xi = rx/myUnitConverter.pixelsPerGridline;
		int yi = ry/myUnitConverter.pixelsPerGridline;

		int mx = rx % myUnitConverter.pixelsPerGridline;
		int my = ry % myUnitConverter.pixelsPerGridline;

		// A remainder strictly above half the spacing rounds up; exactly half rounds down.
		if(mx > myUnitConverter.pixelsPerGridline >>> 1)
			xi = xi + 1;
		if(my > myUnitConverter.pixelsPerGridline >>> 1)
			yi = yi + 1;

		int sx = xi * myUnitConverter.pixelsPerGridline;
		int sy = yi * myUnitConverter.pixelsPerGridline;

		int nx = sx + myUnitConverter.rulerWidth;
		int ny = sy + myUnitConverter.rulerWidth;

		x0 = myUnitConverter.xpixelToCoord(nx);
		y0 = myUnitConverter.ypixelToCoord(ny);

		// Same rounding for the second end, using its own pixels from before any change to the
		// first end.
		rx = ix1 - myUnitConverter.rulerWidth;
		ry = iy1 - myUnitConverter.rulerWidth;

		xi = rx/myUnitConverter.pixelsPerGridline;
		yi = ry/myUnitConverter.pixelsPerGridline;

		mx = rx % myUnitConverter.pixelsPerGridline;
		my = ry % myUnitConverter.pixelsPerGridline;

		if(mx > myUnitConverter.pixelsPerGridline >>> 1)
			xi = xi + 1;
		if(my > myUnitConverter.pixelsPerGridline >>> 1)
			yi = yi + 1;

		sx = xi * myUnitConverter.pixelsPerGridline;
		sy = yi * myUnitConverter.pixelsPerGridline;

		nx = sx + myUnitConverter.rulerWidth;
		ny = sy + myUnitConverter.rulerWidth;

		x1 = myUnitConverter.xpixelToCoord(nx);
		y1 = myUnitConverter.ypixelToCoord(ny);
		calculatePixels();
	}

	/**
	 * Truncates the start point down to its gridline index (no rounding up) and shifts the whole
	 * ruler by the same amount, so length and angle are kept.
	 */
	public void snapMove() {
		int rx = ix0 - myUnitConverter.rulerWidth;
		int ry = iy0 - myUnitConverter.rulerWidth;

		int xi = rx/myUnitConverter.pixelsPerGridline;
		int yi = ry/myUnitConverter.pixelsPerGridline;

		int sx = xi * myUnitConverter.pixelsPerGridline;
		int sy = yi * myUnitConverter.pixelsPerGridline;

		int nx = sx + myUnitConverter.rulerWidth;
		int ny = sy + myUnitConverter.rulerWidth;

		double newx = myUnitConverter.xpixelToCoord(nx);
		double newy = myUnitConverter.ypixelToCoord(ny);

		// The displacement of the start point, taken away from the other end so both ends move
		// together.
		double dx = x0 - newx;
		double dy = y0 - newy;

		x0 = newx;
		y0 = newy;
		x1 -= dx;
		y1 -= dy;
		calculatePixels();
	}

	/**
	 * Snaps according to the drag mode at the last press; without a press it does nothing.
	 */
	public void snapGrid() {
		if(pressPoint == null)
			return;

		switch(pressCursor) {
			case Cursor.CROSSHAIR_CURSOR: {
				int px, py;
				// moveIndex comes from the last getCursor call and chooses which end rounds to the
				// nearest gridline.
				if(moveIndex == 0) {
					px = ix0; py = iy0;
				} else {
					px = ix1; py = iy1;
				}
				int rx = px - myUnitConverter.rulerWidth;
				int ry = py - myUnitConverter.rulerWidth;

				int xi = rx/myUnitConverter.pixelsPerGridline;
				int yi = ry/myUnitConverter.pixelsPerGridline;

				int mx = rx % myUnitConverter.pixelsPerGridline;
				int my = ry % myUnitConverter.pixelsPerGridline;

				if(mx > myUnitConverter.pixelsPerGridline >>> 1)
					xi = xi + 1;
				if(my > myUnitConverter.pixelsPerGridline >>> 1)
					yi = yi + 1;

				int sx = xi * myUnitConverter.pixelsPerGridline;
				int sy = yi * myUnitConverter.pixelsPerGridline;

				int nx = sx + myUnitConverter.rulerWidth;
				int ny = sy + myUnitConverter.rulerWidth;

				double npx = myUnitConverter.xpixelToCoord(nx);
				double npy = myUnitConverter.ypixelToCoord(ny);

				if(moveIndex == 0) {
					x0 = npx;
					y0 = npy;
				} else {
					x1 = npx;
					y1 = npy;
				}
				
				calculatePixels();
				break;
			}
			case Cursor.MOVE_CURSOR: {
				// Moving the whole ruler uses the same truncating snap as snapMove.
				int rx = ix0 - myUnitConverter.rulerWidth;
				int ry = iy0 - myUnitConverter.rulerWidth;

				int xi = rx/myUnitConverter.pixelsPerGridline;
				int yi = ry/myUnitConverter.pixelsPerGridline;

				int sx = xi * myUnitConverter.pixelsPerGridline;
				int sy = yi * myUnitConverter.pixelsPerGridline;

				int nx = sx + myUnitConverter.rulerWidth;
				int ny = sy + myUnitConverter.rulerWidth;

				double newx = myUnitConverter.xpixelToCoord(nx);
				double newy = myUnitConverter.ypixelToCoord(ny);

				double dx = x0 - newx;
				double dy = y0 - newy;

				x0 = newx;
				y0 = newy;
				x1 -= dx;
				y1 -= dy;
				calculatePixels();
				break;
			}
			default: {
				System.err.println("Error: Unknown Cursor type");
				break;
			}
		}
	}

	/**
	 * Moves the start point to (px, py) and the other end by the same offset.
	 */
	public void setTranslate(double px, double py) {
		double dx = px - x0;
		double dy = py - y0;

		x0 = px;
		y0 = py;
		x1 += dx;
		y1 += dy;

		calculatePixels();
	}

	public void doTranslate(double dx, double dy) {
		x0 += dx;
		y0 += dy;
		x1 += dx;
		y1 += dy;
		calculatePixels();
	}

	/**
	 * Recomputes every derived value from x0..y1: end pixels, tick and arrowhead corners, label
	 * text, label anchor points, label boxes and the point fields. Every coordinate change must
	 * end here, or hit tests and drawing will use stale pixels.
	 */
	public void calculatePixels() {
		ix0 = myUnitConverter.xcoordToPixel(x0);
		ix1 = myUnitConverter.xcoordToPixel(x1);
		iy0 = myUnitConverter.ycoordToPixel(y0);
		iy1 = myUnitConverter.ycoordToPixel(y1);

		double dx = x1 - x0; // (dx, dy) is vector in ruler direction
		double dy = y1 - y0;
		double dr = UnitConverter.length(dx, dy);
		double udx = dx / dr; // unit vector components
		double udy = dy / dr;
		// Rotating the unit direction (udx, udy) a quarter turn gives the normal (-udy, udx), used
		// for the ticks across the ruler.
		double tx = 0.0 - udy;
		double ty = udx; // Normal unit vector components
		
		// Scales both vectors to a 10-pixel span converted to coordinates, with the rulerWidth
		// offset added before conversion as elsewhere.
		double ntx = tx * myUnitConverter.xpixelToCoord(10 + myUnitConverter.rulerWidth); // tick mark vector components
		double nty = ty * myUnitConverter.ypixelToCoord(10 + myUnitConverter.rulerWidth);
		double utx = udx * myUnitConverter.xpixelToCoord(10 + myUnitConverter.rulerWidth); // tick mark vector components in unit vector direction
		double uty = udy * myUnitConverter.ypixelToCoord(10 + myUnitConverter.rulerWidth);

		// Each tick crosses its end point, reaching the full span on both sides of the line.
		ipx0 = myUnitConverter.xcoordToPixel(x0 + ntx);
		ipy0 = myUnitConverter.ycoordToPixel(y0 + nty);
		ipx1 = myUnitConverter.xcoordToPixel(x0 - ntx);
		ipy1 = myUnitConverter.ycoordToPixel(y0 - nty);

		ipx2 = myUnitConverter.xcoordToPixel(x1 + ntx);
		ipy2 = myUnitConverter.ycoordToPixel(y1 + nty);
		ipx3 = myUnitConverter.xcoordToPixel(x1 - ntx);
		ipy3 = myUnitConverter.ycoordToPixel(y1 - nty);

		// Arrowhead bases sit one span in from each end and are half the tick width on each side,
		// so each arrowhead is a triangle pointing outward.
		ntx /= 2.0;
		nty /= 2.0;
		ipx4 = myUnitConverter.xcoordToPixel(x0 + utx + ntx);
		ipy4 = myUnitConverter.ycoordToPixel(y0 + uty + nty);
		ipx5 = myUnitConverter.xcoordToPixel(x0 + utx - ntx);
		ipy5 = myUnitConverter.ycoordToPixel(y0 + uty - nty);
		ipx6 = myUnitConverter.xcoordToPixel(x1 - utx + ntx);
		ipy6 = myUnitConverter.ycoordToPixel(y1 - uty + nty);
		ipx7 = myUnitConverter.xcoordToPixel(x1 - utx - ntx);
		ipy7 = myUnitConverter.ycoordToPixel(y1 - uty - nty);

		// While locked, the label is the measured length with units, and the entry field shows the
		// bare number.
		if(isLocked) {
			length = UnitConverter.length(x0, y0, x1, y1);
			label = myUnitConverter.format(length);
			flabel.setText(myUnitConverter.formatNoUnits(length));
		}
		// Taken from coordinates, not pixels, so they show true extents in the current units.
		riseLabel = myUnitConverter.format(Math.abs(y1 - y0));
		runLabel = myUnitConverter.format(Math.abs(x1 - x0));
		labelProperties.get(LNTH0).length = riseLabel.length();
		labelProperties.get(LNTH1).length = runLabel.length();
		labelProperties.get(LABL0).length = label.length();
		// Rise label sits 5 pixels right of end 1, halfway up; the triangle corner is at (ix1,
		// iy0).
		labelPoints.get(LNTH0).x = ix1 + 5;
		labelPoints.get(LNTH0).y = (iy1 + iy0) >> 1;

		// Run label sits at the horizontal middle, 5 pixels above the start's row.
		labelPoints.get(LNTH1).x = (ix1 + ix0) >> 1;
		labelPoints.get(LNTH1).y = iy0 - 5;

		// The main label sits just right of and above the midpoint. The user offsets xo and yo are
		// added in the next loop.
		labelPoints.get(LABL0).x = 2 + ((ix0 + ix1) >> 1);
		labelPoints.get(LABL0).y = -2 + ((iy0 + iy1) >> 1);
		
		for(int i=0; i<numLabels; i++) {
			labelPoints.get(i).x += labelProperties.get(i).xo;
			labelPoints.get(i).y += labelProperties.get(i).yo;
		}

		// Label boxes estimate width as half the font size per character, rounded up, with height
		// equal to the font size above the baseline. Example: size 18 and 5 characters give width
		// 45 and height 18. The resize markers are 2*markerSize squares in the top-left and
		// bottom-right corners.
		int markerSize = myUnitConverter.markerSize;
		for(int i=0; i<numLabels; i++) {
			short fontSize = labelProperties.get(i).fontSize;
			int len = fontSize * labelProperties.get(i).length;
			int slen = (len + 1) / 2;
			int bx = labelPoints.get(i).x;
			int by2 = labelPoints.get(i).y;
			int by = by2 - fontSize;
			int bx2 = bx + slen;
			int bxm = (bx + bx2) >>> 1;
			Rectangle bounds = new Rectangle(bx, by, slen, fontSize);
			Rectangle topMarker = new Rectangle(bx, by, markerSize << 1, markerSize << 1);
			Rectangle botMarker = new Rectangle(bx2 - (markerSize << 1), by2 - (markerSize << 1), markerSize << 1, markerSize << 1);
			labelProperties.get(i).labelBoundary = bounds;
			labelProperties.get(i).topMarker = topMarker;
			labelProperties.get(i).bottomMarker = botMarker;
		}

		// The point fields are shown and refreshed only when the converter asks for boundary
		// fields.
		if(myUnitConverter.showBoundaryFields) {
			fxmin.setVisible(true);
			fymin.setVisible(true);
			fxmax.setVisible(true);
			fymax.setVisible(true);
			lboundaryPoints.setVisible(true);
			
			fxmin.setText(myUnitConverter.formatNoUnits(x0));
			fymin.setText(myUnitConverter.formatNoUnits(y0));
			fxmax.setText(myUnitConverter.formatNoUnits(x1));
			fymax.setText(myUnitConverter.formatNoUnits(y1));
		} else {
			fxmin.setVisible(false);
			fymin.setVisible(false);
			fxmax.setVisible(false);
			fymax.setVisible(false);
			lboundaryPoints.setVisible(false);
		}
	}

	public void refreshControlPanel() {
		controlPanel.updateUI();
	}

	/**
	 * Label resize markers win first. Then a 4-pixel box around each end; end 0 is tested first,
	 * so when the ends overlap, end 0 is picked. Anywhere else means a whole-ruler move. moveIndex
	 * is set as a side effect.
	 */
	public int getCursor(int px, int py) {
		if(enteredLabelIndex > -1) {
			if(labelChangeType == LABEL_TOP)
				return Cursor.NW_RESIZE_CURSOR;
			if(labelChangeType == LABEL_BOTTOM)
				return Cursor.SE_RESIZE_CURSOR;
		}

		int boxSize = 4;
		int dx0 = Math.abs(px - ix0);
		int dy0 = Math.abs(py - iy0);
		int dx1 = Math.abs(px - ix1);
		int dy1 = Math.abs(py - iy1);

		if(dx0 <= boxSize && dy0 <= boxSize) {
			moveIndex = 0;
			return Cursor.CROSSHAIR_CURSOR;
		}
		if(dx1 <= boxSize && dy1 <= boxSize) {
			moveIndex = 1;
			return Cursor.CROSSHAIR_CURSOR;
		}

		return Cursor.MOVE_CURSOR;
	}

	/**
	 * The ruler draws its text inside draw, so drawShape draws everything and drawText adds
	 * nothing.
	 */
	public void drawShape(Graphics g) {
		draw(g);
	}

	public void drawText(Graphics g) {
		
	}

	/**
	 * Unpacks lineColor, stored as 0xRRGGBB, into a Color.
	 */
	public void draw(Graphics g) {
		int r = (lineColor & 0x00ff0000) >>> 16;
		int gg = (lineColor & 0x0000ff00) >>> 8;
		int b = (lineColor & 0x000000ff);
		draw(g, new Color(r, gg, b), true);
	}

	/**
	 * c colours the lines and arrowheads; text always uses textColor. With drawSidelines false,
	 * the current stroke is kept instead of lineWidth, as in the selected view.
	 */
	public void draw(Graphics g, Color c, boolean drawSidelines) {
		Graphics2D g2d = (Graphics2D)g;
		//draw ruler lines, override color with "c"
		g2d.setColor(c);
		if(drawSidelines) {
			BasicStroke bs = new BasicStroke(lineWidth);
			Stroke s = g2d.getStroke();
			g2d.setStroke(bs);
			g2d.drawLine(ix0, iy0, ix1, iy1);
			g2d.drawLine(ipx0, ipy0, ipx1, ipy1);
			g2d.drawLine(ipx2, ipy2, ipx3, ipy3);
			g2d.setStroke(s);
		} else {
			g2d.drawLine(ix0, iy0, ix1, iy1);
			g2d.drawLine(ipx0, ipy0, ipx1, ipy1);
			g2d.drawLine(ipx2, ipy2, ipx3, ipy3);
		}

		// draw arrow heads at ends
		int[] xpoints1 = new int[3];
		int[] ypoints1 = new int[3];
		int[] xpoints2 = new int[3];
		int[] ypoints2 = new int[3];
		xpoints1[0] = ix0;
		xpoints1[1] = ipx4;
		xpoints1[2] = ipx5;
		ypoints1[0] = iy0;
		ypoints1[1] = ipy4;
		ypoints1[2] = ipy5;
		xpoints2[0] = ix1;
		xpoints2[1] = ipx6;
		xpoints2[2] = ipx7;
		ypoints2[0] = iy1;
		ypoints2[1] = ipy6;
		ypoints2[2] = ipy7;
		// Each triangle joins an end point to the two base corners computed in calculatePixels.
		g2d.fillPolygon(xpoints1, ypoints1, 3);
		g2d.fillPolygon(xpoints2, ypoints2, 3);

		// draw text, use non-overridden color
		int r = (textColor & 0x00ff0000) >>> 16;
		int gg = (textColor & 0x0000ff00) >>> 8;
		int b = (textColor & 0x000000ff);
		g2d.setColor(new Color(r, gg, b));

		// A 5-on, 3-off dash for anchors and the rise and run guide lines.
		float dashes[] = new float[2];
		dashes[0] = 5.0f;
		dashes[1] = 3.f;

		BasicStroke thinDash = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
		1.0f, dashes, 0.0f);

		int txtstl = Font.PLAIN;
		// Maps the stored style bits to Font flags; bold also adds one point to every label size.
		if((fontStyle & 0x01) == 1)
			txtstl |= Font.BOLD;
		if((fontStyle & 0x02) >>> 1 == 1)
			txtstl |= Font.ITALIC;
		// bold text is drawn one point larger
		int bs = 0;
		if((fontStyle & 0x01) == 1)
			bs = 1;

		// draw label
		int tx = labelPoints.get(LABL0).x;
		int ty = labelPoints.get(LABL0).y;
		g2d.setFont(new Font("Times", txtstl, labelProperties.get(LABL0).fontSize + bs));
		// The baseline is moved down one pixel for the underline below it.
		g2d.drawString(label, tx, ty++);
		// requiresAnchor on LabelProperty decides whether a dashed leader is drawn from the moved
		// label back to its home point.
		if(labelProperties.get(LABL0).requiresAnchor()) {
			Stroke s = g2d.getStroke();
			g2d.setStroke(thinDash);
			drawAnchor(labelPoints.get(LABL0), labelProperties.get(LABL0), g2d);
			g2d.setStroke(s);
		}
		// Underline length uses the same half-font-size-per-character estimate as the label boxes.
		if((fontStyle & UNDERLINE) >>> 2 == 1) {
			int unl = label.length();
			unl = (labelProperties.get(LABL0).fontSize * unl + 1) / 2;
			g2d.drawLine(tx, ty, tx + unl, ty);
		}

		// draw rise and run labels
		if(showText) {
			int x0 = ix0;
			int x1 = ix1;
			int y0 = iy0;
			int y1 = iy1;

			// Rise and run appear only when the ruler is neither horizontal nor vertical in
			// pixels, since one leg would otherwise have zero length.
			if((x1 != x0) && (y1 != y0)) {
				int cornerx = x1;
				int cornery = y0;
				
				Stroke storg = g2d.getStroke();
				Color clrorg = g2d.getColor();

				// Each leg is drawn solid white first, then dashed in dashColor, so the gaps show
				// white rather than what lies behind.
				g2d.setColor(Color.white);
				g2d.drawLine(x0, y0, cornerx, cornery);
				g2d.drawLine(x1, y1, cornerx, cornery);
				g2d.setStroke(thinDash);
				g2d.setColor(myUnitConverter.dashColor);
				g2d.drawLine(x0, y0, cornerx, cornery);
				g2d.drawLine(x1, y1, cornerx, cornery);
				
				g2d.setStroke(storg);
				g2d.setColor(clrorg);

				int rx = labelPoints.get(LNTH0).x;
				int ry = labelPoints.get(LNTH0).y;
				g2d.setFont(new Font("Times", txtstl, labelProperties.get(LNTH0).fontSize + bs));
				g2d.drawString(riseLabel, rx, ry);
				
				int mx = labelPoints.get(LNTH1).x;
				int my = labelPoints.get(LNTH1).y;
				g2d.setFont(new Font("Times", txtstl, labelProperties.get(LNTH1).fontSize + bs));
				g2d.drawString(runLabel, mx, my);
				
				g2d.setStroke(thinDash);
				// Indices 0 and 1 are the rise and run labels.
				for(int i=0; i<=1; i++) {
					if(labelProperties.get(i).requiresAnchor())
						drawAnchor(labelPoints.get(i), labelProperties.get(i), g2d);
				}
				g2d.setStroke(storg);

				if((fontStyle & UNDERLINE) >>> 2 == 1) {
					int unl = riseLabel.length();
					unl = (labelProperties.get(LNTH0).fontSize * unl + 1) / 2;
					g2d.drawLine(rx, ry, rx + unl, ry);
							
					unl = runLabel.length();
					unl = (labelProperties.get(LNTH1).fontSize * unl + 1) / 2;
					g2d.drawLine(mx, my, mx + unl, my);
				}
			}
		}
	}


	/**
	 * Draws the ruler in blue with the current stroke, red end handles, and, while the mouse is
	 * over a label, its box and resize markers.
	 */
	public void drawSelected(Graphics g) {
		draw(g, Color.blue, false);
		g.setColor(Color.red);
		int markerSize = myUnitConverter.markerSize;
		g.fillRect(ix0 - markerSize, iy0 - markerSize, markerSize << 1, markerSize << 1);
		g.fillRect(ix1 - markerSize, iy1 - markerSize, markerSize << 1, markerSize << 1);
		if(enteredLabelIndex > -1) {
			g.setColor(Color.blue);
			Rectangle bounds = labelProperties.get(enteredLabelIndex).labelBoundary;
			Rectangle topMarker = labelProperties.get(enteredLabelIndex).topMarker;
			Rectangle botMarker = labelProperties.get(enteredLabelIndex).bottomMarker;
			g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
			g.setColor(Color.red);
			g.fillRect(topMarker.x, topMarker.y, topMarker.width, topMarker.height);
			g.fillRect(botMarker.x, botMarker.y, botMarker.width, botMarker.height);
		}
	}

	/**
	 * Black end handles only, shown while the mouse is over the ruler.
	 */
	public void drawEntered(Graphics g) {
		g.setColor(Color.black);
		int markerSize = myUnitConverter.markerSize;
		g.fillRect(ix0 - markerSize, iy0 - markerSize, markerSize << 1, markerSize << 1);
		g.fillRect(ix1 - markerSize, iy1 - markerSize, markerSize << 1, markerSize << 1);
	}

	/**
	 * Draws a dashed leader from the corner of the label box nearest the label's home point back
	 * to that point.
	 */
	private void drawAnchor(Point labelPoint, LabelProperty labelProp, Graphics2D g2d) {
		Rectangle b = labelProp.labelBoundary;
		// Removing xo and yo gives the position before user offsets; half the box width is added
		// to x to aim at the text's middle.
		int centerx = labelPoint.x - labelProp.xo + b.width / 2;
		int centery = labelPoint.y - labelProp.yo;
		// Picks the box corner by the quadrant of the home point relative to the box centre.
		if(centerx >= b.x + b.width / 2) {
			if(centery >= b.y + b.height / 2)
				g2d.drawLine(b.x + b.width, b.y + b.height, centerx, centery);
			else
				g2d.drawLine(b.x + b.width, b.y, centerx, centery);
		} else {
			if(centery >= b.y + b.height / 2)
				g2d.drawLine(b.x - 3, b.y + b.height + 3, centerx, centery);
			else
				g2d.drawLine(b.x, b.y, centerx, centery);
		}
	}

	public boolean controlsSelect() {
		return false;
	}

	public void handleClick(int ix, int iy) {
		// do nothing, all is handled with mouse events
	}

	public void handleMove(Graphics g, int ix, int iy) {
		// nothing
	}

	/**
	 * Stores the parent listener that panel edits notify, and sizes the panel to the requested
	 * width and a fixed height of 200.
	 */
	public JPanel getJPanel(ActionListener parent, int panelWidth, Color background) {
		controlPanel.setPreferredSize(new Dimension(panelWidth, 200));
		controlPanel.setBackground(background);
		parentListener = parent;
		return controlPanel;
	}

	/**
	 * The three style setters toggle their bit, so a second call undoes the first.
	 */
	public void setBold() {
		fontStyle ^= Font.BOLD;
	}

	public void setItalic() {
		fontStyle ^= Font.ITALIC;
	}

	public void setUnderline() {
		fontStyle ^= UNDERLINE;
	}

	/**
	 * Colours are packed as 0xRRGGBB; alpha is dropped by setTextColor and setLineColor.
	 */
	public Color getTextColor() {
		return new Color((textColor & 0x00ff0000) >>> 16, (textColor & 0x0000ff00) >>> 8, (textColor & 0x000000ff));
	}

	public void setTextColor(Color nc) {
		textColor = ((nc.getRed() << 16) & 0x00ff0000) | ((nc.getGreen() << 8) & 0x0000ff00) | ((nc.getBlue() & 0x000000ff));
	}

	public Color getLineColor() {
		return new Color((lineColor & 0x00ff0000) >>> 16, (lineColor & 0x0000ff00) >>> 8, (lineColor & 0x000000ff));
	}

	public Color getFillColor() {
		return Color.black;
	}

	public void setLineColor(Color nc) {
		lineColor = ((nc.getRed() << 16) & 0x00ff0000) | ((nc.getGreen() << 8) & 0x0000ff00) | ((nc.getBlue() & 0x000000ff));
	}

	public void setFillColor(Color nc) {
	}

	public boolean isTraceable() {
		return false;
	}

	/**
	 * Row 0 holds the x values and row 1 the y values, each in start-then-end order.
	 */
	public double[][] getPoints() {
		double rval[][] = new double[2][2];
		rval[0][0] = x0;
		rval[0][1] = x1;
		rval[1][0] = y0;
		rval[1][1] = y1;
		return rval;
	}

	public ParameterSet getParameterSet() {
		return new ParameterSet(0, 0, textColor, lineWidth, fontStyle, label, 1.0f);
	}

	/**
	 * Converts each coordinate on its own, then rebuilds the pixels and labels.
	 */
	public void doConversion(int conversion) {
		x0 = myUnitConverter.doConversion(conversion, x0);
		y0 = myUnitConverter.doConversion(conversion, y0);
		x1 = myUnitConverter.doConversion(conversion, x1);
		y1 = myUnitConverter.doConversion(conversion, y1);
		
		calculatePixels();
	}

	public void setUnitConverter(UnitConverter nUnitConverter) {
		this.myUnitConverter = nUnitConverter;
	}

	/**
	 * Maps the ends into the unit range relative to the given bounds and clears the label. Pixels
	 * are not recomputed here.
	 */
	public void normalize(double minx, double miny, double maxx, double maxy) {
		label = "";
		double xf = maxx - minx;
		double yf = maxy - miny;

		this.x0 = (this.x0 - minx)/xf;
		this.x1 = (this.x1 - minx)/xf;
		this.y0 = (this.y0 - miny)/yf;
		this.y1 = (this.y1 - miny)/yf;
	}

	public boolean requiresDRC() {
		return false;
	}

	public String[] getProperties() {
		return null;
	}

	public boolean satisfiesDRC() {
		return true;
	}

	public DRCPanel getDRCPanel() {
		return null;
	}

	/**
	 * Swapping the x values mirrors the ruler within its own bounding box.
	 */
	public void doFlipHorizontal() {
		double tmp = x0;
		x0 = x1;
		x1 = tmp;
		
		calculatePixels();
	}

	public void doFlipVertical() {
		double tmp = y0;
		y0 = y1;
		y1 = tmp;
		
		calculatePixels();
	}

	/**
	 * Finds the first label whose box holds the mouse, checking rise and run only while showText
	 * is on. It also records whether the mouse is on the top-left or bottom-right marker. It
	 * always returns false, so the event is not consumed.
	 */
	public boolean handleMouseMoved(MouseEvent e) {
		lastMousePoint = e.getPoint();
		enteredLabelIndex = -1;
		
		Vector<Integer> labelIndeces = new Vector<Integer>();
		if(showText) {
			for(int i=0; i<=1; i++)
				labelIndeces.add(i);
		}
		labelIndeces.add(LABL0);
	
		// The order is 0, 1, 2, and the break means the first hit wins where boxes overlap.
		for(int i : labelIndeces) {
			if(labelProperties.get(i).labelBoundary != null && labelProperties.get(i).topMarker != null
					&& labelProperties.get(i).bottomMarker != null
					&& labelProperties.get(i).labelBoundary.contains(lastMousePoint)) {
				enteredLabelIndex = i;
				labelChangeType = -1;
				if(labelProperties.get(i).topMarker.contains(lastMousePoint))
					labelChangeType = LABEL_TOP;
				else if(labelProperties.get(i).bottomMarker.contains(lastMousePoint))
					labelChangeType = LABEL_BOTTOM;
				break;
			}
		}
		return false;
	}

	public boolean handleMouseClicked(MouseEvent e) {
		return false;
	}

	/**
	 * Works only after handleMousePressed chose a state. Each event restores the label's backup
	 * and applies the whole offset since the press, so movements do not pile up.
	 */
	public boolean handleMouseDragged(MouseEvent e) {
		if(mouseState != -1 && pressPoint != null) {
			LabelProperty lp = labelProperties.get(enteredLabelIndex);
			switch(mouseState) {
				case STATE_LABEL_MOVE: {
					lp.restoreBackup();
					lp.xo += (e.getX() - pressPoint.x);
					lp.yo += (e.getY() - pressPoint.y);
					break;
				}
				case STATE_LABEL_TOP: {
					lp.restoreBackup();
					// The top marker grows the font by half the upward drag and shifts the label
					// left by twice that. Example: size 18 dragged up 10 pixels gives yp = 5, so
					// the size becomes 23 and xo drops by 10.
					int yp = (pressPoint.y - e.getY())/2;
					// Clamps so the size never falls below minFontSize.
					if(lp.fontSize + yp < myUnitConverter.minFontSize)
						yp = myUnitConverter.minFontSize - lp.fontSize;
					lp.fontSize += yp;
					lp.xo -= 2*yp;
					break;
				}
				case STATE_LABEL_BOTTOM: {
					lp.restoreBackup();
					// The bottom marker grows by half the downward drag and moves the baseline
					// down by the same amount.
					int yp = (e.getY() - pressPoint.y)/2;
					if(lp.fontSize + yp < myUnitConverter.minFontSize)
						yp = myUnitConverter.minFontSize - lp.fontSize;
					lp.fontSize += yp;
					lp.yo += yp;
					break;
				}
				default: {
					System.out.println("Invalid Mouse state in widget");
					break;
				}
			}

			calculatePixels();
			revalidate();
			return true;
		}
		return false;
	}

	/**
	 * Refreshes the hit test first, so the press acts on the label under the pointer even without
	 * an earlier move event. It returns true to claim the press only when a label was hit.
	 */
	public boolean handleMousePressed(MouseEvent e) {
		handleMouseMoved(e);
		mouseState = -1;
		if(enteredLabelIndex > -1) {
			if(labelChangeType == LABEL_TOP)
				mouseState = STATE_LABEL_TOP;
			else if(labelChangeType == LABEL_BOTTOM)
				mouseState = STATE_LABEL_BOTTOM;
			else
				mouseState = STATE_LABEL_MOVE;
			pressPoint = e.getPoint();
			// The backup is the base that each drag event restores before applying its offset.
			labelProperties.get(enteredLabelIndex).createBackup();

			return true;
		}
		return false;
	}

	/**
	 * Ends any label drag; pressPoint is left for deletePress to clear.
	 */
	public boolean handleMouseReleased(MouseEvent e) {
		if(mouseState != -1) {
			mouseState = -1;
			return true;
		}
		return false;
	}

	/**
	 * While over a label, the caller should use getCursor's resize or move cursor for the label
	 * rather than its own.
	 */
	public boolean overridesCursor() {
		return enteredLabelIndex > -1;
	}

	/**
	 * For each ordered pair of labels, while their boxes overlap, pushes them one pixel apart on
	 * each axis and rebuilds the boxes through calculatePixels.
	 */
	public void revalidate() {
		for(int i=0; i<numLabels; i++) {
			LabelProperty lpi = labelProperties.get(i);
			for(int j=0; j<numLabels; j++) {
				if(j != i) {
					try {
						LabelProperty lpj = labelProperties.get(j);
						while(lpi.labelBoundary.intersects(lpj.labelBoundary)) {
							if(lpi.labelBoundary.x < lpj.labelBoundary.x) {
								lpi.xo--;
								lpj.xo++;
							} else {
								lpi.xo++;
								lpj.xo--;
							}
							if(lpi.labelBoundary.y < lpj.labelBoundary.y) {
								lpi.yo--;
								lpj.yo++;
							} else {
								lpi.yo++;
								lpj.yo--;
							}
							calculatePixels();
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	public int layerPriority() {
		return 0;
	}

	public boolean isAddPoints() {
		return false;
	}

	@Override
	public void setShowText(boolean showText) { // not used for RulerWidget
	}
	
	@Override
	public void setShowAngles(boolean showAngles) { // not used for RulerWidget
	}

	@Override
	public void setShowArea(boolean showArea) { // not used for RulerWidget
	}

	@Override
	public void setShowPerim(boolean showPerim) { // not used for RulerWidget
	}

	@Override
	public void setShowLabel(boolean showLabel) { // not used for RulerWidget
	}

	@Override
	public void setLineThickness(float lineThickness) {
		this.lineWidth = lineThickness;
	}

	@Override
	public boolean getShowText() { // not used for RulerWidget
		return false;
	}
	
	@Override
	public boolean getShowAngles() { // not used for RulerWidget
		return false;
	}

	@Override
	public boolean getShowArea() { // not used for RulerWidget
		return false;
	}

	@Override
	public boolean getShowPerim() { // not used for RulerWidget
		return false;
	}

	@Override
	public boolean getShowLabel() { // not used for RulerWidget
		return false;
	}

	@Override
	public float getLineThickness() {
		return lineWidth;
	}
	
	/**
	 * Holder behind saveState and revertState; its methods take the owning ruler to copy values to
	 * or from.
	 */
	private class RulerWidgetParameterSet {
		public RulerWidgetParameterSet() {
		}

		public RulerWidgetParameterSet(RulerWidget pOwner) {
		}

		public void setValues(RulerWidget pOwner) {
		}

		public void getValues(RulerWidget pOwner) {
		}
	}

	@Override
	public void saveState() {
		lastKnownState.setValues(this);
	}

	/**
	 * Restores through lastKnownState, then recomputes the pixels so drawing and hit tests follow
	 * the restored values.
	 */
	@Override
	public void revertState() {
		lastKnownState.getValues(this);
		calculatePixels();
	}
}
