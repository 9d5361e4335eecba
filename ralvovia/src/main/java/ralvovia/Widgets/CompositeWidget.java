/*
 * Lets the tool column edit a multi-widget selection as one object. The panel's controls and most
 * Widget methods loop over the members, while hit tests combine their answers: a point is inside
 * if any member holds it, and the group is contained only if every member is. The controls start
 * from the first member's values, so the constructor needs a selection of at least one widget.
 * After any control changes the members, the panel calls the listener passed to getJPanel so the
 * sketch can redraw.
 */
package ralvovia.Widgets;

import ralvovia.util.UnitConverter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Stands for a selection of several widgets in the tool column: its panel edits them all at once.
 * It is never added to a sketch or saved. Setters go to every member, getters report the first
 * member, and what concerns a single shape of its own does nothing.
 */
public class CompositeWidget extends Widget {
	
	/**
	 * The button at index 0 sets the line colour, 1 the fill colour and 2 the text colour, as the
	 * chooser listener branches on that index.
	 */
	private static final String[] colorNames = {"Line Color", "Fill Color", "Text Color"};
	/**
	 * The order of these names matches cases 0 to 4 of the checkbox switch, from measurement text
	 * through to label.
	 */
	private static final String[] showNames = {"Measurements", "Angles", "Area", "Perimeter", "Label"};
	/**
	 * The combo is editable, so thicknesses not in this list can also be typed in.
	 */
	private static final String[] thicknesses = {"1.0", "1.5", "2.0", "3.0", "4.0"};
	
	/**
	 * This is the selection vector that was passed in, held as is, so every setter reaches the
	 * same widget objects the sketch holds.
	 */
	private Vector<Widget> members;
	private UnitConverter myUnitConverter;
	
	private JPanel controlPanel;
	/**
	 * Set only by getJPanel; until then the controls update the members but skip the redraw call.
	 */
	private ActionListener parentListener;
	
	public CompositeWidget(Vector<Widget> selection, UnitConverter myUnitConverter) {
		members = selection;
		this.myUnitConverter = myUnitConverter;
		// get(0) needs a non-empty selection; an empty vector makes it throw here.
		opacity = members.get(0).getOpacity();
		
		// initPanel reads the first member's settings, so members must be assigned before it runs.
		initPanel();
	}
	
