package ralvovia;
import ralvovia.Widgets.TextWidget;
import ralvovia.Widgets.Widget;
import ralvovia.util.UnitConverter;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

//Note - sketchPanel refers to everything on the canvas - including widgets,
//rulers, etc.

public class SketchPanel extends JPanel {

    JMenuItem myMenuItem = null;
    int xdim = 800;
    int ydim = 600;
    JFrame topFrame;

    JScrollPane displayPanelScroll;

    int xdimInterface = 125;
    int ydimInfobar = 18;

    int xdimCanvas = 300;
    int ydimCanvas = 300;

    /**
     * current file to save to, reported to user by title
     */
    File saveFile = null;
    File lastDirectory = null;
    boolean symbolEditorMode = false;
    PageFormat myPageFormat =
	    PrinterJob.getPrinterJob().defaultPage();
    // UI elements
    JLabel lmousePos;

    // UI elements
    public JButton bshowGridValues;

    @Override
    public void paintComponent(Graphics g) {
	
	// recompute the layout whenever the panel size has changed
	if (getWidth() != xdim + 15 || getHeight() != ydim + 10) {
	    // for resizable screen
	    xdim = getWidth() - 15;
	    ydim = getHeight() - 10;

	    if (symbolEditorMode == false) {
		interfacePanel.setPreferredSize(new Dimension(xdimInterface, ydim));
		interfacePanel.layoutButtons();
		displayPanelScroll.
			setPreferredSize(new Dimension(xdim - xdimInterface,
					ydim - ydimInfobar));
		displayHolder.
			setPreferredSize(new Dimension(xdim - xdimInterface,
					ydimInfobar));
		// The canvas excludes the interface column, the info bar and a ruler on each side.
		// Example: with xdim 800, xdimInterface 125 and rulerWidth 20, xdimCanvas is 800 - 125 -
		// 40 = 635.
		xdimCanvas = xdim - xdimInterface - 2 * myUnitConverter.rulerWidth;
		ydimCanvas = ydim - ydimInfobar - 2 * myUnitConverter.rulerWidth;
	    }

	    updateUI();

	    // for resizable screen
	    if (curPoint == null) {
		// curPoint is reused by updateLabelMousePos, so it must be non-null before the first
		// redraw; the ruler corner is the first point inside the canvas.
		curPoint = new Point(myUnitConverter.rulerWidth, myUnitConverter.rulerWidth);
	    }

	    // this will *force* everything to redraw
	    displayPanel.redrawAll(curPoint.x, curPoint.y);

	    displayPanelScroll.repaint();
	}
	// The parent paint runs last so the background is drawn with the new layout in place.
	super.paintComponent(g);
    }

    RalvoViaHandler parent;
    JPanel displayHolder;

    /**
     * Default background color
     */
    Color defaultBackground = new Color(150, 150, 150);
    InterfacePanel interfacePanel;
    DisplayPanel displayPanel;

    /**
     * Group of currently selected widget(s)
     */
    Vector<Widget> groupSelected = new Vector<Widget>();

    private class SortedWidgetProperty {

	public Vector<Widget> sortedWidgets;
	public double totalLivingArea = 0;
	public double totalDwellingArea = 0;
	public double totalDetachedArea = 0;
	public double totalAttachedArea = 0;
	public double totalMainArea = 0;
	public double totalWing1Area = 0;
	public double totalWing2Area = 0;
    }

    public void reset() {
	myWidgets = new Vector<Widget>();
	groupSelected = new Vector<Widget>();
	myChangeLogger.reset();
	setInterfacePanel(null);
    }

    int myInstanceNum;
    /**
     * List of widgets in the sketch
     */
    public Vector<Widget> myWidgets;
    UnitConverter myUnitConverter;
    public void setWidgets(Vector<Widget> l_widgets, double multiplier) {
	for (Widget w : l_widgets) {
	    // Copies are added, so later edits here do not change the widgets in l_widgets.
	    Widget myWidget = w.getCopy();
	    double xtimes, ytimes;
	    // The larger side of the source drawing is fitted into 250 pixels. Example: multiplier 0.5
	    // scales x by 0.5 with y unchanged; multiplier 2 keeps x and scales y by 1/2.
	    if (multiplier <= 1) {
		xtimes = multiplier;
		ytimes = 1;
	    } else {
		xtimes = 1;
		ytimes = 1 / multiplier;
	    }
	    myWidget.normalize(0, 0,
		    1.0 / (myUnitConverter.xpixelToCoord(250) * xtimes),
		    1.0 / (myUnitConverter.ypixelToCoord(250) * ytimes));
	    myWidget.setUnitConverter(myUnitConverter);
	    myWidget.calculatePixels();
	    myWidgets.add(myWidget);
	}

	doAutoCenter();
    }

