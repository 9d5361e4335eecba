package ralvovia.Widgets;

import ralvovia.util.UnitConverter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * BezierSegment represents one segment of an outline: a move to a point,
 * a line, a quadratic or cubic curve, or the closing of the outline.
 * 
 * Segments have the following characteristics:
 * ** Start point
 * ** Control point(s): none, one (quadratic), or two (cubic)
 * ** End point
 * 
 * Points are stored as floats in geometric coordinates; pixel positions and
 * bounds are derived from them in calculatePixels().
 */
public class BezierSegment implements Drillable {

	// CONSTANTS
	
	/** The given control points are taken as they are. */
	public static final int HANDLE_CONSTRUCTOR = 0;
	
	/** The given control points are Bezier handles and are converted to the on-curve points kept here. */
	public static final int BEZIER_CONSTRUCTOR = 1;
	
	/** Fraction of the distance from start to end at which the first control point is placed. */
	static final float ONE_THIRDS = 1f/3f;

	/** Fraction of the distance from start to end at which the second control point is placed. */
	static final float TWO_THIRDS = 2f/3f;
	
	/** one sixth */
	static final float ONE_SIXTH = 1f/6f;
	
	/** cubic Bernstein weight (2/3)^3, the weight of the start point at t = 1/3 */
	static final float EIGHT_TWENTYSEVENTH = 8f/27f;
	
	/** cubic Bernstein weight (1/3)^3, the weight of the end point at t = 1/3 */
	static final float ONE_TWENTYSEVENTH = 1f/27f;
	
	/** control point 0 */
	static final int POINT_CONTROL0 = 0;

	/** control point 1 */
	static final int POINT_CONTROL1 = 1;
	
	/** number of Simpson's rule intervals used to estimate the curve length; must be even */
	static final int simpsonSegments = 16;

	// MEMBER VARIABLES
	
	/** The segment type is one of:
	 *  * 0, move to the end point
	 *  * 1, line from the start point to the end point
	 *  * 2, quadratic curve with one control point
	 *  * 3, cubic curve with two control points
	 *  * 4, close the outline */
	public int type; 
	
	/**
	 * The c fields hold points that lie on the curve, not Bezier handles; calculatePixels()
	 * derives the handles into bezx0..bezy1.
	 */
	public float sx, sy;		// start point in geometric coordinates
	public float ex, ey;		// end point in geometric coordinates
	public float cx0, cy0;		// first control point in geometric coordinates
	public float cx1, cy1;		// second control point in geometric coordinates
	
	/**
	 * Pixel positions filled by calculatePixels(); drawing, hit testing, rounding and snapping
	 * read these, so they are stale until it is called after any geometric change.
	 */
	private float	isx, isy;	// start point
	private float	iex, iey;	// end point	
	private float	icx0, icy0;	// first control point
	private float	icx1, icy1;	// second control point
	
	/**
	 * Control point position as a fraction of the start-to-end span on each axis, so moving an end
	 * point stretches the controls along with it.
	 */
	private float rcx0, rcy0;	// first control point, recorded as a ratio
	private float rcx1, rcy1;	// second control point, recorded as a ratio
	private boolean flatX, flatY;	// zero span with the control off it: the r fields hold offsets
	
	
	/**
	 * Bounding box of the stored points, including control points, computed in calculatePixels().
	 */
	private double xmin, ymin;	// minimum x,y coordinates
	private double xmax, ymax;	// maximum x,y coordinates
	
	private UnitConverter myUnitConverter;
	
	/**
	 * Index of the control point under the mouse, POINT_CONTROL0 or POINT_CONTROL1, or -1 for
	 * none.
	 */
	private int				enteredPoint = -1;
	private Point			pressPoint = null;
	
	private double length = 0;
	
	/**
	 * Bezier handles in geometric coordinates, valid only after calculatePixels();
	 * evaluateCurveAt() and the derivatives read these, not cx0..cy1.
	 */
	private double bezx0, bezy0;
	private double bezx1, bezy1;
	/**
	 * Pixel positions of the Bezier handles, used by addToPath().
	 */
	private float ibezx0, ibezy0;
	private float ibezx1, ibezy1;
	
	private BezierSegmentParameterSet lastKnownState = new BezierSegmentParameterSet();

	
	@SuppressWarnings("unused")
	private class BezierSegmentParameterSet
	{
		public BezierSegmentParameterSet() {}
		
		public BezierSegmentParameterSet(BezierSegment attributes) {}
		
		public void setValues(BezierSegment data) {}
		
		public void getValues(BezierSegment data) {}
	}
	
	
	// CONSTRUCTORS

	// For segments with only an endpoint
	
	public BezierSegment(int type, double ex, double ey, UnitConverter UC)
	{
		this(type, ex, ey, UC, HANDLE_CONSTRUCTOR);
	}

	public BezierSegment(int type, double ex, double ey, UnitConverter UC, int fitToCurve)
	{	this(type, (float) ex, (float) ey, UC, fitToCurve);  }

	public BezierSegment(int type, float ex, float ey, UnitConverter UC)
	{
		this(type, ex, ey, UC, HANDLE_CONSTRUCTOR);
	}
	
	public BezierSegment(int type, float ex, float ey, UnitConverter UC, int fitToCurve)
	{
		myUnitConverter = UC;
		this.type = type;
		
		switch(this.type) {
		case 0:
			this.ex = ex;
			this.ey = ey;
			break;
		case 4:
			this.ex = ex;
			this.ey = ey;
			break;
		default:
			System.out.println("Error: invalid segment - " + type);
			break;
		}		
	}

