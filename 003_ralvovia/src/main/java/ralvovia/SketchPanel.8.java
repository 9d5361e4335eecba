package ralvovia;
import ralvovia.Widgets.CompositeWidget;
import ralvovia.Widgets.Drillable;
import ralvovia.Widgets.GeneralWidget;
import ralvovia.Widgets.Widget;
import ralvovia.util.UnitConverter;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Date;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 *  The SketchPanel, which coordinates various widgets on the canvas with
 *  panels, display and other utilities like measurement tools and objects.
 */
public class SketchPanel extends JPanel
{
	// Change Logger
	public ChangeLogger myChangeLogger;

	// Mouse dragging support
	Point curPoint;
	boolean mousePressed = false;
	Point pressedPoint;


	// Virtual sketch canvas
	int xdimCanvas = 300;
	int ydimCanvas = 300;

	// Default background color
	Color defaultBackground = new Color(150, 150, 150);

	// Display panel
	DisplayPanel displayPanel;

	// Global widget list
	public Vector<Widget> myWidgets;

	// Prospective widget
	Widget prospectiveWidget = null;

	// Group selection
	Vector<Widget> groupSelected = new Vector<Widget>();

	// User tool points
	Point toolStart;
	Point toolEnd;

	// Dragging the group selection
	boolean draggingGroup = false;

	// Unit converter
	UnitConverter myUnitConverter;

	// One-time addition
	boolean isOneTimeInsert = false;

	// Legend page data
	PageFormat myPageFormat = PrinterJob.getPrinterJob().defaultPage();
	String header = "Untitled";
	String footer = "Created on " + new Date().toString();
	int headerSize = 16;
	int footerSize = 12;
	boolean headerBold = true;
	boolean headerItalic = false;
	boolean headerUnderline = false;
	boolean footerBold = false;
	boolean footerItalic = true;
	boolean footerUnderline = false;

	// Snap to grid button
	public JButton bsnapGrid;

	// Tag panel
	TagPanel myTagPanel;

	// Parent
	RalvoViaHandler parent;

	private class SortedWidgetProperty
	{
		public Vector<Widget> sortedWidgets;
		public double totalLivingArea = 0.0;
		public double totalDwellingArea = 0.0;
		public double totalDetachedArea = 0.0;
		public double totalAttachedArea = 0.0;
		public double totalMainArea = 0.0;
		public double totalWing1Area = 0.0;
		public double totalWing2Area = 0.0;
	}

	// Mouse listeners
	private class MouseListenerImp implements MouseListener, MouseMotionListener, AdjustmentListener, MouseWheelListener
	{
		private int xdimCanvasOld;
		private int ydimCanvasOld;
		private boolean isTranslationDrag = false;