    public String getTitle() {
	if (saveFile == null) {
	    // Unsaved sketches are told apart by their instance number.
	    return "Untitled_" + Integer.toString(myInstanceNum);
	} else {
	    return saveFile.getName();
	}
    }

    public void saveJMenuItem(JMenuItem myMenuItem, JFrame topFrame) {
	this.topFrame = topFrame;
	this.myMenuItem = myMenuItem;
	// With no frame given, a new hidden frame is created, so topFrame is never null after this
	// call.
	if (this.topFrame != null) {
	    this.topFrame.setBackground(defaultBackground);
	} else {
	    this.topFrame = new JFrame();
	    this.topFrame.setIconImage(RalvoViaView.ralvoViaIcon);
	}

    }

    /**
     * Determine if point is on canvas
     */
    public boolean inCanvas(Point p) {
	return inCanvas(p.x, p.y);
    }

    /**
     * Determine if point is on canvas
     */
    public boolean inCanvas(int x, int y) {
	// Bounds are inclusive at both ends, so the canvas spans xdimCanvas + 1 pixels starting at the
	// ruler edge.
	return (x >= myUnitConverter.rulerWidth && x <= xdimCanvas + myUnitConverter.rulerWidth
		&& y >= myUnitConverter.rulerWidth && y <= ydimCanvas + myUnitConverter.rulerWidth);
    }

    Point curPoint;
    JLabel lcurrentUnits;
    JLabel lcanvasSize;
    JLabel lcanvasPixels;
    JLabel lcanvasArea;
    public ViewOptionsPanel myViewOptionsPanel;

    public void updateLabelMousePos() {
	String s = "Cursor: (" + myUnitConverter.format(myUnitConverter.xpixelToCoord(curPoint.x)) + ", "
		+ myUnitConverter.format(myUnitConverter.ypixelToCoord(curPoint.y)) + ")";
	lmousePos.setText(s);
    }

    public void updateLabelCurrentUnits() {
	String s = "Units: (" + UnitConverter.toLongString(myUnitConverter.currentUnits) + ")";
	lcurrentUnits.setText(s);
    }

    public void updateLabelCanvasSize() {
	// Adding rulerWidth converts from canvas size to the pixel position of the far edge, because
	// pixel-to-coordinate conversion counts from the panel origin rather than from the ruler.
	double xlength = myUnitConverter.xpixelToCoord(xdimCanvas + myUnitConverter.rulerWidth);
	double ylength = myUnitConverter.ypixelToCoord(ydimCanvas + myUnitConverter.rulerWidth);
	String sdim = "Canvas: " + myUnitConverter.format(xlength) + "x" + myUnitConverter.format(ylength);
	lcanvasSize.setText(sdim);
	String sdimpixels =
		"(" + Integer.toString(xdimCanvas) + "x" + Integer.toString(ydimCanvas) + " pixels)";
	lcanvasPixels.setText(sdimpixels);
	String sdimarea = "Area: " + myUnitConverter.formatArea(xlength * ylength);
	lcanvasArea.setText(sdimarea);
	myViewOptionsPanel.tellWidth(xlength);
	myViewOptionsPanel.tellHeight(ylength);
    }

    public void updateLabelAll() {
	updateLabelMousePos();
	updateLabelCurrentUnits();
	updateLabelCanvasSize();
    }

    /**
     * Determine action mode
     *
     * @param p point to determine action mode from
     * @return mouseState to be given to the DisplayPanel
     */
    public int determineMouseState(Point p) {
	// use the mouse state of the interface panel instead of the point
	return interfacePanel.getMouseState();
    }

    /**
     * Determine insert mode
     *
     * @param p point to determine action mode from
     * @return current mouseState of the DisplayPanel
     */
    public int determineInsert(Point p) {
	return displayPanel.mouseState;
    }

