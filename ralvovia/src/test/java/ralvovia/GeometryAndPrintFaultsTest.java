package ralvovia;

import static org.junit.Assert.*;
import static ralvovia.AppTestSupport.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import org.junit.Test;
import ralvovia.Widgets.AnchorWidget;
import ralvovia.Widgets.BezierSegment;
import ralvovia.Widgets.GeneralWidget;
import ralvovia.Widgets.LineWidget;
import ralvovia.Widgets.RulerWidget;
import ralvovia.util.UnitConverter;

public class GeometryAndPrintFaultsTest
{
	UnitConverter uc = new UnitConverter();

	// A straight 10-unit curve measures 10; a curve bent off a horizontal chord keeps its bend when an end moves.
	@Test
	public void curveLengthIsWholeAndFlatChordKeepsItsBend()
	{
		// The middle point lies on the chord, so the curve is a straight line of length 10.
		BezierSegment straight = new BezierSegment(2, 0f, 0f, 5f, 0f, 10f, 0f, uc);
		straight.calculatePixels();
		assertEquals(10, straight.getLength(), 1e-6);
		BezierSegment bent = new BezierSegment(2, 0f, 0f, 5f, 3f, 10f, 0f, uc);
		bent.setEndpoint(12f, 0f);
		bent.calculatePixels();
		// Moving the end from (10, 0) to (12, 0) stretches the control x by 12/10, from 5 to 6.
		// With a horizontal chord, its y of 3 stays.
		assertEquals(6, bent.cx0, 1e-6);
		assertEquals(3, bent.cy0, 1e-6);
		// A bent curve is longer than its 12-unit chord.
		assertTrue(bent.getLength() > 12);
	}

	// A box catches a line or segment drawn right to left and bottom to top only when it holds both ends.
	@Test
	public void boxSelectsReversedLinesAndSegmentsByBothEnds()
	{
		// These are the pixel positions of units 1, 5 and 11, used for both axes of the boxes.
		int a = uc.xcoordToPixel(1), m = uc.xcoordToPixel(5), b = uc.xcoordToPixel(11);
		// Both widgets are drawn from (10, 10) back to (2, 2).
		LineWidget line = new LineWidget(10, 10, 2, 2, uc);
		AnchorWidget segment = new AnchorWidget(10, 10, 2, 2, uc);
		assertTrue(line.containedIn(a, a, b, b) && segment.containedIn(a, a, b, b));
		// The box from 5 to 11 holds only the (10, 10) end.
		assertFalse(line.containedIn(m, m, b, b));
		assertFalse(segment.containedIn(m, m, b, b));
	}

	/**
	 * Builds one start segment at the first point, then one segment per further point, running
	 * from the point before. xy needs an even length of at least 2; five points give five
	 * segments.
	 */
	static Vector<BezierSegment> outline(UnitConverter uc, double... xy)
	{
		Vector<BezierSegment> segments = new Vector<BezierSegment>();
		segments.add(new BezierSegment(0, (float) xy[0], (float) xy[1], uc));
		for (int i = 2; i < xy.length; i += 2)
			segments.add(new BezierSegment(1, (float) xy[i-2], (float) xy[i-1], (float) xy[i], (float) xy[i+1], uc, 0));
		return segments;
	}

	/**
	 * An empty array gives {Double.MAX_VALUE, -Double.MAX_VALUE}.
	 */
	static double[] range(double[] v)
	{
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (double d : v) { min = Math.min(min, d); max = Math.max(max, d); }
		return new double[] {min, max};
	}

