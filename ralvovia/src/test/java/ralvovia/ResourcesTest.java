package ralvovia;

import static org.junit.Assert.*;
import static ralvovia.AppTestSupport.*;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The bundled resources as the running program uses them (needs a display).
public class ResourcesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Every menu, menu item and toolbar button of the main window shows its name or tooltip.
	@Test
	public void everyMenuAndToolbarItemShowsText() throws Exception
	{
		// view() is read before the lambda so the lambda can capture it as an effectively final
		// local.
		RalvoViaView v = view();
		List<String> blank = onEdt(() -> {
			List<String> b = new ArrayList<String>();
			walk(v.getMenuBar(), false, b);
			walk(v.getComponent(), false, b);
			return b;
		});
		assertTrue("blank: " + blank, blank.isEmpty());
	}

	private static void walk(Component c, boolean inToolBar, List<String> blank)
	{
		if (c instanceof JMenuItem || inToolBar && c instanceof AbstractButton)
		{
			AbstractButton b = (AbstractButton) c;
			// Concatenating a null text or tooltip gives "null", so removing it leaves an empty
			// string only when neither shows anything.
			if ((b.getText() + b.getToolTipText()).replace("null", "").isEmpty())
				blank.add(c.getName());
		}
		// A JMenu keeps its items in its popup, so getComponents would miss them;
		// getMenuComponents reaches them.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : ((Container) c).getComponents();
		for (Component child : children)
			walk(child, inToolBar || c instanceof JToolBar, blank);
	}

	// The first start, without a settings folder, creates the Symbols folder and Labels.txt
	// from the bundled defaults (run as its own program with an empty home).
	@Test
	public void firstStartFillsSymbolsAndLabelsFromTheDefaults() throws Exception
	{
		File home = tmp.getRoot();
		// Same Java and class path as this run, with user.home pointed at the empty folder, so
		// .ralvovia starts out missing.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
				"ralvovia.RalvoViaApp").inheritIO().start();
		File labels = new File(home, ".ralvovia/Labels.txt");
		File furniture = new File(home, ".ralvovia/Symbols/Furniture.asc");
		try
		{
			// Polls up to 300 × 100 ms = 30 s. The wait ends on the file's content, not just its
			// existence, so a partly written file does not end it.
			for (int i = 0; i < 300 && !(labels.exists() && new String(Files.readAllBytes(labels.toPath())).contains("Kitchen")); i++)
				Thread.sleep(100);
		}
		finally
		{
			// The program keeps running with its window open, so it is killed; waitFor makes sure
			// it has ended before the files are read.
			p.destroyForcibly().waitFor();
		}
		String text = new String(Files.readAllBytes(labels.toPath()));
		assertTrue(text, text.contains("**Rooms**") && text.contains("**Outdoor**") && text.contains("Deck"));
		DataInputStream in = new DataInputStream(new FileInputStream(furniture));
		// Furniture.asc starts with two big-endian ints, expected to be 7 and then 2.
		assertEquals(7, in.readInt());
		assertEquals(2, in.readInt());
		in.close();
	}

	// Restore Defaults brings back a deleted default category with its symbols; restoring
	// again skips the same-named symbols with a warning.
	@Test
	public void restoreDefaultSymbols() throws Exception
	{
		RalvoViaView v = view();
		JFrame f = LibraryJobsTest.window("symbolFrame");
		onEdt(() -> v.deleteCategory("Furniture"));
		assertFalse(new File(RalvoViaView.symbolsDirectoryName, "Furniture.asc").exists());
		LibraryJobsTest.press(f, "Restore Defaults");
		assertEquals(2, LibraryJobsTest.tiles(f, "Furniture"));
		// Longer than the two 4-byte header ints, so symbol data follows them.
		assertTrue(new File(RalvoViaView.symbolsDirectoryName, "Furniture.asc").length() > 8);
		LibraryJobsTest.press(f, "Restore Defaults");
		// The second restore finds Bed and Table already present and names them instead of adding
		// copies.
		assertTrue(answer("already existed", "OK").contains("were not loaded: Bed,Table"));
		assertEquals(2, LibraryJobsTest.tiles(f, "Furniture"));
	}

	// Restore Defaults puts a deleted default label back, without doubling the others.
	@Test
	public void restoreDefaultLabels() throws Exception
	{
		view();
		JFrame f = LibraryJobsTest.window("labelFrame");
		// This first restore makes sure Deck is there to delete, whatever the labels held before.
		LibraryJobsTest.press(f, "Restore Defaults");
		LibraryJobsTest.tab(f, "Outdoor");
		LibraryJobsTest.press(LibraryJobsTest.labelRow(f, "Deck"), "X");
		assertFalse(LibraryJobsTest.labels(f).contains("Deck"));
		LibraryJobsTest.press(f, "Restore Defaults");
		LibraryJobsTest.tab(f, "Outdoor");
		List<String> shown = LibraryJobsTest.labels(f);
		// Exactly one of each: Deck is back and Patio was not added a second time.
		assertEquals(1, shown.stream().filter("Deck"::equals).count());
		assertEquals(1, shown.stream().filter("Patio"::equals).count());
	}
}