    /**
     * Print canvas to page
     *
     * @param g Graphics to print to
     * @param pageIndex unused
     * @param pageNumber unused
     */
    public void printCanvas(Graphics2D g, int pageIndex, int pageNumber) {
	// In trial mode the logo is drawn first, sized to the imageable area less one pixel, and the
	// canvas is then drawn over it.
	if (parent.isTrial()) {
	    addLogo(g, (int) (myPageFormat.getImageableWidth() - 1),
		    (int) (myPageFormat.getImageableHeight() - 1));
	}
	displayPanel.drawCanvas(g);
    }

    /**
     * Print text page to page
     *
     * @param g Graphics to print to
     * @param pageIndex unused
     * @param pageNumber unused
     */
    public void printTextPage(Graphics2D g, int pageIndex, int pageNumber) {
	if (parent.isTrial()) {
	    addLogo(g, (int) (myPageFormat.getImageableWidth() - 1),
		    (int) (myPageFormat.getImageableHeight() - 1));
	}
	displayPanel.drawTextPage(g);
    }

    public BufferedImage getCanvas() {
	// The image is sized to the page's imageable area in points, so the exported image matches the
	// printed layout and not the on-screen canvas size.
	BufferedImage myImage = new BufferedImage(
		(int) (myPageFormat.getImageableWidth()),
		(int) (myPageFormat.getImageableHeight()),
		BufferedImage.TYPE_INT_ARGB);
	Graphics g = myImage.getGraphics();
	displayPanel.drawCanvas(g);
	return myImage;
    }

    public BufferedImage getTextPage() {
	BufferedImage myImage = new BufferedImage(
		(int) (myPageFormat.getImageableWidth()),
		(int) (myPageFormat.getImageableHeight()),
		BufferedImage.TYPE_INT_ARGB);
	Graphics g = myImage.getGraphics();
	displayPanel.drawTextPage(g);
	return myImage;
    }

    public ChangeLogger myChangeLogger;

    /**
     * Call this when you want to deselect all widgets
     */
    public void deselectAll() {
	groupSelected.clear();
	setInterfacePanel(null);
	displayPanel.drawWidgets();
    }

    public void doRemoveWidget(Widget w, boolean select) {
	myWidgets.remove(w);
	groupSelected.remove(w);
	// With select false the widget is removed from both lists, but the interface panel is not
	// cleared and nothing is redrawn.
	if (select) {
	    setInterfacePanel(null);
	    displayPanel.drawWidgets();
	}
    }

    public void doRemoveWidget(Widget w) {
	doRemoveWidget(w, true);
    }

    public void doAddWidget(Widget w, int index, boolean select) {
	// Index 0 puts the new widget at the front of the list, which the two shorter overloads rely
	// on.
	myWidgets.add(index, w);
	// A text widget is always selected after being added, even when auto-select is off, but the
	// interface defaults are only restored when select is true.
	if (select || w instanceof TextWidget) {
	    groupSelected.clear();
	    groupSelected.add(w);
	    if (select) {
		interfacePanel.setDefault();
	    }
	    setInterfacePanel(w);
	} else {
	    setInterfacePanel(null);
	}
	displayPanel.drawWidgets();
    }

    public void doAddWidget(Widget w, boolean select) {
	doAddWidget(w, 0, select);
    }

    public void doAddWidget(Widget w, int index) {
	doAddWidget(w, index, interfacePanel.isAutoSelect());
    }

    public void doAddWidget(Widget w) {
	doAddWidget(w, 0, interfacePanel.isAutoSelect());
    }

    public void doPasteWidget(Widget w) {
	// Pasted widgets are appended at the end of the list, unlike doAddWidget, which inserts at the
	// front.
	myWidgets.add(w);
	groupSelected.clear();
	groupSelected.add(w);
	// restore default of auto-select
	interfacePanel.setDefault();
	setInterfacePanel(w);
	displayPanel.drawWidgets();
    }

    public void doFlipHorizontal() {
	for (Widget w : groupSelected) {
	    w.doFlipHorizontal();
	}
	displayPanel.drawWidgets();
    }

    public void doFlipVertical() {
	for (Widget w : groupSelected) {
	    w.doFlipVertical();
	}
	displayPanel.drawWidgets();
    }

