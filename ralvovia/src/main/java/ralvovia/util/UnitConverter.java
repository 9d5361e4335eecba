package ralvovia.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.text.DecimalFormat;

public class UnitConverter {
	
	// FEET is SAE decimal units (the name is misleading and obsolete)
	public static final int FEET = 0,
	
		// 	feet and inches
		FEET_IN = 1,
		
		METERS = 2,
		
		YARDS = 3;	
	
	// basic conversions for units
	public static final double metersPerFoot = 0.3048;
	public static final double yardsPerFoot = 1/3.;
	public static final double feetPerMeter = 3.2808399;
	public static final double yardsPerMeter = 1.0936133;
	public static final double feetPerYard = 3.0;
	public static final double metersPerYard = 0.9144;
	
	// pixels for buffer around entire canvas
	public static final int defaultRulerWidth = 45;
	
	/** user interface settings */
	
	// width of tool bar in pixels
	public static final int defaultxdimInterface = 125,
		
		// screen dimensions of symbol editor window
		xdimSymbolEditor = 400, ydimSymbolEditor = 550,
		
		xdimSymbolInterface = 90;

	/** file check values */
	public static final int FILE_MARKER_START_SEGMENT = 0xFADEDFAD,
	
		FILE_MARKER_END_SEGMENT = 0xDEADBEEF,
		
		FILE_MARKER_START_TAGS = 0xFEEDDEEF,
		
		FILE_MARKER_END_TAGS = 0xBEDFACED;
		
	/**
	 * This is static and not final, so changing it affects every widget created afterwards.
	 */
	public static float defaultOpacity = 0.70f;

	/**
	 * Given in milliseconds, so the default is one minute.
	 */
	public long autoSavePeriod = 60000;
		 
	public int quadInterpolationDivisions = 40;
	 
	public int cubicInterpolationDivisions = 80;
		 
	public int defaultImageSize = 150,
		
		defaultSymbolSize = 75,
	
		cursorProximity = 10,
		
		currentUnits = FEET;
	
	public int currentGridSpacing = 3,		
		
		currentZoom = 4;
	
	public double spacingFactor = 1.0,
		
		zoomFactor = 1.0,
		
		scaleFactor = 1.0*0.1;

	public int rulerWidth = defaultRulerWidth,
		
		markerSize = 3,
		
		pixelsPerGridline = 10,
		
		minFontSize = 5;
	
	private DecimalFormat fmt1 = new DecimalFormat("0.0"),
	
		fmt2 = new DecimalFormat("0.00");
	
	public boolean drawDimensions = true, // whether dimensions are shown
	
		drawLabels = true; // whether labels are shown
		
	public int minWidget = 0; // minimum widget to show when drawing
		
	public boolean drawAngles = true, // whether angles are shown
		
		drawRulerValues = false, // whether values are shown in rulers
		
		showBoundaryFields = false; // whether show zoomed in measurement fields
		
	public Color dashColor = Color.magenta; // color for dash on non-rectangle
		
	// dimension widget members
	public int measurementSpacing = 14; // size of measurement bars on dimension widget, screen pixels
		
	public boolean symbolEditorMode = false;		
	
	// widget type identifiers
	public static final int RECT_WIDGET = 0,
	
		ARC_WIDGET = 1,
		
		TEXT_WIDGET = 2,
		
		RULER_WIDGET = 3,
		
		IMAGE_WIDGET = 4,
		
		SYMBOL_WIDGET = 5,
		
		ARC2_WIDGET = 6,
		
		LINE_WIDGET = 7,
		
		POST_IT_WIDGET = 8,
		
		ANCHOR_WIDGET = 9,
		
		GENERAL_WIDGET = 10,
		
		PATH_WIDGET = 11;
	
	public UnitConverter() {}
	
	// copies the settings of another converter
	public UnitConverter(UnitConverter uc) {
		
		currentUnits = uc.currentUnits;
		currentGridSpacing = uc.currentGridSpacing;
		currentZoom = uc.currentZoom;
		spacingFactor = uc.spacingFactor;
		zoomFactor = uc.zoomFactor;
		scaleFactor = uc.scaleFactor;
		rulerWidth = uc.rulerWidth;
		markerSize = uc.markerSize;
		pixelsPerGridline = uc.pixelsPerGridline;
		fmt1 = uc.fmt1;
		fmt2 = uc.fmt2;
		drawDimensions = uc.drawDimensions;
		drawAngles = uc.drawAngles;
		drawRulerValues = uc.drawRulerValues;
		drawLabels = uc.drawLabels;
		minWidget = uc.minWidget;
		symbolEditorMode = uc.symbolEditorMode;
		quadInterpolationDivisions = uc.quadInterpolationDivisions;
		cubicInterpolationDivisions = uc.cubicInterpolationDivisions;
		cursorProximity = uc.cursorProximity;
		defaultImageSize = uc.defaultImageSize;
		autoSavePeriod = uc.autoSavePeriod;
	}
	
