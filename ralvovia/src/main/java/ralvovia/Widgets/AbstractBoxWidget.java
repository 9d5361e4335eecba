package ralvovia.Widgets;

import ralvovia.util.UnitConverter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base of the widgets whose content fills a box given by two opposite corners (pictures,
 * symbols). The corners keep the order they were given in: a flip swaps them and the content is
 * then drawn mirrored, so the hit tests use the lesser and greater of each pair.
 */
public abstract class AbstractBoxWidget extends Widget {
	
	// Precision Double Corners
	protected double x0, y0, x1, y1;
	
	// Pixel Representation of the Corners
	protected int ix0, iy0, ix1, iy1;
	
	// Press State; bit 0 of moveIndex set means the grabbed corner is on x1, bit 1 on y1
	protected Point pressPoint = null;
	protected int pressCursor;
	protected int moveIndex = 0;
	protected double pressx, pressy;
	
	// Parameter Panel Attributes
	protected JPanel controlPanel;
	private JTextField fxmin, fymin, fxmax, fymax;
	private JLabel lboundaryPoints;
	protected ActionListener parentListener;
	protected UnitConverter myUnitConverter;
	
	/**
	 * A subclass sets the corners and its own fields, then calls initPanel and calculatePixels.
	 */
	protected AbstractBoxWidget(UnitConverter myUnitConverter) {
		this.myUnitConverter = myUnitConverter;
	}
	
	protected abstract String getDisplayName();
	