	/**
	 * Sends move, press, drag and release straight to the widget, at the pixels of unit points,
	 * with no modifiers.
	 */
	void drag(GeneralWidget w, SketchPanel panel, double x, double y, double toX, double toY)
	{
		int px = uc.xcoordToPixel(x), py = uc.ycoordToPixel(y), tx = uc.xcoordToPixel(toX), ty = uc.ycoordToPixel(toY);
		w.handleMouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, px, py, 0, false));
		w.handleMousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, px, py, 1, false, MouseEvent.BUTTON1));
		w.handleMouseDragged(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, 0, tx, ty, 1, false, MouseEvent.BUTTON1));
		w.handleMouseReleased(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, tx, ty, 1, false, MouseEvent.BUTTON1));
	}

	// A closed square flips in place; its area follows a reshape with the area label hidden; an open
	// shape's last vertex can be dragged.
	@Test
	public void generalShapeFlipsInPlaceKeepsItsAreaAndLetsTheLastVertexMove() throws Exception
	{
		SketchPanel panel = newSketch();
		onEdt(() -> {
			Vector<BezierSegment> square = outline(uc, 0, 0, 10, 0, 10, 10, 0, 10, 0, 0);
			square.add(new BezierSegment(4, 0f, 0f, uc));
			GeneralWidget room = new GeneralWidget(square, null, uc, panel);
			room.doFlipHorizontal();
			room.doFlipVertical();
			// The flipped square still spans 0 to 10 on both axes, so it flipped in place.
			assertArrayEquals(new double[] {0, 10}, range(room.getPoints()[0]), 1e-6);
			assertArrayEquals(new double[] {0, 10}, range(room.getPoints()[1]), 1e-6);
			assertEquals(100, room.getArea(), 1e-6);
			room.setShowArea(false);
			// Moving corner (10, 10) to (20, 10) makes a trapezoid with sides 10 and 20 and height
			// 10: (10 + 20) / 2 × 10 = 150.
			drag(room, panel, 10, 10, 20, 10);
			assertEquals(150, room.getArea(), 1e-6);

			GeneralWidget open = new GeneralWidget(outline(uc, 0, 0, 10, 0, 10, 10), null, uc, panel);
			drag(open, panel, 10, 10, 20, 10);
			// The open shape's last vertex moved from (10, 10) to (20, 10), so x now spans 0 to
			// 20.
			assertArrayEquals(new double[] {0, 20}, range(open.getPoints()[0]), 1e-6);
		});
	}

	// A shape's area follows a new story height and a change of units at once, in the legend
	// and totals (getArea) and in the CSV (getProperties), as on the canvas
	@Test
	public void areaFollowsStoryHeightAndUnitsAtOnce() throws Exception
	{
		SketchPanel panel = newSketch();
		onEdt(() -> {
			UnitConverter units = panel.myUnitConverter;
			Vector<BezierSegment> square = outline(units, 0, 0, 10, 0, 10, 10, 0, 10, 0, 0);
			square.add(new BezierSegment(4, 0f, 0f, units));
			GeneralWidget room = new GeneralWidget(square, null, units, panel);
			panel.myWidgets.add(room);
			room.setHeight("2");
			// A floor of 100 square units at height 2 gives 200.
			assertEquals(200, room.getArea(), 1e-6);
			assertEquals("200.0 sq ft", room.getProperties()[4]);
			panel.setUnits(UnitConverter.METERS);
			// 200 square feet at 0.09290304 square metres each is 18.58 square metres.
			assertEquals("18.58 sq m", room.getProperties()[4]);
		});
	}

	// A sketch of black lines alone keeps its lines in a PDF fitted to the page; a colour key
	// on the transparent black background hid them
	@Test
	public void linesShowInAFittedPdf() throws Exception
	{
		SketchPanel panel = newSketch();
		onEdt(() -> {
			panel.myWidgets.add(new LineWidget(2, 2, 42, 2, panel.myUnitConverter));
			panel.myWidgets.add(new LineWidget(2, 6, 2, 31, panel.myUnitConverter));
		});
		AtomicReference<Object> saved = new AtomicReference<Object>();
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		// The save asks a question, so it is queued. Its result, or the exception, is handed back
		// through saved.
		later(() -> {
			try { saved.set(panel.savePdfToStream(pdf)); } catch (Exception e) { saved.set(e); }
		});
		answer("Fit canvas to page", "OK");
		// Waits up to 10 seconds, in 100 steps of 100 ms.
		for (int i = 0; i < 100 && saved.get() == null; i++)
			Thread.sleep(100);
		assertEquals(Boolean.TRUE, saved.get());
		// ISO-8859-1 maps each byte to one character, so the raw PDF can be searched as text.
		assertFalse(pdf.toString("ISO-8859-1").contains("/Mask"));
	}

	static JCheckBoxMenuItem menuItem(Component c, String name)
	{
		// Searches only through JMenu popups; other containers are not entered.
		if (c instanceof JCheckBoxMenuItem && name.equals(c.getName()))
			return (JCheckBoxMenuItem) c;
		if (c instanceof JMenu)
			for (Component child : ((JMenu) c).getMenuComponents())
				if (menuItem(child, name) != null)
					return menuItem(child, name);
		return null;
	}

	static boolean black(BufferedImage image, int x, int y)
	{
		// Compares the whole ARGB value, so only opaque pure black counts.
		return image.getRGB(x, y) == Color.black.getRGB();
	}

	// An empty sketch prints, previews and saves as PDF with its page frame; the text page's footer
	// underline runs under the footer, not through the header.
	@Test
	public void emptySketchPrintsAndFooterIsUnderlinedAtTheFoot() throws Exception
	{
		SketchPanel panel = newSketch();
		BufferedImage page = onEdt(() -> {
			BufferedImage image = panel.getCanvas();
			panel.printCanvas(image.createGraphics(), 0, 0);
			panel.doPrintPreview();
			return image;
		});
		int w = page.getWidth() - 1, h = page.getHeight() - 1;
		// These are pixels of the page frame: the middle of the bottom row, and one at half height
		// near the right side.
		assertTrue(black(page, w / 2, h) && black(page, w - 140, h / 2));
		Frame preview = onEdt(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && "Print Preview".equals(f.getTitle()))
					return f;
			return null;
		});
		assertNotNull(preview);
		onEdt(preview::dispose);

		AtomicReference<Object> saved = new AtomicReference<Object>();
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		later(() -> {
			try { saved.set(panel.savePdfToStream(pdf)); } catch (Exception e) { saved.set(e); }
		});
		JDialog settings = waitForDialog("Add text page");
		// Ticks the dialog's checkbox, which adds the text page.
		onEdt(() -> find(settings, JCheckBox.class).setSelected(true));
		answer("Add text page", "OK");
		for (int i = 0; i < 100 && saved.get() == null; i++)
			Thread.sleep(100);
		assertEquals(Boolean.TRUE, saved.get());
		assertTrue(pdf.toString("ISO-8859-1").startsWith("%PDF"));

		JCheckBoxMenuItem headerFooter = menuItem(view().getMenuBar().getMenu(0), "menuCBHeaderFooter");
		BufferedImage text = onEdt(() -> {
			headerFooter.setSelected(true);
			panel.header = "";
			panel.footerUnderline = true;
			// The menu item is set back even if getTextPage throws.
			try { return panel.getTextPage(); } finally { headerFooter.setSelected(false); }
		});
		// An underline at y = footerSize would run through the header and make this row black.
		for (int x = 4; x < 40; x++)
			assertFalse(black(text, x, panel.footerSize));
	}

	static DataInputStream cut(byte[] saved, int skip)
	{
		// Starts skip bytes in and drops the last 4, so the record ends early. For 40 bytes with
		// skip 4, bytes 4 to 35 are left.
		return new DataInputStream(new ByteArrayInputStream(saved, skip, saved.length - skip - 4));
	}

	// A curve segment or a ruler cut short in a file fails to load, and one whose write fails
	// fails to save, instead of passing as whole.
	@Test
	public void shortOrUnwritableSegmentAndRulerFail() throws Exception
	{
		BezierSegment curve = new BezierSegment(3, 0f, 0f, 10f, 5f, uc);
		RulerWidget ruler = onEdt(() -> new RulerWidget(0, 0, 10, 5, uc));
		ByteArrayOutputStream a = new ByteArrayOutputStream(), b = new ByteArrayOutputStream();
		curve.saveToFile(new DataOutputStream(a));
		ruler.saveToFile(new DataOutputStream(b));
		assertThrows(RuntimeException.class, () -> new BezierSegment(cut(a.toByteArray(), 0), uc));
		// The ruler is read from byte 4 onward.
		assertThrows(RuntimeException.class, () -> onEdt(() -> new RulerWidget(cut(b.toByteArray(), 4), 10, uc)));
		// Every write throws, so any save through this stream fails.
		DataOutputStream full = new DataOutputStream(new OutputStream() {
			public void write(int x) throws IOException { throw new IOException("disk full"); }
		});
		// The IOException must come out as a RuntimeException.
		assertThrows(RuntimeException.class, () -> curve.saveToFile(full));
		assertThrows(RuntimeException.class, () -> ruler.saveToFile(full));
	}
}