	// For segments with a start and an endpoint
	
	public BezierSegment(int type, double sx, double sy, double ex, double ey, UnitConverter UC)
	{
		this(type, sx, sy, ex, ey, UC, HANDLE_CONSTRUCTOR);
	}

	public BezierSegment(int type, double sx, double sy, double ex, double ey, UnitConverter UC, int fitToCurve)
	{	this(type, (float) sx, (float)sy, (float)ex, (float)ey, UC, fitToCurve);  }

	public BezierSegment(int type, float sx, float sy, float ex, float ey, UnitConverter UC)
	{
		this(type, sx, sy, ex, ey, UC, HANDLE_CONSTRUCTOR);
	}
	
	public BezierSegment(int type, float sx, float sy, float ex, float ey, UnitConverter UC, int fitToCurve)
	{		
		this.myUnitConverter = UC;
		this.type = type;

		switch(this.type) {
		case 0:
			this.ex = ex;
			this.ey = ey;
			break;
		case 1:
			this.sx = sx;
			this.sy = sy;
			this.ex = ex;
			this.ey = ey;
			break;
		case 2:
			this.sx = sx;
			this.sy = sy;
			this.ex = ex;
			this.ey = ey;
			// control point halfway between start and end
			cx0 = 0.5f*(sx+ex);
			cy0 = 0.5f*(sy+ey);
			break;
		case 3:
			// start point
			this.sx = sx;
			this.sy = sy;
			//end point
			this.ex = ex;
			this.ey = ey;
			// control points at one and two thirds of the way
			cx0 = ONE_THIRDS*(ex-sx) + sx;
			cy0 = ONE_THIRDS*(ey-sy) + sy;
			cx1 = TWO_THIRDS*(ex-sx) + sx;
			cy1 = TWO_THIRDS*(ey-sy) + sy;
			break;
		case 4:
			this.ex = ex;
			this.ey = ey;
			break;
		default:
			System.out.println("Error: invalid segment - " + type);
			break;
		}		
	}

	// For segments with a start, midpoint and an endpoint

	public BezierSegment(int type, double sx, double sy, double cx0, double cy0, double ex, double ey, UnitConverter UC)
	{
		this(type, sx, sy, cx0, cy0, ex, ey, UC, HANDLE_CONSTRUCTOR);
	}

	public BezierSegment(int type, double sx, double sy, double cx0, double cy0, double ex, double ey, UnitConverter UC, int fitToCurve)
	{	this(type, (float) sx, (float) sy, (float) cx0, (float) cy0, (float) ex, (float)ey, UC, fitToCurve);  }

	public BezierSegment(int type, float sx, float sy, float cx0, float cy0, float ex, float ey, UnitConverter UC)
	{
		this(type, sx, sy, cx0, cy0, ex, ey, UC, HANDLE_CONSTRUCTOR);
	}
	
	public BezierSegment(int type, float sx, float sy, float cx0, float cy0, float ex, float ey, UnitConverter UC, int fitToCurve)
	{	
		this.myUnitConverter = UC;
		this.type = type;

		switch(this.type) {
		case 2:
			this.sx = sx;
			this.sy = sy;
			this.ex = ex;
			this.ey = ey;
			this.cx0 = cx0;
			this.cy0 = cy0;
			break;
		default:
			System.out.println("Error: invalid segment - " + type);
			break;
		}		

		if (fitToCurve == BEZIER_CONSTRUCTOR) {
			// Turns a Bezier handle into the on-curve point at t = 1/2, the form calculatePixels()
			// expects; start 0, handle 4 and end 4 give 3.
			float tx0 = 0.25f * this.sx + 0.5f * this.cx0 + 0.25f * this.ex;
			float ty0 = 0.25f * this.sy + 0.5f * this.cy0 + 0.25f * this.ey;
			this.cx0 = tx0;
			this.cy0 = ty0;
		}
	}

	// For segments with a start, two midpoints and an endpoint


	public BezierSegment(int type, double sx, double sy, double cx0, double cy0, double cx1, double cy1, double ex, double ey, UnitConverter UC)
	{
		this(type, sx, sy, cx0, cy0, cx1, cy1, ex, ey, UC, HANDLE_CONSTRUCTOR);
	}

	public BezierSegment(int type, double sx, double sy, double cx0, double cy0, double cx1, double cy1, double ex, double ey, UnitConverter UC, int fitToCurve)
	{	this(type, (float) sx, (float) sy, (float) cx0, (float) cy0, (float) cx1, (float) cy1, (float) ex, (float)ey, UC, fitToCurve);  }

	public BezierSegment(int type, float sx, float sy, float cx0, float cy0, float cx1, float cy1, float ex, float ey, UnitConverter UC)
	{
		this(type, sx, sy, cx0, cy0, cx1, cy1, ex, ey, UC, HANDLE_CONSTRUCTOR);
	}
	
