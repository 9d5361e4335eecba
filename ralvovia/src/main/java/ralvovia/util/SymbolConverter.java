package ralvovia.util;

// inherets and modifies functions to support symbol editor
public class SymbolConverter extends UnitConverter {
	
	public double xmin, ymin, xmax, ymax;
	
	public SymbolConverter() {
		
		super();
		// Set after super() so the mode flag overrides the parent's false default.
		symbolEditorMode = true;
	}		

	/**
	 * Stores the symbol bounds used to map unit coordinates (0..1) onto the symbol's extent.
	 */
	public void update(double xmin, double ymin, double xmax, double ymax, 
		double scaleFactor, int rulerWidth) {
		
		this.xmin = xmin;
		this.ymin = ymin;
		this.xmax = xmax;
		this.ymax = ymax;
		this.scaleFactor = scaleFactor;
		this.rulerWidth = rulerWidth;
	}
	
	public int xcoordToPixel(double x) {
		
		// Example: with xmin=2, xmax=4, scaleFactor=0.1 and x=0.5, the coordinate is 3, so the
		// pixel is 30+rulerWidth.
		return (int) Math.round((x*(xmax-xmin)+xmin)/scaleFactor) + rulerWidth;
	}
	
	public int ycoordToPixel(double y) {
		
		return (int) Math.round((y*(ymax-ymin)+ymin)/scaleFactor) + rulerWidth;
	}
	
	public float xcoordToPixelFloat(double x) {
		
		return (float) ((x*(xmax-xmin)+xmin)/scaleFactor) + rulerWidth;
	}
	
	public float ycoordToPixelFloat(double y) {
		
		return (float) ((y*(ymax-ymin)+ymin)/scaleFactor) + rulerWidth;
	}
	
	public double xpixelToCoord(int x) {
		
		int xprime = x - rulerWidth;
		
		// A length past the ruler, not a position: without xmin, as the tick, arrow and click
		// distances that call it with 10 + rulerWidth need. The float overload inverts
		// xcoordToPixelFloat.
		return scaleFactor*xprime/(xmax-xmin);
	}
	
	public double ypixelToCoord(int y) {
		
		int yprime = y - rulerWidth;

		return scaleFactor*yprime/(ymax-ymin);
	}
	
	public double xpixelToCoord(float x) {
		
		float xprime = x - rulerWidth;

		return ((xprime*scaleFactor-xmin)/(xmax-xmin));
	}
	
	public double ypixelToCoord(float y) {
		
		float yprime = y - rulerWidth;

		return ((yprime*scaleFactor-ymin)/(ymax-ymin));
	}			
}
