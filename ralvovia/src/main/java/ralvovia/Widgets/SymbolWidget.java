package ralvovia.Widgets;

import ralvovia.PathWidget;
import ralvovia.SketchPanel;
import ralvovia.util.SymbolConverter;
import ralvovia.util.UnitConverter;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * A named group of widgets whose coordinates are normalised to 0..1. The parts all use one
 * SymbolConverter, which maps 0..1 onto this symbol's box, so they draw themselves scaled into it
 * (mirrored when a flip has swapped the corners).
 */
public class SymbolWidget extends AbstractBoxWidget {
	
	private String label = "";
	private double aspectRatio;
	private Vector<Widget> parts;
	/**
	 * One converter shared by every part, created with the symbol, so parts read from a stream can
	 * take it before the box is known. calculatePixels fills in the box later.
	 */
	private SymbolConverter partConverter = new SymbolConverter();
	
	/**
	 * The parts must already be normalised copies; aspectRatio is the width/height of the
	 * drawing they came from.
	 */
	public SymbolWidget(double x0, double y0, double x1, double y1, UnitConverter myUnitConverter,
						Vector<Widget> parts, double aspectRatio)
	{
		super(myUnitConverter);
		this.parts = parts;
		// Kept so getEditedSymbol can hand it back to the editor, which reopens the drawing with
		// the same proportions.
		this.aspectRatio = aspectRatio;
		
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		
		// This must come before calculatePixels, so every part already maps through partConverter
		// when its pixels are first worked out.
		setUnitConverter(myUnitConverter);
		initPanel();
		calculatePixels();
	}
	
	/**
	 * Reads the body saveToFile writes after the type id, which the caller has already read: the
	 * label, the corners, the aspect ratio, the part count and each part with its own type id.
	 * parent is handed to the parts that take one and may be null.
	 */
	public SymbolWidget(DataInputStream dis, int fileversion, UnitConverter myUnitConverter, SketchPanel parent)
	{
		super(myUnitConverter);
		parts = new Vector<Widget>();
		
		try {
			// The label is stored as a char count followed by that many two-byte chars. For
			// example, "Door" is the int 4 and then 8 bytes.
			int len = dis.readInt();
			for (int i = 0; i < len; i++) {
				label += Character.toString(dis.readChar());
			}
			
			x0 = dis.readDouble();
			y0 = dis.readDouble();
			x1 = dis.readDouble();
			y1 = dis.readDouble();
			aspectRatio = dis.readDouble();
			
			int count = dis.readInt();
			for (int i = 0; i < count; i++) {
				// The part's type id comes first in the stream. Each part is built on
				// partConverter directly, not on the caller's converter, so no setUnitConverter
				// pass is needed here.
				Widget w = readWidget(dis, dis.readInt(), fileversion, partConverter, parent);
				// A null part is left out of the vector, so parts can end up shorter than count.
				if (w != null) parts.add(w);
			}
			
			// This runs only after every field and part is read, so partConverter is updated from
			// the loaded box and not from zeros.
			initPanel();
			calculatePixels();
		}
		catch (Exception e) { throw new RuntimeException(e); }
	}
	
	/**
	 * Builds the widget whose type id has just been read, by the same dispatch as the sketch
	 * loader; an unknown id reads nothing and gives null.
	 */
	public static Widget readWidget(DataInputStream dis, int type, int fileversion,
									UnitConverter uc, SketchPanel parent)
	{
		// A widget type with no case here comes back null, and the symbol reader drops it from the
		// parts.
		switch (type) {
		case UnitConverter.RECT_WIDGET: return new RectWidget(dis, fileversion, uc);
		case UnitConverter.ARC_WIDGET: return new ArcWidget(dis, fileversion, uc);
		case UnitConverter.TEXT_WIDGET: return new TextWidget(dis, fileversion, uc);
		case UnitConverter.RULER_WIDGET: return new RulerWidget(dis, fileversion, uc);
		case UnitConverter.IMAGE_WIDGET: return new ImageWidget(dis, fileversion, uc);
		// Symbols can nest. The inner symbol reads its own parts through this same method.
		case UnitConverter.SYMBOL_WIDGET: return new SymbolWidget(dis, fileversion, uc, parent);
		case UnitConverter.ARC2_WIDGET: return new Arc2Widget(dis, fileversion, uc);
		case UnitConverter.LINE_WIDGET: return new LineWidget(dis, fileversion, uc);
		case UnitConverter.POST_IT_WIDGET: return new PostItWidget(dis, fileversion, uc);
		case UnitConverter.ANCHOR_WIDGET: return new AnchorWidget(dis, fileversion, uc);
		case UnitConverter.GENERAL_WIDGET: return new GeneralWidget(dis, fileversion, uc, parent);
		case UnitConverter.PATH_WIDGET: return new PathWidget(dis, fileversion, uc);
		default: return null;
		}
	}
	