    /**
     * Recalculate widget pixels and redraw the widgets
     */
    public void tellUpdateWidgetPixels() {
	for (Widget w : myWidgets) {
	    w.calculatePixels();
	}

	Widget w = null;
	// The interface panel is refreshed only for a single selection; with none or several widgets
	// selected it is left as it was.
	if (groupSelected.size() == 1) {
	    w = groupSelected.get(0);
	}
	if (w != null) {
	    setInterfacePanel(w);
	}
	displayPanel.drawWidgets();
    }

    /**
     * Redraw the widgets
     */
    public void tellDrawWidgets() {
	displayPanel.drawWidgets();
    }

    /**
     * Redraw everything, showing ruler values as selected
     */
    public void tellRedrawAll() {
	myUnitConverter.drawRulerValues = bshowGridValues.isSelected();
	displayPanel.redrawAll();
    }

    /**
     * Set the canvas size without redrawing
     */
    public void setCanvasSizeNoRedraw(int xc, int yc) {
	xdimCanvas = xc;
	ydimCanvas = yc;
    }

    public void setCanvasSize(int xc, int yc) {
	xdimCanvas = xc;
	ydimCanvas = yc;
	displayPanel.redrawAll();
    }

    public void setShowLineMeasurements(boolean show) {
	for (Widget w : groupSelected) {
	    w.setShowText(show);
	}
	displayPanel.drawWidgets();
    }

    public void setShowAngles(boolean show) {
	for (Widget w : groupSelected) {
	    w.setShowAngles(show);
	}
	displayPanel.drawWidgets();
    }

    public void setShowArea(boolean show) {
	for (Widget w : groupSelected) {
	    w.setShowArea(show);
	}
	displayPanel.drawWidgets();
    }

    public void setShowPerim(boolean show) {
	for (Widget w : groupSelected) {
	    w.setShowPerim(show);
	}
	displayPanel.drawWidgets();
    }

    public void setShowLabel(boolean show) {
	for (Widget w : groupSelected) {
	    w.setShowLabel(show);
	}
	displayPanel.drawWidgets();
    }

    /**
     * Change the zoom while keeping the canvas size in coordinates
     */
    public void setZoom(double zoom) {
	// The same ruler offset is added before converting to coordinates and removed after converting
	// back, so the canvas keeps its size in units across the zoom change.
	xdimCanvas += myUnitConverter.rulerWidth;
	ydimCanvas += myUnitConverter.rulerWidth;
	double xlength = myUnitConverter.xpixelToCoord(xdimCanvas);
	double ylength = myUnitConverter.ypixelToCoord(ydimCanvas);
	// The lengths have to be captured under the old zoom first, otherwise they would be converted
	// back with the same scale and the canvas would not resize.
	myUnitConverter.setZoom(zoom);
	for (Widget w : myWidgets) {
	    w.calculatePixels();
	}
	xdimCanvas = myUnitConverter.xcoordToPixel(xlength);
	ydimCanvas = myUnitConverter.ycoordToPixel(ylength);
	xdimCanvas -= myUnitConverter.rulerWidth;
	ydimCanvas -= myUnitConverter.rulerWidth;
	updateLabelAll();
	displayPanel.redrawAll();
	displayPanelScroll.updateUI();
	// center the view once the scroll pane has been laid out again
	SwingUtilities.invokeLater(new Runnable() {

	    @Override
	    public void run() {
		JViewport viewport = SketchPanel.this.displayPanelScroll.getViewport();
		Dimension extent = viewport.getExtentSize();
		int width = SketchPanel.this.xdimCanvas + 2 * SketchPanel.this.myUnitConverter.rulerWidth;
		int height = SketchPanel.this.ydimCanvas + 2 * SketchPanel.this.myUnitConverter.rulerWidth;
		// The view is moved only when the canvas overflows the viewport; a smaller canvas keeps
		// its current position.
		if (width > extent.width || height > extent.height) {
		    viewport.setViewPosition(new Point(width / 2 - extent.width / 2,
			    height / 2 - extent.height / 2));
		    SketchPanel.this.displayPanelScroll.updateUI();
		}
	    }
	});
    }

