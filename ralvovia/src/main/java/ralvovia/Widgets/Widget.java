package ralvovia.Widgets;

import ralvovia.util.UnitConverter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;

import javax.swing.JPanel;

/**
 * Base type for every drawable canvas element; subclasses hold their own geometry, while this
 * class holds only the shared opacity.
 */
abstract public class Widget {
				
	abstract public void setBounds(double x1, double y1, double x2, double y2);
	
	abstract public void doDrag(Point p);
		
	/**
	 * Hit test in canvas coordinates, the same space the bounds are given in.
	 */
	abstract public boolean isInside(double x, double y);
	
	/**
	 * Hit test in screen pixels, for mouse events that have not yet been converted to canvas
	 * coordinates.
	 */
	abstract public boolean isInsideInt(int x, int y);
	
	/**
	 * Recomputes cached pixel positions from canvas coordinates; call it after the bounds, zoom or
	 * unit converter change.
	 */
	abstract public void calculatePixels();
	
	abstract public int getCursor(int x, int y);
	
	abstract public void draw(Graphics g);
	
	abstract public void drawShape(Graphics g);

	abstract public void drawText(Graphics g);
	
	abstract public void drawSelected(Graphics g);
	
	abstract public void drawEntered(Graphics g);
	
	abstract public void recordPress(Point p);

	// delete last mouse press if adding points
	abstract public void deletePress();
	
	abstract public boolean isDraggable();
	
	abstract public void snapGrid();
	
	abstract public boolean controlsSelect();
	
	abstract public void handleClick(int x, int y);
	
	abstract public void handleMove(Graphics g, int x, int y);	
	
	abstract public boolean isAddPoints();

	// snap all points to grid
	abstract public void snapAll();
	
	abstract public void snapMove();
	
	abstract public JPanel getJPanel(ActionListener listener, int defaultWidth, 
			Color backColor);
	
	/**
	 * True when the widget lies inside the pixel rectangle (x1,y1)-(x2,y2), as used for
	 * rubber-band selection.
	 */
	abstract public boolean containedIn(int x1, int y1, int x2, int y2);
	
	/**
	 * Moves the widget by a relative offset, whereas setTranslate sets the offset outright.
	 */
	abstract public void doTranslate(double dx, double dy);
	
	abstract public void setTranslate(double dx, double dy);
	
	/**
	 * Returns a separate widget with the same settings, so that editing the copy leaves the source
	 * unchanged.
	 */
	abstract public Widget getCopy();
	
	
	// Save this widget into a DataOutputStream, does not include widget type
	abstract public void saveToFile(DataOutputStream dos);
	
	// controls whether save selection states or not
	abstract public void saveToFile(DataOutputStream dos, boolean saveSelected);
	
	// refresh the control panel associated 
	abstract public void refreshControlPanel();
	
	abstract public void setBold();
	
	abstract public void setItalic();
	
	abstract public void setUnderline();
	
	abstract public Color getLineColor();
	
	abstract public Color getFillColor();
	
	abstract public Color getTextColor();
	
	abstract public void setLineColor(Color lineColor);
	
	abstract public void setFillColor(Color fillColor);
	
	abstract public void setTextColor(Color textColor);
		
	// get deltas with origin at previous point
	abstract public double[][] getPoints();
	
	abstract public ParameterSet getParameterSet();
	
	// control measurement presentation and conversion, depends on units
	abstract public void doConversion(int currentUnits);
	
	abstract public void setUnitConverter(UnitConverter uc);
	
	/**
	 * Maps the widget into the unit square of the box from (minx,miny) to (maxx,maxy).
	 */
	abstract public void normalize(double minx, double miny, double maxx, double maxy);
	
	abstract public boolean requiresDRC();
	
	// returns a string array with the default editable properties for this
	// widget.  Important for MODE_PROPERTIES	
	abstract public String[] getProperties();
	
	// returns true if passes DRC
	abstract public boolean satisfiesDRC();
	
	// stores design rule check panel
	abstract public DRCPanel getDRCPanel();
	
	// returns a number between 0 and 10, which is the order in which to 
	// display widgets.  Those no selected with a layer priority of 0 are
	// always displayed on top
	abstract public int layerPriority();
	
	abstract public void doFlipHorizontal();
	
	abstract public void doFlipVertical();
	
	abstract public void setCursor(int direction);
	
	// control options
	abstract public void setShowText(boolean showText);
	
	abstract public void setShowAngles(boolean showAngles);
	
	abstract public void setShowArea(boolean showArea);
	
	abstract public void setShowPerim(boolean showPerim);

	abstract public void setShowLabel(boolean showLabel);
	
	abstract public void setLineThickness(float lineThickness);
	
	abstract public boolean getShowText();
	
	abstract public boolean getShowAngles();
	
	abstract public boolean getShowArea();
	
	abstract public boolean getShowPerim();
	
	abstract public boolean getShowLabel();
	
	abstract public float getLineThickness();
	
	/**
	 * Paired with revertState, which restores the values captured by the last saveState.
	 */
	abstract public void saveState();
	
	abstract public void revertState();
	
	/**
	 * Every new widget starts with the shared default opacity, 0.70.
	 */
	protected float opacity = UnitConverter.defaultOpacity;
	
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public float getOpacity() {
		return opacity;
	}	
}
