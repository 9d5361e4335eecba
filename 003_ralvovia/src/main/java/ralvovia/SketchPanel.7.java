package ralvovia;
import ralvovia.Widgets.AnchorWidget;
import ralvovia.Widgets.Arc2Widget;
import ralvovia.Widgets.ArcWidget;
import ralvovia.Widgets.CompositeWidget;
import ralvovia.Widgets.Drillable;
import ralvovia.Widgets.GeneralWidget;
import ralvovia.Widgets.ImageWidget;
import ralvovia.Widgets.LineWidget;
import ralvovia.Widgets.PostItWidget;
import ralvovia.Widgets.RectWidget;
import ralvovia.Widgets.RulerWidget;
import ralvovia.Widgets.SymbolWidget;
import ralvovia.Widgets.TextWidget;
import ralvovia.Widgets.Widget;
import ralvovia.util.UnitConverter;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Canvas panel that keeps the widget list, the current group selection and the mouse-tool state.
 * Each tool is picked by the numeric displayPanel.mouseState, and the listener below switches on
 * it.
 */
public class SketchPanel extends JPanel {
    public ChangeLogger myChangeLogger;

    boolean mousePressed = false;
    Point pressedPoint;
    Point viewportPressPoint;
    Point toolStart; // Starting point of a tool drag.

    // GUI components
    int xdimInterface=125, xdimCanvas=300, ydimCanvas=300; // initial size
    InterfacePanel interfacePanel;
    DisplayPanel displayPanel;
    JScrollPane displayPanelScroll;

    // View information
    public Vector<Widget> myWidgets;
    Widget prospectiveWidget = null; // the animated prospective widget.
    Widget clipboardWidget = null;   // A single widget in a potential clipboard
    /**
     * Holds the same Widget objects that are in myWidgets. When a widget in myWidgets is swapped
     * for a copy, its entry here has to be swapped too, or selection and drag act on a stale
     * object.
     */
    Vector<Widget> groupSelected = new Vector<>();
    boolean draggingGroup = false;

    Point pastePoint = null;  // The point of the future paste, or null
    
    // Units and coordinates
    UnitConverter myUnitConverter;

    ImageWidget importedImageWidget = null;
    SymbolWidget importedSymbol = null;
    PostItWidget insertedPostIt = null;
    Widget insertedLabel = null;
    GeneralWidget generalWidgetDemo = null;

    public JButton bsnapGrid;
    
    JPopupMenu myRightclickMenu;
    JMenuItem rcbpaste, rcbeditImage, rcbKnife, rcbGlue;
    
    RalvoViaHandler parent;
    
    /**
     * A single listener handles clicks, presses, drags, scrollbar changes and the wheel. Press and
     * drag share state through the fields below, so a press always sets up what the next drag
     * reads.
     */
    private class MouseListenerImp implements MouseListener, MouseMotionListener, AdjustmentListener, MouseWheelListener {
        
        // canvas size at press time
        private int xdimCanvasOld, ydimCanvasOld;

        private int pressedMouseButton = MouseEvent.BUTTON1; // button of the last press

        // translation drag state
        private boolean isTranslationDrag = false; 

        // used in group bounds calculation
        private Boundary draggingBounds, canvasBounds;
        
