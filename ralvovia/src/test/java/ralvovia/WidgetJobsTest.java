package ralvovia;

import static org.junit.Assert.*;
import static ralvovia.AppTestSupport.*;
import static ralvovia.DrawingJobsTest.*;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.JTextField;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import ralvovia.Widgets.*;

// What a user does to the objects on the canvas.
public class WidgetJobsTest
{
	/**
	 * A fresh folder for each test, which holds the exported CSV.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads the points on the EDT. Row 0 holds the x coordinates and row 1 the y coordinates.
	 */
	static double[][] points(Widget w) throws Exception
	{
		return onEdt(() -> w.getPoints());
	}

	/** Types the value into the text field and presses Enter. */
	static void type(JTextField f, String value) throws Exception
	{
		onEdt(() -> {
			f.setText(value);
			// postActionEvent runs the field's action listeners as Enter would.
			f.postActionEvent();
		});
	}

	/** Answers the colour chooser with c. */
	static void pickColour(Color c) throws Exception
	{
		// The colour chooser dialog is recognised by its Reset button.
		JDialog d = waitForDialog("Reset");
		onEdt(() -> find(d, JColorChooser.class).setColor(c));
		answer("Reset", "OK");
		// Gives the chosen colour 200 ms to reach the selection before the caller checks it.
		Thread.sleep(200);
	}

	/**
	 * A new sketch with one rectangle dragged between pixel corners. At 10 px a unit after the 45
	 * px ruler, (95,95)-(195,175) is (5,5)-(15,13).
	 */
	static SketchPanel rectangle(int x0, int y0, int x1, int y1) throws Exception
	{
		SketchPanel sp = newSketch();
		shape(sp, "bRectangle");
		drag(sp, x0, y0, x1, y1);
		return sp;
	}

	// Dragging the handle of a selected shape, line or ruler moves that corner or end; a click
	// beside a selected open generic shape adds a point
	@Test
	public void handlesReshape() throws Exception
	{
		SketchPanel sp = rectangle(95, 95, 195, 175);
		// Dragging the corner at (15,13) to pixel (245,215) moves it to (20,17).
		drag(sp, 195, 175, 245, 215);
		assertArrayEquals(new double[][] {{5, 20}, {5, 17}}, points(newest(sp)));
		press(sp.interfacePanel, "Line");
		drag(sp, 95, 255, 195, 255);
		press(sp.interfacePanel, "Select");
		// The line runs (5,21)-(15,21). Its end dragged to pixel (245,285) lands on (20,24).
		drag(sp, 195, 255, 245, 285);
		assertArrayEquals(new double[][] {{5, 20}, {21, 24}}, points(newest(sp)));
		menu("menuRuler");
		drag(sp, 95, 305, 195, 305);
		drag(sp, 195, 305, 245, 335);
		assertArrayEquals(new double[][] {{5, 20}, {26, 29}}, points(newest(sp)));
		shape(sp, "bGeneric");
		drag(sp, 295, 95, 395, 95);
		press(sp.interfacePanel, "Select");
		// A click at pixel (395,195) is (35,15), which must become the shape's last point.
		click(sp, 395, 195);
		double[][] generic = points(newest(sp));
		int last = generic[0].length - 1;
		assertArrayEquals(new double[] {35, 15}, new double[] {generic[0][last], generic[1][last]}, 0);
	}

