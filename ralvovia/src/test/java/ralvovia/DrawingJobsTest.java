package ralvovia;

import static org.junit.Assert.*;
import static ralvovia.AppTestSupport.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import ralvovia.Widgets.*;
import ralvovia.util.UnitConverter;

// Every drawing tool places its object on the canvas, driven by menus, palette and mouse
// events on the canvas (canvas pixels; the canvas starts at 45, 10 px a unit, snapping on).
public class DrawingJobsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Presses the menu item or button with this component name in the main window. */
	static void menu(String name) throws Exception
	{
		Component frame = view().getFrame();
		later(() -> ((AbstractButton) named(frame, name)).doClick());
		Thread.sleep(300);
	}

	static Component named(Component c, String name)
	{
		if (name.equals(c.getName()))
			return c;
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children)
		{
			Component found = named(child, name);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Presses the button labelled text under c. */
	static void press(Component c, String text) throws Exception
	{
		onEdt(pressing(c, text));
	}

	static Runnable pressing(Component c, String text)
	{
		return () -> {
			for (AbstractButton b : all(c, AbstractButton.class))
				if (text.equals(b.getText()))
				{
					b.doClick();
					return;
				}
			throw new AssertionError("no button " + text);
		};
	}

	static <T extends Component> List<T> all(Component c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(all(child, type));
		return found;
	}

	static void mouse(Component c, int id, int modifiers, int x, int y)
	{
		int button = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? 0 : MouseEvent.BUTTON1;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, button == 0 ? 0 : 1,
				false, button));
	}

	/** Moves to the first point, presses, drags through the middle to the second point, releases. */
	static void drag(SketchPanel sp, int x0, int y0, int x1, int y1) throws Exception
	{
		onEdt(() -> {
			Component c = sp.displayPanel;
			int down = InputEvent.BUTTON1_DOWN_MASK;
			mouse(c, MouseEvent.MOUSE_MOVED, 0, x0, y0);
			mouse(c, MouseEvent.MOUSE_PRESSED, down, x0, y0);
			mouse(c, MouseEvent.MOUSE_DRAGGED, down, (x0 + x1) / 2, (y0 + y1) / 2);
			mouse(c, MouseEvent.MOUSE_DRAGGED, down, x1, y1);
			mouse(c, MouseEvent.MOUSE_RELEASED, 0, x1, y1);
		});
	}

	static void click(SketchPanel sp, int x, int y) throws Exception
	{
		onEdt(clicking(sp, x, y));
	}

	/** A click as the mouse gives it: move, press, release, click. */
	static Runnable clicking(SketchPanel sp, int x, int y)
	{
		return () -> {
			Component c = sp.displayPanel;
			mouse(c, MouseEvent.MOUSE_MOVED, 0, x, y);
			mouse(c, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, x, y);
			mouse(c, MouseEvent.MOUSE_RELEASED, 0, x, y);
			mouse(c, MouseEvent.MOUSE_CLICKED, 0, x, y);
		};
	}

	/** The object added last (new objects go to the front of the list). */
	static Widget newest(SketchPanel sp) throws Exception
	{
		return onEdt(() -> sp.myWidgets.get(0));
	}

	/** Picks a shape on the tool palette that the Shapes button opens. */
	static void shape(SketchPanel sp, String button) throws Exception
	{
		later(() -> sp.interfacePanel.doShapes());
		Window palette = null;
		for (int i = 0; i < 100 && palette == null; i++)
		{
			Thread.sleep(100);
			palette = onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing() && named(w, button) != null)
						return w;
				return null;
			});
		}
		Window p = palette;
		onEdt(() -> ((AbstractButton) named(p, button)).doClick());
		Thread.sleep(200);
	}

	/** The canvas as it is exported. */
	static int[] pixels(SketchPanel sp) throws Exception
	{
		BufferedImage im = onEdt(() -> sp.getCanvas());
		return im.getRGB(0, 0, im.getWidth(), im.getHeight(), null, 0, im.getWidth());
	}

	/** Width and height of the object's box in pixels. */
	static int[] size(SketchPanel sp, Widget w)
	{
		double[][] p = w.getPoints();
		return new int[] {sp.myUnitConverter.xcoordToPixel(Math.abs(p[0][1] - p[0][0])) - 45,
				sp.myUnitConverter.ycoordToPixel(Math.abs(p[1][1] - p[1][0])) - 45};
	}

	// A palette button, then a drag, places that shape over the dragged box, Square and
	// Circle over a box with equal sides; polygons have their number of sides
	@Test
	public void paletteShapesAreDrawnByDrag() throws Exception
	{
		SketchPanel sp = newSketch();
		Object[][] tools = {{"bRectangle", RectWidget.class, 4}, {"bSquare", RectWidget.class, 4},
				{"bArc", Arc2Widget.class, 3}, {"bCircle", ArcWidget.class, 4}, {"bOval", ArcWidget.class, 4},
				{"bSemicircle", ArcWidget.class, 4}, {"bGeneric", GeneralWidget.class, 1},
				{"bTriangle", GeneralWidget.class, 3}, {"bDodecagon", GeneralWidget.class, 12}};
		for (int i = 0; i < tools.length; i++)
		{
			int x = 55 + 150 * (i % 3), y = 55 + 130 * (i / 3);
			shape(sp, (String) tools[i][0]);
			drag(sp, x, y, x + 100, y + 80);
			Widget w = newest(sp);
			assertEquals(i + 1, sp.myWidgets.size());
			assertEquals(tools[i][1], w.getClass());
			assertEquals(tools[i][0].toString(), tools[i][2], ((Traceable) w).getBezierSegments().size());
			if (i < 6)
				assertArrayEquals(tools[i][0].toString(), new int[] {100, i == 1 || i == 3 ? 100 : 80}, size(sp, w));
		}
	}

	// The Line and Text buttons of the tool column and Insert › Ruler, Anchor, Path, then a
	// drag; the text typed in the left panel shows in the text box
	@Test
	public void columnAndInsertToolsAreDrawnByDrag() throws Exception
	{
		SketchPanel sp = newSketch();
		press(sp.interfacePanel, "Line");
		drag(sp, 55, 55, 195, 55);
		assertEquals(LineWidget.class, newest(sp).getClass());
		press(sp.interfacePanel, "Text");
		drag(sp, 55, 95, 195, 135);
		assertEquals(TextWidget.class, newest(sp).getClass());
		int[] empty = pixels(sp);
		onEdt(() -> find(sp.interfacePanel, JTextArea.class).setText("Porch"));
		assertFalse(Arrays.equals(empty, pixels(sp)));
		menu("menuRuler");
		drag(sp, 55, 175, 195, 175);
		assertEquals(RulerWidget.class, newest(sp).getClass());
		menu("menuRuler1");
		drag(sp, 55, 215, 195, 255);
		assertEquals(AnchorWidget.class, newest(sp).getClass());
		menu("menuPath");
		drag(sp, 55, 295, 195, 295);
		assertEquals(PathWidget.class, newest(sp).getClass());
		assertEquals(5, sp.myWidgets.size());
		assertArrayEquals(new double[][] {{1, 15}, {25, 25}}, newest(sp).getPoints());
	}

	// Insert › Image, a file, a click: the picture, 150 px wide, stands at the click; a file
	// that is no picture gives "Error reading file"
	@Test
	public void pictureIsPlacedAtTheClick() throws Exception
	{
		SketchPanel sp = newSketch();
		File png = tmp.newFile("p.png"), bad = tmp.newFile("p.txt");
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
		menu("menuImage");
		choose(png);
		Thread.sleep(300);
		click(sp, 105, 125);
		ImageWidget w = (ImageWidget) newest(sp);
		assertArrayEquals(new int[] {150, 100}, size(sp, w));
		assertTrue(w.isInsideInt(106, 126));
		assertFalse(w.isInsideInt(104, 124));

		menu("menuImage");
		choose(bad);
		answer("Error reading file", "OK");
	}

	/** A symbol of one line, drawn in the symbol editor. */
	static SymbolWidget symbol()
	{
		UnitConverter editor = new UnitConverter();
		editor.setSymbolEditorMode(true);
		Vector<Widget> parts = new Vector<Widget>();
		parts.add(new LineWidget(0, 0, 1, 1, editor));
		return new SymbolWidget(0, 0, 1, 1, new UnitConverter(), parts, 1);
	}

	// A symbol handed to the sketch (as a Symbols tile does) is placed at the click, 75 px
	// (snapping rounds its corners to the 10 px grid)
	@Test
	public void symbolIsPlacedAtTheClick() throws Exception
	{
		SketchPanel sp = newSketch();
		RalvoViaView v = view();
		onEdt(() -> v.doImportSymbol(symbol()));
		click(sp, 205, 105);
		SymbolWidget s = (SymbolWidget) newest(sp);
		assertEquals(75, size(sp, s)[0], 5);
		assertEquals(75, size(sp, s)[1], 5);
		assertTrue(s.isInsideInt(206, 106));
		assertFalse(s.isInsideInt(204, 104));
	}

	// An entry of the Labels window, then a click, places that text in size 12, selected
	@Test
	public void presetLabelIsPlacedAtTheClick() throws Exception
	{
		SketchPanel sp = newSketch();
		menu("menuLabels");
		Window labels = onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JFrame && "Labels".equals(((javax.swing.JFrame) w).getTitle()))
					return w;
			return null;
		});
		String entry = onEdt(() -> {
			for (AbstractButton b : all(labels, AbstractButton.class))
				if (b.isShowing() && b.getText().matches("[A-Z][a-z]+"))
				{
					b.doClick();
					return b.getText();
				}
			return null;
		});
		click(sp, 305, 105);
		onEdt(() -> labels.setVisible(false));
		TextWidget t = (TextWidget) newest(sp);
		assertEquals(entry, find(sp.interfacePanel, JTextArea.class).getText());
		// one line of size 12 is 18 px high
		assertTrue(t.isInsideInt(306, 123));
		assertFalse(t.isInsideInt(306, 124) || t.isInsideInt(304, 106));
	}

	// Insert › Post-it Note, a click: a 200 x 200 px note; a click on the selected note edits
	// its text, which has the focus when the editor opens, so typing goes to the note
	@Test
	public void postItIsPlacedAndEditedByClicks() throws Exception
	{
		SketchPanel sp = newSketch();
		menu("menuPostIt");
		click(sp, 95, 95);
		PostItWidget note = (PostItWidget) newest(sp);
		assertArrayEquals(new int[] {200, 200}, size(sp, note));
		assertTrue(note.isInsideInt(96, 96));
		later(clicking(sp, 150, 150));
		JDialog d = waitForDialog("Cancel");
		for (int i = 0; i < 50 && !onEdt(d::isFocused); i++)
			Thread.sleep(100);
		Thread.sleep(300);
		JTextArea text = find(d, JTextArea.class);
		assertSame(text, onEdt(d::getFocusOwner));
		onEdt(() -> text.setText("Call the owner"));
		answer("Cancel", "OK");
		Thread.sleep(300);
		assertEquals("Call the owner", find(sp.interfacePanel, JTextArea.class).getText());
	}

	/** File › Save As to f, skipping the label check. */
	static void saveAs(File f) throws Exception
	{
		menu("menuSaveAs");
		answer("check the object labels first", "No");
		choose(f);
		Thread.sleep(500);
	}

	// The round trip: a sketch holding one object of every kind, saved and opened again
	// through the program, gives the same drawing and saves to the same bytes
	@Test
	public void everyKindComesBackFromTheFile() throws Exception
	{
		SketchPanel sp = newSketch();
		String[] shapes = {"bRectangle", "bCircle", "bArc", "bTriangle"};
		for (int i = 0; i < shapes.length; i++)
		{
			shape(sp, shapes[i]);
			drag(sp, 55 + 100 * i, 55, 135 + 100 * i, 115);
		}
		press(sp.interfacePanel, "Line");
		drag(sp, 55, 145, 135, 165);
		press(sp.interfacePanel, "Text");
		drag(sp, 155, 145, 235, 165);
		onEdt(() -> find(sp.interfacePanel, JTextArea.class).setText("Porch"));
		menu("menuRuler");
		drag(sp, 255, 145, 335, 165);
		menu("menuRuler1");
		drag(sp, 355, 145, 435, 165);
		menu("menuPath");
		drag(sp, 455, 145, 535, 165);
		File png = tmp.newFile("p.png");
		BufferedImage picture = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		picture.setRGB(3, 2, 0xff8040);
		ImageIO.write(picture, "png", png);
		menu("menuImage");
		choose(png);
		click(sp, 55, 205);
		RalvoViaView v = view();
		onEdt(() -> v.doImportSymbol(symbol()));
		click(sp, 255, 205);
		menu("menuPostIt");
		click(sp, 355, 205);
		click(sp, 700, 400);
		Set<Class<?>> kinds = new HashSet<Class<?>>();
		for (Widget w : sp.myWidgets)
			kinds.add(w.getClass());
		assertEquals(12, kinds.size());

		File first = new File(tmp.getRoot(), "house.ask"), second = new File(tmp.getRoot(), "again.ask");
		saveAs(first);
		menu("menuOpen");
		choose(first);
		SketchPanel opened = onEdt(() -> selected(v));
		assertNotSame(sp, opened);
		saveAs(second);
		assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(second.toPath()));
		assertArrayEquals(pixels(sp), pixels(opened));
	}
}
