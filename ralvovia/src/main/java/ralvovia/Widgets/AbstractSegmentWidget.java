/*
 * Holds a straight segment widget: two endpoints in coordinate units, their pixel copies, and an
 * arrowhead computed at the second endpoint. Every change to the endpoints is followed by
 * calculatePixels, which refreshes the pixel fields that hit testing, snapping and drawing read. A
 * mouse interaction runs recordPress (which picks the cursor and, through getCursor, the endpoint
 * index), then doDrag for each move, then snapGrid or deletePress. The stream constructor reads
 * fields in the order saveToFile writes them. Subclasses supply the type id, display name, copy
 * and the coloured draw.
 */
package ralvovia.Widgets;

import ralvovia.util.UnitConverter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class AbstractSegmentWidget extends Widget {
	
	// Line Underline
	public static final int UNDERLINE = 4;
	
	// Precision Double End Points
	protected double x0, y0, x1, y1;
	
	// Graphics Variables
	protected int textColor = 0x000000;
	/**
	 * Colours are packed as 0xRRGGBB ints; getLineColor and getTextColor unpack them into opaque
	 * Colors.
	 */
	protected int lineColor = 0x000000;
	protected float lineWidth = 2.0f;
	protected int fontStyle = Font.PLAIN;
	protected String label;
	protected boolean showText = true;
	
	// Pixel Representation of Point Data
	protected int ix0, ix1, iy0, iy1;
	/**
	 * Recomputed on every isInside call rather than in calculatePixels.
	 */
	protected double length;
	
	// Press State and Pixel Representation of Arrowhead Data
	protected Point pressPoint = null;
	/**
	 * The cursor constant chosen at press time; it selects the branch taken in doDrag and
	 * snapGrid.
	 */
	protected int pressCursor;
	/**
	 * Pixel positions of the two back corners of the arrowhead, set by calculatePixels.
	 */
	protected int ipx0, ipy0, ipx1, ipy1;
	/**
	 * 0 means the start point and 1 the end point is being dragged; only getCursor sets it.
	 */
	protected int moveIndex = 0;
	/**
	 * The start point as it was at press time; a whole-segment drag is measured from here.
	 */
	protected double pressx, pressy;
	/**
	 * saveState and revertState delegate to this object.
	 */
	protected AbstractSegmentParameterSet lastKnownState = new AbstractSegmentParameterSet();
	
	// Parameter Panel Attributes
	private JPanel controlPanel;
	private JCheckBox cbshowText;
	private JTextField fxmin, fymin, fxmax, fymax, flabel;
	private JLabel lboundaryPoints;
	private ActionListener parentListener;
	protected UnitConverter myUnitConverter; // Needed to convert between coords and pixels
	
	
	/**
	 * The label is set before initPanel because initPanel copies it into its text field.
	 */
	public AbstractSegmentWidget(double x0, double y0, double x1, double y1,
								 UnitConverter myUnitConverter)
	{	
		label = "";
		this.myUnitConverter = myUnitConverter;
		
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		
		// initPanel must run before calculatePixels, which writes to the boundary text fields and
		// label that initPanel creates.
		initPanel();
		calculatePixels();
		setBounds(x0, y0, x1, y1);
	}
	
	/**
	 * Reads the fields in the same order saveToFile writes them, except for the leading
	 * widget-type int, which is not read here. Any read failure is rethrown as a RuntimeException.
	 */
	public AbstractSegmentWidget(DataInputStream dis, int fileversion, UnitConverter myUnitConverter)
	{		
		this.myUnitConverter = myUnitConverter;
		
		try {
			x0 = dis.readDouble();
			y0 = dis.readDouble();
			x1 = dis.readDouble();
			y1 = dis.readDouble();
			
			textColor = dis.readInt();
			lineColor = dis.readInt();
			lineWidth = dis.readFloat();
			
			// Streams older than version 2 carry no font style, so fontStyle keeps Font.PLAIN.
			if (fileversion >= 2) {
				fontStyle = dis.readInt();
			}
			
			showText = dis.readBoolean();
			
			// The label is stored as a char count followed by that many UTF-16 chars; a count of
			// zero or less leaves it empty.
			int len = dis.readInt();
			label = "";
			for (int i = 0; i < len; i++) {
				label += Character.toString(dis.readChar());
			}
			
			initPanel();
			calculatePixels();
		}
		catch (Exception e) { throw new RuntimeException(e); }
	}
	
	public abstract AbstractSegmentWidget getCopy();
	
	protected abstract String getDisplayName();
	protected abstract int getWidgetType();
	public abstract void draw(Graphics g, Color forceColor, boolean allowShadow);
	
	/**
	 * The arguments become the start and end points as given, with no swap, so minx may end up
	 * greater than maxx.
	 */
	public void setBounds(double minx, double miny, double maxx, double maxy) {
		try {
			x0 = minx;
			y0 = miny;
			
			x1 = maxx;
			y1 = maxy;
			
			calculatePixels();
		}
		catch (StackOverflowError soe) {
		}
	}
	
	/**
	 * getCursor also sets moveIndex, so it must see current pixel positions; pressx and pressy
	 * anchor a later MOVE drag.
	 */
	public void recordPress(Point mp) {
		pressPoint = mp;
		pressx = x0;
		pressy = y0;
		pressCursor = getCursor(mp.x, mp.y);
	}
	
	/**
	 * Replaces the press cursor but leaves moveIndex as it is.
	 */
	public void setCursor(int cursor) {
		pressCursor = cursor;
	}
	
	public void saveToFile(DataOutputStream dop) {
		saveToFile(dop, false);
	}
	
	/**
	 * Writes the type id and then the same layout the stream constructor reads. fontStyle is
	 * always written, so the output matches the version 2 and later layout.
	 */
	public void saveToFile(DataOutputStream dop, boolean saveTextBoolean) {
		try {
			dop.writeInt(getWidgetType());
			
			dop.writeDouble(x0);
			dop.writeDouble(y0);
			dop.writeDouble(x1);
			dop.writeDouble(y1);
		
			dop.writeInt(textColor);
			dop.writeInt(lineColor);
			dop.writeFloat(lineWidth);
			
			dop.writeInt(fontStyle);
			
			dop.writeBoolean(showText);
			
			int len = label.length();
			dop.writeInt(len);
			for (int i=0;i<len;i++) {
				dop.writeChar(label.charAt(i));
			}
		}
		catch (Exception e) { throw new RuntimeException(e); }
	}
	
	private void initPanel() {	
		controlPanel = new JPanel();
		controlPanel.add(new JLabel("Type: "+getDisplayName()));
		
		ActionListener setBListener = new ActionListener() {
			// Parses all four fields on any Enter press; non-numeric text makes parseDouble throw
			// before the bounds or the parent listener are touched.
			public void actionPerformed(ActionEvent e) {
				setBounds(Double.parseDouble(fxmin.getText()), Double.parseDouble(fymin.getText()),
						Double.parseDouble(fxmax.getText()), Double.parseDouble(fymax.getText()));
				
				// The parent is told only after the widget's own state is updated, so it sees the
				// new values.
				if (parentListener != null) {
					parentListener.actionPerformed(e);
				}
			}
		};
		ActionListener sLabelListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				label = flabel.getText();
				
				if (parentListener != null) {
					parentListener.actionPerformed(e);
				}
			}
		};
		
		cbshowText = new JCheckBox("Show Measurements", true);
		cbshowText.setBackground(null);
		cbshowText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showText = cbshowText.isSelected();
				
				if (parentListener != null) {
					parentListener.actionPerformed(e);
				}
			}
		});
		
		JPanel pplocpanel = new JPanel();
		pplocpanel.setBackground(null);
		// The 2×2 grid fills row by row, so the first row shows the start x and y and the second
		// row the end x and y.
		pplocpanel.setLayout(new GridLayout(2,2));
		fxmin = new JTextField(myUnitConverter.formatNoUnits(x0), 4);
		fymin = new JTextField(myUnitConverter.formatNoUnits(y0), 4);
		fxmax = new JTextField(myUnitConverter.formatNoUnits(x1), 4);
		fymax = new JTextField(myUnitConverter.formatNoUnits(y1), 4);
		fxmin.addActionListener(setBListener); fxmax.addActionListener(setBListener);
		fymin.addActionListener(setBListener); fymax.addActionListener(setBListener);
		pplocpanel.add(fxmin);
		pplocpanel.add(fymin);
		pplocpanel.add(fxmax);
		pplocpanel.add(fymax);
		
		flabel = new JTextField(label, 8);
		flabel.addActionListener(sLabelListener);
		controlPanel.add(new JLabel("Label:"));
		controlPanel.add(flabel);
		
		JPanel spacer = new JPanel();
		spacer.setBackground(null);
		spacer.setPreferredSize(new Dimension(125, 10));
		controlPanel.add(spacer);
		lboundaryPoints = new JLabel("Points:"); 
		controlPanel.add(lboundaryPoints);
		controlPanel.add(pplocpanel);
	}
	
	public void deletePress() {
		pressPoint = null;
	}
	
	public boolean isDraggable() {
		if (pressPoint != null) return true;
		return false;
	}
	
	/**
	 * The mouse pixel is turned into coordinates first; the CROSSHAIR branch moves only the
	 * endpoint chosen by moveIndex.
	 */
	public void doDrag(Point mp) {
		double mx = myUnitConverter.xpixelToCoord(mp.x);
		double my = myUnitConverter.ypixelToCoord(mp.y);
		
		switch (pressCursor) {
		case Cursor.CROSSHAIR_CURSOR:
			if (moveIndex == 0) {
				x0 = mx;
				y0 = my;
			}
			else {
				x1 = mx;
				y1 = my;
			}
			
			calculatePixels();
			break;
		// A whole-segment drag first puts the start point back at its press-time spot, shifting
		// the end by the same amount. It then adds the full mouse offset since the press, so each
		// call sets an absolute position. Example: with pressx 2, a mouse 3 units right of the
		// press gives x0 5; the next event at 4 units right resets to 2 and then gives 6, and x1
		// keeps its offset.
		case Cursor.MOVE_CURSOR:
			double dx     = pressx - x0;
			double dy     = pressy - y0;
			
			x0 = pressx;
			y0 = pressy;
			
			x1 += dx;
			y1 += dy;
			
			double px0 = myUnitConverter.xpixelToCoord(pressPoint.x);
			double py0 = myUnitConverter.ypixelToCoord(pressPoint.y);
			double tdx  = mx-px0;
			double tdy  = my-py0;
			x0 += tdx;
			y0 += tdy;
			x1 += tdx; 
			y1 += tdy;
			
			calculatePixels();
			break;
		default: System.err.println("Error: Unknown Cursor type"); break;
		}
	}
	
	/**
	 * True when both endpoints lie in the box, whichever way the segment was drawn.
	 */
	public boolean containedIn(int x0, int y0, int x1, int y1) {
		// Compares pixel positions and is inclusive on all four edges.
		if (Math.min(ix0,ix1)>=x0 && Math.min(iy0,iy1)>=y0 && Math.max(ix0,ix1)<=x1 && Math.max(iy0,iy1)<=y1)
			return true;
		return false;
	}
	
	/**
	 * u is the projection of the mouse onto the segment, as a fraction of its length. For 0..1 the
	 * distance to the perpendicular foot is used; otherwise either endpoint may be near. Each
	 * distance is turned into pixels through xcoordToPixel minus rulerWidth and compared with
	 * cursorProximity. Example: segment (0,0)-(4,0) and mouse (2,1) give u = 8/16 = 0.5, foot
	 * (2,0), distance 1 unit. A zero-length segment is never hit.
	 */
	public boolean isInside(double mx, double my) {
		length = UnitConverter.length(x0, y0, x1, y1);
		
		if (length == 0.0) return false;
		
		double u = ((mx-x0)*(x1-x0)+(my-y0)*(y1-y0))/(length*length);
		
		if (u<0 || u>1) {
			double a = UnitConverter.length(mx,my,x0,y0); 
			double b = UnitConverter.length(mx,my,x1,y1);
			a = Math.abs(myUnitConverter.xcoordToPixel(a) - myUnitConverter.rulerWidth);
			b = Math.abs(myUnitConverter.xcoordToPixel(b) - myUnitConverter.rulerWidth);
			return (a < myUnitConverter.cursorProximity || b < myUnitConverter.cursorProximity);
		}
		else {
			
			double footx = x0+u*(x1-x0);
			double footy = y0+u*(y1-y0);
			
			double dis = UnitConverter.length(footx,footy,mx,my); 
			dis = Math.abs(myUnitConverter.xcoordToPixel(dis) - myUnitConverter.rulerWidth);
		
			return (dis<myUnitConverter.cursorProximity); 
		}
	}
	
	public boolean isInsideInt(int x, int y) {
		return isInside(myUnitConverter.xpixelToCoord(x), 
						myUnitConverter.ypixelToCoord(y));
	}

	/**
	 * Rounds both endpoints to the nearest gridline, measured from the ruler edge; a remainder
	 * above half rounds up and exactly half rounds down. Example: pixelsPerGridline 20, rulerWidth
	 * 30 and ix0 62 give offset 32, remainder 12 > 10, so 2 gridlines and pixel 70; ix0 55 gives
	 * 50. Integer division truncates toward zero, so for negative offsets the remainder is never
	 * above half.
	 */
	public void snapAll() {
		int nox = ix0-myUnitConverter.rulerWidth;
		int noy = iy0-myUnitConverter.rulerWidth;
		
		int nogx0 = nox/myUnitConverter.pixelsPerGridline;
		int nogy0 = noy/myUnitConverter.pixelsPerGridline;
		
		if (nox%myUnitConverter.pixelsPerGridline > myUnitConverter.pixelsPerGridline>>>1) {
			nogx0++;
		}
		if (noy%myUnitConverter.pixelsPerGridline > myUnitConverter.pixelsPerGridline>>>1) {
			nogy0++;
		}
		
		int nx = nogx0*myUnitConverter.pixelsPerGridline;
		int ny = nogy0*myUnitConverter.pixelsPerGridline;
		
		int rx = nx+myUnitConverter.rulerWidth; 
		int ry = ny+myUnitConverter.rulerWidth; 
		
		x0 = myUnitConverter.xpixelToCoord(rx);
		y0 = myUnitConverter.ypixelToCoord(ry);
		
		
		nox = ix1-myUnitConverter.rulerWidth;
		noy = iy1-myUnitConverter.rulerWidth;
		
		int nogx1 = nox/myUnitConverter.pixelsPerGridline;
		int nogy1 = noy/myUnitConverter.pixelsPerGridline;
		
		if (nox%myUnitConverter.pixelsPerGridline > myUnitConverter.pixelsPerGridline>>>1) {
			nogx1++;
		}
		if (noy%myUnitConverter.pixelsPerGridline > myUnitConverter.pixelsPerGridline>>>1) {
			nogy1++;
		}
		
		nx = nogx1*myUnitConverter.pixelsPerGridline;
		ny = nogy1*myUnitConverter.pixelsPerGridline;
		
		rx = nx+myUnitConverter.rulerWidth; 
		ry = ny+myUnitConverter.rulerWidth; 
		
		x1 = myUnitConverter.xpixelToCoord(rx);
		y1 = myUnitConverter.ypixelToCoord(ry);
		
		calculatePixels();
	}
	
	/**
	 * Floors the start point to a gridline with no rounding up (offset 32 becomes 20) and shifts
	 * the end point by the same amount, so the segment's direction and length are kept.
	 */
	public void snapMove() {
		int nox, noy, nogx, nogy, nx, ny, rx, ry;
		double dx, dy;
		
		nox = ix0-myUnitConverter.rulerWidth;
		noy = iy0-myUnitConverter.rulerWidth;
		
		nogx = nox/myUnitConverter.pixelsPerGridline;
		nogy = noy/myUnitConverter.pixelsPerGridline;
		
		nx = nogx*myUnitConverter.pixelsPerGridline;
		ny = nogy*myUnitConverter.pixelsPerGridline;
		
		rx = nx+myUnitConverter.rulerWidth; 
		ry = ny+myUnitConverter.rulerWidth; 
		
		dx = myUnitConverter.xpixelToCoord(rx);
		dy = myUnitConverter.ypixelToCoord(ry);
		
		x1 -= x0 - dx;
		y1 -= y0 - dy;
		
		x0 = dx;
		y0 = dy;
		
		calculatePixels();
	}
	
	/**
	 * Does nothing unless a press is recorded. The CROSSHAIR branch rounds only the dragged
	 * endpoint to the nearest gridline. The MOVE branch does the same flooring as snapMove.
	 */
	public void snapGrid() {
		if (pressPoint == null) return;
		
		int nox, noy, nogx, nogy, nx, ny, rx, ry;
		double dx, dy;
		
		switch (pressCursor) {
		case Cursor.CROSSHAIR_CURSOR:
			if (moveIndex == 0) {
				nox = ix0;
				noy = iy0;
			}
			else {
				nox = ix1;
				noy = iy1;
			}
			
			
			nox -= myUnitConverter.rulerWidth;
			noy -= myUnitConverter.rulerWidth;
			
			nogx = nox/myUnitConverter.pixelsPerGridline;
			nogy = noy/myUnitConverter.pixelsPerGridline;
			
			if (nox%myUnitConverter.pixelsPerGridline > myUnitConverter.pixelsPerGridline>>>1) {
				nogx++;
			}
			if (noy%myUnitConverter.pixelsPerGridline > myUnitConverter.pixelsPerGridline>>>1) {
				nogy++;
			}
			
			nx = nogx*myUnitConverter.pixelsPerGridline;
			ny = nogy*myUnitConverter.pixelsPerGridline;
			
			rx = nx+myUnitConverter.rulerWidth; 
			ry = ny+myUnitConverter.rulerWidth; 
			
			dx = myUnitConverter.xpixelToCoord(rx);
			dy = myUnitConverter.ypixelToCoord(ry);
			
			if (moveIndex == 0) {
				x0 = dx;
				y0 = dy;
			}
			else {
				x1 = dx;
				y1 = dy;
			}
			
			calculatePixels();
			break;
		case Cursor.MOVE_CURSOR:
			nox = ix0-myUnitConverter.rulerWidth;
			noy = iy0-myUnitConverter.rulerWidth;
			
			nogx = nox/myUnitConverter.pixelsPerGridline;
			nogy = noy/myUnitConverter.pixelsPerGridline;
			
			nx = nogx*myUnitConverter.pixelsPerGridline;
			ny = nogy*myUnitConverter.pixelsPerGridline;
			
			rx = nx+myUnitConverter.rulerWidth; 
			ry = ny+myUnitConverter.rulerWidth; 
			
			dx = myUnitConverter.xpixelToCoord(rx);
			dy = myUnitConverter.ypixelToCoord(ry);
			
			x1 -= x0 - dx;
			y1 -= y0 - dy;
			
			x0 = dx;
			y0 = dy;
			
			calculatePixels();
			break;
		default: System.err.println("Error: Unknown Cursor type"); break;
		}
	}
	
	/**
	 * Puts the start point at (nx, ny) and moves the end point by the same delta, keeping the
	 * segment vector.
	 */
	public void setTranslate(double nx, double ny) {
		double dx = nx-x0;
		double dy = ny-y0;
		
		x0 = nx;
		y0 = ny;
		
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
	 * After the endpoint pixels, (dx, dy) becomes the unit direction and is rotated 90° to give
	 * the arrowhead's perpendicular. When the endpoints coincide, dl is 0 and the direction
	 * becomes NaN.
	 */
	public void calculatePixels() {
		ix0 = myUnitConverter.xcoordToPixel(x0);
		ix1 = myUnitConverter.xcoordToPixel(x1);
		iy0 = myUnitConverter.ycoordToPixel(y0);
		iy1 = myUnitConverter.ycoordToPixel(y1);
		
		double dx = x1-x0;
		double dy = y1-y0;
		double dl = UnitConverter.length(dx,dy);
		
		dx/=dl;
		dy/=dl;
		
		// x' = x*cos(90)-y*sin(90);
		// y' = y*cos(90)+x*sin(90);
		double carr = 0.0;
		double sarr = 1.0;
		
		double xcomp = carr*dx - sarr*dy;
		double ycomp = sarr*dx + carr*dy;
		
		// The head size is the coordinate value of the pixel 10 past the ruler, which is about 10
		// pixels expressed in coordinate units.
		double xheadSize = myUnitConverter.xpixelToCoord(10 + myUnitConverter.rulerWidth);
		double yheadSize = myUnitConverter.ypixelToCoord(10 + myUnitConverter.rulerWidth);
		double lxcomp = dx*xheadSize;
		double lycomp = dy*yheadSize;
		
		double wxcomp = xcomp*xheadSize;
		double wycomp = ycomp*yheadSize;
		
		// The two back corners of the arrowhead lie one head length behind the end point, half a
		// head width to either side of the line.
		ipx0 = myUnitConverter.xcoordToPixel(x1 - lxcomp + wxcomp/2.0);
		ipy0 = myUnitConverter.ycoordToPixel(y1 - lycomp + wycomp/2.0);
		
		ipx1 = myUnitConverter.xcoordToPixel(x1 - lxcomp - wxcomp/2.0);
		ipy1 = myUnitConverter.ycoordToPixel(y1 - lycomp - wycomp/2.0);
		
		// The boundary fields are rewritten here, so the panel follows every endpoint change while
		// showBoundaryFields is on.
		if (myUnitConverter.showBoundaryFields) {
			fxmin.setVisible(true);
			fymin.setVisible(true);
			fxmax.setVisible(true);
			fymax.setVisible(true);
			lboundaryPoints.setVisible(true);
			
			fxmin.setText(myUnitConverter.formatNoUnits(x0));
			fymin.setText(myUnitConverter.formatNoUnits(y0));
				
			fxmax.setText(myUnitConverter.formatNoUnits(x1));
			fymax.setText(myUnitConverter.formatNoUnits(y1));
		}
		else {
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
	 * A hit is a square with a 4-pixel tolerance on each axis around an endpoint. The start is
	 * tested first, so it wins when the endpoints overlap. Any other point returns MOVE_CURSOR and
	 * leaves moveIndex unchanged.
	 */
	public int getCursor(int x, int y) {
		int errorLength = 4;
		
		int dx = Math.abs(x-ix0), dy = Math.abs(y-iy0);
		int dx1 = Math.abs(x-ix1), dy1 = Math.abs(y-iy1);
		
		if (dx<=errorLength && dy<=errorLength) {
			moveIndex = 0;
			return Cursor.CROSSHAIR_CURSOR;
		}
		else if (dx1<=errorLength && dy1<=errorLength) {
			moveIndex = 1;
			return Cursor.CROSSHAIR_CURSOR;
		}
		
		return Cursor.MOVE_CURSOR;
	}
	
	/**
	 * Unpacks lineColor into a Color and draws with a shadow allowed.
	 */
	public void draw(Graphics g) {
		int red = (lineColor & 0xff0000) >>> 16;
		int green = (lineColor & 0x00ff00) >>> 8;
		int blue = (lineColor & 0x0000ff);
		draw(g, new Color(red,green,blue), true);
	}
	
	public void drawShape(Graphics g) {
		draw(g);
	}
	
	public void drawText(Graphics g) { }
	
	/**
	 * The selected look draws the line in blue without a shadow, then red squares of side
	 * 2×markerSize centred on each endpoint.
	 */
	public void drawSelected(Graphics g) {
		draw(g, Color.blue, false);
		
		g.setColor(Color.red);
		
		int markerSize = myUnitConverter.markerSize;
		
		g.fillRect(ix0-markerSize, iy0-markerSize, markerSize<<1, markerSize<<1);
		g.fillRect(ix1-markerSize, iy1-markerSize, markerSize<<1, markerSize<<1);
	}
	
	/**
	 * Draws only the endpoint markers, in black, with no line.
	 */
	public void drawEntered(Graphics g) {
		g.setColor(Color.black);
		
		int markerSize = myUnitConverter.markerSize;
		
		g.fillRect(ix0-markerSize, iy0-markerSize, markerSize<<1, markerSize<<1);
		g.fillRect(ix1-markerSize, iy1-markerSize, markerSize<<1, markerSize<<1);
	}
	
	public boolean controlsSelect() { return false; }
	
	public void handleClick(int mx, int my) { }
	
	public void handleMove(Graphics g, int mx, int my) { }
	
	/**
	 * The listener is kept for all later panel edits, and a new call replaces it; the height is
	 * fixed at 200.
	 */
	public JPanel getJPanel(ActionListener al, int xwidth, Color linen) {
		controlPanel.setPreferredSize(new Dimension(xwidth, 200));
		controlPanel.setBackground(linen);
		parentListener = al;
		
		return controlPanel;
	}
	
	/**
	 * XOR toggles the flag, so two calls restore the style; the same holds for setItalic and
	 * setUnderline.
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
	
	public Color getTextColor() {
		return new Color((textColor & 0xff0000) >>> 16,
						 (textColor & 0x00ff00) >>> 8,
						 (textColor & 0x0000ff));
	}
	
	/**
	 * Alpha is dropped, so getTextColor always returns an opaque colour.
	 */
	public void setTextColor(Color c) {
		textColor = (c.getRed() << 16) | 
					(c.getGreen() << 8) | 
					(c.getBlue());
	}
	
	public Color getLineColor() {
		return new Color((lineColor & 0xff0000) >>> 16,
						 (lineColor & 0x00ff00) >>> 8,
						 (lineColor & 0x0000ff));
	}
	
	public Color getFillColor() {
		return Color.black;
	}
	
	public void setLineColor(Color c) {
		lineColor = (c.getRed() << 16) | (c.getGreen() << 8) | (c.getBlue());
	}
	
	public void setFillColor(Color c) {
		// do nothing
	}
	
	public boolean isTraceable() {
		return false;
	}
	
	/**
	 * Row 0 holds the x values and row 1 the y values, each in start-then-end order.
	 */
	public double[][] getPoints() {
		double[][] pts = new double[2][2];
		pts[0][0] = x0;
		pts[0][1] = x1;
		
		pts[1][0] = y0;
		pts[1][1] = y1;
		return pts;
	}
	
	public ParameterSet getParameterSet() {
		return new ParameterSet(0,0,textColor, 
				lineWidth,
				fontStyle, label, 1.0f);
	}
	
	/**
	 * Each coordinate is converted on its own and the pixels are then refreshed.
	 */
	public void doConversion(int conversionType) {
		x0 = myUnitConverter.doConversion(conversionType, x0);
		y0 = myUnitConverter.doConversion(conversionType, y0);
		x1 = myUnitConverter.doConversion(conversionType, x1);
		y1 = myUnitConverter.doConversion(conversionType, y1);
		
		calculatePixels();
	}
	
	/**
	 * Pixels are not recomputed here; calculatePixels must follow before hit tests or drawing use
	 * the new converter.
	 */
	public void setUnitConverter(UnitConverter myUnitConverter) {
		this.myUnitConverter = myUnitConverter; 
	}
	
	/**
	 * Maps the endpoints into the 0..1 range of the given box; for example, minx 2, maxx 6 and x0
	 * 4 give 0.5. Pixels are not refreshed, and a box of zero width or height divides by zero.
	 */
	public void normalize(double minx, double miny, double maxx, double maxy) {
		label = "";
		
		double dx = maxx-minx;
		double dy = maxy-miny;
		
		x0 = (x0-minx)/dx;
		x1 = (x1-minx)/dx;
		
		y0 = (y0-miny)/dy;
		y1 = (y1-miny)/dy;
	}
	
	public boolean requiresDRC() { return false; }
	public String[] getProperties() { return null; }
	public boolean satisfiesDRC() { return true; }
	public DRCPanel getDRCPanel() { return null; }
	
	/**
	 * Swapping only the x values mirrors the segment about its own vertical centre line:
	 * (0,0)-(4,2) becomes (4,0)-(0,2), so the arrowhead changes side.
	 */
	public void doFlipHorizontal() {
		double tx0 = x0;
		
		x0 = x1;
		x1 = tx0;
		
		calculatePixels();
	}
	
	/**
	 * Swapping the y values mirrors the segment about its own horizontal centre line.
	 */
	public void doFlipVertical() {
		double ty0 = y0;
		y0 = y1;
		y1 = ty0;
		
		calculatePixels();
	}
	
	public int layerPriority() {
		return 0;
	}
	
	public boolean isAddPoints() { return false; }
	
	public void setShowText(boolean val) { }
	public void setShowAngles(boolean val) {  }
	public void setShowArea(boolean val) { }
	public void setShowPerim(boolean val) { }
	public void setShowLabel(boolean val) { }
	
	public void setLineThickness(float lt) {
		lineWidth = lt;
	}
	
	public boolean getShowText() { return false; }
	public boolean getShowAngles() { return false; }
	public boolean getShowArea() { return false; }
	public boolean getShowPerim() { return false; }
	public boolean getShowLabel() { return false; }
	public float getLineThickness() {
		return lineWidth;
	}
	
	private class AbstractSegmentParameterSet {
		public AbstractSegmentParameterSet() {
			
		}
		public AbstractSegmentParameterSet(AbstractSegmentWidget psw) {
			
		}
		public void getValues(AbstractSegmentWidget psw) {
			
		}
		public void setValues(AbstractSegmentWidget psw) {
			
		}
	}
	
	public void saveState() {
		lastKnownState.setValues(this);
	}
	
	/**
	 * The pixels are recomputed after the restore so that hit testing and drawing follow the
	 * restored endpoints.
	 */
	public void revertState() {
		lastKnownState.getValues(this);
		calculatePixels();
	}
}