	/**
	 * Builds the parameter panel with the type and the corner fields; calculatePixels fills the
	 * fields and shows them only when the converter asks for boundary fields.
	 */
	protected void initPanel() {
		controlPanel = new JPanel();
		controlPanel.add(new JLabel("Type: "+getDisplayName()));
		
		ActionListener setBListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// All four fields are parsed whenever any one fires, so every field must hold a
				// number. Otherwise Double.parseDouble throws NumberFormatException, and neither
				// setBounds nor the parent listener runs.
				setBounds(Double.parseDouble(fxmin.getText()), Double.parseDouble(fymin.getText()),
						Double.parseDouble(fxmax.getText()), Double.parseDouble(fymax.getText()));
				
				if (parentListener != null) {
					parentListener.actionPerformed(e);
				}
			}
		};
		
		JPanel pplocpanel = new JPanel();
		pplocpanel.setBackground(null);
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
		
		JPanel spacer = new JPanel();
		spacer.setBackground(null);
		spacer.setPreferredSize(new Dimension(125, 10));
		controlPanel.add(spacer);
		lboundaryPoints = new JLabel("Points:");
		controlPanel.add(lboundaryPoints);
		controlPanel.add(pplocpanel);
	}
	
	/**
	 * Stores the corners in the order given. Passing the greater value first mirrors the content,
	 * as a flip does.
	 */
	public void setBounds(double x0, double y0, double x1, double y1) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		
		calculatePixels();
	}
	
	/**
	 * Keeps corner 0 and the cursor as they were at press time. getCursor also sets moveIndex, so
	 * this must run before doDrag or snapGrid.
	 */
	public void recordPress(Point mp) {
		pressPoint = mp;
		pressx = x0;
		pressy = y0;
		pressCursor = getCursor(mp.x, mp.y);
	}
	
	public void setCursor(int cursor) {
		pressCursor = cursor;
	}
	
	public void deletePress() {
		pressPoint = null;
	}
	
	public boolean isDraggable() {
		return pressPoint != null;
	}
	
	/**
	 * A move drag puts corner 0 at its press-time place plus the whole mouse offset since the
	 * press, so repeated events do not add up; any other cursor moves the corner getCursor chose.
	 */
	public void doDrag(Point mp) {
		double mx = myUnitConverter.xpixelToCoord(mp.x);
		double my = myUnitConverter.ypixelToCoord(mp.y);
		
		if (pressCursor == Cursor.MOVE_CURSOR) {
			// With corner 0 at (2, 3) at press, the press point at (5, 5) and the mouse now at (6,
			// 7), corner 0 goes to (3, 5). Subtracting the current x0, y0 turns that target into
			// the delta doTranslate expects.
			doTranslate(pressx + mx - myUnitConverter.xpixelToCoord(pressPoint.x) - x0,
						pressy + my - myUnitConverter.ypixelToCoord(pressPoint.y) - y0);
		}
		else {
			moveCorner(mx, my);
		}
	}
	
	private void moveCorner(double mx, double my) {
		// moveIndex 1 moves x1 and y0, 2 moves x0 and y1, and 3 moves x1 and y1. The opposite
		// corner stays where it is.
		if ((moveIndex & 1) == 0) x0 = mx; else x1 = mx;
		if ((moveIndex & 2) == 0) y0 = my; else y1 = my;
		
		calculatePixels();
	}
	
	public boolean containedIn(int x0, int y0, int x1, int y1) {
		// Compares pixel corners with a pixel box, inclusive on every edge. Min and max allow the
		// corners to be in either order.
		return Math.min(ix0, ix1) >= x0 && Math.min(iy0, iy1) >= y0
			&& Math.max(ix0, ix1) <= x1 && Math.max(iy0, iy1) <= y1;
	}
	
	// inside when the point lies between the two corners on both axes, in either order
	public boolean isInside(double mx, double my) {
		return (mx-x0)*(mx-x1) <= 0 && (my-y0)*(my-y1) <= 0;
	}
	
	public boolean isInsideInt(int x, int y) {
		return isInside(myUnitConverter.xpixelToCoord(x), 
						myUnitConverter.ypixelToCoord(y));
	}
	
	/**
	 * Within 4 px of a corner gives the resize cursor for that corner and sets moveIndex to it;
	 * anywhere else is a move.
	 */
	public int getCursor(int x, int y) {
		for (int i = 0; i < 4; i++) {
			// Corner i uses the same bits as moveIndex, so i = 2 is (ix0, iy1).
			int cx = (i & 1) == 0 ? ix0 : ix1;
			int cy = (i & 2) == 0 ? iy0 : iy1;
			
			// Corners are tried from 0 to 3, so where the 9 px squares of two corners overlap, the
			// lower index wins.
			if (Math.abs(x-cx) <= 4 && Math.abs(y-cy) <= 4) {
				moveIndex = i;
				// The cursor follows where the corner sits on screen, not its index, so it stays
				// correct after a flip. A smaller pixel y is the upper edge, as in AWT.
				boolean west = cx == Math.min(ix0, ix1);
				if (cy == Math.min(iy0, iy1)) {
					return west ? Cursor.NW_RESIZE_CURSOR : Cursor.NE_RESIZE_CURSOR;
				}
				return west ? Cursor.SW_RESIZE_CURSOR : Cursor.SE_RESIZE_CURSOR;
			}
		}
		// Also returned for points outside the box.
		return Cursor.MOVE_CURSOR;
	}
	
	// both corners go to their nearest grid points
	public void snapAll() {
		// Snapping works on the pixel corners and converts back, so the pixel fields must be
		// current.
		Point p0 = myUnitConverter.snapPoint(new Point(ix0, iy0));
		Point p1 = myUnitConverter.snapPoint(new Point(ix1, iy1));
		
		setBounds(myUnitConverter.xpixelToCoord(p0.x), myUnitConverter.ypixelToCoord(p0.y),
				  myUnitConverter.xpixelToCoord(p1.x), myUnitConverter.ypixelToCoord(p1.y));
	}
	
	// corner 0 goes to its nearest grid point and the size is kept
	public void snapMove() {
		Point p = myUnitConverter.snapPoint(new Point(ix0, iy0));
		
		doTranslate(myUnitConverter.xpixelToCoord(p.x) - x0, myUnitConverter.ypixelToCoord(p.y) - y0);
	}
	
	/**
	 * Does nothing unless a press was recorded: a move snaps as snapMove, a resize snaps only the
	 * grabbed corner.
	 */
	public void snapGrid() {
		if (pressPoint == null) return;
		
		if (pressCursor == Cursor.MOVE_CURSOR) {
			snapMove();
		}
		else {
			// Uses moveIndex from the last getCursor, so only the grabbed corner moves and the
			// size changes.
			Point p = myUnitConverter.snapPoint(new Point((moveIndex & 1) == 0 ? ix0 : ix1,
														  (moveIndex & 2) == 0 ? iy0 : iy1));
			moveCorner(myUnitConverter.xpixelToCoord(p.x), myUnitConverter.ypixelToCoord(p.y));
		}
	}
	
	// puts the top-left corner at (nx, ny)
	public void setTranslate(double nx, double ny) {
		// With x0 = 5, x1 = 2 and nx = 0, dx is -2, which gives x0 = 3 and x1 = 0.
		doTranslate(nx - Math.min(x0, x1), ny - Math.min(y0, y1));
	}
	
	public void doTranslate(double dx, double dy) {
		x0 += dx;
		y0 += dy;
		x1 += dx;
		y1 += dy;
		
		calculatePixels();
	}
	
	public void calculatePixels() {
		ix0 = myUnitConverter.xcoordToPixel(x0);
		iy0 = myUnitConverter.ycoordToPixel(y0);
		ix1 = myUnitConverter.xcoordToPixel(x1);
		iy1 = myUnitConverter.ycoordToPixel(y1);
		
		// initPanel must have run before the first call, since the fields are used here.
		fxmin.setVisible(myUnitConverter.showBoundaryFields);
		fymin.setVisible(myUnitConverter.showBoundaryFields);
		fxmax.setVisible(myUnitConverter.showBoundaryFields);
		fymax.setVisible(myUnitConverter.showBoundaryFields);
		lboundaryPoints.setVisible(myUnitConverter.showBoundaryFields);
		
		// Hidden fields are not refreshed, so their text can lag behind the corners until they are
		// shown again.
		if (myUnitConverter.showBoundaryFields) {
			fxmin.setText(myUnitConverter.formatNoUnits(x0));
			fymin.setText(myUnitConverter.formatNoUnits(y0));
			fxmax.setText(myUnitConverter.formatNoUnits(x1));
			fymax.setText(myUnitConverter.formatNoUnits(y1));
		}
	}
	
	public void refreshControlPanel() {
		controlPanel.updateUI();
	}
	
	public void drawShape(Graphics g) {
		draw(g);
	}
	
	public void drawText(Graphics g) { }
	
	public void drawSelected(Graphics g) {
		draw(g);
		
		g.setColor(Color.blue);
		// Min and abs keep the width and height positive whichever corner comes first.
		g.drawRect(Math.min(ix0, ix1), Math.min(iy0, iy1), Math.abs(ix1-ix0), Math.abs(iy1-iy0));
		
		g.setColor(Color.red);
		drawCorners(g);
	}
	
	public void drawEntered(Graphics g) {
		g.setColor(Color.black);
		drawCorners(g);
	}
	
	private void drawCorners(Graphics g) {
		int markerSize = myUnitConverter.markerSize;
		
		// Each marker is a square of twice markerSize centred on a corner. A markerSize of 3 gives
		// 6 px squares starting 3 px up and left.
		g.fillRect(ix0-markerSize, iy0-markerSize, markerSize<<1, markerSize<<1);
		g.fillRect(ix1-markerSize, iy0-markerSize, markerSize<<1, markerSize<<1);
		g.fillRect(ix0-markerSize, iy1-markerSize, markerSize<<1, markerSize<<1);
		g.fillRect(ix1-markerSize, iy1-markerSize, markerSize<<1, markerSize<<1);
	}
	
	public boolean controlsSelect() { return false; }
	
	public void handleClick(int mx, int my) { }
	
	public void handleMove(Graphics g, int mx, int my) { }
	
	public JPanel getJPanel(ActionListener al, int xwidth, Color linen) {
		controlPanel.setPreferredSize(new Dimension(xwidth, 200));
		controlPanel.setBackground(linen);
		parentListener = al;
		
		return controlPanel;
	}
	
	public void saveToFile(DataOutputStream dop) {
		saveToFile(dop, false);
	}
	
	// The box itself carries no text or colours.
	public void setBold() { }
	public void setItalic() { }
	public void setUnderline() { }
	
	public Color getLineColor() { return Color.black; }
	public Color getFillColor() { return Color.black; }
	public Color getTextColor() { return Color.black; }
	
	public void setLineColor(Color c) { }
	public void setFillColor(Color c) { }
	public void setTextColor(Color c) { }
	
	/**
	 * Row 0 holds the x values and row 1 the y values of the two corners.
	 */
	public double[][] getPoints() {
		// Returns a new array on each call, in stored order rather than min and max order.
		double[][] pts = new double[2][2];
		pts[0][0] = x0;
		pts[0][1] = x1;
		
		pts[1][0] = y0;
		pts[1][1] = y1;
		return pts;
	}
	
	public ParameterSet getParameterSet() {
		return new ParameterSet(0, 0, 0, 0.0f, 0, "", opacity);
	}
	
	public void doConversion(int conversionType) {
		x0 = myUnitConverter.doConversion(conversionType, x0);
		y0 = myUnitConverter.doConversion(conversionType, y0);
		x1 = myUnitConverter.doConversion(conversionType, x1);
		y1 = myUnitConverter.doConversion(conversionType, y1);
		
		calculatePixels();
	}
	
	/**
	 * The pixel fields keep the old converter's values until calculatePixels runs.
	 */
	public void setUnitConverter(UnitConverter myUnitConverter) {
		this.myUnitConverter = myUnitConverter;
	}
	
	/**
	 * Maps the corners into the given box, so minx goes to 0 and maxx goes to 1. Pixel fields are
	 * not recomputed here.
	 */
	public void normalize(double minx, double miny, double maxx, double maxy) {
		// maxx must differ from minx and maxy from miny, or the division gives infinity or NaN.
		// With minx 10 and maxx 20, x0 = 15 becomes 0.5.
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
	
	// swapping the corners mirrors the content
	public void doFlipHorizontal() {
		double tx0 = x0;
		x0 = x1;
		x1 = tx0;
		
		calculatePixels();
	}
	
	/**
	 * Swaps the y values, which mirrors the content vertically.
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
	public void setShowAngles(boolean val) { }
	public void setShowArea(boolean val) { }
	public void setShowPerim(boolean val) { }
	public void setShowLabel(boolean val) { }
	public void setLineThickness(float lt) { }
	
	public boolean getShowText() { return false; }
	public boolean getShowAngles() { return false; }
	public boolean getShowArea() { return false; }
	public boolean getShowPerim() { return false; }
	public boolean getShowLabel() { return false; }
	public float getLineThickness() { return 0.0f; }
	
	// no state beyond the saved fields
	public void saveState() { }
	public void revertState() { }
}
