/*
 * Checks symbol widgets, which draw a set of other widgets, together with the saving and loading
 * of each widget kind that these classes read and write. symbol() builds its parts on a
 * symbol-editor converter, normalises them to the unit box and wraps them in a SymbolWidget. Tests
 * judge equality and the independence of copies by comparing saved byte arrays. Other tests draw
 * onto a white canvas and locate the parts by pixel colour. Two more cut a save short by one byte
 * or write into a failing stream, and expect a RuntimeException in both cases.
 */
package ralvovia.Widgets;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;
import ralvovia.PathWidget;
import ralvovia.util.UnitConverter;

public class SymbolAndImageWidgetTest
{
	UnitConverter uc = new UnitConverter();

	static byte[] save(Widget w)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		w.saveToFile(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	/**
	 * A 3 by 2 opaque image whose six pixels each get a colour from their index, so an ImageWidget
	 * has pixel data to save.
	 */
	BufferedImage picture()
	{
		BufferedImage im = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 6; i++)
			im.setRGB(i % 3, i / 3, 0xff000000 | (i * 0x2a1b0c));
		return im;
	}

	// parts of several kinds drawn in the symbol editor inside the unit box, normalised as it
	// exports them
	SymbolWidget symbol()
	{
		UnitConverter editor = new UnitConverter();
		// The parts are built on their own converter in symbol-editor mode, kept apart from uc,
		// which the symbol itself uses.
		editor.setSymbolEditorMode(true);
		Vector<Widget> parts = new Vector<Widget>();
		parts.add(new LineWidget(0, 0, 1, 1, editor));
		GeneralWidget hexagon = new GeneralWidget(6, editor, null);
		hexagon.setBounds(0, 0, 1, 1);
		parts.add(hexagon);
		parts.add(new RectWidget(0.1, 0.1, 0.9, 0.5, editor));
		parts.add(new RulerWidget(0, 1, 1, 1, editor));
		parts.add(new ImageWidget(0.5, 0.5, 1, 1, editor, picture()));
		parts.add(new AnchorWidget(0, 0.5, 0.5, 0.5, editor));
		parts.add(new PathWidget(0.5, 0, 0.5, 1, editor));
		// Normalises each part to the unit box 0..1 before the symbol is built from them.
		for (Widget w : parts)
			w.normalize(0, 0, 1, 1);
		// The symbol spans (2,3)-(4,7) on the sketch, with aspect ratio 0.5.
		SymbolWidget s = new SymbolWidget(2, 3, 4, 7, uc, parts, 0.5);
		s.setLabel("Table");
		return s;
	}

