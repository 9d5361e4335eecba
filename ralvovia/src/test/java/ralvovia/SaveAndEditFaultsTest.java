package ralvovia;

import static org.junit.Assert.*;
import static ralvovia.AppTestSupport.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import ralvovia.Widgets.RectWidget;
import ralvovia.Widgets.Widget;

// Faults in saving, exporting and editing.
public class SaveAndEditFaultsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir() throws Exception
	{
		return tmp.newFolder();
	}

	private static RectWidget rect(SketchPanel sp, double x) throws Exception
	{
		// A 6 × 6 rectangle from (x, 2) to (x + 6, 8); x = 2 and x = 4 overlap, while x = 20
		// stands apart.
		return new RectWidget(x, 2, x + 6, 8, sp.myUnitConverter);
	}

	/** Saves through doSave to the file, its type taken from its name; returns the bytes written. */
	private static byte[] save(SketchPanel sp, File f) throws Exception
	{
		onEdt(() -> {
			sp.saveFile = f;
			// With no filter choice, doSave takes the type from the file's name.
			sp.filterChoice = null;
			sp.doSave();
		});
		return Files.readAllBytes(f.toPath());
	}

	// Save As starts on .ask and Export CSV on .csv (which lists folders); the accept-all filter is
	// recognised in any language. No to overwriting, or Cancel, keeps the earlier file;
	// overwriting is asked of a name typed without its extension, and a refused type or cancelled PDF
	// settings keep the earlier file too.
	@Test
	public void saveAsAndCsvStartOnTheirTypeAndRefusedTargetsAreNotKept() throws Exception
	{
		File dir = dir();
		SketchPanel sp = newSketch();
		// doSaveAs blocks in a modal chooser, so it is started without waiting, and the test
		// answers the chooser.
		later(sp::doSaveAs);
		JFileChooser ask = chooser();
		assertEquals(".ask", onEdt(() -> ask.getFileFilter().getDescription()));
		choose(new File(dir, "house"));
		File house = new File(dir, "house.ask");
		assertEquals(house, onEdt(() -> sp.saveFile));
		assertTrue(house.length() > 0);

		File other = new File(dir, "other.ask");
		Files.write(other.toPath(), "x".getBytes());
		later(sp::doSaveAs);
		// Typed without .ask, but other.ask exists, so overwriting is still asked.
		choose(new File(dir, "other"));
		answer("Overwrite", "No");
		answer("File not saved", "OK");
		assertEquals(house, onEdt(() -> sp.saveFile));
		// Still the single byte written above.
		assertEquals(1, other.length());
		later(sp::doSaveAs);
		choose(null);
		assertEquals(house, onEdt(() -> sp.saveFile));
		later(sp::doSaveAs);
		JFileChooser all = chooser();
		onEdt(() -> all.setFileFilter(all.getAcceptAllFileFilter()));
		choose(new File(dir, "notes.txt"));
		answer("Unknown file type", "OK");
		assertEquals(house, onEdt(() -> sp.saveFile));
		later(sp::doSaveAs);
		JFileChooser pdf = chooser();
		// Index 4 is the PDF filter, as the PDF settings dialog that follows shows; reordering the
		// filters breaks this step.
		onEdt(() -> pdf.setFileFilter(pdf.getChoosableFileFilters()[4]));
		choose(new File(dir, "plan"));
		answer("Add text page", "Cancel");
		assertEquals(house, onEdt(() -> sp.saveFile));

		// The accept-all filter's label becomes non-English, so the save must recognise that
		// filter by something other than its English description.
		UIManager.put("FileChooser.acceptAllFileFilterText", "Alle Dateien");
		try
		{
			later(sp::doSaveAs);
			JFileChooser c = chooser();
			onEdt(() -> c.setFileFilter(c.getAcceptAllFileFilter()));
			choose(new File(dir, "plan.png"));
			assertEquals(new File(dir, "plan.png"), onEdt(() -> sp.saveFile));
			assertTrue(new File(dir, "plan.png").length() > 0);
		}
		finally
		{
			// Put back so that later tests see the default label.
			UIManager.put("FileChooser.acceptAllFileFilterText", null);
		}

		later(sp::doExportCSV);
		JFileChooser c = chooser();
		assertEquals(".csv", onEdt(() -> c.getFileFilter().getDescription()));
		// Folders must pass the .csv filter, or the user could not move into them.
		assertTrue(onEdt(() -> c.accept(dir)));
		choose(new File(dir, "rooms"));
		answer("Export Successful", "OK");
		assertTrue(new File(dir, "rooms.csv").exists());
		later(sp::doExportCSV);
		JFileChooser c2 = chooser();
		onEdt(() -> c2.setFileFilter(c2.getAcceptAllFileFilter()));
		choose(new File(dir, "all.csv"));
		answer("Export Successful", "OK");
		assertTrue(new File(dir, "all.csv").exists());
		// a name of another type under the accept-all filter is refused with a message
		later(sp::doExportCSV);
		JFileChooser c3 = chooser();
		onEdt(() -> c3.setFileFilter(c3.getAcceptAllFileFilter()));
		choose(new File(dir, "rooms.txt"));
		answer("Could not export file", "OK");
		assertFalse(new File(dir, "rooms.txt").exists());
	}

	// A 0.25 grid spacing comes back as 0.25; so does the applied header, not one
	// typed in the editor without OK; a corrupt file leaves no tab bound to it
	@Test
	public void askKeepsTheSpacingAndTheAppliedHeaderAndACorruptFileIsNotBound() throws Exception
	{
		File dir = dir(), f = new File(dir, "quarter.ask"), broken = new File(dir, "broken.ask");
		SketchPanel sp = newSketch();
		onEdt(() -> {
			// The 0.25 spacing must come back exactly, and the header is set on the panel without
			// OK, so the saved header stays "Untitled".
			sp.setGridSpacing(0.25);
			sp.myHeaderFooterPanel.setHeader("Not applied");
		});
		byte[] bytes = save(sp, f);
		RalvoViaView v = view();
		onEdt(() -> v.doOpen(f));
		assertEquals(0.25, onEdt(() -> selected(v).myUnitConverter.spacingFactor), 0);
		assertEquals("Untitled", onEdt(() -> selected(v).header));

		// Only the first 30 bytes, so the file ends part way through.
		Files.write(broken.toPath(), Arrays.copyOf(bytes, 30));
		JTabbedPane tabs = find(v.getComponent(), JTabbedPane.class);
		int before = onEdt(() -> tabs.getTabCount());
		later(() -> v.doOpen(broken));
		answer("File corrupt", "OK");
		assertEquals(before, (int) onEdt(() -> tabs.getTabCount()));
	}

	// Cancel in the PDF settings leaves an existing PDF alone; pictures and PDFs
	// include the selected widget, so they equal the export of the same sketch with nothing selected
	@Test
	public void exportsAskFirstAndIncludeSelectedWidgets() throws Exception
	{
		File dir = dir(), pdf = new File(dir, "old.pdf");
		SketchPanel sp = newSketch();
		Files.write(pdf.toPath(), "old".getBytes());
		onEdt(() -> {
			sp.saveFile = pdf;
			sp.filterChoice = null;
		});
		later(sp::doSave);
		answer("Add text page", "Cancel");
		assertEquals("old", new String(Files.readAllBytes(pdf.toPath())));

		RectWidget r = rect(sp, 2);
		onEdt(() -> sp.doAddWidget(r, true));
		// the cancelled settings were not kept, so this save asks again
		later(sp::doSave);
		answer("Add text page", "Page size is the canvas size");
		answer("Add text page", "OK");
		// An empty job on the EDT returns only after the queued export has run, so the PDF is
		// complete before its length is read.
		onEdt(() -> null);
		long selectedPdf = pdf.length();
		byte[] selectedPng = save(sp, new File(dir, "a.png"));
		onEdt(sp::deselectAll);
		// The PDFs are compared by length and the PNGs byte for byte.
		assertEquals(selectedPdf, save(sp, pdf).length);
		assertArrayEquals(save(sp, new File(dir, "b.png")), selectedPng);
	}

	// Undo after Delete, group Cut or Glue of widgets selected later one first restores the layers
	@Test
	public void undoRestoresLayersWhateverTheSelectionOrder() throws Exception
	{
		SketchPanel sp = newSketch();
		Runnable[] jobs = { sp::doDelete, sp::doCut, sp::doGlueTool };
		for (Runnable job : jobs)
		{
			Widget a = rect(sp, 2), b = rect(sp, 20), c = rect(sp, 4);
			onEdt(() -> {
				sp.myWidgets.clear();
				sp.myWidgets.addAll(Arrays.asList(a, b, c));
				// The selection lists c before a, the reverse of their layer order; b, unselected,
				// has to stay between them after undo.
				sp.groupSelected = new Vector<Widget>(Arrays.asList(c, a));
				job.run();
				sp.doUndo();
			});
			assertEquals(Arrays.asList(a, b, c), onEdt(() -> new Vector<Widget>(sp.myWidgets)));
		}
	}

	// Selecting shapes shows the first one's thickness without giving it to the others
	@Test
	public void selectingShapesKeepsTheirThickness() throws Exception
	{
		SketchPanel sp = newSketch();
		RectWidget a = rect(sp, 2), b = rect(sp, 20);
		a.setLineThickness(3f);
		b.setLineThickness(1f);
		onEdt(() -> {
			sp.myWidgets.add(a);
			sp.myWidgets.add(b);
			sp.doSelectAll();
		});
		assertEquals("3.0", onEdt(() -> sp.comboLineThickness.getSelectedItem()));
		assertEquals(1f, b.getLineThickness(), 0);
	}

	// Renaming a symbol to a name its category already has is refused, as Add refuses it
	@Test
	public void renamingASymbolToATakenNameIsRefused() throws Exception
	{
		RalvoViaView v = view();
		onEdt(() -> v.doImportSymbol());
		Window symbols = onEdt(() -> Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof JFrame && "Symbols".equals(((JFrame) w).getTitle())).findFirst().get());
		// the default Furniture category holds Bed and Table; rename Table (the second) to Bed
		later(() -> rename(symbols, new int[] { 1 }));
		JDialog d = waitForDialog("New Symbol Name");
		onEdt(() -> find(d, JTextField.class).setText("Bed"));
		answer("New Symbol Name", "OK");
		try
		{
			answer("Symbol with name Bed already exists", "OK");
		}
		finally
		{
			// Hidden even when the message fails to appear, so the window does not stay open.
			onEdt(() -> symbols.setVisible(false));
		}
	}

	/** Presses the Rename button numbered left[0] (from 0) under c. */
	private static boolean rename(Component c, int[] left)
	{
		// Each Rename button passed decrements the shared counter, and the one met at zero is
		// clicked; the array lets the recursive calls share it.
		if (c instanceof JButton && "Rename".equals(((JButton) c).getText()) && left[0]-- == 0)
		{
			((JButton) c).doClick();
			return true;
		}
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				if (rename(child, left))
					return true;
		return false;
	}

	// a sketch file cut after its first widget is refused with a message and leaves none of it
	// loaded; a save that cannot write says so and leaves the sketch marked unsaved
	@Test
	public void failedOpenAndSaveAreToldAndLeaveNothingLoadedOrSaved() throws Exception
	{
		File dir = dir(), f = new File(dir, "two.ask"), cut = new File(dir, "cut.ask"), folder = new File(dir, "folder.ask");
		// sketches of their own, so no tab is left behind
		RalvoViaView v = view();
		// Panels made directly rather than opened as tabs.
		SketchPanel sp = onEdt(() -> new SketchPanel(v)), other = onEdt(() -> new SketchPanel(v));
		RectWidget a = rect(sp, 2), b = rect(sp, 20);
		onEdt(() -> {
			sp.doAddWidget(a, false);
			sp.doAddWidget(b, false);
		});
		byte[] bytes = save(sp, f);
		// cut after the end marker of the first widget
		int end = new String(bytes, "ISO-8859-1").indexOf("\u00de\u00ad\u00be\u00ef") + 4;
		Files.write(cut.toPath(), Arrays.copyOf(bytes, end));
		later(() -> other.loadFile(cut));
		answer("File corrupt; file not loaded", "OK");
		assertEquals(0, (int) onEdt(() -> other.myWidgets.size()));
		assertNull(onEdt(() -> other.saveFile));

		// A folder with a sketch name cannot be written as a file, so the save fails.
		assertTrue(folder.mkdir());
		onEdt(() -> sp.saveFile = folder);
		later(sp::doSave);
		answer("Error occurred! File not saved.", "OK");
		assertFalse(onEdt(() -> sp.recentlySaved));
	}

	// symbol editor mode turned off puts the units and grid spacing panels back before the zoom panel
	@Test
	public void symbolEditorModeOffRestoresTheGridPanels() throws Exception
	{
		RalvoViaView v = view();
		SketchPanel sp = onEdt(() -> new SketchPanel(v));
		// A copy, because the panel's component order changes in between.
		Vector<Component> before = onEdt(() -> new Vector<Component>(Arrays.asList(sp.gridViewHolder.getComponents())));
		onEdt(() -> {
			sp.setSymbolEditorMode(true, new JButton("Save Symbol"), new JButton("Cancel"));
			sp.setSymbolEditorMode(false, new JButton("Save Symbol"), new JButton("Cancel"));
		});
		assertEquals(before, onEdt(() -> new Vector<Component>(Arrays.asList(sp.gridViewHolder.getComponents()))));
	}
}
