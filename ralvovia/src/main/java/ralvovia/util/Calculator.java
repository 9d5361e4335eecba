package ralvovia.util;

public class Calculator {

	/**
	 * Returns the crossing point of segments (x1,y1)-(x2,y2) and (x3,y3)-(x4,y4), or null when
	 * they do not cross strictly inside both segments.
	 */
	public static double[] intersection(double x1, double y1, 
			double x2, double y2, double x3, double y3, double x4, double y4) {
		
		double t, u;
		
		// calculate the intersection of two lines.  point1 is on line1
		// width vector <x2-x1, y2-y1> and point3 is on line2 with vector
		// <x4-x3, y4-y3>.  If they intersect from point1 and point3, then
		// they intersect by adding ti<x2-x1,y2-y1>.  Do calculate...
		// ti<x2-x1,y2-y1> + <x1,y1> = uj<x4-x3,y4-y3> + <x3,y3>
		
		t = ((x4-x3)*(y1-y3)-(y4-y3)*(x1-x3))
			/((y4-y3)*(x2-x1)-(x4-x3)*(y2-y1));
		
		u = ((x2-x1)*(y1-y3)-(y2-y1)*(x1-x3))
			/((y4-y3)*(x2-x1)-(x4-x3)*(y2-y1));
		
		// first line must intersect second one
		if (t>0 && t<1 && u>0 && u<1) {
			double x, y;
			
			x = x1 + t*(x2-x1);
			y = y1 + t*(y2-y1);
			
			double[] p = new double[2];
			
			p[0] = x;
			p[1] = y;
			
			return p;
		}
		
		return null;
	}		
}
