package ralvovia.Widgets;

import ralvovia.util.UnitConverter;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Ellipse of the shapes palette: a full one (circle, oval; sweep 360) filling the dragged box, or
 * a part of one (semicircle; sweep 180) whose flat side lies on the edge of the box at the end
 * corner of the drag and whose curve reaches the edge at the start corner.
 */
public class ArcWidget extends ShapeWidget {

	/**
	 * 360 or more draws a full ellipse; any smaller value draws a pie of that many degrees.
	 */
	private double sweep; // degrees
	
	public ArcWidget(double x0, double y0, double x1, double y1, UnitConverter uc, double sweep) {
		super(x0, y0, x1, y1, uc);
		this.sweep = sweep;
		calculatePixels();
	}
	
	// the sweep follows the common fields
	public ArcWidget(DataInputStream dis, int fileVersion, UnitConverter uc) {
		super(dis, fileVersion, uc);
		try {
			// Read after the common fields, matching the order saveExtra() writes it.
			sweep = dis.readDouble();
		}
		catch (IOException ex) {
			// Wrapped because the constructor declares no checked exception.
			throw new RuntimeException(ex);
		}
		calculatePixels();
	}
	
	protected void saveExtra(DataOutputStream dos) throws IOException {
		dos.writeDouble(sweep);
	}
	
	/**
	 * A part ellipse is centred on the middle of the end corner's edge, with the box height as
	 * its vertical radius, and bulges towards the start corner (angles run counter-clockwise
	 * from 3 o'clock, 90 being up).
	 */
	protected Shape getOutline() {
		double w = Math.abs(x1 - x0);
		double h = Math.abs(y1 - y0);
		double left = Math.min(x0, x1);
		if (sweep >= 360) {
			return new Ellipse2D.Double(left, Math.min(y0, y1), w, h);
		}
		// Start (0,0), end (4,2), sweep 180: w 4, h 2, frame (0,0) of size 4 by 4, centre (2,2),
		// start 0, so the half from (4,2) over (2,0) to (0,2) has its flat side on y = 2.
		double start = (y0 <= y1 ? 90 : 270) - sweep / 2;
		// The frame is 2*h tall, so the vertical radius is the full box height.
		return new Arc2D.Double(left, y1 - h, w, 2 * h, start, sweep, Arc2D.PIE);
	}
	
	protected int getWidgetType() {
		return UnitConverter.ARC_WIDGET;
	}
	
	protected String getDisplayName() {
		return sweep >= 360 ? "Ellipse" : "Semicircle";
	}
	
	public ArcWidget getCopy() {
		return (ArcWidget) copyInto(new ArcWidget(x0, y0, x1, y1, myUnitConverter, sweep));
	}
}