	public BezierSegment(int type, float sx, float sy, float cx0, float cy0, float cx1, float cy1, float ex, float ey, UnitConverter UC, int fitToCurve)
	{	
		this.myUnitConverter = UC;
		this.type = type;

		switch(this.type) {
		case 3:
			this.sx = sx;
			this.sy = sy;
			this.ex = ex;
			this.ey = ey;
			this.cx0 = cx0;
			this.cy0 = cy0;
			this.cx1 = cx1;
			this.cy1 = cy1;
			break;
		default:
			System.out.println("Error: invalid segment - " + type);
			break;
		}		

		if (fitToCurve == BEZIER_CONSTRUCTOR) {
			// Inverse of the handle solve in calculatePixels(): given Bezier handles, this
			// computes the on-curve points at t = 1/3 and t = 2/3 that calculatePixels() later
			// turns back into the same handles.
			float tcx0 = (4f/9f)*this.cx0 + (2f/9f)*this.cx1;
			float tcy0 = (4f/9f)*this.cy0 + (2f/9f)*this.cy1;
			float tcx1 = (2f/9f)*this.cx0 + (4f/9f)*this.cx1;
			float tcy1 = (2f/9f)*this.cy0 + (4f/9f)*this.cy1;
			this.cx0 = tcx0 + EIGHT_TWENTYSEVENTH*this.sx + ONE_TWENTYSEVENTH*this.ex;
			this.cy0 = tcy0 + EIGHT_TWENTYSEVENTH*this.sy + ONE_TWENTYSEVENTH*this.ey;
			this.cx1 = tcx1 + ONE_TWENTYSEVENTH*this.sx  + EIGHT_TWENTYSEVENTH*this.ex;
			this.cy1 = tcy1 + ONE_TWENTYSEVENTH*this.sy + EIGHT_TWENTYSEVENTH*this.ey;
		}
	}
	
	// copy constructor
	public BezierSegment(BezierSegment seg) {
		this.myUnitConverter = seg.myUnitConverter;
		this.type = seg.type;
		
		this.sx = seg.sx;
		this.sy = seg.sy;
		this.cx0 = seg.cx0;
		this.cy0 = seg.cy0;
		this.cx1 = seg.cx1;
		this.cy1 = seg.cy1;
		this.ex = seg.ex;
		this.ey = seg.ey;

		this.enteredPoint = seg.enteredPoint;
	}

	// RESTORE
	
	public BezierSegment(DataInputStream ddis, UnitConverter UC) {
		
		this.myUnitConverter = UC;
		
		try {
			this.type = ddis.readInt();	// read segment type	
			// Cases fall through on purpose: a cubic reads cx1, cy1, then cx0, cy0, then the start
			// point, the order in which saveToFile() writes them; both methods must change
			// together.
			switch(this.type) {
				case 3:
					cx1 = ddis.readFloat();
					cy1 = ddis.readFloat();
				case 2:
					cx0 = ddis.readFloat();
					cy0 = ddis.readFloat();
				case 1:
					// start point
					this.sx = ddis.readFloat();
					this.sy = ddis.readFloat();
					break;
				case 0:
				case 4:
					break;
				default:
					System.out.println("Invalid segment type - " + this.type);
					return;
			}
			// Every valid type ends with the end point; an unknown type returns before reading it,
			// leaving the stream positioned after the type.
			ex = ddis.readFloat();
			ey = ddis.readFloat();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}		
	}
	
	// GET
	
	public int getType() {
		return this.type;
	}
	
	public double[] getStartpoint() {
		double[] pt = new double[2];
		pt[0] = sx;
		pt[1] = sy;
		return pt;
	}
	
	public double[] getEndpoint() {
		double[] pt = new double[2];
		pt[0] = this.ex;
		pt[1] = this.ey;
		return pt;
	}
	
	private void recordControlRatios() {
		flatX = ex == sx && (cx0 != sx || (type == 3 && cx1 != sx));
		flatY = ey == sy && (cy0 != sy || (type == 3 && cy1 != sy));
		switch (this.type) {
			case 2:
				// A zero span on an axis gives 0/0 = NaN, which is replaced by the midpoint ratio;
				// a nonzero control offset over a zero span is kept as an offset (flatX, flatY).
				rcx0 = (cx0-sx)/(ex-sx);
				if (Double.isNaN(rcx0))
					rcx0 = 0.5f;
				rcy0 = (cy0-sy)/(ey-sy);
				if (Double.isNaN(rcy0))
					rcy0 = 0.5f;
				break;
			case 3:
				rcx0 = (cx0-sx)/(ex-sx);
				rcx1 = (cx1-sx)/(ex-sx);
				// The defaults are used only when both ratios are NaN; a zero span with a control
				// off it is kept as offsets below.
				if (Double.isNaN(rcx1) && Double.isNaN(rcx0)) {
					rcx0 = ONE_THIRDS;
					rcx1 = TWO_THIRDS;
				}
				rcy0 = (cy0-sy)/(ey-sy);
				rcy1 = (cy1-sy)/(ey-sy);
				if (Double.isNaN(rcy1) && Double.isNaN(rcy0)) {
					rcy0 = ONE_THIRDS;
					rcy1 = TWO_THIRDS;
				}
				break;
			default:
				break;
		}
		if (flatX) {
			rcx0 = cx0-sx;
			rcx1 = cx1-sx;
		}
		if (flatY) {
			rcy0 = cy0-sy;
			rcy1 = cy1-sy;
		}
	}
	
	private void restoreControlRatios() {
		float spanX = flatX ? 1 : ex-sx;
		float spanY = flatY ? 1 : ey-sy;
		switch (this.type) {
		// Falls through so a cubic restores both control points.
		case 3:
			this.cx1 = sx+rcx1*spanX;
			this.cy1 = sy+rcy1*spanY;
		case 2:
			this.cx0 = sx+rcx0*spanX;
			this.cy0 = sy+rcy0*spanY;
			break;
		default:
			break;			
		}
	}
	
	// SET
	
	public void setStartpoint(float sx, float sy) {
		// Ratios are recorded before the move and reapplied after it, keeping control points at
		// the same relative place between the new ends.
		recordControlRatios();
		this.sx = sx;
		this.sy = sy;
		restoreControlRatios();
	}
	
