package ralvovia;

import static org.junit.Assert.*;
import static ralvovia.AppTestSupport.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import org.junit.Test;
import ralvovia.Widgets.RectWidget;
import ralvovia.Widgets.SymbolWidget;
import ralvovia.Widgets.TextWidget;
import ralvovia.Widgets.Widget;
import ralvovia.util.UnitConverter;

// The Symbols and Labels windows as a user works them (needs a display).
public class LibraryJobsTest
{
	/** The Symbols or Labels window (RalvoViaView field symbolFrame or labelFrame), opened by its toolbar button. */
	static JFrame window(String field) throws Exception
	{
		// The view field is read by reflection only after the toolbar button has opened the
		// window, and the window must then be showing.
		RalvoViaView v = view();
		press(v.getFrame(), field.equals("symbolFrame") ? "toolbarSymbols" : "toolbarLabels");
		Field f = RalvoViaView.class.getDeclaredField(field);
		f.setAccessible(true);
		JFrame frame = (JFrame) f.get(v);
		assertTrue(onEdt(() -> frame.isShowing()));
		return frame;
	}

	/**
	 * Walks depth-first, each button before its children. A JMenu's items live in its popup rather
	 * than among its children, so they are reached through getMenuComponents. Every other
	 * component reached is cast to Container, which holds for Swing components.
	 */
	static List<AbstractButton> buttons(Component c)
	{
		List<AbstractButton> found = new ArrayList<AbstractButton>();
		if (c instanceof AbstractButton)
			found.add((AbstractButton) c);
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : ((Container) c).getComponents())
			found.addAll(buttons(child));
		return found;
	}

	/** Presses the button with this text or name under c, as a user can: it must be in sight. */
	static void press(Component c, String text) throws Exception
	{
		// The first match in depth-first order wins, so an earlier button with the same text or
		// name hides later ones.
		AbstractButton b = onEdt(() -> {
			for (AbstractButton k : buttons(c))
				if (text.equals(k.getText()) || text.equals(k.getName()))
					return k;
			return null;
		});
		assertNotNull("no button " + text, b);
		// A button counts as in sight only when its whole bounds are visible, so a clipped or
		// scrolled-off button fails. Menu items are exempt, since they sit in a closed popup.
		if (!(b instanceof JMenuItem))
			assertEquals(text + " out of sight", new Rectangle(b.getSize()), onEdt(() -> b.getVisibleRect()));
		// The click is queued rather than run here, so a modal dialog it opens does not hold this
		// thread. The empty onEdt call lets the queued click be handled before the caller goes on.
		later(b::doClick);
		onEdt(() -> {});
	}

	/** Answers the dialog and waits until the job that opened it has gone on. */
	static void reply(String words, String button) throws Exception
	{
		answer(words, button);
		onEdt(() -> {});
	}

	/** Selects the category tab and returns its content. */
	static Container tab(JFrame f, String title) throws Exception
	{
		return onEdt(() -> {
			JTabbedPane tabs = find(f.getContentPane(), JTabbedPane.class);
			tabs.setSelectedIndex(tabs.indexOfTab(title));
			return (Container) tabs.getSelectedComponent();
		});
	}

	/**
	 * Counts the "Edit" buttons, one per symbol tile. The category's tab is selected as a side
	 * effect.
	 */
	static int tiles(JFrame f, String category) throws Exception
	{
		Container t = tab(f, category);
		return onEdt(() -> (int) buttons(t).stream().filter(b -> "Edit".equals(b.getText())).count());
	}

	/** The label texts of the selected tab of the Labels window. */
	static List<String> labels(JFrame f) throws Exception
	{
		return onEdt(() -> {
			List<String> l = new ArrayList<String>();
			for (AbstractButton b : buttons(find(f.getContentPane(), JTabbedPane.class).getSelectedComponent()))
				l.add(b.getText());
			// Drops the delete buttons and any empty-text buttons, leaving only label texts.
			l.removeIf(t -> t.isEmpty() || "X".equals(t));
			return l;
		});
	}

	/** The "X" beside a label of the selected tab. */
	static Component labelRow(JFrame f, String label) throws Exception
	{
		List<AbstractButton> b = onEdt(() -> buttons(find(f.getContentPane(), JTabbedPane.class).getSelectedComponent()));
		// Relies on each label's "X" being the next button after it in depth-first order. It
		// throws NoSuchElementException when the label is absent.
		return b.get(b.indexOf(b.stream().filter(k -> label.equals(k.getText())).findFirst().get()) + 1);
	}

	/** The text field of the window itself, beside its buttons. */
	static JTextField field(JFrame f)
	{
		// Takes the first child of the content pane as the panel holding the window's own
		// controls. It returns null when that panel has no text field.
		for (Component c : ((Container) f.getContentPane().getComponent(0)).getComponents())
			if (c instanceof JTextField)
				return (JTextField) c;
		return null;
	}

	static String[] tabs(JFrame f) throws Exception
	{
		return onEdt(() -> {
			JTabbedPane tabs = find(f.getContentPane(), JTabbedPane.class);
			String[] t = new String[tabs.getTabCount()];
			for (int i = 0; i < t.length; i++)
				t[i] = tabs.getTitleAt(i);
			return t;
		});
	}

	/** A category holding copies of the bundled Bed and Table. */
	static void category(String name) throws Exception
	{
		RalvoViaView v = view();
		onEdt(() -> {
			// Two tiles, Bed and Table, under the new name; the tests count on these two.
			v.loadSymbolCollection(RalvoViaView.class.getResourceAsStream("resources/default_symbols/Furniture.asc"), name);
			v.refreshSymbolPanel();
		});
	}

	/** The symbols of a category's file, as the program reads them. */
	static List<SymbolWidget> saved(String category) throws Exception
	{
		List<SymbolWidget> l = new ArrayList<SymbolWidget>();
		// The file layout is an int version and an int count, then per symbol two ints, the symbol
		// and one more int. The extra ints are skipped unread.
		DataInputStream in = new DataInputStream(new FileInputStream(new File(RalvoViaView.symbolsDirectoryName, category + ".asc")));
		int version = in.readInt();
		for (int n = in.readInt(); n > 0; n--)
		{
			in.readInt();
			in.readInt();
			l.add(new SymbolWidget(in, version, new UnitConverter(), null));
			in.readInt();
		}
		in.close();
		return l;
	}

	/** Waits for the Symbol Editor, draws a rectangle into it (when draw) and presses the button; gives the parts it opened with. */
	static int editor(boolean draw, String button) throws Exception
	{
		// The dialog is found by its "Save Symbol" text; its title then confirms it is the editor.
		JDialog d = waitForDialog("Save Symbol");
		assertEquals("Symbol Editor", d.getTitle());
		SketchPanel sp = onEdt(() -> find(d.getContentPane(), SketchPanel.class));
		int before = sp.myWidgets.size();
		if (draw)
			onEdt(() -> sp.doAddWidget(new RectWidget(1, 1, 3, 2, sp.myUnitConverter)));
		// Drawing must add exactly one part.
		assertEquals(before + (draw ? 1 : 0), sp.myWidgets.size());
		press(d, button);
		return before;
	}

	/** A click on the sketch canvas, in canvas pixels. */
	static void click(SketchPanel s, int x, int y) throws Exception
	{
		onEdt(() -> {
			Component c = s.displayPanel;
			// A move comes before the press and release, as with a real pointer.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	static void drop(String category) throws Exception
	{
		RalvoViaView v = view();
		onEdt(() -> v.deleteCategory(category));
	}

	static Widget last(SketchPanel s)
	{
		// Throws when the sketch holds no widgets.
		return s.myWidgets.get(s.myWidgets.size() - 1);
	}

	// The toolbar opens the Symbols window; a tile is placed by a click on the
	// sketch; Close hides the window.
	@Test
	public void insertASymbolFromTheWindow() throws Exception
	{
		SketchPanel s = newSketch();
		category("Insert Set");
		JFrame f = window("symbolFrame");
		assertEquals(2, tiles(f, "Insert Set"));
		Container t = tab(f, "Insert Set");
		// The first tile with an icon is Bed. Clicking it only picks the symbol; the click on the
		// sketch places it.
		later(onEdt(() -> buttons(t).stream().filter(b -> b.getIcon() != null).findFirst().get())::doClick); // Bed
		click(s, 200, 200);
		assertEquals("Bed", ((SymbolWidget) last(s)).getLabel());
		press(f, "Close");
		assertFalse(onEdt(() -> f.isShowing()));
		drop("Insert Set");
	}

	// Insert › Symbols › New Symbol draws a symbol in the editor; Save places it in the sketch.
	@Test
	public void drawASymbolAndInsertIt() throws Exception
	{
		SketchPanel s = newSketch();
		press(view().getFrame(), "menuExportSymbol");
		editor(true, "Save Symbol");
		click(s, 200, 200);
		// The placed symbol holds just the one rectangle, and it is the sketch's only widget.
		assertEquals(1, ((SymbolWidget) last(s)).getConstituentWidgets().size());
		assertEquals(1, s.myWidgets.size());
	}

	// Names must be given and new in the category; the editor's drawing becomes a new tile,
	// kept in the library file; Cancel adds nothing.
	@Test
	public void addACustomSymbol() throws Exception
	{
		category("Add Set");
		JFrame f = window("symbolFrame");
		Container t = tab(f, "Add Set");
		press(t, "Add Custom Symbol:");
		reply("must specify a name", "OK");
		onEdt(() -> find(t, JTextField.class).setText("Bed"));
		press(t, "Add Custom Symbol:");
		reply("Symbol with name Bed already exists", "OK");
		onEdt(() -> find(t, JTextField.class).setText("Chair"));
		press(t, "Add Custom Symbol:");
		editor(true, "Save Symbol");
		onEdt(() -> find(t, JTextField.class).setText("Stool"));
		press(t, "Add Custom Symbol:");
		editor(true, "Cancel");
		assertEquals(3, tiles(f, "Add Set"));
		RalvoViaView v = view();
		onEdt(() -> v.refreshSymbolPanel());
		// Chair comes between Bed and Table. Stool was cancelled and is not written, so the file
		// holds 3 symbols.
		assertEquals("Chair", saved("Add Set").get(1).getLabel());
		assertEquals(3, saved("Add Set").size());
		drop("Add Set");
	}

	// Edit opens the symbol's parts and Save replaces it; Rename (empty refused);
	// Delete after the confirmation; each is written to the category file.
	@Test
	public void editRenameAndDeleteASymbol() throws Exception
	{
		category("Edit Set");
		JFrame f = window("symbolFrame");
		press(tab(f, "Edit Set"), "Edit"); // Bed, two parts
		// Bed opens with 2 parts; with the drawn rectangle it is saved with 3.
		assertEquals(2, editor(true, "Save Symbol"));
		assertEquals(3, saved("Edit Set").get(0).getConstituentWidgets().size());
		press(tab(f, "Edit Set"), "Rename");
		// OK on an empty name brings the refusal, answered on the next line.
		reply("New Symbol Name", "OK");
		reply("at least one character", "OK");
		Container t = tab(f, "Edit Set");
		// skip(1) picks the second tile's Rename, so Table becomes Desk at index 1.
		later(buttons(t).stream().filter(b -> "Rename".equals(b.getText())).skip(1).findFirst().get()::doClick);
		JDialog d = waitForDialog("New Symbol Name");
		onEdt(() -> find(d, JTextField.class).setText("Desk"));
		reply("New Symbol Name", "OK");
		assertEquals("Desk", saved("Edit Set").get(1).getLabel());
		press(tab(f, "Edit Set"), "Delete");
		// Delete hits the first tile, Bed, which leaves Desk as the only symbol, now at index 0.
		reply("delete this symbol", "Yes");
		assertEquals(1, tiles(f, "Edit Set"));
		assertEquals("Desk", saved("Edit Set").get(0).getLabel());
		drop("Edit Set");
	}

	// A new category gets a tab and an empty file (a second one of that name is refused);
	// Delete '<category>' removes tab and file after the confirmation.
	@Test
	public void newAndDeleteSymbolCategory() throws Exception
	{
		JFrame f = window("symbolFrame");
		File file = new File(RalvoViaView.symbolsDirectoryName, "Porch Set.asc");
		// press returns once the refusal dialog is up, so the second dialog is answered after the
		// loop.
		for (int i = 0; i < 2; i++)
		{
			onEdt(() -> field(f).setText("Porch Set"));
			press(f, "New Category:");
		}
		reply("Category already exists!", "OK");
		// An empty category file is 8 bytes: the big-endian int 7 as version, then a count of 0.
		assertArrayEquals(new byte[] { 0, 0, 0, 7, 0, 0, 0, 0 }, Files.readAllBytes(file.toPath()));
		press(tab(f, "Porch Set"), "Delete 'Porch Set'");
		reply("Are you sure you want to delete 'Porch Set'?", "Yes");
		assertFalse(String.join(",", tabs(f)).contains("Porch Set"));
		assertFalse(file.exists());
	}

	// The toolbar opens the Labels window; a label is placed by a click on the sketch.
	@Test
	public void insertALabelFromTheWindow() throws Exception
	{
		SketchPanel s = newSketch();
		JFrame f = window("labelFrame");
		press(tab(f, "Rooms"), "Kitchen");
		click(s, 150, 150);
		java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
		((TextWidget) last(s)).saveToFile(new java.io.DataOutputStream(o));
		// The saved bytes are decoded as UTF-16BE, and the label text is expected in them.
		assertTrue(new String(o.toByteArray(), "UTF-16BE").contains("Kitchen"));
		press(f, "Close");
		assertFalse(onEdt(() -> f.isShowing()));
	}

	// A custom label goes into the open tab in sorted order and into Labels.txt; its X
	// removes it from both.
	@Test
	public void addAndDeleteALabel() throws Exception
	{
		JFrame f = window("labelFrame");
		// This names a single file holding all labels, read whole.
		File file = new File(RalvoViaView.labelsDirectoryName);
		tab(f, "Rooms");
		onEdt(() -> field(f).setText("Attic"));
		press(f, "Add Custom Label:");
		// Attic sorts first in Rooms, so it is at index 0.
		assertEquals("Attic", labels(f).get(0));
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("Attic"));
		press(labelRow(f, "Attic"), "X");
		assertFalse(labels(f).contains("Attic"));
		assertFalse(new String(Files.readAllBytes(file.toPath())).contains("Attic"));
	}

	// Create Category asks a name (an existing one is refused); Delete Category removes the
	// selected tab after the confirmation.
	@Test
	public void createAndDeleteALabelCategory() throws Exception
	{
		JFrame f = window("labelFrame");
		for (String name : new String[] { "Basement", "Basement" })
		{
			press(f, "Create Category");
			JDialog d = waitForDialog("Enter Category Name");
			onEdt(() -> find(d, JTextField.class).setText(name));
			reply("Enter Category Name", "OK");
		}
		reply("Category already exists!", "OK");
		tab(f, "Basement");
		press(f, "Delete Category");
		reply("Are you sure you want to delete 'Basement'?", "Yes");
		assertFalse(String.join(",", tabs(f)).contains("Basement"));
		assertFalse(new String(Files.readAllBytes(new File(RalvoViaView.labelsDirectoryName).toPath())).contains("Basement"));
	}

	// a custom symbol is written to the category file as soon as it is added, as edit, rename and
	// delete are, not only at the next rebuild of the window or at exit
	@Test
	public void addedCustomSymbolIsSavedAtOnce() throws Exception
	{
		category("Kept Set");
		try
		{
			JFrame f = window("symbolFrame");
			Container t = tab(f, "Kept Set");
			onEdt(() -> find(t, JTextField.class).setText("Chair"));
			press(t, "Add Custom Symbol:");
			editor(true, "Save Symbol");
			assertEquals(3, tiles(f, "Kept Set"));
			assertEquals("Chair", saved("Kept Set").get(1).getLabel());
		}
		finally
		{
			drop("Kept Set"); // a file left behind would be loaded, and warned of, at the next start
		}
	}
}