	// The fields of the left panel apply at once
	@Test
	public void propertiesPanelEditsTheSelection() throws Exception
	{
		SketchPanel sp = rectangle(95, 95, 195, 175);
		Widget rect = newest(sp);
		// Fields are addressed by position: 0 is the label, and 3 ends up as the second point's x.
		List<JTextField> fields = all(sp.interfacePanel, JTextField.class);
		type(fields.get(0), "Kitchen");
		type(fields.get(3), "25");
		// A slider value of 40 gives an opacity of 0.4.
		onEdt(() -> all(sp.interfacePanel, JSlider.class).get(0).setValue(40));
		onEdt(() -> all(sp.interfacePanel, JComboBox.class).get(0).setSelectedItem("Main"));
		String[] props = onEdt(() -> rect.getProperties());
		assertEquals("Kitchen", props[0]);
		assertEquals("Main", props[1]);
		assertEquals(25, points(rect)[0][1], 0);
		assertEquals(0.4f, rect.getOpacity(), 0);

		// a ruler whose length is locked takes a typed length about its middle
		menu("menuRuler");
		drag(sp, 95, 305, 195, 305);
		// The locked ruler runs from 5 to 15 with its middle at 10. A typed length of 20 keeps
		// that middle, giving 0 to 20.
		type(all(sp.interfacePanel, JTextField.class).get(0), "20");
		assertArrayEquals(new double[][] {{0, 20}, {26, 26}}, points(newest(sp)));

		// an anchor's label is typed in its panel and written at its tail
		menu("menuRuler1");
		drag(sp, 295, 305, 395, 355);
		// The canvas is captured before the label is typed, so a change shows the label was drawn.
		int[] unnamed = pixels(sp);
		type(all(sp.interfacePanel, JTextField.class).get(0), "Door");
		assertFalse(Arrays.equals(unnamed, pixels(sp)));
	}

	/** Selects every object, as Edit › Select All does. */
	static void selectAll(SketchPanel sp) throws Exception
	{
		onEdt(() -> sp.doSelectAll());
	}

	// Format menu flips, text styles and colours act on every selected object
	@Test
	public void formatMenuActsOnTheSelection() throws Exception
	{
		SketchPanel sp = rectangle(95, 95, 195, 175);
		press(sp.interfacePanel, "Text");
		drag(sp, 295, 95, 395, 135);
		TextWidget text = (TextWidget) newest(sp);
		// The rectangle, drawn first, sits at index 1 behind the text.
		Widget rect = sp.myWidgets.get(1);
		selectAll(sp);
		menu("menuFlipHorizontal");
		menu("menuFlipVertical");
		// Each object flips within its own box, so x 5..15 becomes 15..5 and y 5..13 becomes
		// 13..5.
		assertArrayEquals(new double[][] {{15, 5}, {13, 5}}, points(rect));
		menu("menuBold");
		menu("menuItalic");
		menu("menuUnderline");
		// The three styles on together give 7, on the text and the rectangle alike.
		assertEquals(7, text.getParameterSet().fontStyle);
		assertEquals(7, rect.getParameterSet().fontStyle);
		menu("menuLineColor");
		pickColour(Color.red);
		menu("menuFillColor");
		pickColour(Color.green);
		menu("menuTextColor");
		pickColour(Color.blue);
		for (Widget w : new Widget[] {rect, text})
			assertEquals(Arrays.asList(Color.red, Color.green, Color.blue),
					Arrays.asList(w.getLineColor(), w.getFillColor(), w.getTextColor()));
	}

	// Layers, the infobar line thickness, and Format › Auto Select
	@Test
	public void layersThicknessAndAutoSelect() throws Exception
	{
		SketchPanel sp = rectangle(95, 95, 195, 175);
		Widget first = newest(sp);
		shape(sp, "bCircle");
		drag(sp, 145, 135, 245, 215);
		Widget second = newest(sp);
		// Pixel (100,100) lies only inside the first rectangle, since the circle starts at 145.
		click(sp, 100, 100);
		assertEquals(Arrays.asList(first), sp.groupSelected);
		// Index 0 of myWidgets is the front.
		menu("menuSendToFront");
		assertEquals(first, sp.myWidgets.get(0));
		menu("menuSendToBack");
		assertEquals(second, sp.myWidgets.get(0));
		// The thickness applies only to the selection, so the circle keeps 2.0.
		onEdt(() -> sp.comboLineThickness.setSelectedItem("4.0"));
		assertEquals(4.0f, first.getLineThickness(), 0);
		assertEquals(2.0f, second.getLineThickness(), 0);

		// Auto select is switched off for one drawing and back on for the next.
		menu("menuAutoSelect");
		shape(sp, "bRectangle");
		drag(sp, 295, 95, 395, 135);
		assertFalse(sp.groupSelected.contains(newest(sp)));
		menu("menuAutoSelect");
		shape(sp, "bRectangle");
		drag(sp, 295, 195, 395, 235);
		assertEquals(Arrays.asList(newest(sp)), sp.groupSelected);
	}

