package ralvovia;

import static org.junit.Assert.*;
import static ralvovia.AppTestSupport.*;
import static ralvovia.PrintJobsTest.item;

import ralvovia.Widgets.DRCPanel;
import ralvovia.Widgets.ImageWidget;
import ralvovia.Widgets.RectWidget;
import ralvovia.util.UnitConverter;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.JTextField;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The sketch's tool column, view options and picture editor, and the about box, as a user runs them.
public class SketchOptionsTest
{
	static int state(SketchPanel sp) throws Exception
	{
		return onEdt(() -> sp.interfacePanel.getMouseState());
	}

	/** Opens the tool palette by Insert › Shapes and waits for it. */
	static JDialog palette() throws Exception
	{
		AbstractButton shapes = item("menuShapes");
		later(shapes::doClick);
		// Waits up to 100 × 100 ms = 10 s; the sleep runs only after a scan finds no palette.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && "Tool Palette".equals(((JDialog) w).getTitle()))
					return (JDialog) w;
		throw new AssertionError("no Tool Palette");
	}

	static int buttons(Component c)
	{
		// Counts c itself and every nested button; the palette should hold 15.
		int n = c instanceof AbstractButton ? 1 : 0;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				n += buttons(child);
		return n;
	}

	// Tool column and palette: the column's Text and Select set the tool the canvas reads; Insert › Shapes shows
	// the "Tool Palette" of 15 buttons; closing it keeps the tool, a choice becomes the tool.
	@Test
	public void toolColumnAndShapesPaletteSetTheTool() throws Exception
	{
		SketchPanel sp = newSketch();
		onEdt(() -> ((AbstractButton) PrintJobsTest.named(sp.interfacePanel, "Text", true)).doClick());
		assertEquals(SketchPanel.STATE_TEXT_TOOL, state(sp));
		JDialog palette = palette();
		assertEquals(15, buttons(palette));
		// Closing by the window frame rather than a choice, so the tool stays Text.
		onEdt(() -> palette.dispatchEvent(new WindowEvent(palette, WindowEvent.WINDOW_CLOSING)));
		assertEquals(SketchPanel.STATE_TEXT_TOOL, state(sp));

		JDialog again = palette();
		onEdt(() -> ((AbstractButton) PrintJobsTest.named(again, "bHexagon", false)).doClick());
		assertEquals(SketchPanel.STATE_HEXAGON_TOOL, state(sp));
		// The hexagon tool gives the canvas six vertices.
		assertEquals(6, sp.interfacePanel.getNumVertices());
		onEdt(() -> ((AbstractButton) PrintJobsTest.named(sp.interfacePanel, "Select", true)).doClick());
		assertEquals(SketchPanel.STATE_DEFAULT, state(sp));
	}

	// The infobar's units and increment combos convert the drawing, undo and redo take it
	// back and forth, the canvas keeps its size in units; the brightness slider darkens the grid.
	@Test
	public void unitsIncrementAndGridBrightness() throws Exception
	{
		SketchPanel sp = newSketch();
		UnitConverter uc = sp.myUnitConverter;
		RectWidget r = new RectWidget(1, 1, 16, 14, uc);
		ViewOptionsPanel v = sp.myViewOptionsPanel;
		double canvasWidth = onEdt(() -> {
			sp.doAddWidget(r);
			// The canvas width in units, ruler included, is measured before the spacing changes
			// and must stay within 1 unit.
			double width = uc.xpixelToCoord(sp.xdimCanvas + uc.rulerWidth);
			v.getComboGridSpacing().setSelectedIndex(5);
			return width;
		});
		assertEquals(5.0, uc.spacingFactor, 0);
		assertEquals(canvasWidth, uc.xpixelToCoord(sp.xdimCanvas + uc.rulerWidth), 1);
		onEdt(() -> v.getComboBaseUnits().setSelectedIndex(UnitConverter.METERS));
		double[][] p = r.getPoints();
		// The rectangle is 16 − 1 = 15 feet wide, which is 15 × 0.3048 = 4.572 m.
		assertEquals(15 * 0.3048, p[0][1] - p[0][0], 1e-6);

		onEdt(() -> {
			// The first undo takes back the units and the second the spacing, back to index 3.
			sp.doUndo();
			sp.doUndo();
		});
		p = r.getPoints();
		assertEquals(15, p[0][1] - p[0][0], 1e-6);
		assertEquals(UnitConverter.FEET, v.getComboBaseUnits().getSelectedIndex());
		assertEquals(3, v.getComboGridSpacing().getSelectedIndex());
		// Redo reapplies only the spacing change, not the units.
		onEdt(() -> sp.doRedo());
		assertEquals(5, v.getComboGridSpacing().getSelectedIndex());

		onEdt(sp::deselectAll);
		JSlider brightness = find(sp, JSlider.class);
		int start = sp.majorGridBrightness;
		onEdt(() -> brightness.setValue(90));
		assertTrue(sp.majorGridBrightness < start && sp.minorGridBrightness < 255);
	}

