package ralvovia.Widgets;

import ralvovia.util.UnitConverter;

import java.awt.event.ActionListener;

/**
 * Base of the shapes that carry a design (DRC) classification and an area: the structure, item,
 * story height, floor and room that DRCPanel edits and that the CSV export lists.
 */
public abstract class DesignableWidget extends Widget {

	protected UnitConverter myUnitConverter;
	
	// the sketch's widget listener, set in getJPanel; fired with null to ask for a repaint
	protected ActionListener parentListener;
	
	// display name; subclasses give an automatic name while it is null
	protected String label;
	
	/**
	 * The design fields start empty and never null, so subclasses can call length() on them,
	 * including in the length-prefixed stream writer.
	 */
	protected String designStructure = "";
	protected String designItem = "";
	protected String designHeight = "";
	protected String designFloor = "";
	protected String designRoom = "";
	
	// the area is recomputed on the next draw while this is set
	protected boolean areaChanged = true;
	
	/**
	 * Returns the last computed area. GeneralWidget multiplies it by designHeight when that parses
	 * as a number.
	 */
	public abstract double getArea();
	
	public void setStructure(String structure) {
		designStructure = structure;
	}
	
	public void setItem(String item) {
		designItem = item;
	}
	
	// the area of a shape scales with its story height, so it is worked out and shown again at once
	public void setHeight(String height) {
		designHeight = height;
		areaChanged = true;
		calculatePixels();
		if (parentListener != null) {
			parentListener.actionPerformed(null);
		}
	}
	
	public void setFloor(String floor) {
		designFloor = floor;
	}
	
	public void setRoom(String room) {
		designRoom = room;
	}
}
