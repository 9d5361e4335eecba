package ralvovia;
import ralvovia.Widgets.Drillable;
import ralvovia.Widgets.Widget;
import ralvovia.util.UnitConverter;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SketchPanel extends JPanel
{
	Point curPoint;
	int xdimCanvas  = 300; int ydimCanvas = 300;
	int minorGridBrightness = 225;
	int majorGridBrightness = 150;
	JComboBox comboLineThickness;
	Color defaultBackground = new Color(150,150,150);
	JScrollPane displayPanelScroll;
	public Vector<Widget> myWidgets;
	Vector<Widget> groupSelected = new Vector<>();
	UnitConverter myUnitConverter;
	boolean symbolEditorMode = false;
	DecimalFormat fmt1 = new DecimalFormat("0.0");
	public JButton bshowGrid;
	public JButton bshowLineMeasurements;
	public JButton bshowAngles;
	public JButton bshowArea;
	public JButton bshowPerim;
	public JButton bshowLabel;
	private class DisplayPanel extends JPanel 
	{
		private Image buffer0 = null;
		private Image buffer1 = null;
		private BufferedImage buffer2 = null;
		private Image canvasBackground = null;
		public int mouseState = 0;
		
        public void drawWidgets()
        {
        	// Any failure here, including buffer2 still being null before redrawAll has run, is
        	// caught and only logged.
        	try
        	{
	        	Graphics2D g = (Graphics2D)buffer2.getGraphics();
	        	drawWidgets(g);
	        	drawProspectiveFigures();
        		// Only the first selected widget drives the toolbar toggles, even when several are
        		// selected.
        		if (groupSelected.size()>0)
        		{
        			Widget singleSelected = (Widget)groupSelected.get(0);
                	// Each toggle is set only when it differs, so a redraw does not fire extra
                	// state changes on buttons that already match.
                	if (bshowLineMeasurements.isSelected()!=singleSelected.getShowText()) bshowLineMeasurements.setSelected(singleSelected.getShowText());
                	if (bshowAngles.isSelected()!=singleSelected.getShowAngles()) bshowAngles.setSelected(singleSelected.getShowAngles());
                	if (bshowArea.isSelected()!=singleSelected.getShowArea()) bshowArea.setSelected(singleSelected.getShowArea());
                	if (bshowPerim.isSelected()!=singleSelected.getShowPerim()) bshowPerim.setSelected(singleSelected.getShowPerim());
                	if (bshowLabel.isSelected()!=singleSelected.getShowLabel()) bshowLabel.setSelected(singleSelected.getShowLabel());
                	// The combo holds strings in "0.0" form, so the thickness is formatted the
                	// same way before comparing; a thickness of 2.25 becomes "2.3" (DecimalFormat
                	// rounds half-even).
                	if (!fmt1.format(singleSelected.getLineThickness()).equals(comboLineThickness.getSelectedItem().toString()))
                	{
                		comboLineThickness.setSelectedItem(fmt1.format(singleSelected.getLineThickness()));
                	}
        		}
        	}
        	catch (Exception e) {
        		System.out.println("Buffer2 Not Ready");
        	}
        }
        
        private void drawWidgets(Graphics2D g)
        {
        	drawWidgets(g,true);
        }
        
        private void drawWidgets(Graphics2D g,boolean drawBackground)
        {
        	if (drawBackground)
        	{
        		g.drawImage(canvasBackground, 0, 0, null);
        	}
        	g.setColor(Color.black);
        	int n = myWidgets.size();
        	Widget selectedWidget = null;
        	// A widget is treated as the single selection only when exactly one is selected; with
        	// several, none gets the special pass.
        	if (groupSelected.size()==1) selectedWidget = (Widget) groupSelected.get(0);        	
        	Vector<Widget> drawableWidgets = new Vector<Widget>();
        	// Walking myWidgets from the end reverses its order, so within each layer the last
        	// widget in the list is drawn first and the first one ends up on top.
        	for (int i=n-1;i>=0;i--)
        	{
        		Widget ww = (Widget)myWidgets.get(i);
        		// Selected widgets are left out here, so this pass never draws them; they are
        		// drawn elsewhere over the rest.
        		if (groupSelected.contains(ww)) continue;
        		drawableWidgets.add(ww);
        	}
        	int nn = drawableWidgets.size();
        	// draw by layer priority: 0 first, then 1, then 2 on top
        	for (int i=0;i<nn;i++)
        	{
        		Widget ww = (Widget)drawableWidgets.get(i);
        		if (ww.layerPriority()==0) ww.draw(g);
        	}
        	for (int i=0;i<nn;i++)
        	{
        		Widget ww = (Widget)drawableWidgets.get(i);
        		if (ww.layerPriority()==1) ww.draw(g);
        	}
        	for (int i=0;i<nn;i++)
        	{
        		Widget ww = (Widget)drawableWidgets.get(i);
        		if (ww.layerPriority()==2) ww.draw(g);
        	}
        }
                
        private void drawCanvasBackground()
        {
        	try {
	        	// The image spans the canvas plus a ruler on each side and a 5-pixel margin; with
	        	// rulerWidth 20 and the 300 canvas this is 345 by 345.
	        	canvasBackground = createImage(2*myUnitConverter.rulerWidth + xdimCanvas+5, 2*myUnitConverter.rulerWidth + ydimCanvas+5);
	        	Graphics2D g = (Graphics2D)canvasBackground.getGraphics();
	        	drawCanvasBackground(g);
	        	updateLabelCanvasSize();
	        	// Widgets are redrawn right after the background is rebuilt so buffer2 never shows
	        	// a stale grid.
	        	drawWidgets();
        	} catch (Exception e) {}
        }
        
        private void drawCanvasBackground(Graphics2D g)
        {
        	drawCanvasBackground(g,true);
        }
        
        private void drawCanvasBackground(Graphics2D g,boolean fillBackground)
        {
           	if (fillBackground)
        	{
	        	g.setColor(defaultBackground);
	        	g.fillRect(0, 0, 2*myUnitConverter.rulerWidth + xdimCanvas+5, 2*myUnitConverter.rulerWidth + ydimCanvas+5);
	        	g.setColor(new Color(50,50,50));
	        	// This dark rectangle is offset 5 pixels right and down and then mostly covered by
	        	// the white canvas, leaving a drop shadow.
	        	g.fillRect(myUnitConverter.rulerWidth+5, myUnitConverter.rulerWidth+5, xdimCanvas, ydimCanvas);
	        	g.setColor(Color.white);
	        	g.fillRect(myUnitConverter.rulerWidth, myUnitConverter.rulerWidth, xdimCanvas, ydimCanvas);
        	}
        	g.setColor(Color.black);
        	g.setFont(new Font("Times",Font.PLAIN,9));
        	// Ruler labels and long ticks fall every fifth gridline; the counter below adds
        	// pixelsPerGridline each step and resets once it reaches this value.
        	int modulo  = 5*myUnitConverter.pixelsPerGridline;
        	Color minorGridlineColor = new Color(minorGridBrightness,minorGridBrightness,minorGridBrightness);
        	Color majorGridlineColor = new Color(majorGridBrightness, majorGridBrightness, majorGridBrightness);
        	// One major step is the pixel distance of 10 units from the canvas origin; the same
        	// step is used for both axes.
        	int xmajorStep = myUnitConverter.xcoordToPixel(10.0) - myUnitConverter.rulerWidth;

        	int counter = 0;
        	boolean bb = bshowGrid.isSelected();
        	int xorigin = myUnitConverter.rulerWidth;
        	// Ruler ticks start halfway across the ruler strip, for example at 10 when rulerWidth
        	// is 20.
        	int yoriginM = myUnitConverter.rulerWidth >>>1; 
        	int yorigin = myUnitConverter.rulerWidth;
        	if (bb)
        	{
	        	g.setColor(minorGridlineColor);
	        	for (int x=0;x<=xdimCanvas;x=x+myUnitConverter.pixelsPerGridline)
	        	{ g.drawLine(xorigin+x, yorigin, xorigin+x, yorigin+ydimCanvas-1);}
	        	for (int y=0;y<=ydimCanvas;y=y+myUnitConverter.pixelsPerGridline)
	        	{ g.drawLine(xorigin, yorigin+y, xorigin+xdimCanvas-1,yorigin +y);}
	        	g.setColor(majorGridlineColor);
	        	for (int x=xmajorStep;x<=xdimCanvas;x=x+xmajorStep)
	        	{ g.drawLine(xorigin+x, yorigin, xorigin+x, yorigin+ydimCanvas-1);}
	        	for (int y=xmajorStep;y<=ydimCanvas;y=y+xmajorStep)
	        	{ g.drawLine(xorigin, yorigin+y, xorigin+xdimCanvas-1,yorigin +y);}
        	}
        	g.setColor(Color.black);	        	
        	// The symbol editor shows no rulers or unit label, only the grid.
        	if (!symbolEditorMode)
        	{
	        	g.drawLine(myUnitConverter.rulerWidth, myUnitConverter.rulerWidth/2, myUnitConverter.rulerWidth+xdimCanvas, myUnitConverter.rulerWidth/2);
	        	for (int x=0;x<=xdimCanvas;x=x+myUnitConverter.pixelsPerGridline)
	        	{
	        		if (counter>=modulo)
	        		{
	        			counter=0;
		        		g.drawLine(xorigin+x, yoriginM,xorigin + x, myUnitConverter.rulerWidth - 5);
		        		if (myUnitConverter.drawRulerValues) g.drawString(myUnitConverter.format(myUnitConverter.xpixelToCoord(xorigin+x)),xorigin+x-5,(myUnitConverter.rulerWidth >>>2)+5);
	        		}
	        		else g.drawLine(xorigin+x, yoriginM,xorigin + x, myUnitConverter.rulerWidth*3/4);
	        		counter = counter + myUnitConverter.pixelsPerGridline;
	        	}
	        	
	        	int countyer = 0;
	        	g.drawLine(yoriginM, myUnitConverter.rulerWidth,yoriginM,myUnitConverter.rulerWidth+ydimCanvas);
	        		        	
	        	for (int y=0;y<=ydimCanvas;y=y+myUnitConverter.pixelsPerGridline)
	        	{
	        		if (countyer>=modulo)
	        		{
	        			countyer=0;
	        			g.drawLine(yoriginM, yorigin+y, myUnitConverter.rulerWidth - 5, yorigin+y);
	        			if (myUnitConverter.drawRulerValues)
	        			  g.drawString(myUnitConverter.format(myUnitConverter.ypixelToCoord(yorigin + y)), 0,yorigin + y+2);
	        		}
	        		else g.drawLine(yoriginM, yorigin+y, myUnitConverter.rulerWidth*3/4, yorigin+y);
	        		countyer = countyer + myUnitConverter.pixelsPerGridline;
	        	}
	        	g.drawString("("+UnitConverter.toLongString(myUnitConverter.currentUnits)+")",3,yoriginM);
        	}
        }

        public void setMouseState(int state)
        {
        	mouseState = state;
        	Widget w = null; 
        	if (groupSelected.size()==1) w = (Widget)groupSelected.get(0);
        	switch (state)
        	{
        	case 0:
        		for (Widget ww: groupSelected)
        		{
        			// A drillable widget that overrides the cursor wins; the loop stops early
        			// unless that widget asks for a hand cursor, in which case the checks below
        			// still decide.
        			if (ww instanceof Drillable && ((Drillable)ww).overridesCursor()) 
        			{
        				setCursor(new Cursor(ww.getCursor(curPoint.x, curPoint.y)));
        				if (getCursor().getType()!=Cursor.HAND_CURSOR) return;
        			}
        		}
        		// With several selected, the cursor shows move anywhere inside any of them and a
        		// hand elsewhere.
        		if (groupSelected.size()>1)
        		{
        			boolean insideFlag = false;
        			for (Widget ww: groupSelected)
            		{
        				if (ww.isInsideInt(curPoint.x,curPoint.y)) {insideFlag = true; break;}
            		}
        			if (insideFlag)
        			{
        				setCursor(new Cursor(Cursor.MOVE_CURSOR));
        			}
        			else
        			{
        				setCursor(new Cursor(Cursor.HAND_CURSOR));
        			}
        		}
        		else if (w!=null)
        		{
        			// isInside takes canvas coordinates, so the pixel position is converted first;
        			// isInsideInt above works on raw pixels.
        			if (w.isInside(myUnitConverter.xpixelToCoord(curPoint.x),myUnitConverter.ypixelToCoord(curPoint.y)))
        			{
        				setCursor(new Cursor(w.getCursor(curPoint.x, curPoint.y)));
        			}
        			else if (w.controlsSelect())
        			{
        				setCursor(new Cursor(w.getCursor(curPoint.x, curPoint.y)));        				
        			}
        			else
        			{
        				setCursor(new Cursor(Cursor.HAND_CURSOR));	
        			}
        		}
        		else
        		{
        			setCursor(new Cursor(Cursor.HAND_CURSOR));
        		}
        		break;
        	// States 1 to 3 are the canvas resize handles: east, south and south-east.
        	case 1:
        		setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
        		break;
        	case 2:
        		setCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
        		break;
        	case 3:
        		setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
        		break;
        	// Every state from 4 to 29 gets a crosshair; states outside 0 to 29 leave the cursor
        	// unchanged.
        	case 4:
        	case 5:
        	case 6:
        	case 7:
        	case 8:
        	case 9:
        	case 10:
        	case 11:
        	case 12:
        	case 13:
        	case 14:
        	case 15:
        	case 16:
        	case 17:
        	case 18:
        	case 19:
        	case 20:
        	case 21:
        	case 22:
        	case 23:
        	case 24:
        	case 25:
        	case 26:
        	case 27:
        	case 28:
        	case 29:
           		setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));        		
        		break;
        	}
        }
        
        public void redrawAll()
        {
        	// Without a known mouse position, the top-left corner of the canvas inside the rulers
        	// is used.
        	if (curPoint!=null)
        	{
        		redrawAll(curPoint.x,curPoint.y);
        	}
        	else
        	{
        		redrawAll(myUnitConverter.rulerWidth,myUnitConverter.rulerWidth);
        	}
        }
        
        public void redrawAll(int xx,int yy)
        {
        	curPoint = new Point(xx,yy);
        	// Same size as the background image, so buffers, preferred size and background stay in
        	// step when the canvas or ruler size changes.
        	int p = xdimCanvas+2*myUnitConverter.rulerWidth+5;
        	int q = ydimCanvas+2*myUnitConverter.rulerWidth+5;
        	setPreferredSize(new Dimension(p,q));
        	buffer1 = createImage(p,q);
        	// buffer2 is an ARGB BufferedImage so it can hold transparency, unlike the images from
        	// createImage, which are null until the panel is displayable.
        	buffer2 = new BufferedImage(p,q,java.awt.image.BufferedImage.TYPE_INT_ARGB); 
        	buffer0 = createImage(p,q);
        	drawCanvasBackground();
        	// updateUI makes the scroll pane pick up the new preferred size before it repaints.
        	displayPanelScroll.updateUI();
        	displayPanelScroll.repaint();
        }
	}
}