	// getUnitsPerGridline() returns a String that gives the physical
	// length of each square represented by pixelsPerGridline pixels.
	// Here, the squares are displayed every pixelsPerGridline pixels.
	
	public String getUnitsPerGridline() {
		return fmt1.format(scaleFactor*(double) pixelsPerGridline);
	}
	
	// changes panel between symbol editor and normal mode
	public void setSymbolEditorMode(boolean symbolEditorMode) {
		this.symbolEditorMode = symbolEditorMode;
	}

	public void setUnitsPerGridline(double spacingFactor) {
		
		this.spacingFactor = spacingFactor;
		// Example: spacingFactor=1 with pixelsPerGridline=10 gives 0.1 units per pixel.
		scaleFactor = spacingFactor/((double) pixelsPerGridline);
	}

	public String toLongString() {
		return toLongString(currentUnits);
	}
		
	// Change representation of units.  Valid units are FEET, FEET_IN,
	// METERS, and YARDS.
	public void setUnits(int option) {
						
		currentUnits = option;
	}
	
	public void setIncrements(double spacing) {
		
		setUnitsPerGridline(spacing);
	}
	
	/**
	 * Example: zoom=1.5 gives 15 pixels per gridline. The scale is then recomputed so one gridline
	 * still spans spacingFactor units. A zoom below 0.05 rounds to 0 pixels and makes later divisions
	 * by pixelsPerGridline fail.
	 */
	public void setZoom(double zoom) {

		zoomFactor = zoom;

		pixelsPerGridline = (int) Math.round(10*zoom);

		setUnitsPerGridline(spacingFactor);
	}
	
	public String formatPlain(double value) {
				
		switch(currentUnits) {
		
			case FEET: {
				return fmt2.format(value);						
			}
			case FEET_IN: {
				return fmt2.format(value);
			} 
			case METERS: {
				return fmt2.format(value);
			}
			case YARDS: {
				return fmt2.format(value);
			}
		} return fmt2.format(value);		
	}
	
	public String formatNoUnitsShort(double value) {

		switch(currentUnits) {

			case FEET: {
				return fmt1.format(value);						
			}
			case FEET_IN: {
				return fmt1.format(value);
			} 
			case METERS: {
				return fmt1.format(value);
			}
			case YARDS: {
				return fmt1.format(value);
			}
		} return fmt2.format(value);	

	}
	
	public String formatNoUnits(double value) {

		switch(currentUnits) {

			case FEET: {
				return fmt2.format(value);						
			}
			case FEET_IN: {
				return fmt2.format(value);
			} 
			case METERS: {
				return fmt2.format(value);
			}
			case YARDS: {
				return fmt2.format(value);
			}
		} return fmt2.format(value);	

	}	
	
	public String format(double value) {
		
		switch(currentUnits) {
		
			case FEET: {
				return fmt2.format(value)+" ft";						
			}
			// Example: 5.5 becomes 5'6''. Negative values truncate toward zero in both parts.
			case FEET_IN: {
				int totalInches = (int) Math.round(value*12);
				int feet = totalInches / 12;
				int inches = totalInches % 12;
				return feet + "\'" + inches + "\'\'";
			} 
			case METERS: {
				return fmt2.format(value)+" m";
			}
			case YARDS: {
				return fmt2.format(value)+" yd";
			}
		} return fmt2.format(value);		
	}
	
	public String formatArea(double value) {
		
		switch(currentUnits) {
		
			case FEET: {
				return fmt1.format(value)+" sq ft";						
			}
			case FEET_IN: {
				return fmt1.format(value)+" sq ft";
			} 
			case METERS: {
				return fmt2.format(value)+" sq m";
			}
			case YARDS: {
				return fmt2.format(value)+" sq yd";
			}
			default: {
				return fmt1.format(value);
			}
		} 					
	}
	
	// returns length units
	public double doConversion(int option, double value) {
				
		double d=0.;
		
		switch(currentUnits) {
		
			// FEET and FEET_IN share one base unit, decimal feet, so converting between them does
			// nothing.
			case FEET: case FEET_IN: {
				switch(option) {
					case FEET: {
						d=value;
						break;
					}
					case FEET_IN: {
						d=value;
						break;
					}
					case METERS: {
						d=value*metersPerFoot;
						break;
					}
					case YARDS: {
						d=value*yardsPerFoot;
						break;
					}
				}
				break;
			}
			case METERS: {
				switch(option) {
					case FEET: case FEET_IN: {
						d=value*feetPerMeter;
						break;
					}	
					case METERS: {
						d=value;
						break;
					}
					case YARDS: {
						d=value*yardsPerMeter;
						break;
					}
				}
				break;
			}
			case YARDS: {
				switch(option) {
					case FEET: case FEET_IN: {
						d=value*feetPerYard;
						break;
					}	
					case YARDS: {
						d=value;
						break;
					}
					case METERS: {
						d=value*metersPerYard;
						break;
					}
				}
				break;
			}
		}	
		
		return d;	
	}
	
