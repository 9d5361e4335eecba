package ralvovia;

import ralvovia.Widgets.AbstractSegmentWidget;
import ralvovia.util.UnitConverter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.DataInputStream;

/**
 * A dashed walking path from its first point to its second, with an open arrowhead at the end and
 * its label at the middle.
 */
public class PathWidget extends AbstractSegmentWidget {
	
	public PathWidget(double x0, double y0, double x1, double y1, UnitConverter myUnitConverter) {
		super(x0, y0, x1, y1, myUnitConverter);
	}
	
	public PathWidget(DataInputStream dis, int fileversion, UnitConverter myUnitConverter) {
		super(dis, fileversion, myUnitConverter);
	}
	
	/**
	 * Copies the two points, the converter, the style fields and the label. Any field added to
	 * this widget must also be copied here, or copies will lose it.
	 */
	public PathWidget getCopy() {
		PathWidget retval = new PathWidget(x0, y0, x1, y1, myUnitConverter);
		retval.textColor = textColor;
		retval.lineColor = lineColor;
		retval.lineWidth = lineWidth;
		retval.fontStyle = fontStyle;
		retval.showText = showText;
		retval.label = label;
		return retval;
	}
	
	protected String getDisplayName() {
		return "Path";
	}
	
	protected int getWidgetType() {
		return UnitConverter.PATH_WIDGET;
	}
	
	/**
	 * Dashes of 8 px with 4 px gaps; the width is the line width only when allowShadow is set (a
	 * selected path is drawn thin).
	 */
	public void draw(Graphics g, Color forceColor, boolean allowShadow) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(forceColor);
		
		float dashes[] = {8.0f, 4.0f};
		Stroke oldStroke = g2d.getStroke();
		// Dash phase 0 starts the pattern with a full 8 px dash at the first point.
		g2d.setStroke(new BasicStroke(allowShadow ? lineWidth : 1.0f, BasicStroke.CAP_BUTT,
									  BasicStroke.JOIN_BEVEL, 1.0f, dashes, 0.0f));
		g2d.drawLine(ix0, iy0, ix1, iy1);
		// The old stroke is put back before the arrowhead is drawn, so both arrowhead strokes are
		// solid and keep the caller's width.
		g2d.setStroke(oldStroke);
		
		g2d.drawLine(ipx0, ipy0, ix1, iy1);
		g2d.drawLine(ipx1, ipy1, ix1, iy1);
		
		if (showText && label.length() > 0) {
			// The label sits at the midpoint of the path, 4 px above it. For example, ends at x
			// 100 and 300 give x 200.
			int tx = (ix0+ix1) >>> 1;
			int ty = ((iy0+iy1) >>> 1) - 4;
			g2d.setColor(getTextColor());
			// Only the bold and italic bits (0x3) go to Font. Underline is a separate bit and is
			// drawn by hand below, one pixel under the baseline.
			g2d.setFont(new Font("Times", fontStyle & 0x3, 12));
			g2d.drawString(label, tx, ty);
			if ((fontStyle & UNDERLINE) != 0) {
				g2d.drawLine(tx, ty+1, tx+g2d.getFontMetrics().stringWidth(label), ty+1);
			}
		}
	}
}