	/**
	 * Throws ClassCastException for a widget that is not a DesignableWidget.
	 */
	static double area(Widget w)
	{
		return ((DesignableWidget) w).getArea();
	}

	// The knife cut across a 10 x 8 rectangle leaves two pieces, 4 and 6 wide (less the cut, a
	// pixel at most)
	@Test
	public void knifeSplitsTheShapesItCrosses() throws Exception
	{
		SketchPanel sp = rectangle(95, 95, 195, 175);
		menu("menuKnife");
		// A cut at pixel 135 is x = 9. The 5..15 by 5..13 rectangle splits into 4 x 8 = 32 and 6 x
		// 8 = 48.
		drag(sp, 135, 75, 135, 195);
		assertEquals(2, sp.myWidgets.size());
		double[] areas = {area(sp.myWidgets.get(0)), area(sp.myWidgets.get(1))};
		Arrays.sort(areas);
		assertArrayEquals(new double[] {32, 48}, areas, 1);
	}

	// Glue merges two overlapping rectangles into one shape; auto trace cuts the selected
	// one back where the other overlaps it
	@Test
	public void glueMergesAndAutoTraceCutsBack() throws Exception
	{
		SketchPanel sp = rectangle(95, 95, 195, 175);
		shape(sp, "bRectangle");
		drag(sp, 145, 135, 245, 215);
		selectAll(sp);
		menu("menuGlue");
		assertEquals(1, sp.myWidgets.size());
		// The rectangles are 5..15 x 5..13 and 10..20 x 9..17. They overlap in 5 x 4 = 20, so the
		// union is 140.
		assertEquals(80 + 80 - 20, area(newest(sp)), 0.01);

		sp = rectangle(95, 95, 195, 175);
		shape(sp, "bRectangle");
		drag(sp, 145, 135, 245, 215);
		menu("menuAutoTrace");
		assertEquals(2, sp.myWidgets.size());
		// The selected, newer rectangle loses the 20 it shares with the other: 80 - 20 = 60.
		assertEquals(60, area(sp.groupSelected.get(0)), 0.01);
	}

	// Auto fill gives the largest selected shape the colour and the smaller one a 24 %
	// lighter shade; auto center moves the drawing to the middle of the canvas
	@Test
	public void autoFillAndAutoCenter() throws Exception
	{
		// The rectangles are 1..6 x 1..4 (15) and 7..15 x 1..9 (64).
		SketchPanel sp = rectangle(55, 55, 105, 85);
		shape(sp, "bRectangle");
		drag(sp, 115, 55, 195, 135);
		selectAll(sp);
		menu("menuAutoFill");
		pickColour(new Color(100, 150, 200));
		assertEquals(new Color(100, 150, 200), sp.myWidgets.get(0).getFillColor());
		// 24 % lighter means each channel is times 1.24: 100, 150, 200 become 124, 186, 248.
		assertEquals(new Color(124, 186, 248), sp.myWidgets.get(1).getFillColor());

		menu("menuAutoCenter");
		// the drawing spans 1..15 x 1..9 units, 10 px a unit
		double dx = sp.xdimCanvas / 2 / 10.0 - 8, dy = sp.ydimCanvas / 2 / 10.0 - 5;
		double[][] moved = points(sp.myWidgets.get(0));
		// Index 0 is the larger rectangle, at 7..15 x 1..9 before the move.
		assertArrayEquals(new double[] {7 + dx, 15 + dx}, moved[0], 1e-9);
		assertArrayEquals(new double[] {1 + dy, 9 + dy}, moved[1], 1e-9);
	}

	/** Selects the value in the combo box under c that offers it. */
	static void choice(Component c, String value) throws Exception
	{
		// Stops at the first match, so when two boxes offer the value only the first changes.
		onEdt(() -> {
			for (JComboBox<?> box : all(c, JComboBox.class))
				for (int i = 0; i < box.getItemCount(); i++)
					if (value.equals(box.getItemAt(i)))
					{
						box.setSelectedIndex(i);
						return;
					}
			throw new AssertionError("no choice " + value);
		});
	}