	public void setEndpoint(float ex, float ey) {
		recordControlRatios();
		this.ex = ex;
		this.ey = ey;
		restoreControlRatios();
	}
	
	/** move all points to whole pixel positions */
	public void roundAllPoints() {
		// Rounds the cached pixel values, so calculatePixels() must have run first; the
		// coordinates are then rebuilt from these pixels.
		isx = Math.round(isx);
		isy = Math.round(isy);
		iex = Math.round(iex);
		iey = Math.round(iey);
		icx0 = Math.round(icx0);
		icy0 = Math.round(icy0);
		icx1 = Math.round(icx1);
		icy1 = Math.round(icy1);
		sx = (float) myUnitConverter.xpixelToCoord((int) isx);
		sy = (float) myUnitConverter.ypixelToCoord((int) isy);
		ex = (float) myUnitConverter.xpixelToCoord((int) iex);
		ey = (float) myUnitConverter.ypixelToCoord((int) iey);
		cx0 = (float) myUnitConverter.xpixelToCoord((int) icx0);
		cy0 = (float) myUnitConverter.ypixelToCoord((int) icy0);
		cx1 = (float) myUnitConverter.xpixelToCoord((int) icx1);
		cy1 = (float) myUnitConverter.ypixelToCoord((int) icy1);		
		calculatePixels();
	}
	
	/** return the approximate center point of this segment */
	public int[] getMiddle() {
		int[] pts = new int[2];
		pts[0] = myUnitConverter.xcoordToPixel((xmin+xmax)/2);
		pts[1] = myUnitConverter.ycoordToPixel((ymin+ymax)/2);
		return pts;
	}
	
	/** return the length of the segment */
	public double getLength() {
		return this.length;
	}
	
	/** angle at the end point between this segment and the following one */
	public double getAngle(BezierSegment next) {
		double angle = 0;
		// Sample points just before the end of this segment and just after the start of the next
		// one, at 1% of the parameter range.
		double delta = 0.01;
		double[] endpoint = getEndpoint();
		double[] before = evaluateCurveAt(1 - delta);
		double[] after = next.evaluateCurveAt(delta);
		return UnitConverter.angle(before[0], before[1], endpoint[0], endpoint[1], after[0], after[1]);
	}
	
	/** tell whether the segment's bounding box lies within the given rectangle */
	public boolean containedIn(double minx, double miny, double maxx, double maxy) {
		return (xmin >= minx && ymin >= miny && xmax <= maxx && ymax <= maxy);
	}
	
	/** get an approximate distance of the x,y point to this segment */
	public double distToSegment(double px, double py) {
		// Averages the distance to the stored points rather than to the curve; a segment of type 0
		// or 4 has only its end point.
		Vector<Double> xv = this.getXValues();
		Vector<Double> yv = this.getYValues();
		int num = xv.size();
		double sum = 0;
		for (int i = 0; i < num; i++) {
			sum += UnitConverter.length(xv.get(i),yv.get(i), px, py);
		}
		// An invalid type gives an empty list and a division by zero, giving NaN.
		return sum/num;
	}
	
	/** tell whether the pixel is inside or near the line segment */
	public boolean isInside(double mousex, double mousey) {
		// check boundaries
		boolean inbox = (mousex >= xmin && mousex <= xmax && mousey >= ymin && mousey <= ymax);
		
		boolean incontrol = false;
		
		// Click tolerance of 4 pixels, converted to geometric units; the ruler width is added
		// because pixel x includes the ruler offset.
		double distance = myUnitConverter.xpixelToCoord(4+myUnitConverter.rulerWidth);  // default clickable distance
				
		// Fall-through tests every point the type has, from second control point down to the end
		// point.
		switch(this.type) {
		case 3:
			if (UnitConverter.length(cx1, cy1, mousex, mousey) < distance)
				incontrol = true;
		case 2:
			if (UnitConverter.length(cx0, cy0, mousex, mousey) < distance) 
					incontrol = true;
		case 1:
			if (UnitConverter.length(sx, sy, mousex, mousey) < distance) 
				incontrol = true;
		case 0:
		case 4:
			if (UnitConverter.length(ex, ey, mousex, mousey) < distance) 
				incontrol = true;
			break;
		default:
			System.out.println("Invalid segment type - " + this.type);
			break;
		}		
		
		return (inbox || incontrol);
	}
	
	public void drawEntered(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// Falls through so a cubic marks both control points.
		switch(this.type) {
		case 3:
			Color color = g2.getColor();
			g2.setColor(Color.red);
			g2.fillRect((int) icx1 - myUnitConverter.markerSize, 
					(int) icy1 - myUnitConverter.markerSize,
					myUnitConverter.markerSize<<1, myUnitConverter.markerSize<<1);					
			g2.setColor(color);
		case 2:
			color = g2.getColor();
			g2.setColor(Color.red);
			g2.fillRect((int) icx0 - myUnitConverter.markerSize, 
					(int) icy0 - myUnitConverter.markerSize,
					myUnitConverter.markerSize<<1, myUnitConverter.markerSize<<1);					
			g2.setColor(color);
		case 1:
			break;
		case 0:
		case 4:
			break;
		default:
			System.out.println("Invalid type - " + this.type);
			break;
		}				
	}
	
