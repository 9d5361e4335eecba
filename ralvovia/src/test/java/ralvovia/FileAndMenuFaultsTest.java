package ralvovia;

import static org.junit.Assert.*;
import static ralvovia.AppTestSupport.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.filechooser.FileFilter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import ralvovia.Widgets.RectWidget;

// Faults in the file, menu and editing jobs. Send to front/back has no test here: a selected widget is
// drawn over the others, and ending the selection redraws, so the new order shows with or without a redraw.
public class FileAndMenuFaultsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** All menu items under m, depth first. */
	private static List<JMenuItem> items(MenuElement m, List<JMenuItem> all)
	{
		// A JMenu is itself a JMenuItem, so menus are listed along with their items. The menu bar
		// is not.
		if (m instanceof JMenuItem)
			all.add((JMenuItem) m);
		for (MenuElement sub : m.getSubElements())
			items(sub, all);
		return all;
	}

	private static JMenuItem item(RalvoViaView v, String name)
	{
		// Gives the first item with that name, or null.
		for (JMenuItem i : items(v.getMenuBar(), new ArrayList<JMenuItem>()))
			if (name.equals(i.getName()))
				return i;
		return null;
	}

	/** A right-button click on c at x, y, as the mouse gives it. */
	private static void rightClick(Component c, int x, int y) throws Exception
	{
		// Only a MOUSE_CLICKED with BUTTON3 and no popup-trigger flag is sent; there is no press
		// or release.
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y,
				1, false, MouseEvent.BUTTON3)));
		// Waits until the event queue has run whatever the click queued.
		onEdt(() -> {});
	}

	/** The popup menu showing in any window, or null. */
	private static JPopupMenu popup() throws Exception
	{
		return onEdt(() -> {
			for (Window w : Window.getWindows())
			{
				// A popup may sit in a window of its own or in a frame's layered pane, so every
				// showing window is searched.
				JPopupMenu p = w.isShowing() ? find(w, JPopupMenu.class) : null;
				if (p != null && p.isShowing())
					return p;
			}
			return null;
		});
	}

	/** Runs a save job, takes the chooser's filter of this type, which must list f, and saves to f. */
	private static void saveThrough(Runnable job, String type, File f) throws Exception
	{
		// The save job opens a modal chooser, so it is queued rather than waited for.
		later(job);
		JFileChooser c = chooser();
		onEdt(() -> {
			// If no filter has that description, nothing is checked and the chooser's current
			// filter stays.
			for (FileFilter filter : c.getChoosableFileFilters())
				if (filter.getDescription().equals(type))
				{
					assertTrue(type + " lists " + f.getName(), filter.accept(f));
					c.setFileFilter(filter);
				}
		});
		choose(f);
		// The event queue is run through before the file is looked for.
		onEdt(() -> {});
		assertTrue(f.getName() + " written", f.exists());
	}

	private static RectWidget rect(SketchPanel sp, double x0, double y0, double x1, double y1, Color fill)
	{
		RectWidget r = new RectWidget(x0, y0, x1, y1, sp.myUnitConverter);
		r.setFillColor(fill);
		return r;
	}

	// A right-click off the tabs shows nothing; on a tab the menu opens at the click, owned by the
	// tabs, and its Close closes that tab
	@Test
	public void tabMenuOpensAtTheClickOnlyOverATab() throws Exception
	{
		RalvoViaView v = view();
		SketchPanel sp = newSketch();
		JTabbedPane tabs = find(v.getComponent(), JTabbedPane.class);
		Rectangle content = onEdt(() -> sp.getBounds());
		// The middle of the tab's content is off the tab strip, so no menu may open there.
		rightClick(tabs, content.x + content.width / 2, content.y + content.height / 2);
		assertNull(popup());
		Rectangle tab = onEdt(() -> tabs.getBoundsAt(tabs.indexOfComponent(sp)));
		int x = tab.x + tab.width / 2, y = tab.y + tab.height / 2;
		rightClick(tabs, x, y);
		JPopupMenu p = popup();
		assertSame(tabs, p.getInvoker());
		Point at = onEdt(() -> tabs.getLocationOnScreen());
		at.translate(x, y);
		// The menu's corner on screen must be the tabs' corner plus the click point.
		assertEquals(at, onEdt(() -> p.getLocationOnScreen()));
		// The first item is Close. It asks a question, so it is queued.
		later(((JMenuItem) p.getComponent(0))::doClick);
		answer("check the object labels", "No");
		// An index of -1 means the tab is gone.
		assertEquals(-1, (int) onEdt(() -> tabs.indexOfComponent(sp)));
		assertNull(popup());
	}

	// The canvas menu opens at the click
	@Test
	public void canvasMenuOpensAtTheClick() throws Exception
	{
		SketchPanel sp = newSketch();
		Component canvas = sp.displayPanel;
		rightClick(canvas, 300, 200);
		Point at = onEdt(() -> canvas.getLocationOnScreen());
		at.translate(300, 200);
		try
		{
			assertEquals(at, onEdt(() -> sp.myRightclickMenu.getLocationOnScreen()));
		}
		finally
		{
			// The menu is hidden even when the check fails.
			onEdt(() -> sp.myRightclickMenu.setVisible(false));
		}
	}

	// Each menu shortcut belongs to one item, so Ctrl+I is Italic's alone
	@Test
	public void menuShortcutsAreUnique() throws Exception
	{
		Map<KeyStroke, String> seen = new HashMap<KeyStroke, String>();
		for (JMenuItem i : items(view().getMenuBar(), new ArrayList<JMenuItem>()))
			if (i.getAccelerator() != null)
				assertNull(i.getName(), seen.put(i.getAccelerator(), i.getName()));
		assertEquals("menuItalic", seen.get(KeyStroke.getKeyStroke("ctrl I")));
	}

	// Redo of Auto fill gives back its shades, not no fill
	@Test
	public void autoFillRedoGivesBackItsShades() throws Exception
	{
		SketchPanel sp = newSketch();
		RectWidget big = rect(sp, 1, 1, 9, 9, new Color(100, 150, 200)), small = rect(sp, 2, 2, 4, 4, null);
		onEdt(() -> {
			sp.doAddWidget(big, false);
			sp.doAddWidget(small, false);
			sp.groupSelected.add(big);
			sp.groupSelected.add(small);
		});
		later(sp::doAutoFill);
		answer("Recent", "OK");
		onEdt(() -> {});
		List<Color> shades = Arrays.asList(big.getFillColor(), small.getFillColor());
		// The small rectangle's shade is 1.24 times the big one's fill in each channel: 100, 150,
		// 200 give 124, 186, 248.
		assertEquals(new Color(124, 186, 248), shades.get(1));
		onEdt(() -> {
			// Undo and redo run as one job on the event thread.
			sp.doUndo();
			sp.doRedo();
		});
		// Colours are compared by value, so the redone shades must equal the ones recorded before
		// the undo.
		assertEquals(shades, Arrays.asList(big.getFillColor(), small.getFillColor()));
	}

	// Flips are undone and redone one by one, and mark the sketch unsaved
	@Test
	public void flipsAreUndoneAndMarkTheSketchUnsaved() throws Exception
	{
		SketchPanel sp = newSketch();
		RectWidget r = rect(sp, 1, 1, 3, 2, null);
		String[] points = new String[3];
		onEdt(() -> {
			sp.doAddWidget(r, true);
			points[0] = Arrays.deepToString(r.getPoints());
			sp.doFlipHorizontal();
			// Points are read through the list, not through r, so each check sees whatever the
			// list holds after the job.
			points[1] = Arrays.deepToString(sp.myWidgets.get(0).getPoints());
			sp.doFlipVertical();
			points[2] = Arrays.deepToString(sp.myWidgets.get(0).getPoints());
		});
		assertFalse(sp.recentlySaved);
		// Three distinct strings mean each flip changed the points.
		assertEquals(3, Arrays.stream(points).distinct().count());
		// Undo runs newest first: the first undo gives points[1], the second points[0].
		for (int i = 1; i >= 0; i--)
		{
			onEdt(sp::doUndo);
			assertEquals(points[i], Arrays.deepToString(sp.myWidgets.get(0).getPoints()));
		}
		onEdt(() -> {
			sp.doRedo();
			sp.doRedo();
		});
		// Two redos bring back the state after both flips.
		assertEquals(points[2], Arrays.deepToString(sp.myWidgets.get(0).getPoints()));
	}

	// The type is the text after the last dot: "plan.v2.ask" is saved by Save As, listed by Open,
	// loaded and saved again; "plan.v2.png" and "plan.v2.csv" keep their names
	@Test
	public void typeIsTheTextAfterTheLastDot() throws Exception
	{
		RalvoViaView v = view();
		SketchPanel sp = newSketch();
		File ask = new File(tmp.getRoot(), "plan.v2.ask");
		saveThrough(sp::doSaveAs, ".ask", ask);
		later(v::doOpen);
		JFileChooser open = chooser();
		// Open's default filter must accept the two-dot name.
		assertTrue(onEdt(() -> open.getFileFilter().accept(ask)));
		choose(ask);
		SketchPanel opened = onEdt(() -> selected(v));
		assertEquals(ask, opened.saveFile);
		// With the file deleted, only a Save that writes to saveFile without asking can bring it
		// back. No chooser is answered.
		assertTrue(ask.delete());
		later(opened::doSave);
		onEdt(() -> {});
		assertTrue(ask.exists());
		saveThrough(sp::doSaveAs, ".png", new File(tmp.getRoot(), "plan.v2.png"));
		saveThrough(sp::doExportCSV, ".csv", new File(tmp.getRoot(), "plan.v2.csv"));
	}

	// At a fresh start, run by main in a JVM of its own: a symbol category "St. Louis" is
	// loaded; auto save switched on, off and on again saves; with no tab open the close box ends the program
	@Test
	public void freshStartLoadsDottedCategoryAutoSavesAgainAndExitsWithNoTab() throws Exception
	{
		// A home of its own gives the child a fresh start, with the category file in its Symbols
		// folder.
		File home = tmp.newFolder(), symbols = new File(home, ".ralvovia/Symbols"), log = tmp.newFile();
		symbols.mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(symbols, "St. Louis.asc"))))
		{
			out.writeInt(7); // file version
			out.writeInt(0); // no symbols
		}
		// The child runs this class's main, with user.home pointed at the temporary home and the
		// sketch path as args[0].
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home, "-cp",
				System.getProperty("java.class.path"), getClass().getName(), new File(home, "a.ask").getPath())
				.redirectErrorStream(true).redirectOutput(log).start();
		// A child still running after 90 seconds is killed and waited for, so exitValue has an
		// ended process to report.
		if (!p.waitFor(90, TimeUnit.SECONDS))
			p.destroyForcibly().waitFor();
		// On failure, the child's output is the message.
		assertEquals(new String(Files.readAllBytes(log.toPath())), 0, p.exitValue());
	}

	/** The fresh start of the test above; ends the JVM with 0 only by the program's own exit. */
	public static void main(String[] args)
	{
		try
		{
			RalvoViaView v = view();
			JTabbedPane categories = null;
			// The category tabs are in the frame titled Symbols. If none is found, the check below
			// fails with a NullPointerException and main exits with 1.
			for (Frame f : Frame.getFrames())
				if ("Symbols".equals(f.getTitle()))
					categories = find(f, JTabbedPane.class);
			// The tab name keeps its dot, because only the text after the last dot was the type.
			assertNotEquals("category St. Louis", -1, categories.indexOfTab("St. Louis"));

			SketchPanel sp = selected(v);
			File f = new File(args[0]);
			onEdt(() -> {
				sp.saveFile = f;
				sp.doSave();
			});
			// This is the size saved with an empty sketch. An auto save of the widget added below
			// changes it.
			long empty = f.length();
			Runnable autoSave = item(v, "menuAutoSave")::doClick;
			// Auto save is switched on and then off before the edit, so the third switch turns it
			// on a second time.
			onEdt(autoSave);
			onEdt(autoSave);
			onEdt(() -> sp.doAddWidget(new RectWidget(1, 1, 3, 2, sp.myUnitConverter)));
			onEdt(autoSave);
			// Waits up to 5 seconds, in 50 steps of 100 ms, for the file to change.
			for (int i = 0; i < 50 && f.length() == empty; i++)
				Thread.sleep(100);
			assertNotEquals("auto save on again saves", empty, f.length());
			onEdt(autoSave);

			later(v::doClose);
			answer("check the object labels", "No");
			Frame frame = v.getFrame();
			// The close box now comes with no tab open. The program's own exit must end the JVM
			// here; otherwise main reports it after 5 seconds.
			onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			Thread.sleep(5000);
			System.out.println("close box with no tab open did not end the program");
		}
		catch (Throwable t)
		{
			t.printStackTrace(System.out);
		}
		// Reached on any failure, or when the program did not end itself.
		System.exit(1);
	}
}