	// File › Object Labels shows each unlabelled shape's dialog until Apply finds it complete;
	// closing a dialog leaves the shape unlabelled and the final message says so
	@Test
	public void objectLabelsCheck() throws Exception
	{
		SketchPanel sp = rectangle(95, 95, 195, 175);
		shape(sp, "bCircle");
		drag(sp, 245, 95, 345, 175);
		menu("menuDRC");
		JDialog labels = waitForDialog("Apply");
		// Apply is pressed asynchronously, because it opens a modal message that the next line
		// answers.
		later(pressing(labels, "Apply"));
		answer("Object Labels incomplete", "OK");
		// An incomplete Apply keeps the same dialog open.
		assertTrue(labels.isShowing());
		choice(labels, "Main");
		choice(labels, "1.5");
		later(pressing(labels, "Apply"));
		Thread.sleep(300);
		// Properties index 3 holds the height.
		assertEquals("1.5", sp.myWidgets.get(0).getProperties()[3]);
		JDialog second = waitForDialog("Apply");
		// The next unlabelled shape gets a dialog of its own.
		assertNotSame(labels, second);
		onEdt(() -> second.dispose());
		// Closing the dialog without Apply leaves the circle unlabelled, and the final message
		// reports that.
		answer("There are still objects remaining requiring business rule assignments", "OK");

		menu("menuDRC");
		JDialog third = waitForDialog("Apply");
		// The second run asks again only for the circle, which is still unlabelled.
		choice(third, "Garage");
		choice(third, "Carport");
		choice(third, "1");
		later(pressing(third, "Apply"));
		answer("The canvas conforms to all business rules", "OK");
	}

	// File › Export CSV writes a row per labelled shape and the area totals
	@Test
	public void csvExportHoldsRowsAndTotals() throws Exception
	{
		SketchPanel sp = rectangle(95, 95, 195, 175);
		type(all(sp.interfacePanel, JTextField.class).get(0), "House");
		choice(sp.interfacePanel, "Main");
		choice(sp.interfacePanel, "2");
		shape(sp, "bRectangle");
		drag(sp, 245, 95, 295, 135);
		type(all(sp.interfacePanel, JTextField.class).get(0), "Deck");
		choice(sp.interfacePanel, "Attached");
		choice(sp.interfacePanel, "Balcony");
		choice(sp.interfacePanel, "1");
		File csv = new File(tmp.getRoot(), "house.csv");
		menu("menuExportCSV");
		choose(csv);
		answer("Export Successful!", "OK");
		// \R splits on any line break, whatever the platform writes.
		String[] rows = new String(Files.readAllBytes(csv.toPath())).split("\\R");
		assertEquals("Object,,Structure,,Item,,Height,,Area,,Floor,,Room", rows[0]);
		// Area is footprint times height: 10 x 8 x 2 = 160, and the deck 5 x 4 x 1 = 20.
		assertEquals("House,,Main,,N/A,,2,,160.0 sq ft,,,,,,", rows[1]);
		assertEquals("Deck,,Attached,,Balcony,,1,,20.0 sq ft,,,,,,", rows[2]);
		// Skips the header and the two object rows and drops blank lines, leaving only the totals.
		assertEquals(Arrays.asList("Living Area (sq ft):,,160.0", ",Main Area (sq ft):,160.0",
				",Wing 1 Area (sq ft):,0.0", ",Wing 2 Area (sq ft):,0.0", "Attached Area (sq ft):,,20.0",
				"Detached Area (sq ft):,,0.0", "Total Area (sq ft):,,180.0"),
				Arrays.stream(rows).skip(3).filter(r -> !r.isEmpty()).collect(java.util.stream.Collectors.toList()));
	}

	// A box around one end of a ruler drawn right to left leaves it out; a box around both ends selects it
	@Test
	public void boxSelectsAReversedRulerByBothEnds() throws Exception
	{
		SketchPanel sp = newSketch();
		menu("menuRuler");
		drag(sp, 295, 305, 95, 305);
		Widget ruler = newest(sp);
		// The ruler runs 5..25 at y = 26. The box 60..200 covers only its x = 5 end, while 60..400
		// covers both ends.
		drag(sp, 60, 260, 200, 350);
		assertFalse(onEdt(() -> sp.groupSelected.contains(ruler)));
		drag(sp, 60, 260, 400, 350);
		assertTrue(onEdt(() -> sp.groupSelected.contains(ruler)));
	}
}
