/*
 * Rectangle whose outline is the box between the two dragged corners; ShapeWidget turns that
 * outline into segments, pixels, area and perimeter.
 */
package ralvovia.Widgets;

import ralvovia.util.UnitConverter;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;

/**
 * Rectangle (and square) of the shapes palette, filling the dragged box.
 */
public class RectWidget extends ShapeWidget {

	public RectWidget(double x0, double y0, double x1, double y1, UnitConverter uc) {
		super(x0, y0, x1, y1, uc);
		calculatePixels();
	}
	
	public RectWidget(DataInputStream dis, int fileVersion, UnitConverter uc) {
		super(dis, fileVersion, uc);
		// The base constructor only reads the common fields, so the outline and pixels are built
		// here.
		calculatePixels();
	}
	
	protected Shape getOutline() {
		// Min and abs keep swapped corners, e.g. after a flip, giving the same rectangle.
		return new Rectangle2D.Double(Math.min(x0, x1), Math.min(y0, y1),
				Math.abs(x1 - x0), Math.abs(y1 - y0));
	}
	
	protected int getWidgetType() {
		return UnitConverter.RECT_WIDGET;
	}
	
	protected String getDisplayName() {
		return "Rectangle";
	}
	
	public RectWidget getCopy() {
		return (RectWidget) copyInto(new RectWidget(x0, y0, x1, y1, myUnitConverter));
	}
}