		public void mouseReleased(MouseEvent event)
		{
			// Release mouse
			mousePressed = false;
			isOneTimeInsert = false;
			isTranslationDrag = false;

			// Get modifiers
			int modifiers = event.getModifiersEx();

			// Depending on the state
			switch (displayPanel.mouseState)
			{
				// Mouse state 0 is plain selection. A Drillable in the group that consumes the
				// release ends handling at once, with no snap, no reselection and no redraw.
				case 0:

					// Dragging
					for (Widget w : groupSelected)
					{
						if (w instanceof Drillable)
						{
							Drillable draggy = (Drillable)w;
							if (draggy.handleMouseReleased(event))
							{
								return;
							}
						}
					}
					// Finishing a group drag: snap each selected widget to the grid when the snap
					// button is on, then redraw once, then release each widget's delete press.
					if (draggingGroup)
					{
						if (bsnapGrid.isSelected())
						{
                            for (Widget w : groupSelected)
                            {
                                // First snap
                                w.snapGrid();

                                // Refresh
                                w.refreshControlPanel();
                            }
						}

						// Release drag
						draggingGroup = false;
						displayPanel.drawWidgets();

						// Release delete
						for (Widget widget : groupSelected)
						{
							widget.deletePress();
						}
					}
					else
					{
						// Try to extract a single widget
						Widget tweek = null;
						if (groupSelected.size() == 1)
						{
							tweek = groupSelected.get(0);
						}

						// The box selection below runs unless exactly one widget is selected whose
						// controls are selected and which is in add-points mode; in that mode the
						// box re-picks from scratch and never leaves the selection empty.
						if ((tweek == null) || (!tweek.controlsSelect()) || (!tweek.isAddPoints()))
						{
							// Bounds
							int x1, y1, x2, y2;
							x1 = pressedPoint.x;
							y1 = pressedPoint.y;
							x2 = curPoint.x;
							y2 = curPoint.y;
							// Normalise the press and release corners so the box always runs from
							// (x1, y1) to (x2, y2) with x1 <= x2 and y1 <= y2. Dragging from (50,
							// 80) to (10, 20) gives the box (10, 20)-(50, 80).
							if (x1 > x2) { int temp = x1; x1 = x2; x2 = temp; }
							if (y1 > y2) { int temp = y1; y1 = y2; y2 = temp; }

							// Range finder
							if (((modifiers & InputEvent.CTRL_DOWN_MASK) == 0) && (event.getButton() == MouseEvent.BUTTON1))
							{
								// Clear group selection
								groupSelected.clear();
							}
							for (Widget widget : myWidgets)
							{
								// The contains check keeps a widget from being listed twice when
								// the group is extended.
								if (widget.containedIn(x1, y1, x2, y2) && (!groupSelected.contains(widget)))
								{
									// Yup, add it to the group
									groupSelected.add(widget);
								}
							}
						}
						else
						{
							// Get the points
							int x1, y1, x2, y2;
							x1 = pressedPoint.x;
							y1 = pressedPoint.y;
							x2 = curPoint.x;
							y2 = curPoint.y;
							if (x1 > x2) { int temp = x1; x1 = x2; x2 = temp; }
							if (y1 > y2) { int temp = y1; y1 = y2; y2 = temp; }

							// Check for each point inside
							groupSelected.clear();
							for (Widget widget : myWidgets)
							{
								if (widget.containedIn(x1, y1, x2, y2))
								{
									// Yup, add it to the group
									groupSelected.add(widget);
								}
							}

							// Did anything go through?
							if (groupSelected.size() == 0)
							{
								// Add the line back in
								groupSelected.add(tweek);
							}
						}

						// Selected a widget? or multiple?
						Widget w = null;
						// One widget gets its own interface panel, several share a CompositeWidget
						// panel, and none clears the panel.
						if (groupSelected.size() == 1)
						{
							w = groupSelected.get(0);
						}
						if (w != null)
						{
							setInterfacePanel(w);
						}
						else
						{
						    if (groupSelected.size() > 1)
						    {
                                setInterfacePanel(new CompositeWidget(groupSelected, myUnitConverter));
						    }
						    else
						    {
                                setInterfacePanel(null);
						    }
						}
					}

					// Allow this to propagate with one redraw
					displayPanel.drawWidgets();

					break;

				// States 1 to 3 log the change of canvas size from the old dimensions to the
				// current ones.
				case 1:
				case 2:
				case 3:

					// Log the change
					myChangeLogger.logChange(21, xdimCanvasOld, ydimCanvasOld, xdimCanvas, ydimCanvas);

					break;

				case 17:
				case 18:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
					// Grab and require a finish
					if (prospectiveWidget instanceof GeneralWidget)
					{
						((GeneralWidget)prospectiveWidget).tellDoneInit();
					}
				// Falls through from the cases above: states 17, 18 and 21–28 first tell a
				// GeneralWidget it is done initialising, then share the add-widget path below.
				case 4:
				case 5:
				case 10:
				case 13:
				case 14:
				case 15:
				case 16:
				case 19:
				case 20:
				case 29:
					// Add this back in after we release the mouse
					if (prospectiveWidget != null)
					{
						// Re-register Drillable points
						if (prospectiveWidget instanceof Drillable)
						{
							Drillable draggy = (Drillable)prospectiveWidget;
							draggy.revalidate();
						}

						// Save it
						Widget w = prospectiveWidget;

						// Clear prospective
						prospectiveWidget = null;

						// Special case
						if (displayPanel.mouseState == 17)
						{
							// Add to widgets
							doAddWidget(w, true);
						}
						else
						{
							// Add as usual
							doAddWidget(w);
						}

						// Log it
						myChangeLogger.logChange(0, w, 0);

						// Do this to draw the widget
						displayPanel.drawWidgets();
					}

					break;

				// Knife tool: it is applied only when both end points exist. The state then always
				// returns to 0 and the tool points are cleared, even if nothing was cut.
				case 11:

					// Apply the knife tool
					if ((toolStart != null) && (toolEnd != null))
					{
						invokeKnifeTool(toolStart, toolEnd);
					}
					displayPanel.mouseState = 0;
					toolStart = null;
					toolEnd = null;
					displayPanel.drawWidgets();

					break;

				default:

					// Do nothing
					break;
			}
		}

