package ralvovia;

import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;
import static ralvovia.AppTestSupport.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Arrays;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import org.junit.Test;
import ralvovia.Widgets.Widget;
import ralvovia.util.UnitConverter;

// Editing jobs and mouse jobs: menus by their component names, mouse events on the canvas.
public class EditJobsTest
{
	/** The menu item, check item or toolbar button of the main window with that component name. */
	static AbstractButton button(String name) throws Exception
	{
		RalvoViaView v = view();
		// Swing components are read on the event dispatch thread. The root pane holds the menu bar
		// as well as the toolbar.
		return onEdt(() -> named(v.getFrame().getRootPane(), name));
	}

	static AbstractButton named(Component c, String name)
	{
		if (c instanceof AbstractButton && name.equals(c.getName()))
			return (AbstractButton) c;
		// A JMenu's items sit in its popup, not among its children, so getMenuComponents is used
		// for menus. Every c reached here is a Container.
		Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : ((Container) c).getComponents();
		for (Component k : kids)
			if (k instanceof Container && named(k, name) != null)
				return named(k, name);
		return null;
	}

	/** The button under c that shows the text. */
	public static AbstractButton labelled(Component c, String text)
	{
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
			return (AbstractButton) c;
		// Unlike named, this does not enter a JMenu's popup items.
		for (Component k : c instanceof Container ? ((Container) c).getComponents() : new Component[0])
			if (labelled(k, text) != null)
				return labelled(k, text);
		return null;
	}

	static void click(String name) throws Exception
	{
		AbstractButton b = button(name);
		onEdt(() -> b.doClick());
	}

	/** Clicks it without waiting, for a job that opens a modal dialog. */
	static void start(String name) throws Exception
	{
		AbstractButton b = button(name);
		// This returns before the click runs, so the test thread is free to answer the dialog the
		// job opens.
		later(() -> b.doClick());
	}

	static void select(SketchPanel s) throws Exception
	{
		RalvoViaView v = view();
		onEdt(() -> find(v.getComponent(), JTabbedPane.class).setSelectedComponent(s));
	}

	static void mouse(SketchPanel s, int id, int x, int y, int button, int mods) throws Exception
	{
		onEdt(() -> {
			Component d = s.displayPanel;
			// For MOUSE_WHEEL the button argument is the wheel rotation and mods are not used.
			// Other events always carry click count 1 and no popup trigger.
			d.dispatchEvent(id == MOUSE_WHEEL ? new MouseWheelEvent(d, id, 0, 0, x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, button)
					: new MouseEvent(d, id, System.currentTimeMillis(), mods, x, y, 1, false, button));
		});
	}

	/** A click on the canvas at pixel (x, y), as the mouse gives it: move, press, release, click. */
	static void click(SketchPanel s, int x, int y, int button, int mods) throws Exception
	{
		mouse(s, MOUSE_MOVED, x, y, NOBUTTON, mods);
		for (int id : new int[] {MOUSE_PRESSED, MOUSE_RELEASED, MOUSE_CLICKED})
			mouse(s, id, x, y, button, mods);
	}

	/** A left-button drag on the canvas from (x1, y1) to (x2, y2). */
	static void drag(SketchPanel s, int x1, int y1, int x2, int y2) throws Exception
	{
		mouse(s, MOUSE_MOVED, x1, y1, NOBUTTON, 0);
		mouse(s, MOUSE_PRESSED, x1, y1, BUTTON1, BUTTON1_DOWN_MASK);
		// A midpoint step gives two drag events. From (100, 100) to (300, 200) it passes (200,
		// 150).
		mouse(s, MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, NOBUTTON, BUTTON1_DOWN_MASK);
		mouse(s, MOUSE_DRAGGED, x2, y2, NOBUTTON, BUTTON1_DOWN_MASK);
		// The release carries no down mask, because the button is up by then.
		mouse(s, MOUSE_RELEASED, x2, y2, BUTTON1, 0);
	}

	/** Draws a line with the Line tool of the left panel; the new line is first in the list and selected. */
	public static Widget line(SketchPanel s, int x1, int y1, int x2, int y2) throws Exception
	{
		onEdt(() -> labelled(s.interfacePanel, "Line").doClick());
		drag(s, x1, y1, x2, y2);
		mouse(s, MOUSE_MOVED, x2, y2, NOBUTTON, 0);
		return onEdt(() -> s.myWidgets.firstElement());
	}

	/** File › New, laid out and painted as the user sees it. */
	static SketchPanel sketch() throws Exception
	{
		SketchPanel s = newSketch();
		onEdt(() -> {
			s.getParent().validate();
			s.paintImmediately(s.getBounds());
		});
		return s;
	}

	static int count(SketchPanel s) throws Exception
	{
		return onEdt(() -> s.myWidgets.size());
	}

	// A drawn line is taken back by Undo and comes again with Redo.
	@Test
	public void undoRedo() throws Exception
	{
		SketchPanel s = sketch();
		line(s, 100, 100, 300, 200);
		assertEquals(1, count(s));
		click("menuUndo");
		assertEquals(0, count(s));
		click("menuRedo");
		assertEquals(1, count(s));
	}

	// Copy in one tab, paste in another (the pasted copy is selected); cut empties the first tab.
	@Test
	public void cutCopyPasteAcrossTabs() throws Exception
	{
		SketchPanel a = sketch();
		line(a, 100, 100, 300, 200);
		click("menuCopy");
		SketchPanel b = sketch();
		click("menuPaste");
		assertEquals(1, count(b));
		assertEquals(Arrays.asList(b.myWidgets.get(0)), onEdt(() -> b.groupSelected));
		select(a);
		click("menuCut");
		assertEquals(0, count(a));
		select(b);
		click("menuPaste");
		assertEquals(2, count(b));
	}

