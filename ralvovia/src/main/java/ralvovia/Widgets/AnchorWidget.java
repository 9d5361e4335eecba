package ralvovia.Widgets;

import ralvovia.util.UnitConverter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.DataInputStream;

/**
 * An arrow from its first point to its second, for pointing a note or label at a spot; the label
 * is written at the tail.
 */
public class AnchorWidget extends AbstractSegmentWidget {
	
	/**
	 * Geometry only; the style fields and label keep their defaults until set, as getCopy() does.
	 */
	public AnchorWidget(double x0, double y0, double x1, double y1, UnitConverter myUnitConverter) {
		super(x0, y0, x1, y1, myUnitConverter);
	}
	
	public AnchorWidget(DataInputStream dis, int fileversion, UnitConverter myUnitConverter) {
		super(dis, fileversion, myUnitConverter);
	}
	
	/**
	 * The constructor copies only the points, so each style field and the label must be copied
	 * here or the copy loses it.
	 */
	public AnchorWidget getCopy() {
		AnchorWidget retval = new AnchorWidget(x0, y0, x1, y1, myUnitConverter);
		retval.textColor = textColor;
		retval.lineColor = lineColor;
		retval.lineWidth = lineWidth;
		retval.fontStyle = fontStyle;
		retval.showText = showText;
		retval.label = label;
		return retval;
	}
	
	protected String getDisplayName() {
		return "Anchor";
	}
	
	protected int getWidgetType() {
		return UnitConverter.ANCHOR_WIDGET;
	}
	
	/**
	 * The line takes forceColor, at the line width only when allowShadow is set (a selected
	 * anchor is drawn thin); the label keeps the text colour.
	 */
	public void draw(Graphics g, Color forceColor, boolean allowShadow) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(forceColor);
		
		// The stroke is restored so a thick line width does not leak into the caller's later
		// drawing.
		Stroke oldStroke = g2d.getStroke();
		if (allowShadow) g2d.setStroke(new BasicStroke(lineWidth));
		g2d.drawLine(ix0, iy0, ix1, iy1);
		g2d.setStroke(oldStroke);
		
		// The arrowhead is a filled triangle whose tip is the end point (ix1, iy1).
		int[] xpoints = {ix1, ipx0, ipx1};
		int[] ypoints = {iy1, ipy0, ipy1};
		g2d.fillPolygon(xpoints, ypoints, 3);
		
		if (showText && label.length() > 0) {
			g2d.setColor(getTextColor());
			// Masking with 0x3 passes Font only the bits it accepts as a style (BOLD 1, ITALIC 2);
			// underline is drawn by hand below.
			g2d.setFont(new Font("Times", fontStyle & 0x3, 12));
			// The baseline sits 2 pixels above the tail point and the underline 1 pixel above it,
			// so the label rests just over the line.
			g2d.drawString(label, ix0, iy0-2);
			if ((fontStyle & UNDERLINE) != 0) {
				g2d.drawLine(ix0, iy0-1, ix0+g2d.getFontMetrics().stringWidth(label), iy0-1);
			}
		}
	}
}