    /**
     * Change the grid spacing while keeping the canvas size in coordinates
     */
    public void setGridSpacing(double spacing) {
	// The same coordinate-preserving round trip as setZoom, applied to the grid increment.
	xdimCanvas += myUnitConverter.rulerWidth;
	ydimCanvas += myUnitConverter.rulerWidth;
	double xlength = myUnitConverter.xpixelToCoord(xdimCanvas);
	double ylength = myUnitConverter.ypixelToCoord(ydimCanvas);
	myUnitConverter.setIncrements(spacing);
	for (Widget w : myWidgets) {
	    w.calculatePixels();
	}
	xdimCanvas = myUnitConverter.xcoordToPixel(xlength);
	ydimCanvas = myUnitConverter.ycoordToPixel(ylength);
	xdimCanvas -= myUnitConverter.rulerWidth;
	ydimCanvas -= myUnitConverter.rulerWidth;
	updateLabelAll();
	displayPanel.redrawAll();
    }

    public void setUnits(int units) {
	// The selection is dropped before converting units, so no selected widget keeps values from
	// the old units.
	groupSelected = new Vector<Widget>();
	for (Widget w : myWidgets) {
	    // Widgets convert while the converter still holds the old units; swapping these two steps
	    // would convert from the wrong starting units.
	    w.doConversion(units);
	}
	myUnitConverter.setUnits(units);
	for (Widget w : myWidgets) {
	    w.calculatePixels();
	}
	updateLabelAll();
	displayPanel.redrawAll();
    }