        private class Boundary
        {
            public int xmin;
            public int ymin;
            public int xmax;
            public int ymax;
        }

        /**
         * Finds the bounding box, in pixels, of all points of the given widgets; widgets with no
         * points are skipped. With no points at all, the Double.MAX_VALUE sentinels are what get
         * passed to the converter.
         */
        private Boundary getBoundary(Vector<Widget> boundaryWidgets)
        {
            double xmin = Double.MAX_VALUE;
            double xmax = -Double.MAX_VALUE;
            double ymin = Double.MAX_VALUE;
            double ymax = -Double.MAX_VALUE;
            for (Widget widget : boundaryWidgets)
            {
                double[][] points = widget.getPoints();
                if (points == null) { continue; }
                double[] px = points[0];
                double[] py = points[1];
                for (int i = 0; i < px.length; i++)
                {
                    if (px[i] < xmin) { xmin = px[i]; }
                    if (px[i] > xmax) { xmax = px[i]; }
                    if (py[i] < ymin) { ymin = py[i]; }
                    if (py[i] > ymax) { ymax = py[i]; }
                }
            }
            Boundary boundary = new Boundary();
            boundary.xmin = myUnitConverter.xcoordToPixel(xmin);
            boundary.ymin = myUnitConverter.ycoordToPixel(ymin);
            boundary.xmax = myUnitConverter.xcoordToPixel(xmax);
            boundary.ymax = myUnitConverter.ycoordToPixel(ymax);
            return boundary;
        }
	}

	// Display panel model
	private class DisplayPanel extends JPanel
	{
		// Screen buffer
		private Image buffer0 = null;

		// Prospective buffer
		private Image buffer1 = null;

		// Widget buffer
		private BufferedImage buffer2 = null;

		// Background image
		private Image canvasBackground = null;

		// Editor mouse state
		public int mouseState = 0;

		public DisplayPanel()
		{
			super();

			// Background color by default
			setBackground(defaultBackground);

			// Preffered size
			setPreferredSize(new Dimension(2 * myUnitConverter.rulerWidth + xdimCanvas + 5, 2 * myUnitConverter.rulerWidth + ydimCanvas + 5));

			// Build memory images
			SwingUtilities.invokeLater(new Runnable()
										{
											// Runs later on the event thread, because createImage
											// can return null before the panel is displayable.
											// That is why each createImage result is checked for
											// null.
											public void run()
											{
												// Build prospective buffer
												buffer1 = createImage(2 * myUnitConverter.rulerWidth + xdimCanvas + 5, 2 * myUnitConverter.rulerWidth + ydimCanvas + 5);
												if (buffer1 != null)
												{
													buffer1.getGraphics().drawImage(buffer2, 0, 0, null);
												}

												// Build widget buffer
												buffer2 = new BufferedImage(2 * myUnitConverter.rulerWidth + xdimCanvas + 5, 2 * myUnitConverter.rulerWidth + ydimCanvas + 5, BufferedImage.TYPE_INT_ARGB);

												// Build screen buffer
												buffer0 = createImage(2 * myUnitConverter.rulerWidth + xdimCanvas + 5, 2 * myUnitConverter.rulerWidth + ydimCanvas + 5);
												if (buffer0 != null)
												{
													buffer0.getGraphics().drawImage(buffer1, 0, 0, null);
												}

												Graphics g = getGraphics();
												if (g != null)
												{
													paintComponent(g);
												}
												else
												{
													repaint();
												}
											}
										});
		}