	/** add interpolated points to xv and yv polygon vectors */
	public void addLinearInterpolation(Vector<Double> xv, Vector<Double> yv) {
		double[] pos;
		switch(this.type) {
		case 0:
		case 4:
			break;
		case 1:
			xv.add(new Double(ex));
			yv.add(new Double(ey));
			break;
		case 2:
			// Point at t = 0 is skipped because the previous segment already added it.
			double resolution = (double) 1/ (double) myUnitConverter.quadInterpolationDivisions;
			for (int i = 1; i <= myUnitConverter.quadInterpolationDivisions; i++) {
				pos = evaluateCurveAt(resolution*i);
				xv.add(pos[0]);
				yv.add(pos[1]);				
			}
			break;
		case 3:
			resolution = (double) 1/ (double) myUnitConverter.cubicInterpolationDivisions;
			for (int i = 1; i <= myUnitConverter.cubicInterpolationDivisions; i++) {
				pos = evaluateCurveAt(resolution*i);
				xv.add(pos[0]);
				yv.add(pos[1]);				
			}
			break;
		default:
			System.out.println("Invalid type - " + this.type);
			break;
		}				
	}
	
	/** add this segment to the provided GeneralPath object */
	public void addToPath(GeneralPath cp) {
		switch(this.type) {
		case 0:
			cp.moveTo(iex, iey);
			break;
		case 1:
			cp.lineTo(iex, iey);
			break;
		case 2:
			cp.quadTo(ibezx0, ibezy0, iex, iey);
			break;
		case 3:
			cp.curveTo(ibezx0, ibezy0, ibezx1, ibezy1, iex, iey);
			break;
		case 4:
			cp.closePath();
			break;
		default:
			System.out.println("Invalid type - " + this.type);
			break;
		}				
	}
	
	/** evaluate at some point t, where 0 <= t <= 1.0 */
	public double[] evaluateCurveAt(double t) {
		// Types 0 and 4 return (0, 0).
		double[] pos = new double[2];
		
		double d = 1 - t;

		// Uses the Bezier handles, so calculatePixels() must have run since the last change to the
		// points.
		if (type==3) {
			double f1 = d*d*d;
			double f2 = 3 * (d*d*t);
			double f3 = 3 * (d*t*t);
			double f4 = t*t*t;
			pos[0] = f1 * sx + f2 * bezx0 + f3 * bezx1 + f4 * ex; 
			pos[1] = f1 * sy + f2 * bezy0 + f3 * bezy1 + f4 * ey;
		}
		else
			if (type==2) {
				double f1 = d * d;
				double f2 = 2 * d * t;
				double f3 = t * t;
				pos[0] = f1 * sx + f2 * bezx0 + f3 * ex;
				pos[1] = f1 * sy + f2 * bezy0 + f3 * ey;
			}
		else
			if (type==1) {
				pos[0] = d * sx + t * ex;
				pos[1] = d * sy + t * ey;
		}
		return pos;
	}	
	
	public Vector<Double> getXValues() {
		Vector<Double> xv = new Vector<Double>();
		switch(this.type) {
		// Inserting at index 0 makes the order start, control0, control1, end for a cubic.
		case 3:
			xv.add(new Double(cx1));
		case 2:
			xv.add(0,new Double(cx0));
		case 1:
			xv.add(0,new Double(sx));
		case 0:
		case 4:
			xv.add(new Double(ex));
			break;
		default:
			System.out.println("Invalid segment type - " + this.type);
			break;
		}				
		return xv;
	}

	public Vector<Double> getYValues() {
		Vector<Double> yv = new Vector<Double>();
		switch(this.type) {
		case 3:
			yv.add(new Double(cy1));
		case 2:
			yv.add(0,new Double(cy0));
		case 1:
			yv.add(0,new Double(sy));
		case 0:
		case 4:
			yv.add(new Double(ey));
			break;
		default:
			System.out.println("Invalid segment type - " + this.type);
			break;
		}				
		return yv;
	}
	
	// SAVE
	
	public void saveToFile(DataOutputStream ddos) {
		try {
			ddos.writeInt(this.type);	// segment type	
			// Fall-through writes the fields in the order the restore constructor reads them.
			switch(this.type) {
				case 3:
					ddos.writeFloat(cx1);
					ddos.writeFloat(cy1);
				case 2:
					ddos.writeFloat(cx0);
					ddos.writeFloat(cy0);
				case 1:
					// start point
					ddos.writeFloat(sx);
					ddos.writeFloat(sy);
					break;
				case 0:
				case 4:
					break;
				default:
					System.out.println("Invalid segment type - " + this.type);
					return;
			}
			ddos.writeFloat(ex);
			ddos.writeFloat(ey);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}		
	}
	
	/******** BEGIN BEZIER METHODS ************/

	private double getSubLength(double u) {
		if (this.type==3) {
			double deriv[] = getCubicDerivative(u);
			return Math.sqrt(deriv[0]*deriv[0]+deriv[1]*deriv[1]);						
		}
		else if (this.type==2) {
			double deriv[] = getQuadDerivative(u);
			return Math.sqrt(deriv[0]*deriv[0]+deriv[1]*deriv[1]);			
		}
		else
			return 0;
	}
	
	/**
	 * Derivative of the cubic Bezier in t, used for the arc length integrand.
	 */
	private double[] getCubicDerivative(double t) {
		double deriv[] = new double[2];
		double T = 1-t;
		double a = 3 * T*T;
		double b = 6 * (t*T);
		double c = 3 * (t*t);
		
    	deriv[0] = (-a) * sx + (a-b) * bezx0 + (b-c) * bezx1 + c * ex;
    	deriv[1] = (-a) * sy + (a-b) * bezy0 + (b-c) * bezy1 + c * ey;
    	return deriv;
	}
	