	protected String getDisplayName() {
		return "Symbol";
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public double getAspectRatio() {
		return aspectRatio;
	}
	
	public Vector<Widget> getConstituentWidgets() {
		return parts;
	}
	
	// the box as given, for placing a symbol outside the canvas, e.g. on a library tile
	public void setBoundsNoLim(double x0, double y0, double x1, double y1) {
		setBounds(x0, y0, x1, y1);
	}
	
	public SymbolWidget getCopy() {
		Vector<Widget> partCopies = new Vector<Widget>();
		for (Widget w : parts) {
			partCopies.add(w.getCopy());
		}
		
		// The constructor wires the copies onto the new symbol's own partConverter. The label is
		// set afterwards because the constructor leaves it empty.
		SymbolWidget retval = new SymbolWidget(x0, y0, x1, y1, myUnitConverter, partCopies, aspectRatio);
		retval.label = label;
		return retval;
	}
	
	/**
	 * The parts keep this symbol's own converter; it takes the scale and ruler offset of uc on
	 * every calculatePixels.
	 */
	public void setUnitConverter(UnitConverter uc) {
		myUnitConverter = uc;
		for (Widget w : parts) {
			w.setUnitConverter(partConverter);
		}
	}
	
	public void calculatePixels() {
		super.calculatePixels();
		
		// The box is pushed into partConverter before the loop. Otherwise each part would compute
		// its pixels from the previous box. x0..y1 go in as they are, so swapped corners give a
		// mirrored symbol.
		partConverter.update(x0, y0, x1, y1, myUnitConverter.scaleFactor, myUnitConverter.rulerWidth);
		for (Widget w : parts) {
			w.calculatePixels();
		}
	}
	
	public void saveToFile(DataOutputStream dop, boolean saveSelected) {
		try {
			dop.writeInt(UnitConverter.SYMBOL_WIDGET);
			
			// The same char-count-then-chars layout that the reading constructor expects.
			int len = label.length();
			dop.writeInt(len);
			for (int i = 0; i < len; i++) {
				dop.writeChar(label.charAt(i));
			}
			
			dop.writeDouble(x0);
			dop.writeDouble(y0);
			dop.writeDouble(x1);
			dop.writeDouble(y1);
			dop.writeDouble(aspectRatio);
			
			// each part writes its own type id first
			dop.writeInt(parts.size());
			for (Widget w : parts) {
				w.saveToFile(dop);
			}
		}
		catch (Exception e) { throw new RuntimeException(e); }
	}
	
	public void draw(Graphics g) {
		// The symbol draws nothing of its own, only its parts, in vector order.
		for (Widget w : parts) {
			w.draw(g);
		}
	}
	
	public void drawShape(Graphics g) {
		for (Widget w : parts) {
			w.drawShape(g);
		}
	}
	
	public void drawText(Graphics g) {
		for (Widget w : parts) {
			w.drawText(g);
		}
	}
	
	// Styles, colours and thickness go to every part; the getters report the first part.
	public void setBold() {
		for (Widget w : parts) w.setBold();
	}
	public void setItalic() {
		for (Widget w : parts) w.setItalic();
	}
	public void setUnderline() {
		for (Widget w : parts) w.setUnderline();
	}
	
	public Color getLineColor() {
		// An empty symbol reports black. getLineThickness reports 0 for the same case.
		return parts.isEmpty() ? Color.black : parts.get(0).getLineColor();
	}
	public Color getFillColor() {
		return parts.isEmpty() ? Color.black : parts.get(0).getFillColor();
	}
	public Color getTextColor() {
		return parts.isEmpty() ? Color.black : parts.get(0).getTextColor();
	}
	
	public void setLineColor(Color c) {
		for (Widget w : parts) w.setLineColor(c);
	}
	public void setFillColor(Color c) {
		for (Widget w : parts) w.setFillColor(c);
	}
	public void setTextColor(Color c) {
		for (Widget w : parts) w.setTextColor(c);
	}
	
	public void setLineThickness(float lt) {
		for (Widget w : parts) w.setLineThickness(lt);
	}
	public float getLineThickness() {
		return parts.isEmpty() ? 0.0f : parts.get(0).getLineThickness();
	}
	
	// drawn above rooms and lines
	public int layerPriority() {
		return 1;
	}
}