		/**
		 * Each paint call fills at most one missing buffer, in the order background, widgets,
		 * prospective figures, screen. Only when all are present is the screen buffer copied to g.
		 */
		public void paintComponent(Graphics g)
		{
			if (canvasBackground == null)
			{
				// Build the canvas background
				drawCanvasBackground();
			}
			else if (buffer2 == null)
			{
				// Draw the objects
				drawWidgets();
			}
			else if (buffer1 == null)
			{
				// Draw the prospective figures
				drawProspectiveFigures();
			}
			else if (buffer0 == null)
			{
				// draw the grid caret
				if (curPoint == null)
				{
					// Initialize at plain caret
					drawGridCaret(myUnitConverter.rulerWidth, myUnitConverter.rulerWidth);
				}
				else
				{
					// Use the last mouse spot
					drawGridCaret(curPoint.x, curPoint.y);
				}
			}
			else
			{
				// Draw the screen
				((Graphics2D)g).drawImage(buffer0, 0, 0, null);
			}
		}

		public void drawTextPage(Graphics g)
		{
			drawTextPage(g, parent.isHeaderFooter());
		}

		/**
		 * Lays the printable page out as an optional header band, a left tag column 160 wide, and
		 * a drawing area with the legend. Every size is in page-format units taken from the
		 * imageable area.
		 */
		public void drawTextPage(Graphics g, boolean isHeaderFooter)
		{
			// Get the page format coords
			int pageFormatWidth = (int)myPageFormat.getImageableWidth() - 1;
			int pageFormatHeight = (int)myPageFormat.getImageableHeight() - 1;
			int xdim = pageFormatWidth;
			int ydim = pageFormatHeight;

			// Header and footer bands
			int headerBand = headerSize + 2;
			int footerBand = footerSize + 2;

			// some variables
			int legendWidth = 160;
			int drawingWidth = pageFormatWidth - legendWidth;
			int bandHeight = ydim;
			int drawX = 0;
			int drawY = 0;
			// With header and footer on, the band loses headerSize+2 and footerSize+2. With the
			// defaults 16 and 12, that is 18+14 = 32 units, and content starts at y = 18.
			if (isHeaderFooter)
			{
				bandHeight -= footerBand;
				bandHeight -= headerBand;
				drawY = headerBand;
			}
			int legendX = xdim - legendWidth;
			int drawingX = legendWidth;
			// Since legendX = xdim-160 and drawingWidth = xdim-1-160, this always comes to 1 when
			// the imageable width is a whole number.
			int imageWidth = legendX - drawingWidth;
			int drawingY = drawY;
			int legendY = drawY;

			// Draw control bars
			g.setColor(Color.black);
			if (isHeaderFooter)
			{
				g.drawRect(0, 0, xdim, headerBand);
				g.drawRect(0, ydim - footerBand, xdim, footerBand);

				// Do the font
				int headerFontStyle = Font.PLAIN;
				{
					if (headerBold) { headerFontStyle |= Font.BOLD; }
					if (headerItalic) { headerFontStyle |= Font.ITALIC; }
				}
				int footerFontStyle = Font.PLAIN;
				{
					if (footerBold) { footerFontStyle |= Font.BOLD; }
					if (footerItalic) { footerFontStyle |= Font.ITALIC; }
				}

				// Draw a little bit inside
				g.setFont(new Font("Times", headerFontStyle, headerSize));
				g.drawString(header, 2, headerSize - 1);
				g.setFont(new Font("Times", footerFontStyle, footerSize));
				g.drawString(footer, 2, ydim - 1);

				// Underlines
				if (headerUnderline)
				{
					// The underline length is estimated at half the font size per character, not
					// measured. A 16-point header of 8 characters gives 2 + 8*(int)(7+1.8) = 2 +
					// 8*8 = 66.
					int tw = headerSize >>> 1;
					int hl = header.length() - 1;
					g.drawLine(2, headerSize, 2 + tw*(int)(hl + 1.8), headerSize);
				}
				if (footerUnderline)
				{
					int tw = footerSize >>> 1;
					int fl = footer.length() - 1;
					g.drawLine(2, footerSize, 2 + tw*(int)(fl + 1.8), footerSize);
				}
			}

			// Draw the bands
			g.drawRect(xdim - drawingWidth, drawingY, drawingWidth, bandHeight);

			// Vars for the legend
			int cols = 9 + 0;
			// Portrait pages fit 12 legend entries per column, landscape pages 9. Entry i goes to
			// column i/cols and row i%cols.
			if (myPageFormat.getOrientation() == PageFormat.PORTRAIT) { cols = 12 + 0; }
			int colDim = 140;
			// This local shadows the headerSize field and is the legend title size. The header
			// band above uses the field.
			int headerSize = 14;
			int ysize = 9;
			// Each legend entry is 4 lines of ysize+2 = 11, so 44 units tall. The subtotals start
			// below a full column, at inter*cols.
			int inter = 4*(ysize + 2);

			// Draw the legend
			g.setFont(new Font("Times", Font.BOLD, headerSize));
			g.drawString("Legend", xdim - drawingWidth + 2, drawingY + headerSize);
			g.setFont(new Font("Times", Font.PLAIN, ysize));

			// Set the fonts
			Font title = new Font("Times", Font.BOLD, ysize + 2);
			// This local Font shadows the header text field. Only the legend is drawn with it.
			Font header = new Font("Times", Font.BOLD, ysize + 1);
			Font normal = new Font("Times", Font.PLAIN, ysize);

			// Get the "sorted" arraylist
			SortedWidgetProperty sortedWidgetProperty = getSortedWidgetProperty();
            Vector sortedWidgets = sortedWidgetProperty.sortedWidgets;
            double totalLivingArea = sortedWidgetProperty.totalLivingArea;
            double totalDwellingArea = sortedWidgetProperty.totalDwellingArea;
            double totalDetachedArea = sortedWidgetProperty.totalDetachedArea;
            double totalAttachedArea = sortedWidgetProperty.totalAttachedArea;

			// Number of actual
			int nwidgets = sortedWidgets.size();

			// Subordinate iterator
			int subI = 0;

			for (int i = 0; i < nwidgets; i++)
			{
				// Which column
				int colNumber = i / cols;

				// Get the widget
				Widget widget = (Widget)sortedWidgets.get(i);

				// Get properties
				String[] properties = widget.getProperties();
				if (properties != null)
				{
					// Story widget?
					boolean isStoryWidget = (properties[1].length() > 0) || ((properties[5].length() == 0) && (properties[6].length() == 0));

					// Highlight
					g.setFont(title);
					g.drawString(String.valueOf(properties[0]),
							     colNumber * colDim + drawingX + 2, drawingY + headerSize + (ysize + 2) + inter * subI);

					// /name: bold
					g.setFont(header);
					g.drawString("Item: ", colNumber * colDim + drawingX + 12, drawingY + headerSize + 2 * (ysize + 2) + inter * subI);

					// /details: non-bold
					if (isStoryWidget)
					{
						g.drawString("Story Height: ", colNumber * colDim + drawingX + 12, drawingY + headerSize + 3 * (ysize + 2) + inter * subI);
					}
					else
					{
						g.drawString("Details: ", colNumber * colDim + drawingX + 12, drawingY + headerSize + 3 * (ysize + 2) + inter * subI);
					}

					// /area (feet)
					g.drawString("Area: ", colNumber * colDim + drawingX + 12, drawingY + headerSize + 4 * (ysize + 2) + inter * subI);

					// /name
					g.setFont(normal);
					g.drawString(String.valueOf(properties[2]),
						         colNumber * colDim + drawingX + 38, drawingY + headerSize + 2 * (ysize + 2) + inter * subI);

					// /details
					if (isStoryWidget)
					{
						g.drawString(String.valueOf(properties[3]),
						     	     colNumber * colDim + drawingX + 75, drawingY + headerSize + 3 * (ysize + 2) + inter * subI);
					}
					else
					{
						// Build the concatenated string out of story use and actual use
						String story = "";
						// Joins story use and actual use with ", " only when both are present. If
						// only one is present, it appears alone.
						if ((properties[5] != null) && (properties[5].length() > 0))
						{
							story += String.valueOf(properties[5]);
							if ((properties[6] != null) && (properties[6].length() > 0))
							{
								story += ", ";
							}
						}
						if ((properties[6] != null) && (properties[6].length() > 0))
						{
							story += String.valueOf(properties[6]);
						}

						// Stringify this
						g.drawString(story, colNumber * colDim + drawingX + 50 + 3, drawingY + headerSize + 3 * (ysize + 2) + inter * subI);
					}

					// /area (feet)
					g.drawString(String.valueOf(properties[4]),
						         colNumber * colDim + drawingX + 42, drawingY + headerSize + 4 * (ysize + 2) + inter * subI);
				}

				// Break
				subI++;
				if (subI == cols) { subI = 0; }
			}

            // Subtotals
			String livingArea = myUnitConverter.formatArea(totalLivingArea);
			String attachedArea = myUnitConverter.formatArea(totalAttachedArea);
			String detachedArea = myUnitConverter.formatArea(totalDetachedArea);
			String totalArea = myUnitConverter.formatArea(totalDwellingArea);

			// Headline
			g.setFont(header);
			g.drawString("Living Area:", xdim - drawingWidth + 2, drawingY + headerSize + 2*(ysize + 2) + inter*cols);
			g.drawString("Attached Area:", xdim - drawingWidth + 2, drawingY + headerSize + 3*(ysize + 2) + inter*cols);
			g.drawString("Detached Area:", xdim - drawingWidth + 2, drawingY + headerSize + 4*(ysize + 2) + inter*cols);
			g.drawString("Total Area:", xdim - drawingWidth + 2, drawingY + headerSize + 5*(ysize + 2) + inter*cols);

			// Area information
			g.setFont(normal);
			g.drawString(livingArea, xdim - drawingWidth + 66, drawingY + headerSize + 2*(ysize + 2) + inter*cols);
			g.drawString(attachedArea, xdim - drawingWidth + 78, drawingY + headerSize + 3*(ysize + 2) + inter*cols);
			g.drawString(detachedArea, xdim - drawingWidth + 84, drawingY + headerSize + 4*(ysize + 2) + inter*cols);
			g.drawString(totalArea, xdim - drawingWidth + 60, drawingY + headerSize + 5*(ysize + 2) + inter*cols);

			// Check out the tag panel
			int tagFontSize = 10;
			{
				// Box it
				g.drawRect(0, legendY, legendWidth, bandHeight);

				// Draw the tags
				Vector fieldTags = myTagPanel.getFields();

				// Do the tags
				g.setFont(new Font("Times", Font.BOLD, tagFontSize));
				int nfields = fieldTags.size();
				for (int i = 0; i < nfields; i++)
				{
					// Each tag takes 3*tagFontSize = 30 units of height, with its value drawn 15
					// units below the tag name.
					g.drawString((String)fieldTags.get(i), 2, drawY + 13 + i*3*tagFontSize);
				}

				// Draw the values underneath
				Vector values = myTagPanel.getValues();
				g.setFont(new Font("Times", Font.PLAIN, tagFontSize-1));
				int nvalues = values.size();
				for (int i = 0; i < nvalues; i++)
				{
					g.drawString((String)values.get(i), 22, drawY + 13 + 3*tagFontSize/2 + i*3*tagFontSize);
				}
			}

			// Draw the image part
			{
				// Outline
				g.drawRect(drawingX, drawingY, imageWidth, bandHeight);
				drawingX++;
				drawingY++;
				imageWidth--;
				bandHeight--;

				// Build the screen buffer
				UnitConverter tempUc = new UnitConverter(myUnitConverter);

				// Check for best zoom
				double zoomFit = Math.max((double)xdimCanvas / imageWidth, (double)ydimCanvas / bandHeight);
				tempUc.setZoom(myUnitConverter.zoomFactor / zoomFit);
				tempUc.rulerWidth = 0;

				// Attempt to resize temporary widgets
				Vector alternateWidgets = new Vector();
				// Copies are rescaled, so the on-screen widgets keep their own converter and pixel
				// positions.
				for (Widget widget : myWidgets)
				{
					alternateWidgets.add(widget.getCopy());
				}
				for (Object object : alternateWidgets)
				{
					Widget widget = (Widget)object;
					widget.setUnitConverter(tempUc);
					widget.calculatePixels();
				}

			}
		}
	}
}
