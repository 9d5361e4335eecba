package ralvovia.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class CalculatorTest
{
	// Segments crossing inside both give the crossing point.
	@Test
	public void crossingInsideGivesPoint()
	{
		assertArrayEquals(new double[] {5, 5}, Calculator.intersection(0, 0, 10, 10, 0, 10, 10, 0), 1e-9);
		assertArrayEquals(new double[] {2, 0}, Calculator.intersection(0, 0, 10, 0, 2, -1, 2, 3), 1e-9);
	}

	// Lines crossing past an end, at an end, or not at all give null.
	@Test
	public void noCrossingInsideGivesNull()
	{
		assertNull(Calculator.intersection(0, 0, 10, 0, 12, -1, 12, 1));
		// Extended, the lines would cross at (5,0), but the second segment stops at y = 1.
		assertNull(Calculator.intersection(0, 0, 10, 0, 5, 1, 5, 3));
		// Touching at an end of a segment does not count as crossing.
		assertNull(Calculator.intersection(0, 0, 10, 0, 10, -1, 10, 1));
		// Parallel segments give null.
		assertNull(Calculator.intersection(0, 0, 10, 0, 0, 1, 10, 1));
	}
}