	@Test
	public void symbolSavedAndLoadedGivesTheSameSymbol() throws Exception
	{
		byte[] saved = save(symbol());
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved));
		// The record starts with the symbol's type id, which is read here before the constructor
		// reads the rest.
		assertEquals(UnitConverter.SYMBOL_WIDGET, in.readInt());
		SymbolWidget loaded = new SymbolWidget(in, 7, uc, null);

		// The load must consume every byte and keep the label, the aspect ratio and the kind and
		// order of all seven parts. It must also re-save to identical bytes.
		assertEquals(0, in.available());
		assertEquals("Table", loaded.getLabel());
		assertEquals(0.5, loaded.getAspectRatio(), 0);
		Vector<Widget> parts = loaded.getConstituentWidgets();
		Class<?>[] kinds = {LineWidget.class, GeneralWidget.class, RectWidget.class, RulerWidget.class,
				ImageWidget.class, AnchorWidget.class, PathWidget.class};
		assertEquals(kinds.length, parts.size());
		for (int i = 0; i < kinds.length; i++)
			assertEquals(kinds[i], parts.get(i).getClass());
		assertArrayEquals(saved, save(loaded));
	}

	@Test
	public void symbolCopyIsIndependent()
	{
		SymbolWidget s = symbol();
		byte[] before = save(s);
		SymbolWidget copy = s.getCopy();
		assertArrayEquals(before, save(copy));

		// The label, position, colour and even one part's bounds change on the copy only. The
		// original's unchanged bytes show that the copy holds its own parts.
		copy.setLabel("Chair");
		copy.doTranslate(5, 5);
		copy.setLineColor(Color.red);
		copy.getConstituentWidgets().get(0).setBounds(0, 1, 1, 0);
		assertArrayEquals(before, save(s));
	}

	static int colourAt(Widget w, int x, int y)
	{
		// A white 200 by 200 canvas, so any drawn line shows as a non-white pixel. Alpha is masked
		// off when reading.
		BufferedImage canvas = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = canvas.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 200);
		w.draw(g);
		return canvas.getRGB(x, y) & 0xffffff;
	}

	// the parts are drawn scaled into the symbol's box (2,3)-(4,7), which is pixels (65,75)-(85,115)
	// at 10 px per unit after the 45 px ruler; a flip mirrors them
	@Test
	public void symbolDrawsItsPartsInsideItsBox()
	{
		Vector<Widget> parts = new Vector<Widget>();
		parts.add(new LineWidget(0, 0, 1, 1, uc));
		// The diagonal part maps from (65,75) to (85,115). At (70,85) the fractions are 5/20 =
		// 0.25 across and 10/40 = 0.25 down, so the point lies on the line and is black. At
		// (80,85) the fractions are 0.75 across and 0.25 down, so it stays white.
		SymbolWidget s = new SymbolWidget(2, 3, 4, 7, uc, parts, 0.5);

		assertEquals(0, colourAt(s, 70, 85));
		assertEquals(0xffffff, colourAt(s, 80, 85));
		// Mirrored, the diagonal runs from (85,75) to (65,115), so at y = 85 it passes through x =
		// 80 and the two results swap.
		s.doFlipHorizontal();
		assertEquals(0xffffff, colourAt(s, 70, 85));
		assertEquals(0, colourAt(s, 80, 85));
	}

	// one of each kind whose reading and writing is in these classes, the symbol with its parts
	Widget[] savedKinds()
	{
		// A four-sided shape with its bounds set. The list ends with the full symbol, so its parts
		// are read and written as well.
		GeneralWidget room = new GeneralWidget(4, uc, null);
		room.setBounds(1, 1, 6, 5);
		return new Widget[] {new LineWidget(1, 1, 4, 5, uc), room, new RectWidget(1, 2, 5, 5, uc),
				new ArcWidget(3, 4, 9, 1, uc, 180), new TextWidget("Hall", 12, uc), new PostItWidget(0, 0, 9, 9, uc),
				new ImageWidget(1, 1, 3, 3, uc, picture()), new AnchorWidget(0, 1, 4, 1, uc),
				new PathWidget(2, 0, 2, 6, uc), symbol()};
	}

	// a file cut short stops the load instead of giving a half-read widget without its panel
	@Test
	public void truncatedWidgetIsNotLoaded() throws Exception
	{
		for (Widget w : savedKinds())
		{
			byte[] saved = save(w);
			// Drops only the last byte, so the type id still reads and the failure must come from
			// the rest of the record.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(Arrays.copyOf(saved, saved.length - 1)));
			int type = in.readInt();
			// readWidget must throw a RuntimeException or a subclass of it. The class name labels
			// which kind failed.
			assertThrows(w.getClass().getName(), RuntimeException.class,
					() -> SymbolWidget.readWidget(in, type, 7, uc, null));
		}
	}

	// a write that fails, as on a full disk, reaches the caller, which then reports the file unsaved
	@Test
	public void failedWriteIsNotHidden()
	{
		// A stream whose every write throws, so the first byte that saveToFile writes fails.
		OutputStream full = new OutputStream()
		{
			public void write(int b) throws IOException
			{
				throw new IOException("disk full");
			}
		};
		// For every kind, saveToFile must pass the failure out as a RuntimeException instead of
		// returning normally.
		for (Widget w : savedKinds())
			assertThrows(w.getClass().getName(), RuntimeException.class, () -> w.saveToFile(new DataOutputStream(full)));
	}
}