	/**
	 * Derivative of the quadratic Bezier in t.
	 */
	private double[] getQuadDerivative(double t) {
		double deriv[] = new double[2];
		double T = 1-t;
		double a = 2 * T;
		double b = 2 * t;
		
    	deriv[0] = (-a) * sx + (a-b) * bezx0 + b * ex;
    	deriv[1] = (-a) * sy + (a-b) * bezy0 + b * ey;
    	return deriv;
	}
	
	/***** END BEZIER METHODS ************/
	
	
	/** calculate the pixel positions, Bezier handles, length and bounding box of a segment */
	public void calculatePixels() {		
		Vector<Double> xv = new Vector<Double>();
		Vector<Double> yv = new Vector<Double>();
		if (this.type == 3) {
			//first control point
			icx0 = myUnitConverter.xcoordToPixelFloat(cx0);
			icy0 = myUnitConverter.ycoordToPixelFloat(cy0);
			//second control point
			icx1 = myUnitConverter.xcoordToPixelFloat(cx1);
			icy1 = myUnitConverter.ycoordToPixelFloat(cy1);
			// start point
			isx = myUnitConverter.xcoordToPixelFloat(sx);
			isy = myUnitConverter.ycoordToPixelFloat(sy);			
			// add points to vector
			xv.add(new Double(cx0));
			yv.add(new Double(cy0));
			xv.add(new Double(cx1));
			yv.add(new Double(cy1));
			xv.add(new Double(sx));
			yv.add(new Double(sy));
			// Bezier handles of the curve passing through cx0 at t = 1/3 and cx1 at t = 2/3
			double a11 = 3;
			double a12 = -1.5;
			double a21 = -1.5;
			double a22 = 3;
			double bx1 = cx0 - EIGHT_TWENTYSEVENTH*sx - ONE_TWENTYSEVENTH*ex;
			double by1 = cy0 - EIGHT_TWENTYSEVENTH*sy - ONE_TWENTYSEVENTH*ey;
			double bx2 = cx1 - ONE_TWENTYSEVENTH*sx - EIGHT_TWENTYSEVENTH*ex;
			double by2 = cy1 - ONE_TWENTYSEVENTH*sy - EIGHT_TWENTYSEVENTH*ey;
			bezx0 = a11*bx1 + a12*bx2;
			bezy0 = a11*by1 + a12*by2;			
			bezx1 = a21*bx1 + a22*bx2;
			bezy1 = a21*by1 + a22*by2;						
			ibezx0 = myUnitConverter.xcoordToPixelFloat(bezx0);
			ibezy0 = myUnitConverter.ycoordToPixelFloat(bezy0);
			ibezx1 = myUnitConverter.xcoordToPixelFloat(bezx1);
			ibezy1 = myUnitConverter.ycoordToPixelFloat(bezy1);
			// calculate the length with Simpson's rule
			length = 0;
			// h/3 with h = 1/simpsonSegments, the Simpson's rule factor; the weights alternate
			// 4,2,... starting at i = 1, so the interval count must be even.
			double simpsonFactor = (double) 1/ (double) (3*simpsonSegments);
			double simpsonStep = (double) 1/ (double) simpsonSegments;
			length = getSubLength(0) + getSubLength(1);
			boolean even = false;
			// Interior samples alternate weights 4 and 2, starting with 4 at i = 1 and ending
			// with 4 at the last interior sample.
			for (int i = 1; i<simpsonSegments; i++) {
				if (even)
					length += 2*getSubLength(simpsonStep*i);
				else
					length += 4*getSubLength(simpsonStep*i);
				even = !even;
			}
			length *= simpsonFactor;			
		}						
		else if (this.type == 2) {
			//first control point
			icx0 = myUnitConverter.xcoordToPixelFloat(cx0);
			icy0 = myUnitConverter.ycoordToPixelFloat(cy0);
			// start point
			isx = myUnitConverter.xcoordToPixelFloat(sx);
			isy = myUnitConverter.ycoordToPixelFloat(sy);			
			// add points to vector
			xv.add(new Double(cx0));
			xv.add(new Double(sx));
			yv.add(new Double(cy0));
			yv.add(new Double(sy));
			// Bezier handle of the curve passing through cx0 at t = 1/2
			bezx0 = 2 * (cx0 - 0.25*sx - 0.25*ex);
			bezy0 = 2 * (cy0 - 0.25*sy - 0.25*ey);			
			ibezx0 = myUnitConverter.xcoordToPixelFloat(bezx0);
			ibezy0 = myUnitConverter.ycoordToPixelFloat(bezy0);
			// calculate the length with Simpson's rule
			length = 0;
			double simpsonFactor = (double) 1/ (double) (3*simpsonSegments);
			double simpsonStep = (double) 1/ (double) simpsonSegments;
			length = getSubLength(0) + getSubLength(1);
			boolean even = false;
			for (int i = 1; i<simpsonSegments; i++) {
				if (even)
					length += 2*getSubLength(simpsonStep*i);
				else
					length += 4*getSubLength(simpsonStep*i);
				even = !even;
			}
			length *= simpsonFactor;			
		}						
		else if (this.type == 1) {
			// start point
			isx = myUnitConverter.xcoordToPixelFloat(sx);
			isy = myUnitConverter.ycoordToPixelFloat(sy);			
			// add points to vector
			xv.add(new Double(sx));
			yv.add(new Double(sy));			
			// calculate the length
			length = UnitConverter.length(sx, sy, ex, ey);
		}								
		// end point
		iex = myUnitConverter.xcoordToPixelFloat(ex);
		iey = myUnitConverter.ycoordToPixelFloat(ey);
		xv.add(new Double(ex));
		yv.add(new Double(ey));
		// calculate bounds
		xmin = java.lang.Double.MAX_VALUE;
		ymin = java.lang.Double.MAX_VALUE;
		xmax = -java.lang.Double.MAX_VALUE;
		ymax = -java.lang.Double.MAX_VALUE;
		
		for (Double dd : xv) {
			if (dd > xmax)
				xmax = dd.doubleValue();
			if (dd < xmin)
				xmin = dd.doubleValue();
		}
		for (Double dd : yv) {
			if (dd > ymax)
				ymax = dd.doubleValue();
			if (dd < ymin)
				ymin = dd.doubleValue();
		}		
	}
	
