package ralvovia.Widgets;

import java.awt.event.MouseEvent;

/**
 * Objects that take mouse events straight from the canvas before it acts on them itself, such as
 * widgets with handles of their own. Each handler returns true when it consumed the event.
 */
public interface Drillable {

	/**
	 * GeneralWidget only updates its hover state here and returns false, so the canvas still
	 * handles every move.
	 */
	public boolean handleMouseMoved(MouseEvent e);
	
	public boolean handleMouseClicked(MouseEvent e);
	
	public boolean handleMouseDragged(MouseEvent e);
	
	public boolean handleMousePressed(MouseEvent e);
	
	public boolean handleMouseReleased(MouseEvent e);
	
	// true while the object sets the cursor itself
	public boolean overridesCursor();
	
	// refresh internal state before the object is first shown
	public void revalidate();
}
