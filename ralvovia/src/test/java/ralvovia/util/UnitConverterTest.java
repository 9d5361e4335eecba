package ralvovia.util;

import static org.junit.Assert.*;

import java.awt.Point;
import org.junit.Test;

public class UnitConverterTest
{
	static UnitConverter units(int u)
	{
		UnitConverter uc = new UnitConverter();
		uc.setUnits(u);
		return uc;
	}

	// Lengths convert from the sketch's units to the asked ones.
	@Test
	public void convertsBetweenUnits()
	{
		// 10 ft is 3.048 m.
		assertEquals(3.048, units(UnitConverter.FEET).doConversion(UnitConverter.METERS, 10), 1e-9);
		// 12 ft is 4 yd.
		assertEquals(4, units(UnitConverter.FEET_IN).doConversion(UnitConverter.YARDS, 12), 1e-9);
		assertEquals(10, units(UnitConverter.FEET_IN).doConversion(UnitConverter.FEET, 10), 1e-9);
		assertEquals(32.808399, units(UnitConverter.METERS).doConversion(UnitConverter.FEET_IN, 10), 1e-9);
		assertEquals(10.936133, units(UnitConverter.METERS).doConversion(UnitConverter.YARDS, 10), 1e-9);
		assertEquals(30, units(UnitConverter.YARDS).doConversion(UnitConverter.FEET, 10), 1e-9);
		assertEquals(9.144, units(UnitConverter.YARDS).doConversion(UnitConverter.METERS, 10), 1e-9);
		assertEquals(10, units(UnitConverter.METERS).doConversion(UnitConverter.METERS, 10), 1e-9);
		assertEquals(10, units(UnitConverter.YARDS).doConversion(UnitConverter.YARDS, 10), 1e-9);
	}

	// Lengths and areas show in the sketch's units; feet and inches as 5'6''.
	@Test
	public void formatsInSketchUnits()
	{
		assertEquals("12.35 ft", units(UnitConverter.FEET).format(12.345));
		assertEquals("5'6''", units(UnitConverter.FEET_IN).format(5.5));
		// 5.99 ft is 5 ft 11.88 in. The inches round to 12 and carry into a whole foot.
		assertEquals("6'0''", units(UnitConverter.FEET_IN).format(5.99));
		assertEquals("2.50 m", units(UnitConverter.METERS).format(2.5));
		assertEquals("1.00 yd", units(UnitConverter.YARDS).format(1));
		assertEquals("120.5 sq ft", units(UnitConverter.FEET_IN).formatArea(120.46));
		assertEquals("12.35 sq m", units(UnitConverter.METERS).formatArea(12.345));
		assertEquals("3.3", units(UnitConverter.YARDS).formatNoUnitsShort(3.333));
	}

	// Coordinates map to pixels past the ruler at the zoomed grid scale.
	@Test
	public void mapsCoordinatesToPixels()
	{
		UnitConverter uc = new UnitConverter();
		// 45 px of ruler plus 3 units at 10 px a unit gives 75.
		assertEquals(75, uc.xcoordToPixel(3.0));
		uc.setZoom(1.5);
		// Zoom 1.5 turns 10 px a gridline into 15, so 45 + 3 · 15 = 90.
		assertEquals(15, uc.pixelsPerGridline);
		assertEquals(90, uc.ycoordToPixel(3.0));
		assertEquals(3.0, uc.xpixelToCoord(90), 1e-9);
		assertEquals(1.0, uc.getPhysicalGridSpacing(), 1e-9);
	}

	// A point snaps to the nearest gridline; at exactly half it stays on the lower one.
	@Test
	public void snapsToNearestGridline()
	{
		UnitConverter uc = new UnitConverter();
		// Gridlines lie at 45 + 10k. 59 is nearer 55 and 61 is nearer 65.
		assertEquals(new Point(55, 65), uc.snapPoint(new Point(59, 61)));
		// 50 lies halfway between 45 and 55 and stays on 45.
		assertEquals(new Point(45, 45), uc.snapPoint(new Point(50, 50)));
	}
}