	/**
	 * c and s are the cosine and sine of the rotation angle about (cx, cy); fall-through rotates
	 * every point the type has.
	 */
	public void doRotate(double cx, double cy, double c, double s) {
		double t_x, t_y;
		switch(this.type) {
		case 3:
			cx1 -= cx;
			cy1 -= cy;
			// The old x must be kept in t_x because cy1 is computed from it before cx1 is
			// overwritten.
			t_x = c*cx1 - s*cy1;
			cy1 = (float) (s*cx1+c*cy1);
			cx1 = (float) t_x;
			cx1 += cx;
			cy1 += cy;
		case 2:
			cx0 -= cx;
			cy0 -= cy;
			t_x = c*cx0 - s*cy0;
			cy0 = (float) (s*cx0+c*cy0);
			cx0 = (float) t_x;
			cx0 += cx;
			cy0 += cy;
		case 1:
			sx -= cx;
			sy -= cy;
			t_x = c*sx - s*sy;
			sy = (float) (s*sx+c*sy);
			sx = (float) t_x;
			sx += cx;
			sy += cy;
		case 0:
		case 4:
			ex -= cx;
			ey -= cy;
			t_x = c*ex - s*ey;
			ey = (float) (s*ex+c*ey);
			ex = (float) t_x;
			ex += cx;
			ey += cy;
			break;
		default:
			System.out.println("Invalid segment type - " + this.type);
			break;
		}		
	}
	
	public void doFlipHorizontal(double center) {
		// Mirror about center: x' = 2*center - x, e.g. center 5 maps 3 to 7.
		center *= 2;
		switch(this.type) {
		case 3:
			cx1 = (float) (center - cx1);
		case 2:
			cx0 = (float) (center - cx0);
		case 1:
			sx = (float) (center - sx);
		case 0:
		case 4:
			ex = (float) (center - ex);
			break;
		default:
			System.out.println("Invalid segment type - " + this.type);
			break;
		}		
	}

	public void doFlipVertical(double center) {
		center *= 2;
		switch(this.type) {
		case 3:
			cy1 = (float) (center - cy1);
		case 2:
			cy0 = (float) (center - cy0);
		case 1:
			sy = (float) (center - sy);
		case 0:
		case 4:
			ey = (float) (center - ey);
			break;
		default:
			System.out.println("Invalid segment type - " + this.type);
			break;
		}		
	}
	
	public void doConversion(int conversion) {
		switch(this.type) {
		case 3:
			cx1 = (float) myUnitConverter.doConversion(conversion, cx1);
			cy1 = (float) myUnitConverter.doConversion(conversion, cy1);
		case 2:
			cx0 = (float) myUnitConverter.doConversion(conversion, cx0);
			cy0 = (float) myUnitConverter.doConversion(conversion, cy0);
		case 1:
			sx = (float) myUnitConverter.doConversion(conversion, sx);
			sy = (float) myUnitConverter.doConversion(conversion, sy);
		case 0:
		case 4:
			ex = (float) myUnitConverter.doConversion(conversion, ex);
			ey = (float) myUnitConverter.doConversion(conversion, ey);
			break;
		default:
			System.out.println("Invalid segment type - " + this.type);
			break;
		}
	}
	
	/**
	 * Maps the box to the unit square; a zero width or height gives infinite or NaN coordinates.
	 */
	public void normalize(double xmin, double ymin, double xmax, double ymax) {
		double width = xmax-xmin;
		double height = ymax-ymin;
		switch(this.type) {
		case 3:
			cx1 = (float) ((cx1-xmin)/width);
			cy1 = (float) ((cy1-ymin)/height);
		case 2:
			cx0 = (float) ((cx0-xmin)/width);
			cy0 = (float) ((cy0-ymin)/height);
		case 1:
			sx = (float) ((sx-xmin)/width);
			sy = (float) ((sy-ymin)/height);
		case 0:
		case 4:
			ex = (float) ((ex-xmin)/width);
			ey = (float) ((ey-ymin)/height);
			break;
		default:
			System.out.println("Invalid segment type - " + this.type);
			break;
		}		
	}
	
	private double[] getSnap(int ix, int iy) {
		double[] pt = new double[2];
		int offx = ix-myUnitConverter.rulerWidth;
		int offy = iy-myUnitConverter.rulerWidth;
		// Rounds to the nearest gridline, measured from the ruler edge; an exact half spacing
		// rounds down, e.g. spacing 10 and offset 25 snaps to 20, offset 26 to 30.
		int snapix = offx / myUnitConverter.pixelsPerGridline;
		int snapiy = offy / myUnitConverter.pixelsPerGridline;
		if (offx % myUnitConverter.pixelsPerGridline > myUnitConverter.pixelsPerGridline>>>1)
			snapix++;
		if (offy % myUnitConverter.pixelsPerGridline > myUnitConverter.pixelsPerGridline>>>1)
			snapiy++;
		snapix *= myUnitConverter.pixelsPerGridline;
		snapiy *= myUnitConverter.pixelsPerGridline;
		snapix += myUnitConverter.rulerWidth;
		snapiy += myUnitConverter.rulerWidth;
		pt[0] = myUnitConverter.xpixelToCoord(snapix);
		pt[1] = myUnitConverter.ypixelToCoord(snapiy);
		return pt;
	}
	