	// Select All selects every object, Delete removes the selection.
	@Test
	public void selectAllThenDelete() throws Exception
	{
		SketchPanel s = sketch();
		line(s, 100, 100, 300, 100);
		line(s, 100, 300, 300, 300);
		click("menuSelectAll");
		// The cast picks assertEquals(long, long). With an Integer the call would fit both that
		// and the Object overload.
		assertEquals(2, (int) onEdt(() -> s.groupSelected.size()));
		click("menuDelete");
		assertEquals(0, count(s));
	}

	// A click selects, Ctrl+click adds and removes, a click on nothing clears, a dragged box selects what it holds.
	@Test
	public void selectByClickCtrlClickAndBox() throws Exception
	{
		SketchPanel s = sketch();
		line(s, 100, 100, 300, 100);
		line(s, 100, 300, 300, 300);
		click(s, 600, 400, BUTTON1, 0);
		assertTrue(s.groupSelected.isEmpty());
		click(s, 200, 100, BUTTON1, 0);
		// New lines go first, so the y=100 line, drawn first, is index 1.
		assertEquals(Arrays.asList(s.myWidgets.get(1)), s.groupSelected);
		click(s, 200, 300, BUTTON1, CTRL_DOWN_MASK);
		assertEquals(2, s.groupSelected.size());
		click(s, 200, 100, BUTTON1, CTRL_DOWN_MASK);
		// Ctrl+click on a selected line drops it, leaving the y=300 line at index 0.
		assertEquals(Arrays.asList(s.myWidgets.get(0)), s.groupSelected);
		click(s, 600, 400, BUTTON1, 0);
		assertTrue(s.groupSelected.isEmpty());
		// The box from (60, 60) to (400, 200) holds both ends of the y=100 line and nothing of the
		// y=300 line.
		drag(s, 60, 60, 400, 200);
		assertEquals(Arrays.asList(s.myWidgets.get(1)), s.groupSelected);
	}

	// Dragging a selected object moves it by the mouse's travel (on grid points).
	@Test
	public void dragMovesSelection() throws Exception
	{
		SketchPanel s = sketch();
		line(s, 100, 100, 300, 100);
		double[][] before = onEdt(() -> s.myWidgets.get(0).getPoints());
		drag(s, 150, 100, 250, 200);
		double[][] after = onEdt(() -> s.myWidgets.get(0).getPoints());
		double dx = s.myUnitConverter.xpixelToCoord(250) - s.myUnitConverter.xpixelToCoord(150);
		assertEquals(before[0][0] + dx, after[0][0], 1e-6);
		// The drag travels 100 pixels in both x and y, so the y shift is checked against dx too.
		// This takes the two scales as equal.
		assertEquals(before[1][1] + dx, after[1][1], 1e-6);
	}

	// A right-click on the selected object opens the context menu with its edit items.
	@Test
	public void rightClickOpensContextMenu() throws Exception
	{
		SketchPanel s = sketch();
		line(s, 100, 100, 300, 100);
		click(s, 200, 100, BUTTON3, 0);
		// An empty job waits until the event queue has run what the click queued.
		onEdt(() -> {});
		assertTrue(onEdt(() -> s.myRightclickMenu.isVisible()));
		String items = onEdt(() -> {
			String shown = "";
			for (Component c : s.myRightclickMenu.getComponents())
				shown += c.isVisible() && c instanceof AbstractButton ? ((AbstractButton) c).getText() + "," : "";
			// The menu is hidden before the assert, so a failing check still leaves it closed.
			s.myRightclickMenu.setVisible(false);
			return shown;
		});
		assertTrue(items, items.startsWith("Cut,Copy,") && !items.contains("Paste"));
	}

	// Zoom in by the toolbar and out by the wheel; objects keep their size in units.
	@Test
	public void zoomKeepsUnits() throws Exception
	{
		SketchPanel s = sketch();
		line(s, 100, 100, 300, 100);
		double[][] units = onEdt(() -> s.myWidgets.get(0).getPoints());
		int width = s.xdimCanvas;
		click("toolbarZoomIn");
		assertTrue(s.xdimCanvas > width);
		assertArrayEquals(units[0], onEdt(() -> s.myWidgets.get(0).getPoints())[0], 1e-9);
		// A rotation of 1 zooms out one step. The width must come back to within a pixel.
		mouse(s, MOUSE_WHEEL, 200, 200, 1, 0);
		assertEquals(width, s.xdimCanvas, 1);
	}

	// Dragging the canvas's right edge resizes the canvas.
	@Test
	public void dragEdgeResizesCanvas() throws Exception
	{
		SketchPanel s = sketch();
		// The press lands just past the canvas's right edge, counted after the ruler. With a
		// 30-pixel ruler and a 600-pixel canvas that is x = 632.
		int w = s.xdimCanvas, edge = s.myUnitConverter.rulerWidth + w + 2;
		drag(s, edge, 100, edge - 100, 100);
		assertEquals(w - 100, s.xdimCanvas, 2);
	}

	// Moving the mouse shows the cursor position in units.
	@Test
	public void moveShowsCursorPosition() throws Exception
	{
		SketchPanel s = sketch();
		mouse(s, MOUSE_MOVED, 145, 245, NOBUTTON, 0);
		UnitConverter u = s.myUnitConverter;
		// The expected text is built with the same converter and format, so it holds in any unit.
		assertEquals("Cursor: (" + u.format(u.xpixelToCoord(145)) + ", " + u.format(u.ypixelToCoord(245)) + ")", s.lmousePos.getText());
	}
}
