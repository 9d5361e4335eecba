package ralvovia;

import static org.junit.Assert.*;
import static ralvovia.AppTestSupport.*;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import ralvovia.Widgets.RectWidget;
import ralvovia.util.PrintHandler;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Print, preview, page setup, header/footer, tags, legend, text page and PDF export,
// started from the menus; the printed pages are what the program's Printable paints.
public class PrintJobsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The component under c with this name, or with this text when byText. */
	static Component named(Component c, String key, boolean byText)
	{
		// Non-buttons never match by text.
		if (key.equals(byText ? (c instanceof AbstractButton ? ((AbstractButton) c).getText() : null) : c.getName()))
			return c;
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children)
			if (named(child, key, byText) != null)
				return named(child, key, byText);
		return null;
	}

	/** The menu item with this component name. */
	static AbstractButton item(String name) throws Exception
	{
		return (AbstractButton) named(view().getMenuBar(), name, false);
	}

	static void click(String menuItem) throws Exception
	{
		AbstractButton b = item(menuItem);
		later(b::doClick);
	}

	/** Sets a Print Setup check item, as clicking it does when it differs. */
	static void check(String menuItem, boolean on) throws Exception
	{
		AbstractButton b = item(menuItem);
		onEdt(() -> {
			// Clicks only when the state differs, so the item's own action runs just as a user's
			// toggle would.
			if (b.isSelected() != on)
				b.doClick();
		});
	}

	/** Cancels the system print or page dialog (where there is no printer: closes its note). */
	static void cancelSystemDialog() throws Exception
	{
		// Where no printer exists, a note shows instead of the system dialog.
		if (PrinterJob.lookupPrintServices().length > 0)
			answer("Landscape", "Cancel");
		else
			answer("No print service found.", "OK");
	}

	/** The pages the print job gets from the program's Printable, each painted on a white page. */
	static List<BufferedImage> printed(SketchPanel sp, boolean textPage) throws Exception
	{
		PrintHandler handler = new PrintHandler(sp, sp.myPageFormat);
		handler.setHasTextPage(textPage);
		// The printer is a nested class. Its constructor takes the enclosing handler as its
		// argument.
		Constructor<?> c = Class.forName(PrintHandler.class.getName() + "$SketchPanelPrinter").getDeclaredConstructor(PrintHandler.class);
		c.setAccessible(true);
		Printable printable = (Printable) c.newInstance(handler);
		PageFormat pf = sp.myPageFormat;
		return onEdt(() -> {
			List<BufferedImage> pages = new ArrayList<BufferedImage>();
			for (int i = 0; ; i++)
			{
				// Each page starts white, so only what the Printable paints is dark.
				BufferedImage page = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = page.createGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, page.getWidth(), page.getHeight());
				// Pages are asked for from 0 until one returns other than PAGE_EXISTS.
				if (printable.print(g, pf, i) != Printable.PAGE_EXISTS)
					return pages;
				pages.add(page);
			}
		});
	}

	/** Dark (text or line) pixels of the page in the box x0..x1, y0..y1 measured from the sketch's page corner. */
	static int dark(SketchPanel sp, BufferedImage page, int x0, int y0, int x1, int y1)
	{
		// Offsets are taken from one pixel inside the imageable corner. A pixel counts as dark
		// when its blue byte is below 100. The box is half-open, so x1 and y1 are excluded.
		int ox = (int) sp.myPageFormat.getImageableX() + 1, oy = (int) sp.myPageFormat.getImageableY() + 1, n = 0;
		for (int x = ox + x0; x < ox + x1; x++)
			for (int y = oy + y0; y < oy + y1; y++)
				if ((page.getRGB(x, y) & 0xff) < 100)
					n++;
		return n;
	}

	static SketchPanel sketchWithRoom() throws Exception
	{
		SketchPanel sp = newSketch();
		onEdt(() -> sp.doAddWidget(new RectWidget(10, 10, 14, 13, sp.myUnitConverter)));
		return sp;
	}

	// Print asks the label check and opens the system print dialog; the page, landscape with
	// small margins, shows the sketch; the text page follows when asked for. Page setup cancelled keeps
	// the sketch's format.
	@Test
	public void printPagesAndPageSetup() throws Exception
	{
		SketchPanel sp = sketchWithRoom();
		click("menuPrint");
		answer("check the object labels first?", "No");
		cancelSystemDialog();

		PageFormat format = sp.myPageFormat;
		click("menuPageSetup");
		cancelSystemDialog();
		// A cancelled setup keeps the very same PageFormat object.
		assertSame(format, onEdt(() -> sp.myPageFormat));
		assertEquals(PageFormat.LANDSCAPE, format.getOrientation());
		assertTrue(format.getImageableX() < 10 && format.getImageableY() < 10);

		List<BufferedImage> pages = printed(sp, false);
		assertEquals(1, pages.size());
		int w = (int) format.getImageableWidth(), h = (int) format.getImageableHeight();
		assertTrue(pages.get(0).getWidth() > pages.get(0).getHeight());
		// The room must show inside the middle half of the height, away from the side columns.
		assertTrue(dark(sp, pages.get(0), 140, h / 4, w - 150, h * 3 / 4) > 0);
		assertEquals(2, printed(sp, true).size());
	}

	// The header, footer and tags set in their windows are kept in the .ask; the opened
	// sketch prints them in their bands and the legend in its column while the checks are on.
	@Test
	public void headerFooterTagsAndLegendOnThePage() throws Exception
	{
		SketchPanel sp = sketchWithRoom();
		click("menuHeaderFooter");
		Frame window = onEdt(() -> (Frame) sp.myHeaderFooterFrame);
		// Gives the window time to show.
		Thread.sleep(300);
		assertTrue(window.isShowing());
		onEdt(() -> find(window, JTextField.class).setText("12 Elm St"));
		onEdt(() -> ((AbstractButton) named(window, "OK", true)).doClick());
		click("menuTag");
		Thread.sleep(300);
		JFrame tags = sp.myTagFrame;
		assertEquals("Tags", tags.getTitle());
		onEdt(() -> {
			find(tags, JTable.class).setValueAt("Owner", 0, 0);
			find(tags, JTable.class).setValueAt("Smith", 0, 1);
			((AbstractButton) named(tags, "OK", true)).doClick();
		});
		File f = new File(tmp.getRoot(), "house.ask");
		try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(f)))
		{
			sp.saveAskToStream(dos);
		}
		SketchPanel opened = onEdt(() -> {
			view().doOpen(f);
			return selected(view());
		});
		assertEquals("12 Elm St", opened.header);
		assertEquals("[Owner] [Smith]", opened.myTagPanel.getFields() + " " + opened.myTagPanel.getValues());

		int w = (int) opened.myPageFormat.getImageableWidth(), h = (int) opened.myPageFormat.getImageableHeight();
		String[] checks = {"menuCBHeaderFooter", "menuCBTagInfo", "menuCBLegend"};
		// Boxes are the header band (3..120, 2..15), the taller header-plus-tags band (2..40), and
		// the legend column from w-138 to w-20.
		int[][] boxes = {{3, 2, 120, 15}, {3, 2, 120, 40}, {w - 138, 2, w - 20, 30}};
		try
		{
			for (int i = 0; i < checks.length; i++)
			{
				for (String c : checks)
					check(c, c == checks[i]);
				assertTrue(checks[i], dark(opened, printed(opened, false).get(0), boxes[i][0], boxes[i][1], boxes[i][2], boxes[i][3]) > 20);
				check(checks[i], false);
				assertEquals(checks[i], 0, dark(opened, printed(opened, false).get(0), boxes[i][0], boxes[i][1], boxes[i][2], boxes[i][3]));
			}
			check("menuCBHeaderFooter", true);
			// The footer band is the bottom 12 pixels, from h-14 to h-2.
			assertTrue(dark(opened, printed(opened, false).get(0), 3, h - 14, 200, h - 2) > 20);
		}
		finally
		{
			// Restores the menu checks to the state other tests expect.
			check("menuCBHeaderFooter", false);
			check("menuCBLegend", true);
		}
	}

	// The preview window shows one page, or two with the text page, and offers Print and Close;
	// Print closes it and starts printing (its label check, cancelled here).
	@Test
	public void previewWithPrintAndClose() throws Exception
	{
		sketchWithRoom();
		for (boolean textPage : new boolean[] {false, true})
		{
			check("menuCBTextPage", textPage);
			click("menuPrintPreview");
			Thread.sleep(500);
			JFrame preview = onEdt(() -> {
				for (Frame f : Frame.getFrames())
					if (f.isShowing() && "Print Preview".equals(f.getTitle()))
						return (JFrame) f;
				return null;
			});
			Component pages = find(preview, JScrollPane.class).getViewport().getView();
			int ph = (int) selected(view()).myPageFormat.getHeight();
			// One page is page height + 30; with the text page it is 2 × height + 45.
			assertEquals(textPage ? 2 * ph + 45 : ph + 30, pages.getPreferredSize().height);
			// On the second pass Print closes the preview and starts printing. Its label question
			// is cancelled after the loop.
			later(((AbstractButton) named(preview, textPage ? "Print" : "Close", true))::doClick);
			Thread.sleep(300);
			assertFalse(preview.isDisplayable());
		}
		answer("check the object labels first?", "Cancel");
		check("menuCBTextPage", false);
	}

	/** Answers the save chooser as a user does: file type ".pdf", then the file. */
	static void choosePdf(File f) throws Exception
	{
		JFileChooser chooser = find(waitForDialog("Files of Type:"), JFileChooser.class);
		onEdt(() -> {
			for (FileFilter filter : chooser.getChoosableFileFilters())
				if (filter.getDescription().equals(".pdf"))
					chooser.setFileFilter(filter);
		});
		choose(f);
	}

	/** The drawing commands of the page (its content sits in a template). */
	static String text(PdfReader pdf, int page) throws Exception
	{
		// The page's drawing sits in XObject templates, so those streams are read rather than the
		// page's own content.
		PdfDictionary xobjects = pdf.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		StringBuilder sb = new StringBuilder();
		for (Object key : xobjects.getKeys())
			sb.append(new String(PdfReader.getStreamBytes((PRStream) PdfReader.getPdfObject(xobjects.get((PdfName) key))), "ISO-8859-1"));
		return sb.toString();
	}

	/** Waits until the program has written the file. */
	static PdfReader written(File f) throws Exception
	{
		// Waits up to 100 × 100 ms = 10 s for a non-empty file, then 200 ms more for the write to
		// end.
		for (int i = 0; i < 100 && f.length() == 0; i++)
			Thread.sleep(100);
		Thread.sleep(200);
		return new PdfReader(f.getPath());
	}

	// Save As a .pdf asks the PDF settings once (Save reuses them): fitted to the page with the
	// legend and the text page, or on a page of the canvas size; the trial PDF carries the logo.
	@Test
	public void pdfExportWithItsSettings() throws Exception
	{
		SketchPanel sp = sketchWithRoom();
		File f = new File(tmp.getRoot(), "house.pdf");
		click("menuSaveAs");
		answer("check the object labels first?", "No");
		choosePdf(f);
		// The PDF settings dialog is found by its "Add text page" text. The first answer picks
		// that option and the second confirms.
		answer("Add text page", "Add text page");
		answer("Add text page", "OK");
		PdfReader pdf = written(f);
		assertEquals(2, pdf.getNumberOfPages());
		// The fitted page is one point narrower than the imageable width.
		assertEquals((int) sp.myPageFormat.getImageableWidth() - 1, pdf.getPageSize(1).getWidth(), 0);
		assertTrue(text(pdf, 1).contains("(Legend)") && text(pdf, 2).contains("(Legend)"));
		// An image object in the file, the trial logo.
		assertTrue(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains("/Subtype/Image"));

		check("menuCBLegend", false);
		f.delete();
		// Save reuses the earlier settings, so neither the chooser nor the settings dialog
		// appears.
		click("menuSave");
		answer("check the object labels first?", "No");
		pdf = written(f);
		check("menuCBLegend", true);
		assertFalse(text(pdf, 1).contains("(Legend)"));

		f.delete();
		click("menuSaveAs");
		answer("check the object labels first?", "No");
		choosePdf(f);
		answer("Add text page", "Page size is the canvas size");
		answer("Add text page", "OK");
		pdf = written(f);
		assertEquals(1, pdf.getNumberOfPages());
		// The canvas-size page is exactly the canvas width.
		assertEquals(sp.xdimCanvas, pdf.getPageSize(1).getWidth(), 0);
	}

	// A handler made with a picture prints it scaled into the page's imageable area.
	@Test
	public void printsPictureFittedToThePage() throws Exception
	{
		PageFormat pf = new PageFormat();
		// A new TYPE_INT_RGB image is all black. Being tall, it fills the imageable height, so
		// black reaches the imageable bottom at the left edge and white lies just below.
		PrintHandler handler = new PrintHandler(new BufferedImage(2000, 4000, BufferedImage.TYPE_INT_RGB), pf);
		Constructor<?> c = Class.forName(PrintHandler.class.getName() + "$ImagePrinter").getDeclaredConstructor(PrintHandler.class);
		c.setAccessible(true);
		BufferedImage page = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, page.getWidth(), page.getHeight());
		assertEquals(Printable.PAGE_EXISTS, ((Printable) c.newInstance(handler)).print(g, pf, 0));
		int x = (int) pf.getImageableX(), bottom = (int) (pf.getImageableY() + pf.getImageableHeight());
		assertEquals(0, page.getRGB(x + 2, bottom - 2) & 0xffffff);
		assertEquals(0xffffff, page.getRGB(x + 2, bottom + 2) & 0xffffff);
	}
}