        /**
         * Only mouseState 0, the selection state, reacts to clicks. Every other state ignores them
         * here.
         */
        public void mouseClicked(MouseEvent e) {
            Widget pressedWidget = null;
            if(groupSelected.size()==1)
            	pressedWidget = groupSelected.get(0);
            
            int modifier = e.getModifiersEx();
            switch(displayPanel.mouseState){
            case 0:
            	
            	// If any widget in the group is Drillable, it has first crack at handling the click.
            	for(Widget w: groupSelected){
            		// A Drillable that returns true from handleMouseClicked uses up the click.
            		// Nothing below then runs, not even selection changes or the popup.
            		if(w instanceof Drillable){
            			if(((Drillable)w).handleMouseClicked(e)) 
            				return;
            		}
            	}
            	
            	double eventX = myUnitConverter.xpixelToCoord(e.getX());
                double eventY = myUnitConverter.ypixelToCoord(e.getY());

                // A single selection without Ctrl acts on that one widget. Ctrl, an empty
                // selection or a selection of several goes to the else branch, which picks widgets
                // by hit test.
                if(groupSelected.size()==1 && (modifier & MouseEvent.CTRL_DOWN_MASK)==0){
                	if(e.getButton() != MouseEvent.BUTTON1){ 
                		//If we are a group of one widget; update our popup
                		if (pressedWidget != null && pressedWidget.isInside(eventX, eventY)){
	                		// The popup is placed in panel coordinates, so the click is shifted
	                		// right by the interface column width and down by a fixed 70 pixels.
	                		myRightclickMenu.setLocation(e.getX()+xdimInterface,e.getY()+70);
	                		Component[] menuItems = myRightclickMenu.getComponents();
	                		for (Component i : menuItems) {
	                			i.setVisible(true);
	                		}
	                		if(pressedWidget instanceof ImageWidget){ 
	                			rcbeditImage.setVisible(true);
	                		}else{
	                			rcbeditImage.setVisible(false);
	                		}
	                		rcbpaste.setVisible(false);
	                		// Showing the menu is deferred to the event queue so it happens after
	                		// the current mouse event finishes dispatching.
	                		SwingUtilities.invokeLater(new Runnable() {
		                	    public void run() {
		                	        myRightclickMenu.setVisible(true);
		                	    }
		                	});
	                		return;
                		}
                		setInterfacePanel(null);  // In case we right clicked on nothing with only one thing selected
                		pressedWidget = null;
                		groupSelected.clear();
                	}else if(pressedWidget.controlsSelect() && pressedWidget.isAddPoints()) {
                		int isFound = myWidgets.indexOf(pressedWidget);
                		if(pressedWidget instanceof GeneralWidget && ((GeneralWidget)pressedWidget).isAddPoints()){
                			// Replace the widget by a copy that takes the added point
                			Widget swapMe = myWidgets.get(isFound);
                			Widget newWidget = swapMe.getCopy();
                			
                			// Change type 6 logs a swap: the old widget, its index, and the
                			// replacement. It is logged before the swap so undo can put the
                			// original back at the same position.
                			myChangeLogger.logChange(6, swapMe, isFound, newWidget);
                			
                			doRemoveWidget(swapMe, false);
                			
                			pressedWidget = newWidget;
                			groupSelected.clear();
                			groupSelected.add(pressedWidget);
                			// The copy takes the new point, not the logged original. This keeps
                			// the logged original unchanged for undo.
                			newWidget.handleClick(e.getX(),e.getY() );
                			if(bsnapGrid.isSelected()){
                				newWidget.snapAll();
                			}
                			
                			// The copy goes back in at the original index so the stacking order
                			// stays the same.
                			doAddWidget(newWidget, isFound, true);
                		}
                	}else if(!pressedWidget.isInside(eventX, eventY)){
                		setInterfacePanel(null);  // In case we clicked on nothing with only one thing selected
                		pressedWidget = null;
                		groupSelected.clear();
                	}else if(pressedWidget instanceof PostItWidget && pressedWidget.isInside(eventX, eventY)) { 
                		pressedWidget.handleClick(e.getX(), e.getY());
                	}
                }else{
                	// A non-primary click with either a local or a shared clipboard shows only
                	// paste, knife and, for groups of more than one, glue.
                	if(e.getButton() != MouseEvent.BUTTON1 && (clipboardWidget != null || parent.getClipboardWidget() != null)) {
	                	// Right click with clipboard content: offer paste
	                	Component[] menuItems = myRightclickMenu.getComponents();
	                	for (Component i : menuItems) {
	                		i.setVisible(false);
	                	}
	                	// Stored in pixel coordinates, not model coordinates. It is where the
	                	// paste item will place its content.
	                	pastePoint = e.getPoint();
						rcbpaste.setVisible(true);
						rcbKnife.setVisible(true);
						if(groupSelected.size() > 1)  
							rcbGlue.setVisible(true);
						myRightclickMenu.setLocation(e.getX()+xdimInterface,e.getY()+70);
	                	SwingUtilities.invokeLater(new Runnable() {
	                	    public void run() {
	                	        myRightclickMenu.setVisible(true);
	                	    }
	                	});
	                	
                		return;
                	}
                	if(e.getButton() != MouseEvent.BUTTON1){
                		// No clipboard content, so no paste item
                		Component[] menuItems = myRightclickMenu.getComponents();
                		for (Component i : menuItems) {
                			i.setVisible(false);
                		}
                		rcbKnife.setVisible(true);
                		if(groupSelected.size() > 1)  
                			rcbGlue.setVisible(true);
                		myRightclickMenu.setLocation(e.getX()+xdimInterface,e.getY()+70);
	                	SwingUtilities.invokeLater(new Runnable() {
	                	    public void run() {
	                	        myRightclickMenu.setVisible(true);
	                	    }
	                	});
	                	return;
                	}
                	
                	// A click on a widget selects it; with Ctrl it toggles its group membership.
    	            for(Widget dw: myWidgets){
    	            	if(dw.isInside(eventX, eventY)){
                			if((modifier & MouseEvent.CTRL_DOWN_MASK)!=0){
        	                	if(groupSelected.contains(dw)){
        	                		groupSelected.remove(dw);
        	                	}else{
        	                		groupSelected.add(dw);
        	                		// One selected widget gets its own panel. Several are edited
        	                		// together through a CompositeWidget that wraps the selection.
        	                		if(groupSelected.size()==1)
        	                			setInterfacePanel(dw);
        	                		else 
        	                			setInterfacePanel(new CompositeWidget(groupSelected, myUnitConverter));
        	                	}
                			}else {
                	        	groupSelected.clear();
                	        	groupSelected.add(dw);
                	        	setInterfacePanel(dw);
                			}
	    	                displayPanel.drawWidgets();
	    	                return;
    	            	}
    	            }
                }
                
                // Remember the paste position if the paste marker is on.
                if(!interfacePanel.isPasteMarker()){
                	pastePoint = null;
                }else{
                	pastePoint = e.getPoint();
                }
                
                displayPanel.drawWidgets();
            	break;
            default:
            	break;
            }
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            long eventTime = System.currentTimeMillis();
            pressedPoint = e.getPoint();
            pressedMouseButton = e.getButton();
            // The viewport position at press time is saved so a later drag can scroll relative to
            // where it began.
            viewportPressPoint = displayPanelScroll.getViewport().getViewPosition();
            mousePressed = true;
            
            // The user might be using the snap to grid feature.
            Point snappedPt = pressedPoint;
            if(bsnapGrid.isSelected()){
            	// With snap on, every model coordinate taken from this press comes from the
            	// snapped point. Only pressedPoint keeps the raw pixel position.
            	snappedPt = myUnitConverter.snapPoint(pressedPoint);
            }
            
            double eventX = myUnitConverter.xpixelToCoord(snappedPt.x);
            double eventY = myUnitConverter.ypixelToCoord(snappedPt.y);
            
            // Non-primary presses only record their state. Popups are handled in mouseClicked.
            if(pressedMouseButton != MouseEvent.BUTTON1){
            	return; // only the press was recorded
            }
            
            switch(displayPanel.mouseState){
            case 0:
            	// If any selected widget is Drillable, a copy of it gets first crack at handling the press;
            	// if the copy handles it, the copy replaces the original.
            	for(Widget w: groupSelected){
            		if(w instanceof Drillable){
            			// The press is tried on a copy. If the copy declines, the original and the
            			// undo log stay untouched.
            			Widget wcopy = w.getCopy();
            			if(((Drillable)wcopy).handleMousePressed(e)){
            				int isFound = myWidgets.indexOf(w);
            				myChangeLogger.logChange(6, w, isFound, wcopy);
            				// The copy takes the original's list slot in place, so the stacking
            				// order is kept without a remove and add.
            				myWidgets.set(isFound, wcopy); // dump the old, add the new
            				groupSelected.set(groupSelected.indexOf(w), wcopy);
            				if(groupSelected.size()==1)
            					setInterfacePanel(groupSelected.get(0));
            				return;
            			}
            		}
            	}
            	
            	// First check if we are reselecting a group and ready to drag
            	if(groupSelected.size() > 0){
        			for(Widget ggw: groupSelected){
        				if(ggw.isInsideInt(e.getX(), e.getY())){
        					// Before a drag, each selected widget is swapped for a copy in
        					// myWidgets. The untouched originals go to change type 14 together
        					// with their indices, so undo can restore the whole group in one step.
        					Vector undo = new Vector<>(), undoIndex = new Vector<>();
        					for(Widget ggwt : groupSelected){
        						Widget ggwc = ggwt.getCopy();
        						undo.add(ggwc);
        						
        						int isFound = myWidgets.indexOf(ggwt);
        						undoIndex.add(new Integer(isFound));
                				myWidgets.setElementAt(ggwc, isFound);
        						
                				ggwc.recordPress(pressedPoint);
        						// A group of several always moves as a whole. A single widget
        						// translates only if its cursor at the press point is the move
        						// cursor; otherwise the drag is left to the widget, for example to
        						// resize it.
        						if(groupSelected.size() != 1){
        							ggwc.setCursor(Cursor.MOVE_CURSOR);
        							isTranslationDrag = true;
        						}else{
        							if(groupSelected.get(0).getCursor(pressedPoint.x, pressedPoint.y)==Cursor.MOVE_CURSOR){
        								isTranslationDrag = true;
        							}
        						}
        					} // End the pre-drag loop
        					
        					myChangeLogger.logChange(14, groupSelected, undoIndex, undo); 
        					
        					// This is rebuilt from the indices so the selection points at the
        					// copies now in myWidgets, not at the originals kept for undo.
        					groupSelected = new Vector<>();
        					for(Integer i: (Vector<Integer>)undoIndex){ // Set back the newly placed copies
        						groupSelected.add(myWidgets.get(i.intValue()));
        					}
        					
        					// Update the InterfacePanel with the new copies
        					if(groupSelected.size() == 1)
        						setInterfacePanel(groupSelected.get(0));
        					else if(groupSelected.size() > 1) 
        						setInterfacePanel(new CompositeWidget(groupSelected, myUnitConverter));
        					
                        	// The group bounds are stored as offsets from the press point. For
                        	// example, xmin 40 with a press at x 100 gives -60, so adding the
                        	// current mouse x during a drag gives the new edge directly.
                        	draggingBounds = getBoundary(groupSelected);
        					draggingBounds.xmin -= pressedPoint.x; // bounds relative to the press point
        					draggingBounds.ymin -= pressedPoint.y;
        					draggingBounds.xmax -= pressedPoint.x;
        					draggingBounds.ymax -= pressedPoint.y;
            				
        	        		displayPanel.drawGridCaret();
            				draggingGroup = true;
            				return;
        				}
        			}
        		}
            	break;
            case 1:
            case 2:
            case 3:
                xdimCanvasOld = xdimCanvas;
                ydimCanvasOld = ydimCanvas;
                // The bounds of all widgets are taken at press time, for use with the old canvas
                // size when the canvas is resized.
                canvasBounds = getBoundary(myWidgets);
            	break;
            case 4:
            	prospectiveWidget = new TextWidget(eventX, eventY, eventX, eventY, myUnitConverter);
            	break;
            case 5:
            	prospectiveWidget = new RulerWidget(eventX, eventY, eventX, eventY, myUnitConverter);
            	break;
            case 6:
            	// States 6 to 9 place a waiting widget with one press. The field is then cleared
            	// so the next press does not place it twice. With nothing waiting, the press is
            	// ignored.
            	if(importedImageWidget == null) break;
            	if(bsnapGrid.isSelected()){
            		importedImageWidget.snapAll();
            	}

            	doAddWidget(importedImageWidget);
            	// Change type 0 logs an added widget. It is logged after doAddWidget, so the
            	// widget is already in the list.
            	myChangeLogger.logChange(0, importedImageWidget, 0);

            	importedImageWidget = null;
            	displayPanel.drawWidgets();
            	break;
            case 7:
            	if(importedSymbol == null) break;
            	if(bsnapGrid.isSelected()){
            		importedSymbol.snapAll();
            	}
            	
            	doAddWidget(importedSymbol);

            	myChangeLogger.logChange(0, importedSymbol, 0);
            	importedSymbol = null;
            	displayPanel.drawWidgets();
            	break;
            case 8:
            	if(insertedLabel == null) break;
            	
            	doAddWidget(insertedLabel);
            	myChangeLogger.logChange(0, insertedLabel, 0);
            	
            	insertedLabel = null;
            	displayPanel.drawWidgets();
            	break;
            case 9:
            	if(insertedPostIt == null) break;
            	if(bsnapGrid.isSelected()){
            		insertedPostIt.snapAll();
            	}

            	doAddWidget(insertedPostIt);
            	myChangeLogger.logChange(0, insertedPostIt, 0);

            	insertedPostIt = null;
            	displayPanel.drawWidgets();
            	break;
            case 10:
            	prospectiveWidget = new AnchorWidget(eventX, eventY, eventX, eventY, myUnitConverter);
            	break;
            case 11:
            	toolStart = e.getPoint();
            	if(bsnapGrid.isSelected()){
            		toolStart = myUnitConverter.snapPoint(toolStart);
            	}
            	break;
            case 13:
            case 19:
            	prospectiveWidget = new RectWidget(eventX, eventY, eventX, eventY, myUnitConverter);
            	break;
            case 14:
            	prospectiveWidget = new Arc2Widget(eventX, eventY, eventX, eventY, myUnitConverter);
            	break;
            case 15:
            case 20:
            	prospectiveWidget = new ArcWidget(eventX, eventY, eventX, eventY, myUnitConverter, 360.0);
            	break;
            case 16:
            	prospectiveWidget = new ArcWidget(eventX, eventY, eventX, eventY, myUnitConverter, 180.0);
            	break;
            case 17:
            	// The demo widget itself becomes the prospective widget, and a new blank one
            	// replaces it for the next use. This way the widget being drawn and the demo never
            	// share an object.
            	prospectiveWidget = generalWidgetDemo;
            	prospectiveWidget.setBounds(eventX, eventY, eventX, eventY);
            	generalWidgetDemo = new GeneralWidget(0.0,0.0,0.0,0.0,myUnitConverter, myChangeLogger.parent);
            	break;
            case 18:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            	// These states build a polygon-style widget from the vertex count set in the
            	// interface panel, not from the press position.
            	prospectiveWidget = new GeneralWidget(interfacePanel.getNumVertices(), myUnitConverter, myChangeLogger.parent);
            	break;
            case 28:
            	prospectiveWidget = new LineWidget(eventX, eventY, eventX, eventY, myUnitConverter);
            	break;
            case 29:
            	prospectiveWidget = new PathWidget(eventX, eventY, eventX, eventY, myUnitConverter);
            	break;
            default:
            	break;
            }
            //If we have a prospective widget, set the interface panel
            // so the user can control the initial widget color immediately.
            if(prospectiveWidget != null){
            		setInterfacePanel(prospectiveWidget);
            		if(interfacePanel.isAutoColor())
            			prospectiveWidget.setFillColor(interfacePanel.getAutoColor());
            }
        }

	}

}