	public static String toLongString(int option) {
		
		switch(option) {
			case FEET: {
				return "SAE dec";
			}
			case FEET_IN: {
				return "SAE ft/in";
			} 
			case METERS: {
				return "meters";
			}
			case YARDS: {
				return "yards";
			}
		} return "Unknown Unit";		
	}

		
	//----------------------------
	// Coordinate handling methods
	//----------------------------
	
	// Returns corresponding pixel position
	public int xcoordToPixel(double x) {
		
		// Example: x=3.0 at scaleFactor 0.1 gives 30 pixels plus rulerWidth 45, which is 75.
		return (int) Math.round(x/scaleFactor) + rulerWidth;
	}
	
	public int ycoordToPixel(double y) {
		
		return (int) Math.round(y/scaleFactor) + rulerWidth;
	}
	
	public float xcoordToPixelFloat(double x) {
		
		return (float) (x/scaleFactor) + rulerWidth;
	}
	
	public float ycoordToPixelFloat(double y) {
		
		return (float) (y/scaleFactor) + rulerWidth;
	}
	
	public double xpixelToCoord(int x) {
		
		int xprime = x - rulerWidth;
		
		return scaleFactor*xprime;
	}
	
	public double ypixelToCoord(int y) {
		
		int yprime = y - rulerWidth;

		return scaleFactor*yprime;
	}
	
	public double xpixelToCoord(float x) {
		
		float xprime = x - rulerWidth;

		return scaleFactor*xprime;
	}
	
	public double ypixelToCoord(float y) {
		
		float yprime = y - rulerWidth;
		
		return scaleFactor*yprime;
	}
	
	/**
	 * This is simply scaleFactor*pixelsPerGridline, the physical length of one grid square.
	 */
	public double getPhysicalGridSpacing() {
		
		return xpixelToCoord(rulerWidth + pixelsPerGridline);
	}
	
	// Returns closest canvas point
	public Point snapPoint(Point p) {
		
		// first convert to "grid units"
		int xprime = p.x - rulerWidth;
		int yprime = p.y - rulerWidth;
		
		// top-left grid
		int xgridprime = xprime/pixelsPerGridline;
		int ygridprime = yprime/pixelsPerGridline;
		
		// move to the next gridline if past half the spacing
		if (xprime % pixelsPerGridline > (pixelsPerGridline >>> 1)) xgridprime++;
		if (yprime % pixelsPerGridline > (pixelsPerGridline >>> 1)) ygridprime++;
		
		// translate back to pixels
		int xsnap = xgridprime*pixelsPerGridline;
		int ysnap = ygridprime*pixelsPerGridline;
		
		// translate back again to screen units
		xsnap = xsnap + rulerWidth;
		ysnap = ysnap + rulerWidth;
		
		return new Point(xsnap,ysnap);
	}
	
	
	//------------------------
	// Geometry utility methods (vector math)
	//------------------------
		
	// returns 2D distance from first two coordinates
	public static double length(double x1, double y1, double x2, double y2) {
		return Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
	}
	
	// returns length of 2D vector
	public static double length(double x, double y) {
		return Math.sqrt((x)*(x)+(y)*(y));
	}
	
	// returns the angle in degrees at x2,y2 between the points x1,y1 and x3,y3
	public static double angle(double x1, double y1, double x2, double y2, double x3, double y3) {
		double length1,length2,dotProduct;
		
		length1=Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
		length2=Math.sqrt((x3-x2)*(x3-x2)+(y3-y2)*(y3-y2));
		dotProduct=(x1-x2)*(x3-x2)+(y1-y2)*(y3-y2);
		// Returns a value from 0 to 180 degrees. A zero-length arm gives NaN.
		return 180.0*Math.acos(dotProduct/(length1*length2))/Math.PI;
	}
	
	// scales dimensions keeping width/height ratio constant, 
	public static Dimension getScaledDimension(double aspectRatio, int pixelSize) {
		
		// keep aspect ratio constant
		double width = aspectRatio, height = 1.;

		// The larger of width and 1 is used, so the longer side becomes pixelSize. Example:
		// aspect ratio 2 with size 150 gives 150x75.
		double longerSide = Math.max(width,height);
		
		return new Dimension((int) ((width/longerSide)*pixelSize),
				(int) ((height/longerSide)*pixelSize));

	}
}
