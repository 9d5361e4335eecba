package ralvovia.Widgets;

import ralvovia.util.UnitConverter;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.io.DataInputStream;

/**
 * Arc of the shapes palette: a quarter ellipse filling the dragged box, centred on the corner
 * that has the start's x and the end's y, so its curve runs from the start corner to the end
 * corner.
 */
public class Arc2Widget extends ShapeWidget {

	public Arc2Widget(double x0, double y0, double x1, double y1, UnitConverter uc) {
		super(x0, y0, x1, y1, uc);
		// Pixels are computed here, after the subclass is fully built, so the cached positions
		// follow this outline.
		calculatePixels();
	}
	
	public Arc2Widget(DataInputStream dis, int fileVersion, UnitConverter uc) {
		super(dis, fileVersion, uc);
		calculatePixels();
	}
	
	// The quarter faces the free corner (x1, y0); angles run counter-clockwise from 3 o'clock
	protected Shape getOutline() {
		double rx = Math.abs(x1 - x0);
		double ry = Math.abs(y1 - y0);
		double start;
		if (x1 >= x0) {
			start = (y0 <= y1) ? 0 : 270;
		}
		else {
			start = (y0 <= y1) ? 90 : 180;
		}
		// Start (0,0), end (4,3): centre (0,3), radii 4 and 3, frame at (-4,0) of size 8 by 6, and
		// the 90-degree sweep from 0 runs from (4,3) round to (0,0).
		return new Arc2D.Double(x0 - rx, y1 - ry, 2 * rx, 2 * ry, start, 90, Arc2D.PIE);
	}
	
	protected int getWidgetType() {
		return UnitConverter.ARC2_WIDGET;
	}
	
	protected String getDisplayName() {
		return "Arc";
	}
	
	public Arc2Widget getCopy() {
		return (Arc2Widget) copyInto(new Arc2Widget(x0, y0, x1, y1, myUnitConverter));
	}
}
