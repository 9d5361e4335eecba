/*
 * Round-trips each shape and text widget kind through its binary save format and through getCopy,
 * and checks areas, outlines, flipping and text rendering without a running window. Widgets are
 * built directly on one UnitConverter. save() writes a widget to bytes, and load() reads those
 * bytes back by their leading type id. Two widgets count as equal when their saved bytes match.
 * Rendering is checked by drawing into an off-screen image and testing raw pixel values.
 */
package ralvovia.Widgets;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;
import ralvovia.util.UnitConverter;

public class ShapeAndTextWidgetTest
{
	/**
	 * Shared by every widget the tests build and load.
	 */
	UnitConverter uc = new UnitConverter();

	/**
	 * Writes the widget to memory through its own saveToFile. The type id is included, since
	 * load() reads that id first from the same bytes.
	 */
	static byte[] save(Widget w)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		w.saveToFile(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	// reads one widget back by its type id, as the sketch loader does
	Widget load(byte[] saved, int fileVersion) throws Exception
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved));
		Widget w;
		// The first int is the type id. Only the five kinds these tests build are handled, and any
		// other id fails the test.
		switch (in.readInt())
		{
		case UnitConverter.RECT_WIDGET: w = new RectWidget(in, fileVersion, uc); break;
		case UnitConverter.ARC_WIDGET: w = new ArcWidget(in, fileVersion, uc); break;
		case UnitConverter.TEXT_WIDGET: w = new TextWidget(in, fileVersion, uc); break;
		case UnitConverter.ARC2_WIDGET: w = new Arc2Widget(in, fileVersion, uc); break;
		case UnitConverter.POST_IT_WIDGET: w = new PostItWidget(in, fileVersion, uc); break;
		default: throw new AssertionError("unknown type id");
		}
		// Every byte must be consumed, so the reader and the writer agree on the record's length.
		assertEquals(0, in.available());
		return w;
	}

	Widget[] oneOfEach()
	{
		RectWidget rect = new RectWidget(1, 2, 5, 5, uc);
		rect.setStructure("Main");
		rect.setHeight("1.5");
		rect.setFillColor(Color.orange);
		// A 180 arc, also set bold so that a style flag is part of its saved bytes.
		ArcWidget semicircle = new ArcWidget(3, 4, 9, 1, uc, 180);
		semicircle.setBold();
		// The newline puts a two-line text into the saved record.
		TextWidget label = new TextWidget("Kitchen\nfloor", 12, uc);
		label.setTranslate(6, 7);
		label.setItalic();
		label.setTextColor(Color.blue);
		PostItWidget note = new PostItWidget(0, 0, 20, 20, uc);
		note.setText("Call back");
		return new Widget[] {rect, new ArcWidget(1, 1, 4, 3, uc, 360), semicircle, new Arc2Widget(5, 1, 2, 6, uc),
				label, new TextWidget(2, 2, 8, 4, uc), note};
	}

	@Test
	public void everyKindSavedAndLoadedGivesTheSameWidget() throws Exception
	{
		for (Widget w : oneOfEach())
		{
			byte[] saved = save(w);
			// Runs with file versions 1 and 7 only, because the step of 6 skips the rest. Under
			// both versions the current bytes must load back to a widget that saves identically.
			for (int version = 1; version <= 7; version += 6)
			{
				Widget loaded = load(saved, version);
				assertEquals(w.getClass(), loaded.getClass());
				assertArrayEquals(saved, save(loaded));
			}
		}
	}

	@Test
	public void copyIsEqualAndIndependent() throws Exception
	{
		for (Widget w : oneOfEach())
		{
			byte[] saved = save(w);
			// The copy must save to the same bytes. Moving it and toggling bold on it must then
			// leave the original's bytes unchanged, so the two share no state that these changes
			// reach.
			Widget copy = w.getCopy();
			assertEquals(w.getClass(), copy.getClass());
			assertArrayEquals(saved, save(copy));
			copy.doTranslate(1, 1);
			copy.setBold();
			assertArrayEquals(saved, save(w));
		}
	}

	// the rectangle's area and the story height are checked through the CSV export
	@Test
	public void curvedAreasFollowTheOutline()
	{
		// The box 1..5 by 1..4 is 4 by 3 units, so a full ellipse has area π·2·1.5 = 3π ≈ 9.42.
		// The 180 arc and Arc2Widget built with the same arguments must report the same 3π within
		// 0.01.
		assertEquals(Math.PI * 3, new ArcWidget(1, 1, 5, 4, uc, 360).getArea(), 0.01);
		assertEquals(Math.PI * 3, new ArcWidget(1, 1, 5, 4, uc, 180).getArea(), 0.01);
		assertEquals(Math.PI * 3, new Arc2Widget(1, 1, 5, 4, uc).getArea(), 0.01);
	}

	// the knife, glue and auto trace close the outline from its first point themselves
	@Test
	public void outlineForTheToolsRunsBackToItsStart()
	{
		for (ShapeWidget s : new ShapeWidget[] {new RectWidget(1, 1, 5, 4, uc), new ArcWidget(1, 1, 5, 4, uc, 360),
				new ArcWidget(1, 1, 5, 4, uc, 180), new Arc2Widget(1, 1, 5, 4, uc)})
		{
			Vector<BezierSegment> outline = s.getBezierSegments();
			// Only segment types 1 and 3 are accepted in an outline.
			for (BezierSegment b : outline)
				assertTrue(b.getType() == 1 || b.getType() == 3);
			// The last segment must end where the first begins, within 1e-6, so the outline is
			// closed.
			assertArrayEquals(outline.get(0).getStartpoint(), outline.lastElement().getEndpoint(), 1e-6);
		}
	}

	@Test
	public void flippedSemicircleTurnsOver()
	{
		ArcWidget semicircle = new ArcWidget(0, 0, 40, 20, uc, 180);
		// In the 40 by 20 box, (4,18), near one long edge, is inside and (4,2), near the other, is
		// outside. A vertical flip swaps the two.
		assertTrue(semicircle.isInside(4, 18));
		assertFalse(semicircle.isInside(4, 2));
		semicircle.doFlipVertical();
		assertFalse(semicircle.isInside(4, 18));
		assertTrue(semicircle.isInside(4, 2));
	}

	int[] pixels(TextWidget t)
	{
		// A TYPE_INT_RGB image starts all black, so any pixel the text draws reads back as
		// something other than 0xff000000.
		BufferedImage im = new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB);
		t.draw(im.getGraphics());
		// Reads all 160 by 80 pixels as ARGB ints in row order, with a row width of 160.
		return im.getRGB(0, 0, 160, 80, null, 0, 160);
	}

	/**
	 * Scans row 60 from x = 47 to 69 for any non-black pixel. With white text on black, a pixel
	 * found there means the underline is drawn.
	 */
	boolean underlined(int[] pixels)
	{
		// the text starts at the ruler; its baseline is a line of 12 + 2 below, the underline 1
		// further
		for (int x = 47; x < 70; x++)
			if (pixels[60 * 160 + x] != 0xff000000) return true;
		return false;
	}

	@Test
	public void textStylesAndColourToggle()
	{
		TextWidget t = new TextWidget("Label", 12, uc);
		// White text on the default black background makes every drawn text pixel show.
		t.setTextColor(Color.white);
		int[] plain = pixels(t);
		assertFalse(underlined(plain));
		t.setBold();
		// Bold, italic and underline are toggles: each is set, checked as changing the pixels,
		// then set again to turn it off.
		assertFalse(Arrays.equals(plain, pixels(t)));
		t.setBold();
		t.setItalic();
		assertFalse(Arrays.equals(plain, pixels(t)));
		t.setItalic();
		t.setUnderline();
		assertTrue(underlined(pixels(t)));
		t.setUnderline();
		// With every toggle switched back, the drawing matches the plain one pixel for pixel.
		assertArrayEquals(plain, pixels(t));
		t.setTextColor(Color.red);
		int[] red = pixels(t);
		// Some pixel must be pure opaque red and none may still be white, so the new colour
		// replaced the old one throughout.
		assertTrue(Arrays.stream(red).anyMatch(p -> p == 0xffff0000));
		assertFalse(Arrays.stream(red).anyMatch(p -> p == 0xffffffff));
	}
}
