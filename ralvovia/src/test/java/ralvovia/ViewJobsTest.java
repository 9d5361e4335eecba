/*
 * Drives the application through its View menu and checks the results in a rendered image of the
 * display panel, in fields of the sketch and its widgets, or in toolbar button visibility. Each
 * test clicks named menu items through the statically imported helpers. Those clicks toggle
 * settings that later tests also see, so every test clicks each toggle a second time to restore
 * the starting state, some of them inside finally so an assertion failure still restores it.
 */
package ralvovia;

import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;
import static ralvovia.AppTestSupport.*;
import static ralvovia.EditJobsTest.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JToolBar;
import org.junit.Test;
import ralvovia.Widgets.Widget;

// View jobs and switching sketches through the View menu.
public class ViewJobsTest
{
	/**
	 * Paints the sketch's display panel on the event thread, through onEdt, into a new RGB image
	 * of the panel's current size, so tests can inspect its pixels.
	 */
	static BufferedImage image(SketchPanel s) throws Exception
	{
		return onEdt(() -> {
			Component d = s.displayPanel;
			BufferedImage image = new BufferedImage(d.getWidth(), d.getHeight(), BufferedImage.TYPE_INT_RGB);
			d.paint(image.getGraphics());
			return image;
		});
	}

	/**
	 * Compares two images pixel for pixel by their raw int arrays. The casts hold for TYPE_INT_RGB
	 * images such as those image() builds, and arrays of different lengths are simply unequal.
	 */
	static boolean same(BufferedImage a, BufferedImage b)
	{
		return Arrays.equals(((DataBufferInt) a.getRaster().getDataBuffer()).getData(), ((DataBufferInt) b.getRaster().getDataBuffer()).getData());
	}

	// Grid and ruler values switched in one tab show so in the other tab when it is selected.
	@Test
	public void gridAndRulerValuesApplyToEveryTab() throws Exception
	{
		SketchPanel a = sketch(), b = sketch();
		// Taken while the grid is still on. menuGrid then turns it off, as the toolbar check below
		// shows.
		BufferedImage withGrid = image(b);
		select(a);
		click("menuGrid");
		click("menuShowGridValues");
		try
		{
			// The menu item and the toolbar button show the same grid state, so turning it off
			// from the menu leaves the button deselected.
			assertFalse(button("toolbarGrid").isSelected());
			select(b);
			// b's picture must differ from the one taken before the toggles, showing that the
			// change made in tab a reached tab b.
			assertFalse(same(withGrid, image(b)));
			assertTrue(b.myUnitConverter.drawRulerValues);
		}
		finally
		{
			// Both settings are shared, so they are toggled back even when an assertion fails,
			// leaving later tests their starting grid and ruler values.
			click("menuGrid");
			click("menuShowGridValues");
		}
	}

	// The crosshair runs through the cursor while it is on.
	@Test
	public void crosshairThroughCursor() throws Exception
	{
		SketchPanel s = sketch();
		click("menuShowCrosshair");
		mouse(s, MOUSE_MOVED, 203, 207, NOBUTTON, 0);
		// Column 203 is the cursor's x and row 250 lies 43 px below the cursor, so that pixel is
		// on the vertical crosshair only while the crosshair is drawn. The mask drops alpha.
		int on = image(s).getRGB(203, 250) & 0xffffff;
		click("menuShowCrosshair");
		// The same move is repeated so that both samples follow the same mouse event.
		mouse(s, MOUSE_MOVED, 203, 207, NOBUTTON, 0);
		assertEquals(0xafafaf, on);
		assertNotEquals(0xafafaf, image(s).getRGB(203, 250) & 0xffffff);
	}

	// With snapping on, drawn points land on grid points; off, where the mouse is.
	@Test
	public void snapPlacesPointsOnGrid() throws Exception
	{
		SketchPanel s = sketch();
		// Snapping starts on. x = 103 px is (103 − 45) / 10 = 5.8 units past the 45 px ruler at 10
		// px a unit, and it snaps to the grid point 6.0.
		double snapped = line(s, 103, 104, 297, 206).getPoints()[0][0];
		click("menuSnapGrid");
		double free;
		try
		{
			// Drawn 200 px lower so it does not start on the first line. With snapping off, the
			// same x gives the unsnapped 5.8.
			free = line(s, 103, 304, 297, 406).getPoints()[0][0];
		}
		finally
		{
			click("menuSnapGrid");
		}
		assertEquals(6.0, snapped, 1e-9);
		assertEquals(5.8, free, 1e-9);
	}

	// Each label toggle switches that label on the selected object.
	@Test
	public void labelTogglesActOnSelection() throws Exception
	{
		SketchPanel s = sketch();
		line(s, 100, 100, 300, 100);
		Widget w = s.groupSelected.get(0);
		// Maps each menu item to the getter of the flag it should flip. Map.of gives no fixed
		// order, which does not matter here because each toggle is undone before the next one.
		Map<String, Predicate<Widget>> toggles = Map.of("menuShowAngle", Widget::getShowAngles, "menuShowLineMeasurements",
				Widget::getShowText, "menuShowArea", Widget::getShowArea, "menuShowPerimeter", Widget::getShowPerim, "menuShowLabel", Widget::getShowLabel);
		for (Map.Entry<String, Predicate<Widget>> t : toggles.entrySet())
		{
			boolean before = t.getValue().test(w);
			click(t.getKey());
			assertEquals(t.getKey(), !before, t.getValue().test(w));
			click(t.getKey());
			assertEquals(before, t.getValue().test(w));
		}
	}

	static List<AbstractButton> toolbarButtons(Component c, List<AbstractButton> found)
	{
		// Walks depth first and collects every button whose direct parent is a JToolBar, so menu
		// items and buttons elsewhere in the frame are left out. The list passed in is filled and
		// returned.
		if (c instanceof AbstractButton && c.getParent() instanceof JToolBar)
			found.add((AbstractButton) c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				toolbarButtons(k, found);
		return found;
	}

	// Each check of View › File/Edit/Insert/Format/View Icons hides and shows its own toolbar button.
	@Test
	public void iconChecksHideAndShowToolbarButtons() throws Exception
	{
		RalvoViaView v = view();
		List<AbstractButton> buttons = onEdt(() -> toolbarButtons(v.getFrame().getRootPane(), new ArrayList<>()));
		Set<AbstractButton> toggled = new HashSet<>();
		int checks = 0;
		for (String menu : new String[] {"menuFileIcons", "menuEditIcons", "menuInsertIcons", "menuFormatIcons", "menuViewIcons"})
			for (Component item : ((JMenu) button(menu)).getMenuComponents())
			{
				// Skipped, so it is not counted among the 44 checks.
				if (item.getName().equals("menuCBShapes"))
					continue;
				checks++;
				onEdt(() -> ((AbstractButton) item).doClick());
				// Collected after the first click, while the item's button should be hidden, and
				// before the second click shows it again.
				List<AbstractButton> hidden = new ArrayList<>();
				for (AbstractButton b : buttons)
					if (!b.isVisible())
						hidden.add(b);
				onEdt(() -> ((AbstractButton) item).doClick());
				// Each check must hide exactly one button, and that button must be visible again
				// after the second click.
				assertEquals(item.getName(), 1, hidden.size());
				assertTrue(hidden.get(0).isVisible());
				toggled.add(hidden.get(0));
			}
		// 44 distinct buttons for 44 checks means no two checks share a button.
		assertEquals(44, checks);
		assertEquals(44, toggled.size());
	}
}