    public void doExportCSV() {
	JFileChooser chooser = null;
	if (lastDirectory == null) {
	    chooser = new JFileChooser();
	} else {
	    chooser = new JFileChooser(lastDirectory);
	}

	chooser.addChoosableFileFilter(
		new FileFilter() {

		    @Override
		    public boolean accept(File f) {
			// Names without a dot are rejected; directories are rejected too, so with this filter
			// active the chooser can only navigate folders whose names contain a dot.
			if (f.getName().indexOf('.') == -1) {
			    return false;
			} else {
			    String endian = f.getName();
			    // The extension is taken from the first dot, so "a.b.csv" yields ".b.csv" and is
			    // not accepted by this filter.
			    endian = endian.substring(endian.indexOf('.'), endian.length());
			    if (endian.equalsIgnoreCase(".csv")) {
				return true;
			    } else {
				return false;
			    }
			}
		    }

		    @Override
		    public String getDescription() {
			return ".csv";
		    }
		});


	if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
	    File f = chooser.getSelectedFile();
	    FileFilter fileFilter = chooser.getFileFilter();

	    try {
		PrintStream myPrintStream = null;
		String fileExtension = null;

		if (fileFilter != null) {
		    fileExtension = fileFilter.getDescription();
		} else {
		    // This branch runs only when no filter is active; a name without a dot makes substring
		    // start at -1 and throw, which lands in the catch below as an export error.
		    fileExtension = f.getName().substring(
			    f.getName().indexOf('.'), f.getName().length());
		}

		// Only the ".csv" filter's description is ".csv", so choosing "All Files" (description not
		// ".csv") writes nothing and shows no message at all.
		if (fileExtension.equalsIgnoreCase(".csv")) {
		    String endian = f.getName();
		    if (endian.indexOf('.') != -1) {
			endian = endian.substring(endian.indexOf('.'), endian.length());
			if (endian.equalsIgnoreCase(".csv")) {
			    myPrintStream = new PrintStream(new FileOutputStream(f));
			} else {
			    // The text after the first dot is not ".csv" (e.g. "plan.v2"), so ".csv" is
			    // appended, giving "plan.v2.csv", rather than replacing anything.
			    f = new File(f.getAbsolutePath() + ".csv");
			    myPrintStream = new PrintStream(new FileOutputStream(f));
			}
		    } else {
			f = new File(f.getAbsolutePath() + ".csv");
			myPrintStream = new PrintStream(new FileOutputStream(f));
		    }
		    myPrintStream.println(
			    "Object" + "," + "," + "Structure" + "," + "," + "Item" + ","
			    + "," + "Height" + "," + "," + "Area" + "," + "," + "Floor"
			    + "," + "," + "Room");

		    double totalLivingArea = 0;
		    double totalDwellingArea = 0;
		    double totalDetachedArea = 0;
		    double totalAttachedArea = 0;
		    double totalMainArea = 0;
		    double totalWing1Area = 0;
		    double totalWing2Area = 0;

		    SortedWidgetProperty p = getSortedWidgetProperty();
		    Vector<Widget> printOrder = p.sortedWidgets;
		    totalLivingArea = p.totalLivingArea;
		    totalAttachedArea = p.totalAttachedArea;
		    totalDetachedArea = p.totalDetachedArea;
		    totalDwellingArea = p.totalDwellingArea;
		    totalMainArea = p.totalMainArea;
		    totalWing1Area = p.totalWing1Area;
		    totalWing2Area = p.totalWing2Area;

		    String[] properties = null;
		    for (Widget w : printOrder) {
			properties = w.getProperties();
			if (properties == null) {
			    continue;
			}

			for (int j = 0; j < properties.length; j++) {
			    // Commas inside a property would split it into extra CSV cells, so they are
			    // replaced by colons; this edits the array returned by getProperties in place.
			    properties[j] = properties[j].replace(',', ':');
			    // Every value is followed by two commas, leaving an empty column between fields to
			    // match the spaced header written above.
			    myPrintStream.print(properties[j] + "," + ",");
			}
			myPrintStream.println();
		    }

		    String livingArea = myUnitConverter.formatArea(totalLivingArea);
		    String attachArea = myUnitConverter.formatArea(totalAttachedArea);
		    String detachArea = myUnitConverter.formatArea(totalDetachedArea);
		    String dwellArea = myUnitConverter.formatArea(totalDwellingArea);
		    String mainArea = myUnitConverter.formatArea(totalMainArea);
		    String wing1Area = myUnitConverter.formatArea(totalWing1Area);
		    String wing2Area = myUnitConverter.formatArea(totalWing2Area);

		    // formatted areas are "<value> <unit>"
		    String result = livingArea.substring(0, livingArea.indexOf(' '));
		    String unit = livingArea.substring(livingArea.indexOf(' ') + 1, livingArea.length());

		    myPrintStream.println();
		    myPrintStream.print("Living Area" + " (" + unit + ")" + ":" + "," + ",");
		    myPrintStream.println(result);

		    result = mainArea.substring(0, mainArea.indexOf(' '));
		    unit = mainArea.substring(mainArea.indexOf(' ') + 1, mainArea.length());

		    myPrintStream.println();
		    myPrintStream.print("," + "Main Area" + " (" + unit + ")" + ":" + ",");
		    myPrintStream.println(result);

		    result = wing1Area.substring(0, wing1Area.indexOf(' '));
		    unit = wing1Area.substring(wing1Area.indexOf(' ') + 1, wing1Area.length());

		    myPrintStream.print("," + "Wing 1 Area" + " (" + unit + ")" + ":" + ",");
		    myPrintStream.println(result);

		    result = wing2Area.substring(0, wing2Area.indexOf(' '));
		    unit = wing2Area.substring(wing2Area.indexOf(' ') + 1, wing2Area.length());

		    myPrintStream.print("," + "Wing 2 Area" + " (" + unit + ")" + ":" + ",");
		    myPrintStream.println(result);

		    result = attachArea.substring(0, attachArea.indexOf(' '));
		    unit = attachArea.substring(attachArea.indexOf(' ') + 1, attachArea.length());

		    myPrintStream.println();
		    myPrintStream.print("Attached Area" + " (" + unit + ")" + ":" + "," + ",");
		    myPrintStream.println(result);

		    result = detachArea.substring(0, detachArea.indexOf(' '));
		    unit = detachArea.substring(detachArea.indexOf(' ') + 1, detachArea.length());

		    myPrintStream.println();
		    myPrintStream.print("Detached Area" + " (" + unit + ")" + ":" + "," + ",");
		    myPrintStream.println(result);

		    result = dwellArea.substring(0, dwellArea.indexOf(' '));
		    unit = dwellArea.substring(dwellArea.indexOf(' ') + 1, dwellArea.length());

		    myPrintStream.println();
		    myPrintStream.print("Total Area" + " (" + unit + ")" + ":" + "," + ",");
		    myPrintStream.println(result);

		    myPrintStream.close();
		    lastDirectory = f.getParentFile();

		    // Any exception before this point skips close() and this check, so a partly written
		    // file can remain on disk while the error dialog is shown.
		    if (f.exists()) {
			JOptionPane.showMessageDialog(null, "Export Successful!");
		    } else {
			JOptionPane.showMessageDialog(null, "Error: Could not export file");
		    }
		}
	    } catch (Exception ex) {
		JOptionPane.showMessageDialog(null, "Error: Could not export file");
	    }
	}
    }
}