	/**
	 * Every control applies its value to all members, then asks the sketch to redraw. The
	 * controls start from the first member's values.
	 */
	private void initPanel() {
		controlPanel = new JPanel();
		controlPanel.add(new JLabel("Type: Group"));
		controlPanel.add(new JLabel(members.size()+" objects"));
		
		// An opacity of 0.357 shows as "35%" with the slider at 35, because the cast truncates.
		final JLabel lopacity = new JLabel((int) (opacity*100)+"%");
		final JSlider slideOpacity = new JSlider(0, 100, (int) (opacity*100));
		slideOpacity.setPreferredSize(new Dimension(120, 20));
		slideOpacity.setBackground(null);
		slideOpacity.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				lopacity.setText(slideOpacity.getValue()+"%");
				// A slider value of 35 becomes 0.35f, which is then set on the group and on each
				// member.
				setOpacity((float) slideOpacity.getValue()/100);
				if (parentListener != null) {
					// The slider has no ActionEvent to pass along, so the listener receives null.
					parentListener.actionPerformed(null);
				}
			}
		});
		controlPanel.add(new JLabel("Opacity:"));
		controlPanel.add(lopacity);
		controlPanel.add(slideOpacity);
		
		for (int i = 0; i < colorNames.length; i++) {
			final int which = i;
			JButton bcolor = new JButton(colorNames[i]);
			bcolor.setBackground(null);
			bcolor.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The chooser opens on the first member's current colour of the chosen kind.
					Color old = which == 0 ? getLineColor() : which == 1 ? getFillColor() : getTextColor();
					Color c = JColorChooser.showDialog(null, colorNames[which], old);
					// Cancelling the chooser returns null and leaves every member unchanged.
					if (c == null) return;
					
					if (which == 0) setLineColor(c);
					else if (which == 1) setFillColor(c);
					else setTextColor(c);
					if (parentListener != null) {
						parentListener.actionPerformed(e);
					}
				}
			});
			controlPanel.add(bcolor);
		}
		
		final JComboBox<String> cthickness = new JComboBox<String>(thicknesses);
		cthickness.setEditable(true);
		// This is set before the listener is added, so the starting value is not applied to the
		// members. A first member at 1.5f shows "1.5", matching a list entry.
		cthickness.setSelectedItem(Float.toString(getLineThickness()));
		cthickness.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setLineThickness(Float.parseFloat(cthickness.getSelectedItem().toString()));
				if (parentListener != null) {
					parentListener.actionPerformed(e);
				}
			}
		});
		controlPanel.add(new JLabel("Line Thickness:"));
		controlPanel.add(cthickness);
		
		// The checkbox states are read once, from the first member, when the panel is built.
		boolean[] shown = {getShowText(), getShowAngles(), getShowArea(), getShowPerim(), getShowLabel()};
		for (int i = 0; i < showNames.length; i++) {
			final int which = i;
			final JCheckBox cbshow = new JCheckBox("Show "+showNames[i], shown[i]);
			cbshow.setBackground(null);
			cbshow.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					boolean val = cbshow.isSelected();
					switch (which) {
					case 0: setShowText(val); break;
					case 1: setShowAngles(val); break;
					case 2: setShowArea(val); break;
					case 3: setShowPerim(val); break;
					default: setShowLabel(val); break;
					}
					if (parentListener != null) {
						parentListener.actionPerformed(e);
					}
				}
			});
			controlPanel.add(cbshow);
		}
	}
	
	public JPanel getJPanel(ActionListener listener, int defaultWidth, Color backColor) {
		controlPanel.setPreferredSize(new Dimension(defaultWidth, 400));
		controlPanel.setBackground(backColor);
		parentListener = listener;
		
		return controlPanel;
	}
	
	public void refreshControlPanel() {
		controlPanel.updateUI();
	}
	
	/**
	 * Copies each member, so the new group edits its own widgets and not the originals, while both
	 * groups share the converter.
	 */
	public CompositeWidget getCopy() {
		Vector<Widget> copies = new Vector<Widget>();
		for (Widget w : members) copies.add(w.getCopy());
		return new CompositeWidget(copies, myUnitConverter);
	}
	
	// never saved
	public void saveToFile(DataOutputStream dos) { }
	/**
	 * Writes nothing, since a group is never stored.
	 */
	public void saveToFile(DataOutputStream dos, boolean saveSelected) { }
	
	// the group has no shape of its own
	public void setBounds(double x1, double y1, double x2, double y2) { }
	/**
	 * Ignored here; moving the group goes through doTranslate, which does reach the members.
	 */
	public void setTranslate(double dx, double dy) { }
	public double[][] getPoints() { return null; }
	public void handleClick(int x, int y) { }
	public void handleMove(Graphics g, int x, int y) { }
	public boolean controlsSelect() { return false; }
	public boolean isAddPoints() { return false; }
	/**
	 * The group reports a move cursor everywhere, whereas each member works out its own cursor
	 * when recordPress is forwarded to it.
	 */
	public int getCursor(int x, int y) { return Cursor.MOVE_CURSOR; }
	public boolean requiresDRC() { return false; }
	public String[] getProperties() { return null; }
	public DRCPanel getDRCPanel() { return null; }
	public int layerPriority() { return 0; }
	
	/**
	 * A point hits the group when at least one member holds it.
	 */
	public boolean isInside(double x, double y) {
		for (Widget w : members) if (w.isInside(x, y)) return true;
		return false;
	}
	
	public boolean isInsideInt(int x, int y) {
		for (Widget w : members) if (w.isInsideInt(x, y)) return true;
		return false;
	}
	
	/**
	 * The rubber-band rectangle contains the group only if it contains every member.
	 */
	public boolean containedIn(int x1, int y1, int x2, int y2) {
		for (Widget w : members) if (!w.containedIn(x1, y1, x2, y2)) return false;
		return true;
	}
	
	public boolean isDraggable() {
		for (Widget w : members) if (w.isDraggable()) return true;
		return false;
	}
	
	/**
	 * The group passes the design rule check only when every member passes it.
	 */
	public boolean satisfiesDRC() {
		for (Widget w : members) if (!w.satisfiesDRC()) return false;
		return true;
	}
	
	/**
	 * Each member gets the same mouse point and moves relative to its own press, which recordPress
	 * recorded.
	 */
	public void doDrag(Point p) { for (Widget w : members) w.doDrag(p); }
	public void calculatePixels() { for (Widget w : members) w.calculatePixels(); }
	public void draw(Graphics g) { for (Widget w : members) w.draw(g); }
	public void drawShape(Graphics g) { for (Widget w : members) w.drawShape(g); }
	public void drawText(Graphics g) { for (Widget w : members) w.drawText(g); }
	public void drawSelected(Graphics g) { for (Widget w : members) w.drawSelected(g); }
	public void drawEntered(Graphics g) { for (Widget w : members) w.drawEntered(g); }
	public void recordPress(Point p) { for (Widget w : members) w.recordPress(p); }
	public void deletePress() { for (Widget w : members) w.deletePress(); }
	public void setCursor(int direction) { for (Widget w : members) w.setCursor(direction); }
	public void snapGrid() { for (Widget w : members) w.snapGrid(); }
	public void snapAll() { for (Widget w : members) w.snapAll(); }
	public void snapMove() { for (Widget w : members) w.snapMove(); }
	public void doTranslate(double dx, double dy) { for (Widget w : members) w.doTranslate(dx, dy); }
	public void setBold() { for (Widget w : members) w.setBold(); }
	public void setItalic() { for (Widget w : members) w.setItalic(); }
	public void setUnderline() { for (Widget w : members) w.setUnderline(); }
	public void setLineColor(Color c) { for (Widget w : members) w.setLineColor(c); }
	public void setFillColor(Color c) { for (Widget w : members) w.setFillColor(c); }
	public void setTextColor(Color c) { for (Widget w : members) w.setTextColor(c); }
	public void doConversion(int currentUnits) { for (Widget w : members) w.doConversion(currentUnits); }
	public void normalize(double minx, double miny, double maxx, double maxy) { for (Widget w : members) w.normalize(minx, miny, maxx, maxy); }
	public void doFlipHorizontal() { for (Widget w : members) w.doFlipHorizontal(); }
	public void doFlipVertical() { for (Widget w : members) w.doFlipVertical(); }
	public void setShowText(boolean val) { for (Widget w : members) w.setShowText(val); }
	public void setShowAngles(boolean val) { for (Widget w : members) w.setShowAngles(val); }
	public void setShowArea(boolean val) { for (Widget w : members) w.setShowArea(val); }
	public void setShowPerim(boolean val) { for (Widget w : members) w.setShowPerim(val); }
	public void setShowLabel(boolean val) { for (Widget w : members) w.setShowLabel(val); }
	public void setLineThickness(float lt) { for (Widget w : members) w.setLineThickness(lt); }
	public void saveState() { for (Widget w : members) w.saveState(); }
	public void revertState() { for (Widget w : members) w.revertState(); }
	
	/**
	 * The group keeps the value as well, so the opacity it reports matches what it set on the
	 * members.
	 */
	public void setOpacity(float opacity) {
		this.opacity = opacity;
		for (Widget w : members) w.setOpacity(opacity);
	}
	
	/**
	 * The group keeps the converter too, because getCopy hands it to the new group.
	 */
	public void setUnitConverter(UnitConverter uc) {
		myUnitConverter = uc;
		for (Widget w : members) w.setUnitConverter(uc);
	}
	
	/**
	 * With mixed members these getters show only the first member's value, which is also what the
	 * panel's controls start from.
	 */
	public Color getLineColor() { return members.get(0).getLineColor(); }
	public Color getFillColor() { return members.get(0).getFillColor(); }
	public Color getTextColor() { return members.get(0).getTextColor(); }
	public ParameterSet getParameterSet() { return members.get(0).getParameterSet(); }
	public boolean getShowText() { return members.get(0).getShowText(); }
	public boolean getShowAngles() { return members.get(0).getShowAngles(); }
	public boolean getShowArea() { return members.get(0).getShowArea(); }
	public boolean getShowPerim() { return members.get(0).getShowPerim(); }
	public boolean getShowLabel() { return members.get(0).getShowLabel(); }
	public float getLineThickness() { return members.get(0).getLineThickness(); }
}