	// Right-click › Edit Image: OK puts the edited picture in the sketch, undo brings the old one
	// back; Cancel leaves the picture.
	@Test
	public void editPictureByTheContextMenu() throws Exception
	{
		SketchPanel sp = newSketch();
		BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		// Only pixel (0, 0) is white, so after Flip it is found at (3, 0).
		image.setRGB(0, 0, 0xffffff);
		ImageWidget picture = new ImageWidget(1, 1, 5, 3, sp.myUnitConverter, image);
		onEdt(() -> sp.doAddWidget(picture, true));
		later(sp.rcbeditImage::doClick);
		answer("Grayscale", "Flip");
		answer("Grayscale", "Cancel");
		// Cancel leaves the very same widget in place.
		assertSame(picture, onEdt(() -> sp.myWidgets.get(0)));

		later(sp.rcbeditImage::doClick);
		String editor = answer("Grayscale", "Flip");
		answer("Grayscale", "OK");
		// no edit changes the picture's proportions, as it keeps its frame
		assertFalse(editor.contains("Rotate"));
		BufferedImage edited = onEdt(() -> ((ImageWidget) sp.myWidgets.get(0)).getImageCopy());
		// The width is still 4, as no edit changes the picture's proportions.
		assertEquals(4, edited.getWidth());
		assertEquals(0xffffff, edited.getRGB(3, 0) & 0xffffff);
		onEdt(() -> sp.doUndo());
		// Undo puts back the original widget object, not a copy of it.
		assertSame(picture, sp.myWidgets.get(0));
	}

	// File › About shows the program's name, description, version and vendor; Close closes it.
	@Test
	public void aboutBoxFromItsMenuItem() throws Exception
	{
		AbstractButton about = item("menuAbout");
		later(about::doClick);
		JDialog box = waitForDialog("Product Version");
		String shown = answer("Product Version", "Close");
		// The box's texts, one per line.
		assertTrue(shown, shown.contains("RalvoVia\nFloor-plan sketch editor\nProduct Version:\n1.0\nVendor:\nRalvoVia"));
		assertFalse(onEdt(box::isShowing));
	}

	/** Picks Custom in the Object Labels combo, types the name in the dialog and answers OK. */
	static void custom(DRCPanel drc, String combo, String words, String typed) throws Exception
	{
		JComboBox<?> box = (JComboBox<?>) PrintJobsTest.named(drc, combo, false);
		// Choosing Custom opens a modal dialog, so it is started without waiting.
		later(() -> box.setSelectedItem("Custom"));
		JDialog d = waitForDialog(words);
		onEdt(() -> find(d, JTextField.class).setText(typed));
		answer(words, "OK");
	}

	/** Run by customLabelsAreKept in a JVM of its own, in a folder for Custom.txt: with an argument the user types a
	 * custom structure, item, floor and room in the Object Labels panel, without one picks that structure and item;
	 * then the combos' choices are printed. */
	public static void main(String[] args) throws Exception
	{
		try
		{
			// The labels panel comes from a widget alone, with no sketch or window.
			DRCPanel drc = onEdt(() -> new RectWidget(1, 1, 5, 5, new UnitConverter()).getDRCPanel());
			if (args.length > 0)
			{
				custom(drc, "comboStructure", "Custom Structure:", "Loft");
				custom(drc, "comboItem", "Custom Item:", "Reading Nook");
				custom(drc, "comboFloor", "Custom Floor:", "Mezzanine");
				custom(drc, "comboRoom", "Custom Room:", "Sauna");
			}
			else
				onEdt(() -> drc.setAll("Loft", "Reading Nook", "", "", ""));
			for (String name : new String[] {"comboItem", "comboHeight", "comboFloor", "comboRoom"})
				System.out.println(name + "=" + onEdt(() -> {
					JComboBox<?> box = (JComboBox<?>) PrintJobsTest.named(drc, name, false);
					List<Object> choices = new ArrayList<Object>();
					for (int i = 0; i < box.getItemCount(); i++)
						choices.add(box.getItemAt(i));
					return choices;
				}));
		}
		catch (Throwable t)
		{
			// Printed to stdout, which the parent reads, so the assertion message shows it.
			t.printStackTrace(System.out);
		}
		// Swing threads would keep the JVM alive, so it exits; a failure shows up as its stack
		// trace in the printed output instead.
		System.exit(0);
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Object Labels: custom structures, items, floors and rooms are kept in Custom.txt and are there again
	// after a restart, the structure with its items and the item with its heights.
	@Test
	public void customLabelsAreKept() throws Exception
	{
		File dir = tmp.getRoot();
		String[] outs = new String[2];
		for (int run = 0; run < 2; run++)
		{
			// A JVM of its own, run in the temporary folder so Custom.txt is written there; the
			// first run also gets an argument.
			List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
					"-Duser.home=" + System.getProperty("user.home"), "-cp", System.getProperty("java.class.path"), SketchOptionsTest.class.getName()));
			if (run == 0)
				command.add("add");
			Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
			// All output is read before waitFor, so a full pipe cannot stall the child; stderr is
			// merged into it.
			outs[run] = new String(p.getInputStream().readAllBytes());
			assertEquals(outs[run], 0, p.waitFor());
		}
		// Only the second run's output is checked; it has to show what the first run typed.
		assertTrue(outs[0] + outs[1], outs[1].contains("comboItem=[, N/A, Reading Nook, Custom]"));
		assertTrue(outs[1], outs[1].contains("comboHeight=[, 1, Custom]"));
		assertTrue(outs[1], outs[1].contains("comboFloor=[, Basement, First Floor, Second Floor, Third Floor, Fourth Floor, Fifth Floor, Attic, Mezzanine, Custom]"));
		assertTrue(outs[1], outs[1].contains("Utility Room, Sauna, Custom]"));
	}
}