	/**
	 * Only the start and end points are moved onto the grid; the control snaps computed in the
	 * fall-through are discarded and the controls are rebuilt from their recorded ratios.
	 */
	public void snapAll() {
		recordControlRatios();
		double[] snap;
		float dx, dy;
		switch(this.type) {
		case 3:
			snap = getSnap((int) icx1, (int) icy1);
		case 2:
			snap = getSnap((int) icx0, (int) icy0);
		case 1:
			snap = getSnap((int) isx, (int) isy);
			dx = sx;
			dy = sy;
			sx = (float) snap[0];
			sy = (float) snap[1];
			dx -= sx;
			dy -= sy;
		case 0:
		case 4:
			snap = getSnap((int) iex, (int) iey);
			dx = ex;
			dy = ey;
			ex = (float) snap[0];
			ey = (float) snap[1];
			dx -= ex;
			dy -= ey;
			break;
		default:
			System.out.println("Invalid segment type - " + this.type);
			break;
		}
		restoreControlRatios();
	}
	
	public double[] getTopLeft() {
		double[] tl = new double[2];
		tl[0] = this.xmin;
		tl[1] = this.ymin;
		return tl;
	}
	
	public double[] getBottomRight() {
		double[] br = new double[2];
		br[0] = this.xmax;
		br[1] = this.ymax;
		return br;
	}
	
	/** Translate this object by (dx,dy). */
	public void doTranslate(double dx, double dy) {
		switch(this.type) {
		case 3:
			cx1 = (float) (cx1+dx);
			cy1 = (float) (cy1+dy);
		case 2:
			cx0 = (float) (cx0+dx);
			cy0 = (float) (cy0+dy);
		case 1:
			sx = (float) (sx+dx);
			sy = (float) (sy+dy);
		case 0:
		case 4:
			ex = (float) (ex+dx);
			ey = (float) (ey+dy);
			break;
		default:
			System.out.println("Invalid segment type - " + this.type);
			break;
		}
	}
	
	public int getCursor(int ix, int iy) {
		if (this.enteredPoint > -1)
			return Cursor.CROSSHAIR_CURSOR;
		else
			return Cursor.MOVE_CURSOR;
	}

	public void setUnitConverter(UnitConverter UC) {
		myUnitConverter = UC;
	}
	
	
	// Drillable methods
	
	@Override
	public boolean handleMouseMoved(MouseEvent e)  { 
		// Only control points can be entered; start and end points are never hit here.
		enteredPoint = -1;
		
		int pointDrawRadius = 4;
		Rectangle r = new Rectangle();
		switch(this.type) {
		case 3:
			r.setRect(icx1-pointDrawRadius, icy1-pointDrawRadius, 
					pointDrawRadius<<1, pointDrawRadius<<1);
			if (r.contains(e.getPoint())) {
				enteredPoint = POINT_CONTROL1;
				// Breaking here keeps the second control point when both rectangles contain the
				// mouse.
				break;
			}
		case 2:
			r.setRect(icx0-pointDrawRadius, icy0-pointDrawRadius, 
					pointDrawRadius<<1, pointDrawRadius<<1);
			if (r.contains(e.getPoint()))
				enteredPoint = POINT_CONTROL0;
		case 1:
			break;
		case 0:
		case 4:
			break;
		default:
			System.out.println("Invalid segment type - " + this.type);
			break;
		}		
		
		return (enteredPoint > -1);
	}
	
	@Override
	public boolean handleMouseClicked(MouseEvent e) { return false; }
	
	@Override
	public boolean handleMouseDragged(MouseEvent e) { 
		// Only control points move; pixel caches stay stale until calculatePixels() is called.
		if (enteredPoint > -1) {
			switch (enteredPoint) {
			case POINT_CONTROL0:
				this.cx0 = (float) myUnitConverter.xpixelToCoord(e.getX());
				this.cy0 = (float) myUnitConverter.ypixelToCoord(e.getY());
				break;
			case POINT_CONTROL1:
				this.cx1 = (float) myUnitConverter.xpixelToCoord(e.getX());
				this.cy1 = (float) myUnitConverter.ypixelToCoord(e.getY());
				break;
			}
		}
		return false; 
	}
	
	@Override
	public boolean handleMousePressed(MouseEvent e) { 
		// Refreshes enteredPoint from the press position so a press without a prior move still
		// grabs a handle.
		handleMouseMoved(e);
		if (enteredPoint > -1) {
			pressPoint = e.getPoint();			
			return true;
		}
		return false; 
	}
	
	@Override
	public boolean handleMouseReleased(MouseEvent e) { 
		pressPoint = null;
		return false; 
	}
	
	@Override
	public boolean overridesCursor() { 
		return (enteredPoint > -1);
	}
	
	// nothing to revalidate for a segment
	@Override
	public void revalidate() {}
	
	public void saveState() { lastKnownState.setValues(this); }
	
	public void revertState() { 
		lastKnownState.getValues(this);
		this.calculatePixels();
	}	
}
