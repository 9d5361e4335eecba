/*
 * Runs one sketch document as a Swing panel: a list of drawn widgets, an interface panel on the
 * left, a scrolling display panel with rulers and grid, and an infobar below. Mouse, wheel and
 * scroll events all go to one MouseListenerImp, which reads and changes the shared state
 * (myWidgets, groupSelected, prospectiveWidget, curPoint and the display's mouseState) and has
 * DisplayPanel redraw through its stacked offscreen buffers. Edits to myWidgets are logged with
 * myChangeLogger next to the change, so undo and redo can restore the list; within a layer
 * priority, index 0 of myWidgets is the front layer. The sketch is saved in a binary format that
 * loadFile reads back, or exported as an image, PDF or CSV, and the same widgets are laid out for
 * print and preview with header, footer, legend and tags.
 */
package ralvovia;
import ralvovia.ImageEditor.ImageEditor;
import ralvovia.Widgets.AnchorWidget;
import ralvovia.Widgets.Arc2Widget;
import ralvovia.Widgets.ArcWidget;
import ralvovia.Widgets.BezierSegment;
import ralvovia.Widgets.CompositeWidget;
import ralvovia.Widgets.DRCPanel;
import ralvovia.Widgets.DesignableWidget;
import ralvovia.Widgets.Drillable;
import ralvovia.Widgets.GeneralWidget;
import ralvovia.Widgets.ImageWidget;
import ralvovia.Widgets.LineWidget;
import ralvovia.Widgets.ParameterSet;
import ralvovia.Widgets.PostItWidget;
import ralvovia.Widgets.RectWidget;
import ralvovia.Widgets.RulerWidget;
import ralvovia.Widgets.SymbolWidget;
import ralvovia.Widgets.TextWidget;
import ralvovia.Widgets.Widget;
import ralvovia.util.UnitConverter;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * Keeps one document's state in fields that the inner MouseListenerImp and DisplayPanel read and
 * write directly. instanceNum counts the panels made so far, and each constructor takes the next
 * value for its untitled name.
 */
public class SketchPanel extends JPanel
{
	// constants for instance
	static public int instanceNum = 0;
	
	// states
	static public final int STATE_DEFAULT						= 0;
	/**
	 * Mouse states, held in DisplayPanel.mouseState and returned by the interface panel. 0 selects
	 * and drags. 1 to 3 resize the canvas's right edge, bottom edge or corner, and mouseMoved
	 * chooses them near those edges. 4 to 11 place text, rulers, images, symbols, labels, post-its
	 * or anchors, or run the knife.
	 */
	static public final int STATE_CANVAS_E_RESIZE		= 1;
	static public final int STATE_CANVAS_S_RESIZE		= 2;
	static public final int STATE_CANVAS_SE_RESIZE	= 3;
	static public final int STATE_TEXT_TOOL					= 4;
	static public final int STATE_RULER_TOOL				= 5;
	static public final int STATE_IMAGE_TOOL				= 6;
	static public final int STATE_SYMBOL_TOOL				= 7;
	static public final int STATE_LABEL_TOOL				= 8;
	static public final int STATE_POST_IT_TOOL			= 9;
	static public final int STATE_ANCHOR_TOOL				= 10;
	static public final int STATE_KNIFE_TOOL				= 11;

	/**
	 * States 12 to 29 are drawing tools: a press makes prospectiveWidget, a drag stretches it and
	 * the release adds it. setMouseState gives each of them the crosshair cursor.
	 */
	static public final int STATE_SHAPE_TOOL			= 12;
	static public final int STATE_RECT_TOOL				= 13;
	static public final int STATE_ARC_TOOL				= 14;
	static public final int STATE_CIRCLE_TOOL			= 15;
	static public final int STATE_SEMICIRCLE_TOOL	= 16;
	static public final int STATE_GENERIC_TOOL		= 17;
	static public final int STATE_TRIANGLE_TOOL		= 18;
	static public final int STATE_SQUARE_TOOL			= 19;
	static public final int STATE_OVAL_TOOL				= 20;
	static public final int STATE_PENTAGON_TOOL		= 21;
	static public final int STATE_HEXAGON_TOOL		= 22;
	static public final int STATE_HEPTAGON_TOOL		= 23;
	static public final int STATE_OCTAGON_TOOL		= 24;
	static public final int STATE_DECAGON_TOOL		= 25;
	static public final int STATE_UNDECAGON_TOOL	= 26;
	static public final int STATE_DODECAGON_TOOL	= 27;
	static public final int STATE_LINE_TOOL				= 28;
	static public final int STATE_PATH_TOOL				= 29;

	// clipboard
	static public final int CLIPBOARD_NONE 		= 0;
	/**
	 * Clipboard modes reported by parent.getClipboardMode(). doPaste reads the shared single
	 * widget in mode 1 and the shared group in mode 2, and does nothing for 0 or any other value.
	 */
	static public final int CLIPBOARD_SINGLE 	= 1;
	static public final int CLIPBOARD_GROUP 	= 2;
	
	// extensions/types
	static public final String ralvoViaExt = "ask";
	
	// file format version
	static final public int fileFormatVersion = 7;
	static final public int releaseVersion = 7;
	
	// menuItem
	JMenuItem myMenuItem = null;

	// instance marking
	int myInstanceNum;

	/**
	 * Owner of modal dialogs such as the rule check and the PDF settings. saveJMenuItem and doDRC
	 * make a bare frame with the app icon when none is given.
	 */
	JFrame topFrame;
	
	// for logging changes
	public ChangeLogger myChangeLogger;
	
	// other state variables
	Point curPoint;
	/**
	 * Press state shared by the listener and DisplayPanel. mousePressed makes drawGridCaret draw
	 * the rubber-band box, pressedPoint is the press in display pixels, and viewportPressPoint is
	 * the view position at that press, which right-button panning measures from.
	 */
	boolean mousePressed = false;
	Point pressedPoint;
	Point viewportPressPoint;
	/**
	 * Knife line end points in display pixels, snapped when grid snapping is on. toolEnd is set
	 * only by a drag, and the release runs the knife only when both points are set.
	 */
	Point toolStart;
	Point toolEnd;

	// jpanel size
	int xdim 						= 800;
	/**
	 * Panel size. paintComponent compares the live size against xdim+15 by ydim+10; when they
	 * differ it resets these and recomputes the canvas from them.
	 */
	int ydim 						= 600;
	/**
	 * Width of the left interface panel and height of the infobar; the canvas gets what is left
	 * after both and two ruler widths.
	 */
	int xdimInterface 	= 125;
	int ydimInfobar			= 18;
	/**
	 * Canvas size in display pixels, rulers excluded. The canvas starts at rulerWidth on both
	 * axes, so its far edge sits at rulerWidth plus these values. They are saved in .ask files and
	 * changed by zoom, grid spacing and resize drags.
	 */
	int xdimCanvas 			= 300;
	int ydimCanvas 			= 300;
	
	// grid values
	int minorGridBrightness = 225;
	/**
	 * Grey levels of minor and major grid lines, from 0 (black) to 255 (white). The constructor
	 * overwrites these from the brightness slider before the first draw.
	 */
	int majorGridBrightness = 150;
	
	// instance variables for combo box that must be accessed from multiple methods
	JComboBox comboLineThickness;

	// colors, background, fonts, etc.
	Color defaultBackground = new Color(150,150,150);
	public Color interfaceBackground = new Color(224,226,235);

	// components
	JPanel infobarPanel;
	JPanel displayHolder;
	InterfacePanel interfacePanel;
	DisplayPanel displayPanel;
	JScrollPane displayPanelScroll;

	// active widgets
	public Vector<Widget> myWidgets;
	/**
	 * Widget being drawn. A tool press makes it, the drag stretches it through setBounds, and the
	 * release adds it to myWidgets and clears this field.
	 */
	Widget prospectiveWidget = null;
	/**
	 * clipboardWidget and groupClipboard are this panel's own clipboards. doPaste first refreshes
	 * them from the copies shared through parent, so pasting works across panels.
	 */
	Widget clipboardWidget = null;
	Vector<Widget> groupClipboard = new Vector<Widget>();
	/**
	 * Current selection. Several methods replace the vector rather than clear it (setUnits,
	 * doExportSymbol and the drag start in mousePressed), so no code should keep a reference to it
	 * across those calls.
	 */
	Vector<Widget> groupSelected = new Vector<Widget>();
	// orders widgets as they are layered in myWidgets, the order undo puts them back in
	Comparator<Widget> layerOrder = new Comparator<Widget>()
	{
		// Orders widgets by their index in myWidgets, so sorting a selection puts front layers
		// first. A widget not in the list has index -1 and sorts ahead of the rest. Example:
		// indices 4 and 1 give 3, so the widget at 1 comes first.
		public int compare(Widget a, Widget b)
		{
			return myWidgets.indexOf(a) - myWidgets.indexOf(b);
		}
	};
	/**
	 * True from a press on a selected widget until the release, while mouseDragged moves the
	 * group. It also stops drawGridCaret from drawing the rubber-band box.
	 */
	boolean draggingGroup = false;
	/**
	 * Where the next paste lands, in display pixels. A right click that offers Paste sets it, and
	 * so does a left click while the interface panel's paste marker is on; other left clicks clear
	 * it.
	 */
	Point pastePoint = null;
	
	// measurement system
	UnitConverter myUnitConverter;

	// listener
	ActionListener widgetListener;

	// imported
	BufferedImage importedImage = null;
	/**
	 * Widgets waiting to be placed by a one-time insert. mouseMoved moves the one matching the
	 * mouse state to the cursor and drawGridCaret previews it. The next press adds it and sets the
	 * field back to null.
	 */
	ImageWidget importedImageWidget = null;
	SymbolWidget importedSymbol = null;

	// post its
	PostItWidget insertedPostIt = null;
	
	// labels
	Widget insertedLabel = null;
	
	// shapes
	Widget insertedShape = null;
	/**
	 * Shape used by the generic tool. showGeneralWidgetDemo shows its panel for setup; a press in
	 * that state takes it as prospectiveWidget and makes a fresh one.
	 */
	GeneralWidget generalWidgetDemo = null;

	// grid modifier
	JFrame gridModifier = null;

	// status of save file
	boolean recentlySaved = true;
	/**
	 * recentlySaved is false after unsaved edits and gates the prompt in trySaveChanges. saveFile
	 * stays null until the sketch is saved or loaded, and while it is null doSave falls through to
	 * doSaveAs.
	 */
	File saveFile = null;
	
	// filter choice
	FileFilter filterChoice=null;
	/**
	 * filterChoice is the save type picked in initSaveFile, null for the accept-all filter;
	 * lastDirectory is the folder the next chooser opens in.
	 */
	File lastDirectory = null;

	// for one-time use of widgets
	boolean isOneTimeInsert = false;
	
	// for ignoring commands
	boolean ignoreNormalizeHeightCommand = false;
	
	// for symbol-editing mode
	boolean symbolEditorMode=false;
	/**
	 * Components taken out of gridViewHolder in symbol editor mode. Each one's index in this
	 * vector equals its position in gridViewHolder, which lets setSymbolEditorMode put it back in
	 * place.
	 */
	Vector<JComponent> symbolEditorRemovals;
	JPanel gridViewHolder;
	
	// header/footer
	PageFormat myPageFormat = PrinterJob.getPrinterJob().defaultPage();
	/**
	 * Header and footer text and style. They are copied from the header/footer panel when applied,
	 * written into .ask files, and drawn on printed and PDF pages. The footer default holds the
	 * time this panel was made.
	 */
	String header = "Untitled";
	String footer = "Created on "+(new Date()).toString();
	int headerSize = 16;
	int footerSize = 12;
	boolean headerBold = true;
	boolean headerItalic = false;
	boolean headerUnderline = false;
	boolean footerBold = false;
	boolean footerItalic = true;
	boolean footerUnderline = false;

	// labels
	DecimalFormat fmt1 = new DecimalFormat("0.0");
	JLabel lcurrentUnits;
	JLabel lmousePos;
	JLabel lcanvasSize;
	JLabel lcanvasPixels;
	JLabel lcanvasArea;
	
	// toggle buttons
	public JButton bshowGrid;
	/**
	 * Toggle buttons owned by parent and shared by all panels. Drawing code reads isSelected() on
	 * each draw, and drawWidgets sets the measurement toggles to match the first selected widget.
	 */
	public JButton bshowCross;
	public JButton bsnapGrid;
	public JButton bshowGridValues;
	public JButton bshowLineMeasurements;
	public JButton bshowAngles;
	public JButton bshowArea;
	public JButton bshowPerim;
	public JButton bshowLabel;
	
	// view options frame
	JFrame myViewOptionsFrame;
	JFrame myHeaderFooterFrame;
	JFrame myTagFrame;
	public ViewOptionsPanel myViewOptionsPanel;
	HeaderFooterPanel myHeaderFooterPanel;
	TagPanel myTagPanel;
	
	// right-click menu for widgets
	JPopupMenu myRightclickMenu;
	/**
	 * Right-click menu items. mouseClicked hides or shows them on each click, so the menu lists
	 * only what fits the selection and the clipboard.
	 */
	JMenuItem rcbcut;
	JMenuItem rcbcopy;
	JMenuItem rcbpaste;
	JMenuItem rcblineColor;
	JMenuItem rcbfillColor;
	JMenuItem rcbtextColor;
	JMenuItem rcbbold;
	JMenuItem rcbitalic;
	JMenuItem rcbunderline;
	JMenuItem rcbsendToFront;
	JMenuItem rcbsendToBack;
	JMenuItem rcbeditImage;
	JMenuItem rcbKnife;
	JMenuItem rcbGlue;

	// reference to parent stuff
	RalvoViaHandler parent;

	// pdf settings
	PdfSettingsDialog myPdfSettings = null;

	// constructor
	public SketchPanel(RalvoViaHandler parent)
	{
		// set reference to parent stuff
		this.parent = parent;
		
		// page margins (in points)
		Paper paper = myPageFormat.getPaper();
		// Margins in points, 72 to the inch: 0.12 in at the left, 0.13 in at the top, and the
		// width and height less 0.25 in and 0.24 in. On 612x792 paper this gives a 594x774.72 area
		// at (8.64, 9.36).
		paper.setImageableArea(.12*72, .13*72, myPageFormat.getWidth()-.25*72, myPageFormat.getHeight()-.24*72);
		symbolEditorRemovals = new Vector<JComponent>();
		myPageFormat.setPaper(paper);
		// Landscape swaps the imageable width and height, so on that paper getImageableWidth() is
		// 774.72 and getImageableHeight() is 594. Every page and image size in this class is taken
		// from these.
		myPageFormat.setOrientation(PageFormat.LANDSCAPE);
		
		// instance marking
		this.myInstanceNum = instanceNum++;

		// log changes
		myChangeLogger = new ChangeLogger(this);
		
		// set background
		this.setBackground(defaultBackground);

		// set dimensions of this panel
		setPreferredSize(new Dimension(xdim+10,ydim+10));

		// set layout for this panel
		setLayout(new BorderLayout());

		// unit converter
		myUnitConverter = new UnitConverter();
		
		
		// make the right-click menu and all its components
		myRightclickMenu = new JPopupMenu();
		// The popup is shown with setLocation in screen coordinates and setVisible rather than
		// show(), so the invoker is set here.
		myRightclickMenu.setInvoker(this);
		// Each menu action runs its command and then hides the menu.
		rcbcut = new JMenuItem("Cut");
		rcbcut.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doCut();
				myRightclickMenu.setVisible(false);
			}
		});
		rcbcopy = new JMenuItem("Copy");
		rcbcopy.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doCopy();
				myRightclickMenu.setVisible(false);
			}
		});
		rcbpaste = new JMenuItem("Paste");
		rcbpaste.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doPaste();
				myRightclickMenu.setVisible(false);
			}
		});
		rcblineColor = new JMenuItem("Line Color");
		rcblineColor.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doLineColor();
				myRightclickMenu.setVisible(false);
			}
		});
		rcbfillColor = new JMenuItem("Fill Color");
		rcbfillColor.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doFillColor();
				myRightclickMenu.setVisible(false);
			}
		});
		rcbtextColor = new JMenuItem("Text Color");
		rcbtextColor.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doTextColor();
				myRightclickMenu.setVisible(false);
			}
		});
		rcbbold = new JMenuItem("Bold");
		rcbbold.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doBold();
				myRightclickMenu.setVisible(false);
			}
		});
		rcbitalic = new JMenuItem("Italic");
		rcbitalic.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doItalic();
				myRightclickMenu.setVisible(false);
			}
		});
		rcbunderline = new JMenuItem("Underline");
		rcbunderline.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doUnderline();
				myRightclickMenu.setVisible(false);
			}
		});
		rcbsendToFront = new JMenuItem("Send to Front");
		rcbsendToFront.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doSendToFront();
				myRightclickMenu.setVisible(false);
			}
		});
		rcbsendToBack = new JMenuItem("Send to Back");
		rcbsendToBack.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doSendToBack();
				myRightclickMenu.setVisible(false);
			}
		});
		rcbeditImage = new JMenuItem("Edit Image");
		rcbeditImage.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doEditImage();
				myRightclickMenu.setVisible(false);
			}
		});
		rcbKnife = new JMenuItem("Knife Tool");
		rcbKnife.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doKnifeTool();
				myRightclickMenu.setVisible(false);
			}
		});
		rcbGlue = new JMenuItem("Glue Shapes");
		rcbGlue.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doGlueTool();
				myRightclickMenu.setVisible(false);
			}
		});
		// Separators are menu components too, so the loops in mouseClicked that hide or show every
		// component include them.
		myRightclickMenu.add(rcbcut);
		myRightclickMenu.add(rcbcopy);
		myRightclickMenu.add(rcbpaste);
		myRightclickMenu.add(new JSeparator());
		myRightclickMenu.add(rcblineColor);
		myRightclickMenu.add(rcbfillColor);
		myRightclickMenu.add(rcbtextColor);
		myRightclickMenu.add(new JSeparator());
		myRightclickMenu.add(rcbbold);
		myRightclickMenu.add(rcbitalic);
		myRightclickMenu.add(rcbunderline);
		myRightclickMenu.add(new JSeparator());
		myRightclickMenu.add(rcbsendToFront);
		myRightclickMenu.add(rcbsendToBack);
		myRightclickMenu.add(rcbeditImage);
		myRightclickMenu.add(new JSeparator());
		myRightclickMenu.add(rcbKnife);
		myRightclickMenu.add(rcbGlue);
		myRightclickMenu.pack();
		myRightclickMenu.setVisible(false);
		// begin point
		curPoint = new Point(myUnitConverter.rulerWidth,myUnitConverter.rulerWidth);

		// active widgets
		myWidgets = new Vector<Widget>();

		// view options frame
		myViewOptionsFrame = new JFrame("Options");
		// Closing only hides the frame, so the same options panel and its combo boxes stay alive;
		// the constructor places three of those combo boxes in the infobar below.
		myViewOptionsFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		myViewOptionsPanel = new ViewOptionsPanel(this);
		myViewOptionsFrame.getContentPane().add(myViewOptionsPanel);
		myViewOptionsFrame.pack();
		myViewOptionsFrame.setResizable(false);
		myViewOptionsFrame.setVisible(false);
		
		// toggles for display items
		bshowGrid=parent.getShowGrid();
		bsnapGrid=parent.getSnapGrid();
		bshowCross=parent.getShowCross();
		bshowGridValues=parent.getShowGridValues();
		bshowLineMeasurements=parent.getShowLineMeasurements();
		bshowAngles=parent.getShowAngles();
		bshowArea=parent.getShowArea();
		bshowPerim=parent.getShowPerim();
		bshowLabel=parent.getShowLabel();
		
		// header/footer frame
		myHeaderFooterFrame = new JFrame("Header/Footer");
		myHeaderFooterFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// On apply, the panel's values are copied into this sketch's fields, the frame is hidden
		// and the sketch is marked unsaved.
		myHeaderFooterPanel = new HeaderFooterPanel(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// get header/footer
				header = myHeaderFooterPanel.getHeader();
				footer = myHeaderFooterPanel.getFooter();
				headerSize = myHeaderFooterPanel.getHeaderFontSize();
				footerSize = myHeaderFooterPanel.getFooterFontSize();
				headerBold = myHeaderFooterPanel.getHeaderBold();
				headerItalic = myHeaderFooterPanel.getHeaderItalic();
				headerUnderline = myHeaderFooterPanel.getHeaderUnderline();
				footerBold = myHeaderFooterPanel.getFooterBold();
				footerItalic = myHeaderFooterPanel.getFooterItalic();
				footerUnderline = myHeaderFooterPanel.getFooterUnderline();
				
				myHeaderFooterFrame.setVisible(false);
				recentlySaved = false;
			}
		});
		// Fills the panel from the default fields before packing, so it opens showing them.
		initHeaderFooter();
		myHeaderFooterFrame.getContentPane().add(myHeaderFooterPanel);
		myHeaderFooterFrame.pack();
		
		// tag frame
		myTagFrame = new JFrame("Tags");
		myTagFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		myTagPanel = new TagPanel();
		myTagFrame.getContentPane().add(myTagPanel);
		myTagFrame.pack();
		
		// display panel
		displayPanel = new DisplayPanel();
		displayPanel.setAutoscrolls(true);
		displayPanelScroll = new JScrollPane(displayPanel);
		displayPanelScroll.setFocusable(false);
		displayPanel.setFocusable(false);
		// Wheel scrolling is off because the wheel zooms in mouseWheelMoved; the view is panned by
		// dragging with another button.
		displayPanelScroll.setWheelScrollingEnabled(false);
		displayPanelScroll.setBackground(defaultBackground);
		displayPanelScroll.setPreferredSize(new Dimension(xdim-xdimInterface,ydim-ydimInfobar));
		
	
		// jpanel for all interface items on left
		interfacePanel = new InterfacePanel(this);
		interfacePanel.setPreferredSize(new Dimension(xdimInterface,ydim));
		interfacePanel.setBackground(interfaceBackground);
		
		// action listener for when certain widgets are changed
		widgetListener = new ActionListener()
		{
			// Passed to every widget control panel by setInterfacePanel. A non-null event whose
			// string form is a group label sets that group's heights to the action command and
			// redraws. A null event schedules a redraw on the event thread.
			public void actionPerformed(ActionEvent e1)
			{
				if(e1!=null)
				{
					if(e1.toString().equals("Main"))
						normalizeMainHeights(e1.getActionCommand());
					else if(e1.toString().equals("Wing 1"))
						normalizeWing1Heights(e1.getActionCommand());
					else if(e1.toString().equals("Wing 2"))
						normalizeWing2Heights(e1.getActionCommand());
						
					
					displayPanel.drawWidgets();
				}
				else
				{
					// a null e1 means something happened outside of an actionevent, so do repaint
					try
					{
						// repaint on the event dispatch thread
						SwingUtilities.invokeLater(new Runnable(){
							public void run(){displayPanel.drawWidgets();}
						});
					}
					catch(Exception e2){;}
				}
			}
		};
		
		
		
		// make infobar panel
		infobarPanel = new JPanel();
		// Infobar with two cells: the grid view holder (measurement, increment and zoom), and the
		// brightness slider with the line thickness box.
		infobarPanel.setPreferredSize(new Dimension(xdim-xdimInterface,ydimInfobar));
		infobarPanel.setBackground(interfaceBackground);
		infobarPanel.setLayout(new GridLayout(1,2,6,6));
		// info labels for infobar
		lcurrentUnits = new JLabel();
		lmousePos = new JLabel();
		lcanvasSize = new JLabel();
		lcanvasPixels = new JLabel();
		lcanvasArea = new JLabel();
		// set fonts for labels
		Font font = new Font("Times",Font.BOLD,11);
		lcurrentUnits.setFont(font);
		lmousePos.setFont(font);
		lcanvasSize.setFont(font);
		lcanvasPixels.setFont(font);
		lcanvasArea.setFont(font);
		// set text
		updateLabelAll();
		
		
		
		
		// grid viewer label stuff
		JLabel labelMeasurement = new JLabel("Measurement:   ");
		labelMeasurement.setFont(font);
		JLabel labelIncrement = new JLabel("Increment:   ");
		labelIncrement.setFont(font);
		JLabel labelZoom = new JLabel("Scale/Zoom:   ");
		labelZoom.setFont(font);
		JLabel labelGridBrightness = new JLabel("Grid Brightness:");
		labelGridBrightness.setFont(font);
		JLabel labelLineThickness = new JLabel("Line Thickness:");
		labelLineThickness.setFont(font);
		// gridviewer
		JPanel panelMeasurement = new JPanel();
		panelMeasurement.setLayout(new GridLayout(1,2,0,0));
		// Only the measurement and increment panels are recorded, at indexes 0 and 1, which are
		// the positions they take in gridViewHolder below. The zoom panel stays visible in symbol
		// editor mode.
		symbolEditorRemovals.add(panelMeasurement);
		JPanel panelIncrement = new JPanel();
		panelIncrement.setLayout(new GridLayout(1,2,0,0));
		symbolEditorRemovals.add(panelIncrement);
		JPanel panelZoom = new JPanel();
		panelZoom.setLayout(new GridLayout(1,2,0,0));
		panelMeasurement.add(labelMeasurement);
		panelMeasurement.add(myViewOptionsPanel.getComboBaseUnits());
		panelIncrement.add(labelIncrement);
		panelIncrement.add(myViewOptionsPanel.getComboGridSpacing());
		panelZoom.add(labelZoom);
		panelZoom.add(myViewOptionsPanel.getComboZoom());
		
		// for grid color modifier
		final JSlider gridColorSlider = new JSlider(JSlider.HORIZONTAL,0,100,25);
		// Slider values run from 0 to 100, and a higher value means darker lines. inverted = 100 -
		// value, minor = sqrt(inverted/100)*255 and major = inverted/100*255. At the start value
		// 25: inverted is 75, minor 220 and major 191.
		gridColorSlider.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				int sliderMaximumNow = gridColorSlider.getMaximum();
				int invertedValue = sliderMaximumNow-gridColorSlider.getValue();
				minorGridBrightness = (int)(Math.sqrt(((double)invertedValue/sliderMaximumNow))*255);
				majorGridBrightness = (int)(((double)invertedValue/sliderMaximumNow)*255);
				displayPanel.drawCanvasBackground();
			}
		});
		// Computes the same levels once now, so the fields match the slider before it is moved.
		int sliderMaximum = gridColorSlider.getMaximum();
		int sliderValueDiff = sliderMaximum-gridColorSlider.getValue();
		minorGridBrightness = (int)(Math.sqrt(((double)sliderValueDiff/sliderMaximum))*255);
		majorGridBrightness = (int)(((double)sliderValueDiff/sliderMaximum)*255);
		
		// gridViewHolder
		gridViewHolder = new JPanel();
		
		gridViewHolder.add(panelMeasurement);
		gridViewHolder.add(panelIncrement);
		gridViewHolder.add(panelZoom);
		
		// grid brightness slider and combobox for line thickness
		JPanel panelGridBrightness = new JPanel();
		panelGridBrightness.add(labelGridBrightness);
		panelGridBrightness.add(gridColorSlider);
		panelGridBrightness.add(labelLineThickness);
		// Entries use fmt1's "0.0" form, which drawWidgets compares against the selected widget's
		// thickness when it syncs this box.
		Vector thicknessOptions = new Vector();
		thicknessOptions.add("1.0");
		thicknessOptions.add("1.5");
		thicknessOptions.add("2.0");
		thicknessOptions.add("3.0");
		thicknessOptions.add("4.0");
		comboLineThickness = new JComboBox(thicknessOptions);
		// Applies the chosen thickness to every selected widget. A widget that fails to take it
		// prints its stack trace, and the rest still get the value. drawWidgets removes this
		// listener by index 0, so it must stay the box's first listener.
		comboLineThickness.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Iterator<Widget> iterator = groupSelected.iterator();
				while(iterator.hasNext())
				{
					Widget wtemp = iterator.next();
					try{wtemp.setLineThickness(Float.parseFloat(comboLineThickness.getSelectedItem().toString()));}catch(Exception e1){e1.printStackTrace();}
				}
				displayPanel.drawWidgets();
			}
		});
		panelGridBrightness.add(comboLineThickness);
		
		// add grid viewer and brightness/thickness controls to info bar
		infobarPanel.add(gridViewHolder);
		infobarPanel.add(panelGridBrightness);
		
		

		
		
		// add listeners to display panel
		MouseListenerImp mouseListener = new MouseListenerImp();
		// One listener object takes mouse, motion, wheel and scrollbar events, so they share its
		// press and drag state.
		displayPanel.addMouseListener(mouseListener);
		displayPanel.addMouseMotionListener(mouseListener);
		displayPanel.addMouseWheelListener(mouseListener);
		// Scrollbar moves only repaint the scroll pane.
		displayPanelScroll.getHorizontalScrollBar().addAdjustmentListener(mouseListener);
		displayPanelScroll.getVerticalScrollBar().addAdjustmentListener(mouseListener);


		// holds display panel plus infobar
		displayHolder = new JPanel();
		// The scroll pane sits at the top and the infobar fills the rest.
		displayHolder.setBackground(defaultBackground);
		displayHolder.setPreferredSize(new Dimension(xdim-xdimInterface,ydimInfobar));
		displayHolder.setLayout(new BorderLayout());
		displayHolder.add(displayPanelScroll,BorderLayout.NORTH);
		displayHolder.add(infobarPanel,BorderLayout.CENTER);
				
		// add components to this panel
		add(interfacePanel,BorderLayout.WEST);
		add(displayHolder,BorderLayout.CENTER);
	}

    /**
     * Lays the panel out again when its size has changed. xdim and ydim become the width less 15
     * and the height less 10. Outside symbol editor mode, the canvas becomes what is left after
     * the interface panel, the infobar and two rulers. Example with rulerWidth 20: 815x610 gives
     * xdim 800, ydim 600 and a 635x542 canvas.
     */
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
		xdimCanvas = xdim - xdimInterface - 2 * myUnitConverter.rulerWidth;
		ydimCanvas = ydim - ydimInfobar - 2 * myUnitConverter.rulerWidth;
	    }

	    updateUI();

	    // for resizable screen
	    if (curPoint == null) {
		// redrawAll below takes curPoint's coordinates, so a missing point is replaced by the
		// canvas origin.
		curPoint = new Point(myUnitConverter.rulerWidth, myUnitConverter.rulerWidth);
	    }

	    // this will *force* everything to redraw
	    displayPanel.redrawAll(curPoint.x, curPoint.y);

	    displayPanelScroll.repaint();
	}
	super.paintComponent(g);
    }

    /**
     * Result of getSortedWidgetProperty: the widgets in legend order, with area totals per group.
     * Every total starts at 0.
     */
    private class SortedWidgetProperty{
        public Vector<Widget> sortedWidgets;
        public double totalLivingArea;
        public double totalDwellingArea;
        public double totalDetachedArea;
        public double totalAttachedArea;
        public double totalMainArea;
        public double totalWing1Area;
        public double totalWing2Area;
    
        public SortedWidgetProperty(){
            totalLivingArea = 0.0;
            totalDwellingArea = 0.0;
            totalDetachedArea = 0.0;
            totalAttachedArea = 0.0;
            totalMainArea = 0.0;
            totalWing1Area = 0.0;
            totalWing2Area = 0.0;
        }
    }//end of SortedWidgetProperty

    /**
     * Starts an empty sketch with new vectors rather than clearing the old ones, so a vector a
     * caller still holds keeps its contents (doExportSymbol points groupSelected at myWidgets). It
     * also resets the undo log and empties the interface panel.
     */
    public void reset() {
	myWidgets = new Vector<Widget>();
	groupSelected = new Vector<Widget>();
	myChangeLogger.reset();
	setInterfacePanel(null);
    }
    /**
     * Adds copies of the given widgets. Each is normalized with a box from (0,0) whose far corner
     * is 1/(c*xtimes) by 1/(c*ytimes), where c is the coordinate of pixel 250. Multiplier 0.5
     * gives xtimes 0.5, so the x bound is 2/c and the y bound 1/c; multiplier 2 gives ytimes 0.5,
     * so the y bound is 2/c. The copies are bound to this converter, then the whole sketch is
     * centered.
     */
    public void setWidgets(Vector<Widget> l_widgets, double multiplier) {
	for (Widget w : l_widgets) {
	    Widget myWidget = w.getCopy();
	    double xtimes, ytimes;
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

    /**
     * Name shown for the sketch: the saved file's name, or "Untitled_" plus the instance number,
     * e.g. "Untitled_2" for the third panel made.
     */
    public String getTitle() {
	if (saveFile == null) {
	    return "Untitled_" + Integer.toString(myInstanceNum);
	} else {
	    return saveFile.getName();
	}
    }

    /**
     * Keeps the window menu item, whose text loadFile and doSave set to the file name, and the
     * frame used as dialog owner. A null frame is replaced by a fresh untitled one.
     */
    public void saveJMenuItem(JMenuItem myMenuItem, JFrame topFrame) {
	this.topFrame = topFrame;
	this.myMenuItem = myMenuItem;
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
	// Bounds are inclusive on both sides. With rulerWidth 20 and a canvas 300 pixels wide, x from
	// 20 to 320 counts as inside.
	return (x >= myUnitConverter.rulerWidth && x <= xdimCanvas + myUnitConverter.rulerWidth
		&& y >= myUnitConverter.rulerWidth && y <= ydimCanvas + myUnitConverter.rulerWidth);
    }

    /**
     * Shows the caret position, converted from display pixels to the current units.
     */
    public void updateLabelMousePos() {
	String s = "Cursor: (" + myUnitConverter.format(myUnitConverter.xpixelToCoord(curPoint.x)) + ", "
		+ myUnitConverter.format(myUnitConverter.ypixelToCoord(curPoint.y)) + ")";
	lmousePos.setText(s);
    }

    public void updateLabelCurrentUnits() {
	String s = "Units: (" + UnitConverter.toLongString(myUnitConverter.currentUnits) + ")";
	lcurrentUnits.setText(s);
    }

    /**
     * Converts the far edge's pixel position (canvas plus one ruler) to coordinates for the width
     * and height. The area shown is their product, and both lengths are passed to the options
     * panel.
     */
    public void updateLabelCanvasSize() {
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
	// Returns the display's current state, which holds a one-time insert's tool while mouseMoved
	// uses it.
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
	// In trial mode the tiled, washed-out logo is drawn first, so the page drawn by drawCanvas
	// covers it.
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

    /**
     * Renders the print layout of the canvas into an image sized to the page's imageable area. The
     * print preview offsets that image by the imageable origin.
     */
    public BufferedImage getCanvas() {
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

    /**
     * Call this when you want to deselect all widgets
     */
    public void deselectAll() {
	// Clears the selection and the interface panel, then redraws.
	groupSelected.clear();
	setInterfacePanel(null);
	displayPanel.drawWidgets();
    }

    /**
     * Removes w from the list and from the selection. With select false the panel and display are
     * left alone, as when a widget is swapped for a copy that is added straight after.
     */
    public void doRemoveWidget(Widget w, boolean select) {
	myWidgets.remove(w);
	groupSelected.remove(w);
	if (select) {
	    setInterfacePanel(null);
	    displayPanel.drawWidgets();
	}
    }

    public void doRemoveWidget(Widget w) {
	doRemoveWidget(w, true);
    }

    /**
     * Inserts w at index, where 0 is the front layer. With select, and for any TextWidget, w
     * becomes the only selection and its panel is shown; otherwise the panel is cleared. The
     * interface panel is reset to its default tool only when select is true.
     */
    public void doAddWidget(Widget w, int index, boolean select) {
	myWidgets.add(index, w);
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

    /**
     * Adds at the front with the given selection choice.
     */
    public void doAddWidget(Widget w, boolean select) {
	doAddWidget(w, 0, select);
    }

    /**
     * The interface panel's auto-select setting decides whether the new widget is selected.
     */
    public void doAddWidget(Widget w, int index) {
	doAddWidget(w, index, interfacePanel.isAutoSelect());
    }

    public void doAddWidget(Widget w) {
	doAddWidget(w, 0, interfacePanel.isAutoSelect());
    }

    /**
     * Appends w, so a pasted widget goes to the back layer, then selects it alone and shows its
     * panel. doPaste logs it at the last index to match.
     */
    public void doPasteWidget(Widget w) {
	myWidgets.add(w);
	groupSelected.clear();
	groupSelected.add(w);
	// restore default of auto-select
	interfacePanel.setDefault();
	setInterfacePanel(w);
	displayPanel.drawWidgets();
    }

    /**
     * Logs before flipping, so the logged copies hold the unflipped widgets.
     */
    public void doFlipHorizontal() {
	logFlip();
	for (Widget w : groupSelected) {
	    w.doFlipHorizontal();
	}
	displayPanel.drawWidgets();
    }

    public void doFlipVertical() {
	logFlip();
	for (Widget w : groupSelected) {
	    w.doFlipVertical();
	}
	displayPanel.drawWidgets();
    }

    /**
     * Logs the flip about to be done to the selection as a group drag (14): undo puts back
     * unflipped copies in the same slots; redo the flipped widgets themselves.
     */
    private void logFlip() {
	Vector<Widget> before = new Vector<Widget>();
	Vector<Integer> indices = new Vector<Integer>();
	for (Widget w : groupSelected) {
	    before.add(w.getCopy());
	    indices.add(myWidgets.indexOf(w));
	}
	if (groupSelected.size() > 0)
	    myChangeLogger.logChange(ChangeLogger.CHANGE_GROUP_DRAG, before, indices, new Vector<Widget>(groupSelected));
    }

    /**
     * Recalculate widget pixels and redraw the widgets
     */
    public void tellUpdateWidgetPixels() {
	// Recomputes every widget's pixel positions after a converter change. A single selected widget
	// gets its panel rebuilt, so its fields show the new values.
	for (Widget w : myWidgets) {
	    w.calculatePixels();
	}

	Widget w = null;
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
	// Copies the grid-values toggle into the converter before redrawing, because the ruler drawing
	// reads drawRulerValues.
	myUnitConverter.drawRulerValues = bshowGridValues.isSelected();
	displayPanel.redrawAll();
    }

    /**
     * Set the canvas size without redrawing
     */
    public void setCanvasSizeNoRedraw(int xc, int yc) {
	// For callers that redraw later themselves.
	xdimCanvas = xc;
	ydimCanvas = yc;
    }

    public void setCanvasSize(int xc, int yc) {
	xdimCanvas = xc;
	ydimCanvas = yc;
	displayPanel.redrawAll();
    }

    /**
     * Applies the measurement toggle to the selected widgets only; drawWidgets then syncs the
     * toggles from the first selected one.
     */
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
	// Adding rulerWidth turns the sizes into the canvas's far edge, the same point
	// updateLabelCanvasSize converts. That edge is converted to coordinates under the old zoom and
	// back to pixels under the new one, then the ruler width is taken off again. With rulerWidth
	// 20 and a 300 pixel canvas, 320 is converted; if the new zoom maps that length to 620, the
	// canvas becomes 600.
	xdimCanvas += myUnitConverter.rulerWidth;
	ydimCanvas += myUnitConverter.rulerWidth;
	double xlength = myUnitConverter.xpixelToCoord(xdimCanvas);
	double ylength = myUnitConverter.ypixelToCoord(ydimCanvas);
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
	// updateUI makes the scroll pane take the new preferred size that redrawAll set.
	displayPanelScroll.updateUI();
	// center the view once the scroll pane has been laid out again
	SwingUtilities.invokeLater(new Runnable() {

	    @Override
	    public void run() {
		JViewport viewport = SketchPanel.this.displayPanelScroll.getViewport();
		Dimension extent = viewport.getExtentSize();
		// Width and height include both rulers. The view is recentered only when the panel is
		// larger than the viewport: a 1000 pixel width in a 600 pixel extent puts the view at x
		// 500 - 300 = 200.
		int width = SketchPanel.this.xdimCanvas + 2 * SketchPanel.this.myUnitConverter.rulerWidth;
		int height = SketchPanel.this.ydimCanvas + 2 * SketchPanel.this.myUnitConverter.rulerWidth;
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
	// Same far-edge round trip as setZoom, with the grid increment changed instead of the zoom.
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

    /**
     * Drops the selection and converts every widget's values to the new units while the converter
     * still has the old ones. It then switches the converter and recomputes pixels.
     */
    public void setUnits(int units) {
	groupSelected = new Vector<Widget>();
	for (Widget w : myWidgets) {
	    w.doConversion(units);
	}
	myUnitConverter.setUnits(units);
	for (Widget w : myWidgets) {
	    w.calculatePixels();
	}
	updateLabelAll();
	displayPanel.redrawAll();
    }

    /**
     * Writes the legend data as CSV: a header row, one row per widget from getProperties in legend
     * order, then the area totals. Every field is followed by an empty column.
     */
    public void doExportCSV() {
	JFileChooser chooser = null;
	if (lastDirectory == null) {
	    chooser = new TraversableJFileChooser();
	} else {
	    chooser = new TraversableJFileChooser(lastDirectory);
	}

	chooser.addChoosableFileFilter(
		new FileFilter() {

		    @Override
		    public boolean accept(File f) {
			// Names without a dot are rejected; folders are listed all the same, as the chooser
			// lets them through.
			if (f.getName().indexOf('.') == -1) {
			    return false;
			} else {
			    String extension = f.getName();
			    extension = extension.substring(extension.lastIndexOf('.'), extension.length());
			    if (extension.equalsIgnoreCase(".csv")) {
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
	// Index 0 is the chooser's built-in accept-all filter, so index 1 is the .csv filter added
	// above.
	chooser.setFileFilter(chooser.getChoosableFileFilters()[1]);


	if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
	    File f = chooser.getSelectedFile();
	    FileFilter fileFilter = chooser.getFileFilter();

	    try {
		PrintStream myPrintStream = null;
		String fileExtension = null;

		// With the .csv filter chosen, its description serves as the extension.
		if (fileFilter != chooser.getAcceptAllFileFilter()) {
		    fileExtension = fileFilter.getDescription();
		} else {
		    // Under the accept-all filter the type comes from the name; a name without a dot makes
		    // substring start at -1 and throw, which lands in the catch below as an export error.
		    fileExtension = f.getName().substring(
			    f.getName().lastIndexOf('.'), f.getName().length());
		}

		// A name ending in .csv, in any case, is kept; any other name gets ".csv" appended.
		if (fileExtension.equalsIgnoreCase(".csv")) {
		    String extension = f.getName();
		    if (extension.indexOf('.') != -1) {
			extension = extension.substring(extension.lastIndexOf('.'), extension.length());
			if (extension.equalsIgnoreCase(".csv")) {
			    myPrintStream = new PrintStream(new FileOutputStream(f));
			} else {
			    // The text after the last dot is not ".csv" (e.g. "plan.v2"), so ".csv" is
			    // appended, giving "plan.v2.csv", rather than replacing anything.
			    f = new File(f.getAbsolutePath() + ".csv");
			    myPrintStream = new PrintStream(new FileOutputStream(f));
			}
		    } else {
			// A name with no dot, e.g. "plan", becomes "plan.csv".
			f = new File(f.getAbsolutePath() + ".csv");
			myPrintStream = new PrintStream(new FileOutputStream(f));
		    }
		    // Header row: each title is followed by an empty column, matching the doubled commas
		    // of the data rows.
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
			// Widgets without properties get no row.
			properties = w.getProperties();
			if (properties == null) {
			    continue;
			}

			for (int j = 0; j < properties.length; j++) {
			    // Commas inside a value become colons so they do not start a new column; "12, 5"
			    // is written as "12: 5".
			    properties[j] = properties[j].replace(',', ':');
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
		    // The formatted area is split at its first space into value and unit. A result with no
		    // space makes substring throw, and the catch below reports that as an export error.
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

		    // The stream is closed before the check; whether the file exists afterwards decides
		    // which message is shown.
		    myPrintStream.close();
		    lastDirectory = f.getParentFile();

		    if (f.exists()) {
			JOptionPane.showMessageDialog(null, "Export Successful!");
		    } else {
			JOptionPane.showMessageDialog(null, "Error: Could not export file");
		    }
		} else {
		    // another type typed under the accept-all filter: nothing is written
		    JOptionPane.showMessageDialog(null, "Error: Could not export file");
		}
	    } catch (Exception ex) {
		JOptionPane.showMessageDialog(null, "Error: Could not export file");
	    }
	}
    }
    
    ////BUSINESS RULE CHECK
    
    public void doDRC()
    {
        // Walks the widgets once. For each one that needs business-rule labels and lacks them, it
        // selects the widget and opens a modal dialog showing only its rule panel. setVisible
        // blocks until that dialog closes, so widgets are handled one at a time. A final pass over
        // all widgets reports whether any still fails.
        int numRequiresDRC = myWidgets.size();
        for (int i=0;i<numRequiresDRC;i++)
        {
            Widget w = myWidgets.get(i);
            if (w.requiresDRC() && !w.satisfiesDRC())
            {
                interfacePanel.setDefault();
                groupSelected.clear();
                groupSelected.add(w);
                displayPanel.drawWidgets();
                // A fresh control panel with a listener that does nothing, so edits made here do
                // not run the normal widget listener.
                final JPanel controlPanel = w.getJPanel(new ActionListener() { public void actionPerformed(ActionEvent e) {} },xdimInterface,interfaceBackground);
                DRCPanel myDRCPanel = w.getDRCPanel();
                // Every other child of the control panel is hidden, so the dialog shows just the
                // rule panel.
                Component[] myComponents = controlPanel.getComponents();
                myDRCPanel.getComponents();
                // hide everything but the business rule panel
                for (Component c : myComponents)
                {
                    if (c == myDRCPanel) {continue;}
                    c.setVisible(false);
                }
                // Fixed sizes: the control panel is 290 tall inside a 300 tall holder, in a 360
                // tall dialog, all about the interface panel's width.
                controlPanel.setPreferredSize(new Dimension(xdimInterface,290));
                if (topFrame == null)
                {
                    topFrame = new JFrame();
                    topFrame.setIconImage(RalvoViaView.ralvoViaIcon);
                }
                final JDialog myDialog = new JDialog(topFrame,"Object Labels",true);
                myDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                myDialog.setPreferredSize(new Dimension(xdimInterface+30,360));
                myDialog.setMinimumSize(new Dimension(xdimInterface+30,360));
                myDialog.setMaximumSize(new Dimension(xdimInterface+30,360));
                myDialog.getContentPane().setBackground(interfaceBackground);
                JPanel myPanel = new JPanel();
                myPanel.setPreferredSize(new Dimension(xdimInterface+30,300));
                myPanel.setBackground(interfaceBackground);
                myPanel.add(controlPanel);
                final JButton applyButton = new JButton("Apply");
                
                myDialog.addWindowListener(new WindowListener() {
                    public void windowOpened(WindowEvent e) {}
                    public void windowClosing(WindowEvent e) {}
                    // Once the dialog is gone, the hidden children are shown again.
                    public void windowClosed(WindowEvent e) {
                        Component[] children = controlPanel.getComponents();
                        for (Component c : children) {c.setVisible(true);}
                    }
                    public void windowIconified(WindowEvent e) {}
                    public void windowDeiconified(WindowEvent e) {}
                    public void windowActivated(WindowEvent e) {}
                    public void windowDeactivated(WindowEvent e) {}
                });
                
                // Apply closes the dialog only when the widget now satisfies its rules; otherwise
                // a message asks the user to try again. Closing the window directly skips this
                // check, and the summary at the end then reports the widget as unfinished.
                applyButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) 
                    {
                        if (w.satisfiesDRC())
                        {
                            myDialog.setVisible(false);
                            myDialog.dispose();
                        }
                        else
                        {
                            JOptionPane.showMessageDialog(null,"Object Labels incomplete, please try again");
                        }
                    }
                });
                myPanel.add(applyButton);
                myDialog.getContentPane().add(myPanel);
                myDialog.setVisible(true);
            }
        }
        
        boolean conformsToAll = true;
        for (Widget w : myWidgets)
        {
            if (!w.satisfiesDRC())
            {
                conformsToAll = false;
                break;
            }
        }
        if (conformsToAll) {JOptionPane.showMessageDialog(this,"The canvas conforms to all business rules");}
        else {JOptionPane.showMessageDialog(this,"There are still objects remaining requiring business rule assignments");}
    }
    
    ////IMAGE EDITOR
    
    public void doEditImage()
    {
        // Edits the first selected widget when it is an image. The edited image goes into a copy,
        // which replaces the original at the same list and selection index. The original is
        // logged, so undo can put it back. A null result from the editor changes nothing.
        if (groupSelected.size() == 0) {return;}
        Widget w = groupSelected.get(0);
        if (!(w instanceof ImageWidget)) {return;}
        
        BufferedImage newImage = ImageEditor.getEditedImage(((ImageWidget)w).getImageCopy());
        if (newImage != null)
        {
            ImageWidget newImageWidget = (ImageWidget)w.getCopy();
            newImageWidget.setImage(newImage);
            int index = myWidgets.indexOf(w);
            myChangeLogger.logChange(ChangeLogger.CHANGE_MODIFY_WIDGET,w,index,newImageWidget);
            myWidgets.set(index,newImageWidget);
            groupSelected.set(groupSelected.indexOf(w),newImageWidget);
            if (groupSelected.size() == 1) {setInterfacePanel(groupSelected.get(0));}
            displayPanel.drawWidgets();
        }
    }

    ////TAGS
    
    public void doTag()
    {
        // Refreshes the tag panel's text before showing its frame.
        myTagPanel.refreshStrings();
        myTagFrame.setVisible(true);
    }
    
    ////DATE-HEADER-FOOTER

    public void initHeaderFooter()
    {
        // Pushes the stored header and footer into the panel. doHeaderFooter calls this before
        // showing the frame, so entries typed but not applied are replaced by the stored values.
        myHeaderFooterPanel.setHeader(header);
        myHeaderFooterPanel.setFooter(footer);
        myHeaderFooterPanel.setHeaderFontSize(headerSize);
        myHeaderFooterPanel.setFooterFontSize(footerSize);
        myHeaderFooterPanel.setHeaderBold(headerBold);
        myHeaderFooterPanel.setFooterBold(footerBold);
        myHeaderFooterPanel.setHeaderItalic(headerItalic);
        myHeaderFooterPanel.setFooterItalic(footerItalic);
        myHeaderFooterPanel.setHeaderUnderline(headerUnderline);
        myHeaderFooterPanel.setFooterUnderline(footerUnderline);
    }
    
    public void doHeaderFooter()
    {
        initHeaderFooter();
        myHeaderFooterFrame.setVisible(true);
    }
    
    ////PRINT AND HELPERS
    
    public void doPrintPreview()
    {
        // Shows a maximized preview of the canvas page, plus the text page when parent asks for
        // one. Both images are rendered once here, so the preview does not follow later edits. In
        // trial mode a faint logo is tiled over them.
        final BufferedImage printImage = getCanvas();
        BufferedImage textPage = getTextPage();
        if (parent.isTrial())
        {
            addLogoTop((Graphics2D)printImage.getGraphics(),printImage.getWidth(),printImage.getHeight());
            addLogoTop((Graphics2D)textPage.getGraphics(),textPage.getWidth(),textPage.getHeight());
        }
        final JPanel viewHolder = new JPanel();
        final JFrame frame = new JFrame("Print Preview");
        viewHolder.setBackground(new Color(155,155,155));
        final JScrollPane myScrollPane = new JScrollPane(new JPanel() {
            {
                // Room for one page plus 30 pixels, or for two stacked pages plus 45 when a text
                // page is shown.
                if (parent.isTextPage()) {setPreferredSize(new Dimension((int)myPageFormat.getWidth()+30,2*((int)myPageFormat.getHeight())+45));}
                else {setPreferredSize(new Dimension((int)myPageFormat.getWidth()+30,(int)myPageFormat.getHeight()+30));}
            }
            
            // Draws each page as a white sheet at (15,15), with a black sheet 5 pixels further
            // down and right as its shadow, then draws the page image at the imageable origin. The
            // second page starts at y = ph + 30; a 612 tall page puts it at 642.
            public void paintComponent(Graphics g)
            {
                int w = getWidth(), h = getHeight();
                int pw = (int)myPageFormat.getWidth(), ph = (int)myPageFormat.getHeight();
                int iw = printImage.getWidth(), ih = printImage.getHeight();

                Image offscreen = createImage(w,h);
                Graphics my_g = offscreen.getGraphics();
                my_g.setColor(new Color(155,155,155));
                my_g.fillRect(0,0,w,h);
                my_g.setColor(Color.black);
                my_g.fillRect(20,20,pw,ph);
                my_g.setColor(Color.white);
                my_g.fillRect(15,15,pw,ph);
                my_g.setColor(Color.black);
                my_g.drawRect(15,15,pw,ph);
                my_g.drawImage(printImage,15+(int)myPageFormat.getImageableX(),15+(int)myPageFormat.getImageableY(),null);
                if (parent.isTextPage())
                {
                    my_g.setColor(Color.black);
                    my_g.fillRect(20,30+ph+5,pw,ph);
                    my_g.setColor(Color.white);
                    my_g.fillRect(15,30+ph,pw,ph);
                    my_g.setColor(Color.black);
                    my_g.drawRect(15,30+ph,pw,ph);
                    my_g.drawImage(textPage,15+(int)myPageFormat.getImageableX(),30+ph+(int)myPageFormat.getImageableY(),null);
                }
                g.drawImage(offscreen,0,0,null);
            }
        });
        myScrollPane.getVerticalScrollBar().setUnitIncrement(20);
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        viewHolder.add(myScrollPane);
        // The scroll pane takes the holder's size less 40 pixels, leaving a strip for the buttons.
        viewHolder.addComponentListener(new ComponentListener() {
            public void componentResized(ComponentEvent e) 
            {
                Dimension vhSize = viewHolder.getSize();
                myScrollPane.setPreferredSize(new Dimension(vhSize.width,vhSize.height-40));
            }
            public void componentMoved(ComponentEvent e) {}
            public void componentShown(ComponentEvent e) {}
            public void componentHidden(ComponentEvent e) {}
        });
        JButton printButton = new JButton("Print");
        printButton.setBackground(viewHolder.getBackground());
        // The preview closes before parent prints.
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.setVisible(false);
                frame.dispose();
                parent.doPrint();
            }
        });
        viewHolder.add(printButton);
        JButton cancelButton = new JButton("Close");
        cancelButton.setBackground(viewHolder.getBackground());
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.setVisible(false);
                frame.dispose();
            }
        });
        viewHolder.add(cancelButton);
        // After a maximize or restore, the resize is queued so the sizes are set once the frame
        // has taken its new size.
        frame.addWindowStateListener(new WindowStateListener() {
            public void windowStateChanged(WindowEvent e)
            {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.setPreferredSize(frame.getSize());
                        Dimension vhSize = viewHolder.getSize();
                        myScrollPane.setPreferredSize(new Dimension(vhSize.width,vhSize.height-40));
                        viewHolder.updateUI();
                        myScrollPane.updateUI();
                    }
                });
            }
        });
        frame.getContentPane().add(viewHolder);
        frame.pack();
        frame.setIconImage(RalvoViaView.ralvoViaIcon);
        frame.setExtendedState(frame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
        frame.setVisible(true);
    }
    
    ////EXPORT SYMBOL
    
    public SymbolWidget doExportSymbol()
    {
        // Turns the whole sketch into one symbol. groupSelected is pointed at myWidgets, and the
        // bounding box of every widget's points is found. Copies are normalized to that box, and
        // the symbol takes the box and its width-to-height ratio. An empty sketch returns null;
        // otherwise reset() empties this panel, so the originals leave it.
        groupSelected = myWidgets;
        if (groupSelected.size() == 0) {return null;}
        
        double smallestX = Double.MAX_VALUE, largestX = -Double.MAX_VALUE,
                smallestY = Double.MAX_VALUE, largestY = -Double.MAX_VALUE;
        for (Widget w : groupSelected)
        {
            double[][] points = w.getPoints();
            if (points == null) {continue;}
            double[] pointsY = points[1];
            double[] pointsX = points[0];
            for (int i=0;i<pointsX.length;i++)
            {
                if (pointsX[i] < smallestX) {smallestX = pointsX[i];}
                if (pointsX[i] > largestX) {largestX = pointsX[i];}
                if (pointsY[i] < smallestY) {smallestY = pointsY[i];}
                if (pointsY[i] > largestY) {largestY = pointsY[i];}
            }
        }
        Vector<Widget> newGroupSelected = new Vector<Widget>();
        
        //copy information
        
        for (Widget w : groupSelected) {newGroupSelected.add(w.getCopy());}
        for (Widget w : newGroupSelected)
        {
            w.normalize(smallestX,smallestY,largestX,largestY);
        }
        
        // The last argument is the box's width over its height; a 20 by 10 box gives 2.0.
        SymbolWidget newSymbol = new SymbolWidget(smallestX,smallestY,largestX,largestY,myUnitConverter,newGroupSelected,((largestX-smallestX)/(largestY-smallestY)));
        newSymbol.setTranslate(0,0);
        
        reset();
        return newSymbol;
    }
    
    ////AUTO FILLER AND HELPERS
    
    public void doAutoFill()
    {
        // Fills the selected designable widgets with a chosen color, lightening it from widget to
        // widget in order of size. It runs only in the default state with a selection. A cancelled
        // chooser returns null and changes nothing.
        if (interfacePanel.getMouseState() != STATE_DEFAULT) {return;}
        if (groupSelected.size() > 0)
        {
            Color myColor = JColorChooser.showDialog(null,"Fill Color",groupSelected.get(0).getFillColor());
            if (myColor == null) {return;}

            //sort widgets by area, largest first
            Vector<Color> oldColVector = new Vector<Color>(), newColors = new Vector<Color>();
            Vector<DesignableWidget> sortedWidgets = new Vector<DesignableWidget>();
            int increasePercentage = 12;
            for (Widget w : groupSelected)
            {
                if (!(w instanceof DesignableWidget)) {continue;}
                DesignableWidget dw = (DesignableWidget)w;
                // Insertion by area, largest first; a widget equal in area to ones already placed
                // goes after them.
                int idx = 0;
                for (int i=0;i<sortedWidgets.size();i++)
                {
                    if (!(dw.getArea() > sortedWidgets.get(i).getArea())) {idx++;}
                    else {break;}
                }
                sortedWidgets.add(idx,dw);
            }
            for (int i=0;i<sortedWidgets.size();i++)
            {
                DesignableWidget dw = sortedWidgets.get(i);
                oldColVector.add(dw.getFillColor());
                newColors.add(myColor);
                dw.setFillColor(myColor);
                // Each step multiplies the channels by 1 + 2*12/100 = 1.24, and a channel past 255
                // is clipped with its overflow added to the other two. From (255,205,128) the
                // products are 316, 254, 158. Red's 61 extra gives (255,315,219); green's 60 extra
                // then takes blue to 279, clipped to 255, which gives (255,255,255).
                int r = myColor.getRed(), g = myColor.getGreen(), b = myColor.getBlue();
                double colorRatio = 1.0+2*((double)increasePercentage)/100.0;
                int r2 = (int)(r*colorRatio), g2 = (int)(g*colorRatio), b2 = (int)(b*colorRatio);
                if (r2>255)
                {
                    g2 += r2-255;
                    b2 += r2-255;
                    r2 = 255;
                    if (g2>255)
                    {
                        b2 += g2-255;
                        g2 = 255;
                        if (b2>255) {b2 = 255;}
                    }
                    if (b2>255)
                    {
                        g2 += b2-255;
                        b2 = 255;
                        if (g2>255) {g2 = 255;}
                    }
                }
                if (g2>255)
                {
                    r2 += g2-255;
                    b2 += g2-255;
                    g2 = 255;
                    if (r2>255)
                    {
                        b2 += r2-255;
                        r2 = 255;
                        if (b2>255) {b2 = 255;}
                    }
                    if (b2>255)
                    {
                        r2 += b2-255;
                        b2 = 255;
                        if (r2>255) {r2 = 255;}
                    }
                }
                if (b2>255)
                {
                    r2 += b2-255;
                    g2 += b2-255;
                    b2 = 255;
                    if (r2>255)
                    {
                        g2 += r2-255;
                        r2 = 255;
                        if (g2>255) {g2 = 255;}
                    }
                    if (g2>255)
                    {
                        r2 += g2-255;
                        g2 = 255;
                        if (r2>255) {r2 = 255;}
                    }
                }
                myColor = new Color(r2,g2,b2);
            }
            // Logs the widgets, their old colors, the color each one actually got, and the next
            // color the sequence would have used.
            myChangeLogger.logChange(ChangeLogger.CHANGE_GROUP_AUTO_COLOR, new Vector<Widget>(sortedWidgets), oldColVector, newColors, myColor);
            displayPanel.drawWidgets();
        }
    }
    
    ////AUTO CENTERING
    
    public void doAutoCenter()
    {
        // Moves every widget by one offset, so the center of the bounding box of all points sits
        // on the canvas center, and logs that offset. The canvas center pixel is half the canvas,
        // truncated, plus rulerWidth. With no points the box center works out as 0, and the offset
        // is still logged.
        double smallestX, largestX, smallestY, largestY;
        smallestX = smallestY = Double.MAX_VALUE;
        largestX = largestY = -Double.MAX_VALUE;
        for (Widget w : myWidgets)
        {
            double[][] points = w.getPoints();
            if (points == null) {continue;}
            double[] pointsY = points[1];
            double[] pointsX = points[0];
            for (int i=0;i<pointsX.length;i++)
            {
                if (pointsX[i] < smallestX) {smallestX = pointsX[i];}
                if (pointsX[i] > largestX) {largestX = pointsX[i];}
                if (pointsY[i] < smallestY) {smallestY = pointsY[i];}
                if (pointsY[i] > largestY) {largestY = pointsY[i];}
            }
        }
        double objXCenterCoord = (smallestX+largestX)/2, objYCenterCoord = (smallestY+largestY)/2;
        double canvasCenterXCoord = myUnitConverter.xpixelToCoord(xdimCanvas/2+myUnitConverter.rulerWidth), canvasCenterYCoord = myUnitConverter.ypixelToCoord(ydimCanvas/2+myUnitConverter.rulerWidth);
        double xTranslate = canvasCenterXCoord-objXCenterCoord, yTranslate = canvasCenterYCoord-objYCenterCoord;
        myChangeLogger.logChange(ChangeLogger.CHANGE_AUTO_CENTER, xTranslate, yTranslate);
        for (Widget w : myWidgets) {w.doTranslate(xTranslate,yTranslate);}
        
        displayPanel.drawWidgets();
    }
    
    ////INSERT METHODS

    public void doAddLabel(String text)
    {
        // Prepares a size-12 text widget and switches to the label tool. As a one-time insert it
        // follows the mouse until the next press adds it, and the release ends the insert.
        insertedLabel = new TextWidget(text,12,myUnitConverter);
        displayPanel.mouseState = STATE_LABEL_TOOL;
        isOneTimeInsert = true;
    }

    /**
     * The symbol, post-it, anchor, ruler and path inserts set the same one-time state, each with
     * its own tool.
     */
    public void doAddSymbol(SymbolWidget symbol)
    {
        this.importedSymbol = symbol;
        displayPanel.mouseState = STATE_SYMBOL_TOOL;
        isOneTimeInsert = true;
    }

    public void doAddPostIt(PostItWidget postIt)
    {
        this.insertedPostIt = postIt;
        displayPanel.mouseState = STATE_POST_IT_TOOL;
        isOneTimeInsert = true;
    }
    
    public void doAddAnchor()
    {
        displayPanel.mouseState = STATE_ANCHOR_TOOL;
        isOneTimeInsert = true;
    }
    
    public void doAddRuler()
    {
        displayPanel.mouseState = STATE_RULER_TOOL;
        isOneTimeInsert = true;
    }
    
    public void doAddPath()
    {
        displayPanel.mouseState = STATE_PATH_TOOL;
        isOneTimeInsert = true;
    }
    
    ////MLS PUBLISHER

    public void doPublishMls(LoginPanel loginPanel)
    {
        // Get listing id from user:

        if (!loginPanel.isLoggedIn()) {JOptionPane.showMessageDialog(this,"You must be logged in and online to publish a file to MLS PIN"); return;}
        // Publishing needs a login. The user is asked for a listing id, and the server's data
        // about that id decides whether to go on; the sketch is then uploaded as .ask data plus a
        // PDF. A cancelled prompt returns null and ends here.
        String listingId = JOptionPane.showInputDialog(this,"Plase enter your MLS PIN listing id: ","Publish to MLS PIN",JOptionPane.PLAIN_MESSAGE);
        if (listingId == null) {return;}

        // Check for the file on the server side:

        HashMap<String,String> myHashMap = loginPanel.getPublishedFileData(listingId);
        boolean hasError = false;
        // A server error string is shown, but the checks below still decide what happens; hasError
        // only stops a second, generic message at the end.
        if (myHashMap.get("errorString") != null)
        {
            JOptionPane.showMessageDialog(this,myHashMap.get("errorString"));
            hasError = true;
        }
        // A reply without file_exists, or one saying the file exists without saying who owns it,
        // is treated as an unknown error.
        if (myHashMap.get("file_exists") == null || (myHashMap.get("file_exists").equals("true") && myHashMap.get("user_owns_file") == null))
        {
            JOptionPane.showMessageDialog(this,"Unknown server error occurred");
            return;
        }
        // Go on when the id is free; stop when another account owns it; ask before overwriting
        // when this account owns it; stop on any other value.
        if (myHashMap.get("file_exists").equals("false"))
        {
            //good, continue to publish
        }
        else if (myHashMap.get("file_exists").equals("true") && myHashMap.get("user_owns_file").equals("false"))
        {
            JOptionPane.showMessageDialog(this,"Listing id '"+listingId+"' already taken by another user! Plase contact support staff for assistance.");
            return;
        }
        else if (myHashMap.get("file_exists").equals("true") && myHashMap.get("user_owns_file").equals("true"))
        {
            int choice = JOptionPane.showConfirmDialog(this,"File already exists! Overwrite?","File exists",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
            if (choice != JOptionPane.YES_OPTION) {return;}
        }
        else
        {
            if (!hasError) {JOptionPane.showMessageDialog(this,"Unknown server error occurred");}
            return;
        }

        // Retrive the file data:

        ByteArrayOutputStream newFileContents = new ByteArrayOutputStream(), newFilePdfContents = new ByteArrayOutputStream();
        // Both files are built in memory. savePdfToStream may prompt for PDF settings and returns
        // false when they are cancelled. The settings are cleared either way, so the next PDF asks
        // again.
        try
        {
            saveAskToStream(new DataOutputStream(newFileContents));
            boolean result = savePdfToStream(newFilePdfContents);
            if (!result)
            {
                myPdfSettings = null;
                return;
            }
            myPdfSettings = null;
        }
        catch (Exception E)
        {
            JOptionPane.showMessageDialog(this,"Error occurred generating file data; file not saved");
            return;
        }

        // Publish the file to the server side:

        try
        {
            // The title sent is the name without its last extension; "plan.ask" becomes "plan".
            String title = getTitle();
            if (title.indexOf('.') != -1)
            {
                title = title.substring(0,title.lastIndexOf('.'));
            }
            byte[] newFileContentsArray = newFileContents.toByteArray();
            byte[] newFilePdfContentsArray = newFilePdfContents.toByteArray();
            // The two byte arrays together may not exceed 1,000,000 bytes.
            int maxSize = 1000000;
            if (newFileContentsArray.length + newFilePdfContentsArray.length > maxSize)
            {
                JOptionPane.showMessageDialog(this,"File data size ("+Integer.toString(newFileContentsArray.length + newFilePdfContentsArray.length)+") exceeds maximum ("+Integer.toString(maxSize)+"). File not saved.");
                return;
            }
            loginPanel.doUploadFile(listingId,title,newFileContentsArray,newFilePdfContentsArray);
        }
        catch (Exception E2)
        {
            JOptionPane.showMessageDialog(this,"Unkown error occurred during upload. File not saved");
        }
    }
	
	// file chooser that always lets directories through, whatever filter is active
	private class TraversableJFileChooser extends JFileChooser {
        public TraversableJFileChooser( File f ){
            super( f );
        }

        private TraversableJFileChooser(){
        }

        /**
         * Directories pass whatever filter is active, so the user can move between folders.
         */
        @Override
        public boolean accept( File f ){
            if( f.isDirectory() ){
                return true;
            }
            return super.accept( f );
        }
    }//end of TraversableJFileChooser
    
    /**
     * Lists this account's published files, each row with its own Delete button.
     */
    public void doManageMls(final LoginPanel loginPanel) {
        if (!loginPanel.isLoggedIn()) {
            JOptionPane.showMessageDialog(this, "You must be logged in and online to manage your published listings");
            return;
        }
        
        HashMap mlsResult = loginPanel.getAllListings();
        Object objError = mlsResult.get("errorString");
        if (objError != null) {
            JOptionPane.showMessageDialog(this, mlsResult.get("errorString"));
            return;
        }
        
        int nListings=0;
        // Need to figure out, first, how many listings are returned.
        final Vector listingIds=new Vector();
        final Vector listingNames=new Vector();
        // The reply numbers its entries from 0, as id0, filename0, id1, filename1 and so on.
        // Reading stops at the first number missing either key, so a reply with only id0,
        // filename0 and id1 gives one listing.
        for ( ; ; ) {
            String listingId = (String)mlsResult.get("id" + Integer.toString(nListings));
            String listingName = (String)mlsResult.get("filename" + Integer.toString(nListings));
            if ((listingId==null) || (listingName == null)) {
                break;
            }
            else {
                listingIds.add(listingId);
                listingNames.add(listingName);
            }
            ++nListings;
        }
        if (nListings==0) {
            JOptionPane.showMessageDialog(this, "Found no published files for this account");
            return;
        }
        
        int frameWidth=300;
        int frameHeight=400;
        
        final JFrame frame = new JFrame("Published MLS Listings");
        
        final JPanel listingsPanel = new JPanel();
        listingsPanel.setLayout(new GridBagLayout());
        for (int i = 0 ; i < listingIds.size() ; ++i) {
            final String listingId = (String)listingIds.get(i);
            final String labelString = "'" + (String)listingNames.get(i) + "' - MLS #: " + listingId;
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0; c.gridy = i; // Start at beginning of this line
            c.gridwidth = 5; c.gridheight = 1; // Use 5 columns to provide padding between this label and the button
            c.weightx = 1.0; c.weighty = 0.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.FIRST_LINE_START;
            final JLabel label = new JLabel(labelString);

            listingsPanel.add(label, c);
            
            c = new GridBagConstraints();
            c.gridx = 5; c.gridy = i; // Start at the end of the line
            c.gridwidth = 1; c.gridheight = 1; // Only use 1 column to display the "Delete" button
            c.weightx = 0.0; c.weighty = 0.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.FIRST_LINE_START;
            final JButton button = new JButton("Delete");
            // Delete asks the login panel to remove the listing and drops the row from the panel
            // at once.
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    loginPanel.deleteListing(listingId);
                    listingsPanel.remove(label);
                    listingsPanel.remove(button);
                    listingsPanel.updateUI();
                }
            });
            listingsPanel.add(button, c);
        }
        
        // The last control in the column is just a filler; it provides stretch room for the entire
        // grid so that it does not fill up the vertical space
        GridBagConstraints c = new GridBagConstraints();
        // The filler row below the last listing has weighty 1, so spare height goes there and the
        // rows stay at the top.
        c.gridy = listingIds.size();
        c.gridwidth = 11;
        c.weighty = 1.0;
        JLabel lastFiller = new JLabel(""); // leftovers
        listingsPanel.add(lastFiller, c);
        
        JScrollPane scrollingListingsPanel = new JScrollPane(listingsPanel);
        scrollingListingsPanel.setPreferredSize(new Dimension(frameWidth, frameHeight));
        scrollingListingsPanel.setMaximumSize(new Dimension(frameWidth, frameHeight));
        
        JPanel workingPanel = new JPanel();
        workingPanel.setPreferredSize(new Dimension(frameWidth,frameHeight+40));
        workingPanel.setMaximumSize(new Dimension(frameWidth,frameHeight+40));
        workingPanel.setMinimumSize(new Dimension(frameWidth,frameHeight+40));
        workingPanel.add(scrollingListingsPanel);

        JButton closeBtn = new JButton("Close");
        closeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                frame.dispose();
            }
        });
        workingPanel.add(closeBtn);
        
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setIconImage(RalvoViaView.ralvoViaIcon);
        frame.getContentPane().add(workingPanel);
        frame.pack();
        frame.setVisible(true);
    }
    
    /**
     * Reads the chosen image and arms a one-time image insert. The widget's size is the
     * converter's default image size scaled to the image's aspect ratio, and it runs from (0,0) to
     * the coordinates of that size plus the ruler width. ImageIO.read returns null for a file it
     * cannot decode; that fails here and shows the read error.
     */
    public void doAddImage() {
        JFileChooser fileChooser;
        fileChooser = new JFileChooser();
        int returnValue = fileChooser.showOpenDialog(this);
        if (returnValue!=JFileChooser.APPROVE_OPTION) {
            return;
        }
        
        try {
            importedImage = ImageIO.read(fileChooser.getSelectedFile());
            
            Dimension imageSize=UnitConverter.getScaledDimension(importedImage.getWidth()/(double)importedImage.getHeight(),
                    myUnitConverter.defaultImageSize);
            int minWidth=imageSize.width;
            int minHeight=imageSize.height;
                    
            // Set the user's one-time image insert desire
            displayPanel.mouseState=STATE_IMAGE_TOOL;
            isOneTimeInsert=true;
            
            importedImageWidget = new ImageWidget(
                    0d,
                    0d,
                    myUnitConverter.xpixelToCoord(minWidth+myUnitConverter.rulerWidth),
                    myUnitConverter.ypixelToCoord(minHeight+myUnitConverter.rulerWidth),
                    myUnitConverter,
                    importedImage);
            
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error reading file");
        }
    }
    
    /**
     * Deletes the selection in the default state. The indexes are taken in layer order before
     * anything is removed, so they are the positions undo restores.
     */
    public void doDelete() {
        if (
                (displayPanel.mouseState==STATE_DEFAULT) &&
                groupSelected.size()>0
                ) {
            // normal select mode
            
            Vector<Integer> theIndices = new Vector<Integer>();
            Vector<Widget> theWidgets = new Vector<Widget>();
            // logged in layer order, as undo puts them back in list order
            Collections.sort(groupSelected, layerOrder);
            for (Widget w : groupSelected) {
                theIndices.add(new Integer(myWidgets.indexOf(w)));
                theWidgets.add(w);
            }
            myChangeLogger.logChange(ChangeLogger.CHANGE_GROUP_DELETE, theWidgets, theIndices);

            for (Widget w : groupSelected) {
                myWidgets.remove(w);
            }
            groupSelected.clear();
            displayPanel.drawWidgets();
        }
    }
    
    /**
     * Cutting one widget logs it with its index and the previous clipboard widget, then moves it
     * to the local clipboard and puts a copy in the shared one. Cutting several does the same with
     * the group clipboard and removes them together.
     */
    public void doCut() {
        Widget theWidget = null;
        if (groupSelected.size()==1) {
            // normal select mode

            theWidget = groupSelected.get(0);
            if (theWidget!=null) {

                myChangeLogger.logChange(ChangeLogger.CHANGE_CUT_WIDGET, theWidget, myWidgets.indexOf(theWidget), clipboardWidget);

                clipboardWidget = theWidget;
                doRemoveWidget(theWidget);
                theWidget=null;

                displayPanel.drawWidgets();

                parent.setClipboardWidget(clipboardWidget.getCopy());
            }
        }
        else if (groupSelected.size()>1) {
            Vector<Integer> theIndices = new Vector<Integer>();
            // logged in layer order, as undo puts them back in list order
            Collections.sort(groupSelected, layerOrder);
            for (Widget w : groupSelected) {
                theIndices.add(Integer.valueOf(myWidgets.indexOf(w)));
            }
            myChangeLogger.logChange(ChangeLogger.CHANGE_GROUP_CUT, new Vector<Widget>(groupSelected), theIndices, groupClipboard);
            
            // Save the clipboard widgets
            groupClipboard = new Vector<Widget>(groupSelected);

            // Delete the clipboard widgets from the layer
            myWidgets.removeAll(groupSelected);

            Vector<Widget> exportWidgets = new Vector<Widget>();
            for (Widget w : groupSelected) {
                exportWidgets.add(w.getCopy());
            }

            groupSelected.clear();

            displayPanel.drawWidgets();

            // Copies go to parent, so other panels paste objects separate from the ones kept here.
            parent.setGroupClipboard(exportWidgets);
        }
    }
    
    /**
     * Copy puts one copy in the local clipboard and another in parent's. The single case is logged
     * with the previous clipboard widget so undo can restore it; the group case is not logged.
     */
    public void doCopy() {
        Widget theWidget = null;
        if (groupSelected.size()==1) {
            // normal select mode
            theWidget = groupSelected.get(0);
            if (theWidget!=null) {

                theWidget = theWidget.getCopy();

                myChangeLogger.logChange(ChangeLogger.CHANGE_COPY_WIDGET, theWidget, clipboardWidget);

                clipboardWidget = theWidget;
                theWidget=null;

                parent.setClipboardWidget(clipboardWidget.getCopy());
            }
        }
        else if (groupSelected.size()>1) {
            Vector<Widget> exportWidgets = new Vector<Widget>();
            Vector<Widget> internalWidgets = new Vector<Widget>();
            for (Widget w : groupSelected) {
                exportWidgets.add(w.getCopy());
                internalWidgets.add(w.getCopy());
            }
            groupClipboard = internalWidgets;
            parent.setGroupClipboard(exportWidgets);
        }
    }
    
    /**
     * Empties the sketch and the clipboards but leaves the undo log, the canvas size and the
     * units; the view is redrawn from the canvas origin.
     */
    public void doNew() {
        Widget theWidget = null;
        if (groupSelected.size()==1) {
            // if there is a "current selection", unselect it
            theWidget = groupSelected.get(0);
        }
        if (theWidget!=null) {
            myWidgets.remove(theWidget);
            setInterfacePanel(null);
            theWidget=null;
        }
        myWidgets.clear();
        prospectiveWidget=null;
        clipboardWidget=null;
        
        groupSelected.clear();
        draggingGroup=false;
        
        // also, moves the scrollbar to the origin...
        curPoint=new Point(myUnitConverter.rulerWidth, myUnitConverter.rulerWidth);
        displayPanel.redrawAll(curPoint.x, curPoint.y);
    }
    
    public void assertRecentlySaved() {
        recentlySaved=true;
    }
    
    /**
     * Returns true when the caller may go on and discard the sketch. Cancel or closing the dialog
     * returns false, Yes saves and returns whether the save took, and No returns true.
     */
    public boolean trySaveChanges() {
        if (!recentlySaved)
        {
            int saveChanges = JOptionPane.showConfirmDialog(null, "Save changes to " + getTitle() + "?");
            switch(saveChanges)
            {
                case JOptionPane.CANCEL_OPTION:
                    return false;
                case JOptionPane.YES_OPTION:
                    doSave();
                    if (recentlySaved) {
                        return true;
                    }
                    else {
                        return false;
                    }
                case JOptionPane.NO_OPTION:
                    return true;
                default:
                    return false;
            }
        }
        return true;
    }
    
    /**
     * Offers to save, then asks for an .ask file and loads it.
     */
    public void doOpen() {
        if (!trySaveChanges()) {
            return;
        }
        
        
        JFileChooser fileChooser = null;
        if (lastDirectory==null) {
            fileChooser = new TraversableJFileChooser();
        }
        else {
            fileChooser = new TraversableJFileChooser(lastDirectory);
        }
        // This filter replaces the chooser's selected filter. It lists directories and names whose
        // text after the last dot is "ask" in any case.
        fileChooser.setFileFilter(new FileFilter() {
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                }
                String fileName = file.getName();
                if (fileName.indexOf(".")==-1) {
                    return false;
                }
                else {
                    String fileTypeName = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
                    if (fileTypeName.equalsIgnoreCase("ask")) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }
            }
            
            public String getDescription() {
                return ".ask";
            }
        });
        int returnValue = fileChooser.showOpenDialog(this);
        File selectedFile = null;
        if (returnValue==JFileChooser.APPROVE_OPTION) {
            selectedFile = fileChooser.getSelectedFile();
        }
        else {
            return;
        }
        
        loadFile(selectedFile);
        
    }
    
    /**
     * Reads a sketch written by saveAskToStream and replaces the current one. After the header
     * come the pixels per gridline, a double for units per gridline and the widget count. Each
     * widget follows as a start marker, a kind code, the widget's own data and an end marker. From
     * version 5 a marked block with header, footer and tags comes last.
     */
    public void loadFile(File theFile) {
            if (theFile!=null) {
                DataInputStream dis = null;
                try {
                    File selectedFile = theFile;
                    String fileName = selectedFile.getName();
                    // The text after the last dot must equal "ask" ignoring case.
                    if (selectedFile.isDirectory()
                            || fileName.indexOf(".")==-1
                            || !fileName.substring(fileName.lastIndexOf(".")+1, fileName.length()).equalsIgnoreCase("ask")) {
                        JOptionPane.showMessageDialog(this, "Unknown file type '" + selectedFile.getName() + "'. File not loaded");
                        return;
                    }


                    // Read stuff in
                    dis = new DataInputStream(new FileInputStream(theFile));
                    // A file with no version header is read as version 1.
                    int fileMajorVersion=1;

                    doNew();
                    // doNew has cleared the list; this check returns if anything remained.
                    if (myWidgets.size() != 0) {
                        return;
                    }

                    // Old files start directly with the pixels per gridline; newer ones with -1 and a version
                    int pixelsPerGridline = dis.readInt();
                    // A leading -1 marks a versioned file. Next come the version and, from version
                    // 2, the canvas size, units and grid spacing, followed by the real pixels per
                    // gridline. From version 7, three bytes must read "ask".
                    if (pixelsPerGridline==-1) {
                        fileMajorVersion = dis.readInt();
                        if (fileMajorVersion>=2) {
                            if (fileMajorVersion>=7) {
                                char minorVersionChecker[] = new char[3];
                                minorVersionChecker[0]=(char)(dis.readByte());
                                minorVersionChecker[1]=(char)(dis.readByte());
                                minorVersionChecker[2]=(char)(dis.readByte());
                                String checkingForAsk = new String(minorVersionChecker);
                                if (!checkingForAsk.equals("ask")) {
                                    JOptionPane.showMessageDialog(this, "File corrupt; internal file format not recognized");
                                    return;
                                }
                            }
                            xdimCanvas = dis.readInt();  // in pixels
                            ydimCanvas = dis.readInt();  // in pixels
                            myUnitConverter.currentUnits = dis.readInt();
                            myUnitConverter.currentGridSpacing = dis.readInt();
                        }
                        pixelsPerGridline = dis.readInt();
                    }
                    myUnitConverter.pixelsPerGridline = pixelsPerGridline;
                    myUnitConverter.setUnitsPerGridline(dis.readDouble());

                    int nWidgets = dis.readInt();

                    int widgetKind;
                    for (int i=0; i<nWidgets; ++i) {
                        // Markers are read to keep the stream in step, but their values are not
                        // checked.
                        dis.readInt(); // widget start marker
                        widgetKind = dis.readInt();
                        switch(widgetKind) {
                            case UnitConverter.RECT_WIDGET:
                                myWidgets.add(new RectWidget(dis, fileMajorVersion, myUnitConverter));
                                break;
                            case UnitConverter.ARC_WIDGET:
                                myWidgets.add(new ArcWidget(dis, fileMajorVersion, myUnitConverter));
                                break;
                            case UnitConverter.TEXT_WIDGET:
                                myWidgets.add(new TextWidget(dis, fileMajorVersion, myUnitConverter));
                                break;
                            case UnitConverter.RULER_WIDGET:
                                myWidgets.add(new RulerWidget(dis, fileMajorVersion, myUnitConverter));
                                break;
                            case UnitConverter.IMAGE_WIDGET:
                                myWidgets.add(new ImageWidget(dis, fileMajorVersion, myUnitConverter));
                                break;
                            case UnitConverter.SYMBOL_WIDGET:
                                // Symbol and general widgets also take the logger's parent.
                                myWidgets.add(new SymbolWidget(dis, fileMajorVersion, myUnitConverter, myChangeLogger.parent));
                                break;
                            case UnitConverter.ARC2_WIDGET:
                                myWidgets.add(new Arc2Widget(dis, fileMajorVersion, myUnitConverter));
                                break;
                            case UnitConverter.LINE_WIDGET:
                                myWidgets.add(new LineWidget(dis, fileMajorVersion, myUnitConverter));
                                break;
                            case UnitConverter.POST_IT_WIDGET:
                                myWidgets.add(new PostItWidget(dis, fileMajorVersion, myUnitConverter));
                                break;
                            case UnitConverter.ANCHOR_WIDGET:
                                myWidgets.add(new AnchorWidget(dis, fileMajorVersion, myUnitConverter));
                                break;
                            case UnitConverter.GENERAL_WIDGET:
                                myWidgets.add(new GeneralWidget(dis, fileMajorVersion, myUnitConverter, myChangeLogger.parent));
                                break;
                            case UnitConverter.PATH_WIDGET:
                                myWidgets.add(new PathWidget(dis, fileMajorVersion, myUnitConverter));
                                break;
                            default:
                                break;
                        }
                        dis.readInt(); // widget end marker
                    }


                    // The ints before and after this block are the tag markers written by
                    // saveAskToStream.
                    if (fileMajorVersion>=5) {
                        dis.readInt();
                        myHeaderFooterPanel.loadFromFile(dis);
                        myTagPanel.loadFromFile(dis);
                        dis.readInt();
                    }

                    dis.close();
                    // saveFile, the menu text and lastDirectory are set only after a good read,
                    // so a failed load leaves nothing bound to the file.
                    saveFile = selectedFile;
                    if (myMenuItem!=null) {
                        myMenuItem.setText(saveFile.getName());
                    }
                    lastDirectory = saveFile.getParentFile();

                    // Redraws from the canvas origin at the loaded size.
                    displayPanel.redrawAll(myUnitConverter.rulerWidth, myUnitConverter.rulerWidth);
                    displayPanelScroll.repaint();

                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    // Widgets read before the fault are dropped, and saveFile stays unset, so no
                    // half-read sketch is bound to the file.
                    doNew();
                    JOptionPane.showMessageDialog(this, "File corrupt; file not loaded");
                }
                finally {
                    // closes the file on the early returns and after a failed read too
                    if (dis!=null) {
                        try {
                            dis.close();
                        }
                        catch (IOException ex) {
                        }
                    }
                }
            }
    }
    
    /**
     * Tiles the logo from the origin in steps of its own size until the given width and height are
     * covered; tiles on the far edges may run past them. A 300 pixel wide logo over 800 pixels is
     * drawn at x 0, 300 and 600.
     */
    private void doTileLogo(Graphics2D d, BufferedImage logo, int xdimLogo, int ydimLogo) {
        for (int xpixelPrintCenter=0 ; xpixelPrintCenter<xdimLogo ; xpixelPrintCenter+=logo.getWidth()) {
            for (int ypixelPrintCenter=0 ; ypixelPrintCenter<ydimLogo ; ypixelPrintCenter+=logo.getHeight()) {
                d.drawImage(logo, xpixelPrintCenter, ypixelPrintCenter, null);
            }
        }
    }
    
    /**
     * Draws a faint logo background. The logo is tiled on its own image, washed with white at 0.88
     * alpha so about an eighth of it shows, and that image is drawn at the origin. Callers draw it
     * before the page so the page covers it. Nothing is drawn when no logo is loaded.
     */
    private void addLogo(Graphics2D d, int xdimLogo, int ydimLogo) {
        if (RalvoViaView.ralvoViaLogo==null) {
            return;
        }

        BufferedImage logoPage = new BufferedImage(xdimLogo, ydimLogo, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gLogoPage = (Graphics2D)logoPage.getGraphics();
                
        doTileLogo(gLogoPage, RalvoViaView.ralvoViaLogo, xdimLogo, ydimLogo);
        
        Composite oldComposite = gLogoPage.getComposite();
        gLogoPage.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER , ((float)0.88) ));
        gLogoPage.setColor(Color.WHITE);
        gLogoPage.fillRect(0, 0, xdimLogo, ydimLogo);
        gLogoPage.setComposite(oldComposite);
        
        d.drawImage(logoPage, 0, 0, null);
    }
    
    
    /**
     * Lays the tiled logo over a finished image, at 0.12 opacity by default, then restores the
     * previous composite.
     */
    private void addLogoTop(Graphics2D d, int xdimImage, int ydimImage) {
        addLogoTop(d, xdimImage, ydimImage, 0.12F);
    }
    
    private void addLogoTop(Graphics2D d, int xdimImage, int ydimImage, float opacity) {
        if (RalvoViaView.ralvoViaLogo==null) {
            return;
        }
        
        Composite oldComposite = d.getComposite();
        d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER , opacity));
        
        doTileLogo(d, RalvoViaView.ralvoViaLogo, xdimImage, ydimImage);
        
        d.setComposite(oldComposite);
    }
    
    
    /**
     * Writes the .ask format that loadFile reads, in the same order. First come -1, the version
     * and the bytes of "ask", then the canvas size, units, grid spacing, pixels per gridline and
     * spacing factor. The widgets follow between markers, then the header, footer and tags between
     * tag markers. Any change here needs the matching change in loadFile.
     */
    public void saveAskToStream(DataOutputStream dos) throws IOException {
        dos.writeInt(-1);
        dos.writeInt(fileFormatVersion);
        for (int i=0 ; i<"ask".length() ; ++i)
        {
            dos.writeByte( "ask".charAt(i) );
        }
        
        dos.writeInt(xdimCanvas);  // in pixels
        dos.writeInt(ydimCanvas);  // in pixels
        dos.writeInt(myUnitConverter.currentUnits);
        dos.writeInt(myUnitConverter.currentGridSpacing);
        
        dos.writeInt(myUnitConverter.pixelsPerGridline);
        // loadFile reads this back through setUnitsPerGridline.
        dos.writeDouble(myUnitConverter.spacingFactor);
        
        dos.writeInt(myWidgets.size());
        for (Widget w : myWidgets) {
            dos.writeInt(UnitConverter.FILE_MARKER_START_SEGMENT);
            w.saveToFile(dos);
            dos.writeInt(UnitConverter.FILE_MARKER_END_SEGMENT);
        }
        
        dos.writeInt(UnitConverter.FILE_MARKER_START_TAGS);
        HeaderFooterPanel.saveLine(dos, header, headerSize, headerBold, headerItalic, headerUnderline);
        HeaderFooterPanel.saveLine(dos, footer, footerSize, footerBold, footerItalic, footerUnderline);
        myTagPanel.saveToFile(dos);
        dos.writeInt(UnitConverter.FILE_MARKER_END_TAGS);
    }
    
    /**
     * Writes the sketch as a PDF to the stream and returns false if the settings dialog was
     * cancelled. The settings are asked for once and kept in myPdfSettings until a caller clears
     * them. Layout 1 makes a page the size of the imageable area, holding the print layout from
     * drawCanvas. Any other layout makes a page the canvas's pixel size holding just the canvas.
     * An optional text page follows.
     */
    public boolean savePdfToStream(OutputStream outStream) throws DocumentException {
        
        if (myPdfSettings==null) {
            myPdfSettings = new PdfSettingsDialog(topFrame, true);
            myPdfSettings.setLocationRelativeTo(this);
            // The dialog is placed at the canvas center's pixel values, used as screen
            // coordinates.
            myPdfSettings.setLocation(new Point(xdimCanvas/2, ydimCanvas/2));
            if (myPdfSettings.promptForSettings()==JOptionPane.CANCEL_OPTION) {
                // settings that were cancelled are not kept: the next PDF save asks again
                myPdfSettings = null;
                return false;
            }
        }

        boolean addTextPage = myPdfSettings.isTextPage();
        int layoutOption = myPdfSettings.getLayoutMode();
        
        Document pdfDoc;
        int xdimMaxPrint=((int)(myPageFormat.getImageableWidth()-1));
        int ydimMaxPrint=((int)(myPageFormat.getImageableHeight()-1));
        if (layoutOption == 1) {
            // Page sizes are given in points, one point per pixel here.
            pdfDoc = new Document(new com.lowagie.text.Rectangle(xdimMaxPrint, ydimMaxPrint));
        }
        else {
            pdfDoc = new Document(new com.lowagie.text.Rectangle(xdimCanvas, ydimCanvas));
        }
        PdfWriter pdfWriter = PdfWriter.getInstance(pdfDoc, outStream);
        pdfDoc.open();
            
        PdfContentByte cb = pdfWriter.getDirectContent();
        PdfTemplate tp;
        Graphics2D g;
        
        if (layoutOption == 1) {
            tp = cb.createTemplate(xdimMaxPrint, ydimMaxPrint);
            g = tp.createGraphics(xdimMaxPrint, ydimMaxPrint, new DefaultFontMapper());
            
            g.setColor(Color.black);
            // Draws a border one pixel inside the page edge.
            g.drawRect(0, 0, xdimMaxPrint-1, ydimMaxPrint-1);
            
            if (parent.isTrial()) {
                addLogo(g, xdimMaxPrint, ydimMaxPrint);
            }
            
            displayPanel.drawCanvas(g);
        }
        else {
            tp = cb.createTemplate(xdimCanvas, ydimCanvas);
            g = tp.createGraphics(xdimCanvas, ydimCanvas, new DefaultFontMapper());
            
            g.setColor(Color.black);
            g.drawRect(0, 0, xdimCanvas-1, ydimCanvas-1);
            
            if (parent.isTrial()) {
                addLogo(g, xdimCanvas, ydimCanvas);
            }
            
            // Shifting up and left by rulerWidth puts the canvas's corner at the page origin and
            // leaves the rulers off the page. The background is drawn without its fill, and the
            // widgets are drawn with the selected ones included.
            g.translate(0-myUnitConverter.rulerWidth, 0-myUnitConverter.rulerWidth);
            displayPanel.drawCanvasBackground(g, false);
            displayPanel.drawWidgets(g, false, false);
        }
        g.dispose();
        // The finished template is placed at the page origin.
        cb.addTemplate(tp, 0, 0);

        if (addTextPage) {
            // The text page uses the imageable size, whichever layout the first page had.
            pdfDoc.setPageSize(new Rectangle(xdimMaxPrint, ydimMaxPrint));
            pdfDoc.newPage();
            tp = cb.createTemplate(xdimMaxPrint, ydimMaxPrint);
            g = tp.createGraphics(xdimMaxPrint, ydimMaxPrint, new DefaultFontMapper());
            if (parent.isTrial()) {
                addLogo(g, xdimMaxPrint, ydimMaxPrint);
            }
            displayPanel.drawTextPage(g, true);
            g.setColor(Color.black);
            g.drawRect(0, 0, xdimMaxPrint-1, ydimMaxPrint-1);
            g.dispose();
            cb.addTemplate(tp, 0, 0);
        }
        
        pdfDoc.close();
        
        return true;
    }
	
	/**
	 * Saves to saveFile in the type given by filterChoice, or by the file's own extension under
	 * the accept-all filter. gif, jpeg and png render the canvas to an image, ask writes the
	 * native format, and pdf goes through savePdfToStream. Each adds its extension when the name
	 * lacks it; on success it marks the sketch saved, remembers the folder and retitles the menu
	 * item. An unknown or empty type, e.g. a name with no dot, shows a message and saves nothing.
	 */
	public void doSave()
	{
		if (saveFile == null)
		{
			doSaveAs();
			return;
		}
		try
		{
			String description = "";
			// with the accept-all filter (no filterChoice) the type comes from the file's own extension
			if (filterChoice != null)
				description = filterChoice.getDescription();
			else if (saveFile.getName().indexOf('.') != -1)
				description = saveFile.getName().substring(saveFile.getName().lastIndexOf('.'), saveFile.getName().length());
			
			if (description.equalsIgnoreCase(".gif"))
			{
				String name = saveFile.getName();
				// The extension is appended only when the name's suffix from the last dot
				// differs, so "a.b.gif" is kept while "a.b" becomes "a.b.gif".
				if (name.indexOf('.') == -1 || !name.substring(name.lastIndexOf('.'), name.length()).equalsIgnoreCase(".gif"))
					saveFile = new File(saveFile.getAbsolutePath() + ".gif");
				// The image is exactly the canvas's size; in trial mode the logo is laid over it
				// afterwards.
				BufferedImage image = new BufferedImage(xdimCanvas, ydimCanvas, BufferedImage.TYPE_INT_ARGB);
				Graphics graphics = image.getGraphics();
				// The canvas and every widget, selected ones too, are drawn shifted up and left by
				// rulerWidth, which crops the rulers off and leaves only the canvas at the image origin.
				displayPanel.drawWidgets((Graphics2D) graphics.create(0 - myUnitConverter.rulerWidth, 0 - myUnitConverter.rulerWidth,
						xdimCanvas + myUnitConverter.rulerWidth, ydimCanvas + myUnitConverter.rulerWidth), true, false);
				if (parent.isTrial())
					addLogoTop((Graphics2D) graphics, image.getWidth(), image.getHeight());
				ImageIO.write(image, "gif", saveFile);
				recentlySaved = true;
				lastDirectory = saveFile.getParentFile();
				if (myMenuItem != null)
					myMenuItem.setText(saveFile.getName());
				return;
			}
			if (description.equalsIgnoreCase(".jpeg"))
			{
				String name = saveFile.getName();
				if (name.indexOf('.') == -1 || !name.substring(name.lastIndexOf('.'), name.length()).equalsIgnoreCase(".jpeg"))
					saveFile = new File(saveFile.getAbsolutePath() + ".jpeg");
				// jpeg uses an RGB image, which has no alpha channel.
				BufferedImage image = new BufferedImage(xdimCanvas, ydimCanvas, BufferedImage.TYPE_INT_RGB);
				Graphics graphics = image.getGraphics();
				displayPanel.drawWidgets((Graphics2D) graphics.create(0 - myUnitConverter.rulerWidth, 0 - myUnitConverter.rulerWidth,
						xdimCanvas + myUnitConverter.rulerWidth, ydimCanvas + myUnitConverter.rulerWidth), true, false);
				if (parent.isTrial())
					addLogoTop((Graphics2D) graphics, image.getWidth(), image.getHeight());
				ImageIO.write(image, "jpeg", saveFile);
				recentlySaved = true;
				lastDirectory = saveFile.getParentFile();
				if (myMenuItem != null)
					myMenuItem.setText(saveFile.getName());
				return;
			}
			if (description.equalsIgnoreCase(".png"))
			{
				String name = saveFile.getName();
				if (name.indexOf('.') == -1 || !name.substring(name.lastIndexOf('.'), name.length()).equalsIgnoreCase(".png"))
					saveFile = new File(saveFile.getAbsolutePath() + ".png");
				BufferedImage image = new BufferedImage(xdimCanvas, ydimCanvas, BufferedImage.TYPE_INT_ARGB);
				Graphics graphics = image.getGraphics();
				displayPanel.drawWidgets((Graphics2D) graphics.create(0 - myUnitConverter.rulerWidth, 0 - myUnitConverter.rulerWidth,
						xdimCanvas + myUnitConverter.rulerWidth, ydimCanvas + myUnitConverter.rulerWidth), true, false);
				if (parent.isTrial())
					addLogoTop((Graphics2D) graphics, image.getWidth(), image.getHeight());
				ImageIO.write(image, "png", saveFile);
				recentlySaved = true;
				lastDirectory = saveFile.getParentFile();
				if (myMenuItem != null)
					myMenuItem.setText(saveFile.getName());
				return;
			}
			if (description.equalsIgnoreCase(".ask"))
			{
				String name = saveFile.getName();
				if (name.indexOf('.') == -1 || !name.substring(name.lastIndexOf('.'), name.length()).equalsIgnoreCase(".ask"))
					saveFile = new File(saveFile.getAbsolutePath() + "." + "ask");
				// If saveAskToStream throws, the stream is still closed, and the outer catch tells
				// the user and leaves the sketch marked unsaved.
				DataOutputStream stream = new DataOutputStream(new FileOutputStream(saveFile));
				try
				{
					saveAskToStream(stream);
				}
				finally
				{
					stream.close();
				}
				recentlySaved = true;
				lastDirectory = saveFile.getParentFile();
				if (myMenuItem != null)
					myMenuItem.setText(saveFile.getName());
				return;
			}
			if (!description.equalsIgnoreCase(".pdf"))
			{
				JOptionPane.showMessageDialog(this, "Unknown file type '" + description + "'. File not saved");
				return;
			}
			String name = saveFile.getName();
			if (name.indexOf('.') == -1 || !name.substring(name.lastIndexOf('.'), name.length()).equalsIgnoreCase(".pdf"))
				saveFile = new File(saveFile.getAbsolutePath() + ".pdf");
			try
			{
				// recentlySaved, lastDirectory and the menu text change only when savePdfToStream
				// returns true, so a cancelled or failed PDF leaves the document marked as it was.
				// The PDF is made in memory, so the file is opened only after the settings were
				// asked for, and Cancel leaves it alone.
				ByteArrayOutputStream pdf = new ByteArrayOutputStream();
				if (savePdfToStream(pdf))
				{
					FileOutputStream out = new FileOutputStream(saveFile);
					try
					{
						pdf.writeTo(out);
					}
					finally
					{
						out.close();
					}
					recentlySaved = true;
					lastDirectory = saveFile.getParentFile();
					if (myMenuItem != null)
						myMenuItem.setText(saveFile.getName());
				}
			} catch (DocumentException e) {
				JOptionPane.showMessageDialog(this, "Error occurred! File not saved.");
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				JOptionPane.showMessageDialog(this, "Error occurred, file not accessible! File not saved.");
				e.printStackTrace();
			}
		} catch (Exception e) {
			// the file may be written in part, so the sketch is not left marked saved
			recentlySaved = false;
			JOptionPane.showMessageDialog(this, "Error occurred! File not saved.");
			e.printStackTrace();
		}
	}
	
	public void doSaveAs()
	{
		// Clearing saveFile and the PDF settings forces a fresh chooser. If the dialog is
		// cancelled, overwriting is refused, the type is refused or the PDF settings are
		// cancelled, the sketch keeps its earlier file and type and nothing is saved.
		File earlierFile = saveFile;
		FileFilter earlierFilter = filterChoice;
		boolean earlierSaved = recentlySaved;
		saveFile = null;
		myPdfSettings = null;
		initSaveFile();
		if (saveFile == null)
			saveFile = earlierFile;
		else
		{
			// the chosen type's extension is added here, as doSave would, so the question is
			// about the file that is written
			if (filterChoice != null && !saveFile.getName().toLowerCase().endsWith(filterChoice.getDescription()))
				saveFile = new File(saveFile.getAbsolutePath() + filterChoice.getDescription());
			// Example: "plan" with the .png filter becomes "plan.png" before the check, and
			// "plan.PNG" is kept, because the test lowercases the name.
			if (saveFile.exists()
					&& JOptionPane.showConfirmDialog(this, "File already exists! Overwrite it?", "File Exists", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			{
				JOptionPane.showMessageDialog(this, "File not saved.");
				saveFile = earlierFile;
				filterChoice = earlierFilter;
				return;
			}
			// doSave runs with saveFile set, so it cannot recurse back into doSaveAs. It marks
			// the sketch saved only when it wrote the file.
			recentlySaved = false;
			doSave();
			if (!recentlySaved)
			{
				saveFile = earlierFile;
				filterChoice = earlierFilter;
				recentlySaved = earlierSaved;
			}
		}
	}
	
	public void doShapes()
	{
		interfacePanel.doShapes();
	}
	
	/**
	 * Sets the height of every designable widget whose group label, properties[1], is "Main"; the
	 * two methods below do the same for "Wing 1" and "Wing 2". widgetListener calls these with the
	 * event's action command as the height.
	 */
	public void normalizeMainHeights(String height)
	{
		for (Widget widget : myWidgets)
		{
			if (widget instanceof DesignableWidget)
			{
				String[] properties = widget.getProperties();
				if (properties != null && properties[1].equals("Main"))
					((DesignableWidget) widget).setHeight(height);
			}
		}
	}
	
	public void normalizeWing1Heights(String height)
	{
		for (Widget widget : myWidgets)
		{
			if (widget instanceof DesignableWidget)
			{
				String[] properties = widget.getProperties();
				if (properties != null && properties[1].equals("Wing 1"))
					((DesignableWidget) widget).setHeight(height);
			}
		}
	}
	
	public void normalizeWing2Heights(String height)
	{
		for (Widget widget : myWidgets)
		{
			if (widget instanceof DesignableWidget)
			{
				String[] properties = widget.getProperties();
				if (properties != null && properties[1].equals("Wing 2"))
					((DesignableWidget) widget).setHeight(height);
			}
		}
	}
	
	/**
	 * Shows the save chooser with one filter per output type. On approval, saveFile is set and
	 * filterChoice becomes the chosen filter, or null for accept-all; on cancel both stay as they
	 * were.
	 */
	public void initSaveFile()
	{
		JFileChooser chooser;
		if (lastDirectory == null)
			chooser = new TraversableJFileChooser();
		else
			chooser = new TraversableJFileChooser(lastDirectory);
		
		// one filter per supported output type; the description doubles as the extension
		chooser.addChoosableFileFilter(new FileFilter()
		{
			// Each filter matches on the suffix from the last dot.
			public boolean accept(File file) {
				if (file.getName().indexOf('.') == -1)
					return false;
				String name = file.getName();
				return name.substring(name.lastIndexOf('.'), name.length()).equalsIgnoreCase(".gif");
			}
			public String getDescription() {
				return ".gif";
			}
		});
		chooser.addChoosableFileFilter(new FileFilter()
		{
			public boolean accept(File file) {
				if (file.getName().indexOf('.') == -1)
					return false;
				String name = file.getName();
				return name.substring(name.lastIndexOf('.'), name.length()).equalsIgnoreCase(".jpeg");
			}
			public String getDescription() {
				return ".jpeg";
			}
		});
		chooser.addChoosableFileFilter(new FileFilter()
		{
			public boolean accept(File file) {
				if (file.getName().indexOf('.') == -1)
					return false;
				String name = file.getName();
				return name.substring(name.lastIndexOf('.'), name.length()).equalsIgnoreCase(".png");
			}
			public String getDescription() {
				return ".png";
			}
		});
		chooser.addChoosableFileFilter(new FileFilter()
		{
			public boolean accept(File file) {
				if (file.getName().indexOf('.') == -1)
					return false;
				String name = file.getName();
				return name.substring(name.lastIndexOf('.'), name.length()).equalsIgnoreCase(".pdf");
			}
			public String getDescription() {
				return ".pdf";
			}
		});
		chooser.addChoosableFileFilter(new FileFilter()
		{
			public boolean accept(File file) {
				if (file.getName().indexOf('.') == -1)
					return false;
				String name = file.getName();
				return name.substring(name.lastIndexOf('.'), name.length()).equalsIgnoreCase(".ask");
			}
			public String getDescription() {
				return ".ask";
			}
		});
		// it opens on .ask, the last one added
		chooser.setFileFilter(chooser.getChoosableFileFilters()[5]);
		// Index 5 counts the built-in accept-all filter at 0 and the five filters above at 1 to 5.
		// Hidden files are listed too.
		chooser.setFileHidingEnabled(false);
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			saveFile = chooser.getSelectedFile();
			filterChoice = chooser.getFileFilter() == chooser.getAcceptAllFileFilter() ? null : chooser.getFileFilter();
		}
	}
	
	/**
	 * Pastes from whichever clipboard mode parent reports. A lone selection is dropped first, so
	 * the pasted widgets become the selection.
	 */
	public void doPaste()
	{
		int clipboardMode = parent.getClipboardMode();
		if (groupSelected.size() == 1 && clipboardMode != CLIPBOARD_NONE)
		{
			setInterfacePanel(null);
			groupSelected.clear();
		}
		switch (clipboardMode)
		{
		case CLIPBOARD_SINGLE:
		{
			// single widget clipboard shared through the handler
			Widget sharedWidget = parent.getClipboardWidget();
			// A widget shared by parent replaces the local clipboard. It is converted to this
			// sketch's units and bound to this converter, so a copy from another panel pastes at
			// this panel's scale.
			if (sharedWidget != null)
			{
				Widget copy = sharedWidget.getCopy();
				copy.doConversion(myUnitConverter.currentUnits);
				copy.setUnitConverter(myUnitConverter);
				copy.calculatePixels();
				clipboardWidget = copy;
			}
			if (clipboardWidget != null)
			{
				Widget copy = clipboardWidget.getCopy();
				// With a paste point, the copy is moved there and snapped to the grid when
				// snapping is on; without one it keeps the clipboard position.
				if (pastePoint != null)
				{
					copy.setTranslate(myUnitConverter.xpixelToCoord(pastePoint.x),
							myUnitConverter.ypixelToCoord(pastePoint.y));
					if (bsnapGrid.isSelected())
						copy.snapMove();
				}
				doPasteWidget(copy);
				// doPasteWidget appended the copy, so its index is the last one.
				myChangeLogger.logChange(ChangeLogger.CHANGE_ADD_WIDGET, copy, myWidgets.size() - 1);
				displayPanel.drawWidgets();
			}
			break;
		}
		case CLIPBOARD_GROUP:
		{
			// group clipboard shared through the handler
			Vector sharedGroup = parent.getGroupClipboard();
			// A non-empty shared group replaces the local group clipboard with converted copies.
			if (sharedGroup.size() > 0)
			{
				groupClipboard = new Vector<Widget> ();
				for (Widget widget : (Vector<Widget>) sharedGroup)
				{
					Widget copy = widget.getCopy();
					copy.doConversion(myUnitConverter.currentUnits);
					copy.setUnitConverter(myUnitConverter);
					copy.calculatePixels();
					groupClipboard.add(copy);
				}
			}
			if (groupClipboard.size() > 0)
			{
				if (pastePoint != null)
				{
					// move the group so its top-left corner lands on the paste point
					double minX = Double.MAX_VALUE;
					double minY = Double.MAX_VALUE;
					for (Widget widget : groupClipboard)
					{
						double[][] points = widget.getPoints();
						if (points != null && points.length == 2)
						{
							for (int i = 0; i < points[0].length; i++)
							{
								if (points[0][i] < minX)
									minX = points[0][i];
								if (points[1][i] < minY)
									minY = points[1][i];
							}
						}
					}
					// The group's smallest x and smallest y, over all points, move onto the paste
					// point: a group starting at (2,3) pasted at (10,10) moves by (8,7). Widgets
					// without points are left out of the minimum.
					double dx = myUnitConverter.xpixelToCoord(pastePoint.x) - minX;
					double dy = myUnitConverter.ypixelToCoord(pastePoint.y) - minY;
					for (Widget widget : groupClipboard)
					{
						widget.doTranslate(dx, dy);
						if (bsnapGrid.isSelected())
							widget.snapMove();
					}
				}
				// The group goes to the back, after all other widgets, and becomes the selection;
				// a single widget also gets its own panel.
				myWidgets.addAll(groupClipboard);
				groupSelected.clear();
				groupSelected.addAll(groupClipboard);
				if (groupSelected.size() == 1)
				{
					interfacePanel.setDefault();
					setInterfacePanel(groupSelected.get(0));
				}
				myChangeLogger.logChange(ChangeLogger.CHANGE_GROUP_PASTE, new Vector<Widget> (groupClipboard));
				displayPanel.drawWidgets();
			}
			break;
		}
		default:
			break;
		}
	}

	public void doGridModifier() {
	}

	/**
	 * In the default state, calls setBold on every selected widget and logs the list. doItalic and
	 * doUnderline below do the same for their styles.
	 */
	public void doBold()
	{
		if (interfacePanel.getMouseState()==STATE_DEFAULT) {
			if (groupSelected.size()>0)
			{
				Vector affectedWidgets = new Vector ();
				for (Widget myWidget : groupSelected) {
					affectedWidgets.add(myWidget);
					myWidget.setBold();
				}
				myChangeLogger.logChange(ChangeLogger.CHANGE_GROUP_BOLD,affectedWidgets);
				
				displayPanel.drawWidgets();
			}
		}
	}
	public void doItalic()
	{
		if (interfacePanel.getMouseState()==STATE_DEFAULT) {
			if (groupSelected.size()>0)
			{
				Vector affectedWidgets = new Vector ();
				for (Widget myWidget : groupSelected) {
					affectedWidgets.add(myWidget);
					myWidget.setItalic();
				}
				myChangeLogger.logChange(ChangeLogger.CHANGE_GROUP_ITALIC,affectedWidgets);
				
				displayPanel.drawWidgets();
			}
		}
	}
	public void doUnderline()
	{
		if (interfacePanel.getMouseState()==STATE_DEFAULT) {
			if (groupSelected.size()>0) {
				Vector affectedWidgets = new Vector ();
				for (Widget myWidget : groupSelected) {
					affectedWidgets.add(myWidget);
					myWidget.setUnderline();
				}
				myChangeLogger.logChange(ChangeLogger.CHANGE_GROUP_UNDERLINE,affectedWidgets);
				
				displayPanel.drawWidgets();
			}
		}
	}
	
	/**
	 * Asks for a color, starting from the first selected widget's, then sets it on every selected
	 * widget. Each old color is logged in selection order, along with the new one. A cancelled
	 * chooser returns null and changes nothing. The fill and text color methods below follow the
	 * same steps.
	 */
	public void doLineColor()
	{
		if (interfacePanel.getMouseState()==STATE_DEFAULT) {
			if (groupSelected.size()>0) {
				Color newColor =
					JColorChooser.showDialog(
							null,
							"Line Color",
							groupSelected.get(0).getLineColor());
				if (newColor == null) {
					return;
				}
				Vector changeFrom = new Vector ();
				Vector affectedWidgets = new Vector ();
				for (Widget myWidget : groupSelected) {
					changeFrom.add(myWidget.getLineColor());
					affectedWidgets.add(myWidget);
					myWidget.setLineColor(newColor);
				}
				myChangeLogger.logChange(ChangeLogger.CHANGE_GROUP_LINE_COLOR,affectedWidgets,changeFrom,newColor);
				
				displayPanel.drawWidgets();
			}
		}
	}
	public void doFillColor()
	{
		if (interfacePanel.getMouseState()==STATE_DEFAULT) {
			if (groupSelected.size()>0) {
				Color newColor =
					JColorChooser.showDialog(
							null,
							"Fill Color",
							groupSelected.get(0).getFillColor());
				if (newColor == null) {
					return;
				}
				Vector changeFrom = new Vector ();
				Vector affectedWidgets = new Vector ();
				for (Widget myWidget : groupSelected) {
					changeFrom.add(myWidget.getFillColor());
					affectedWidgets.add(myWidget);
					myWidget.setFillColor(newColor);
				}
				myChangeLogger.logChange(ChangeLogger.CHANGE_GROUP_FILL_COLOR,affectedWidgets,changeFrom,newColor);
				
				displayPanel.drawWidgets();
			}
		}
	}

	public void doTextColor()
	{
		if (interfacePanel.getMouseState()==STATE_DEFAULT) {
			if (groupSelected.size()>0) {
				Color newColor =
					JColorChooser.showDialog(
							null,
							"Text Color",
							groupSelected.get(0).getTextColor());
				if (newColor == null) {
					return;
				}
				Vector changeFrom = new Vector ();
				Vector affectedWidgets = new Vector ();
				for (Widget myWidget : groupSelected) {
					changeFrom.add(myWidget.getTextColor());
					affectedWidgets.add(myWidget);
					myWidget.setTextColor(newColor);
				}
				myChangeLogger.logChange(ChangeLogger.CHANGE_GROUP_TEXT_COLOR,affectedWidgets,changeFrom,newColor);
				
				displayPanel.drawWidgets();
			}
		}
	}

	/**
	 * Moves the selection to index 0, the front. A single widget is logged with its old and new
	 * index, then moved. Several widgets are moved inside a new vector, so the old vector, logged
	 * unchanged with the new one, still holds the previous order. Each selected widget goes to 0
	 * in turn, so the last in selection order ends up frontmost: [A, B] leaves B at 0 and A at 1.
	 */
	public void doSendToFront()
	{
		Widget myWidget = null;
		if (groupSelected.size()==1)
		{
			myWidget = groupSelected.get(0);
		}
		
		int mouseState = interfacePanel.getMouseState();
		if (mouseState == STATE_DEFAULT && myWidget!=null)
		{
			myChangeLogger.logChange(ChangeLogger.CHANGE_LAYER_WIDGET,myWidget,myWidgets.indexOf(myWidget),0);
			myWidgets.remove(myWidget);
			myWidgets.add(0,myWidget);
		} else if (mouseState == STATE_DEFAULT && groupSelected.size()>1) {
			Vector oldWidgets = myWidgets;
			myWidgets = new Vector<Widget> (myWidgets);
			for (Widget widget : groupSelected)
			{
				myWidgets.remove(widget);
				myWidgets.add(0,widget);	
			}
			myChangeLogger.logChangeGroupLayer(oldWidgets,myWidgets);
		}
	}

	/**
	 * Same as doSendToFront but toward the end of the list, the back; the last in selection order
	 * ends up last.
	 */
	public void doSendToBack()
	{
		Widget myWidget = null;
		if (groupSelected.size()==1)
		{
			myWidget = groupSelected.get(0);
		}

		int mouseState = interfacePanel.getMouseState();
		if (mouseState == STATE_DEFAULT && myWidget!=null)
		{
			myChangeLogger.logChange(ChangeLogger.CHANGE_LAYER_WIDGET,myWidget,myWidgets.indexOf(myWidget),myWidgets.size()-1);
			myWidgets.remove(myWidget);
			myWidgets.add(myWidget);
		} else if (mouseState == STATE_DEFAULT && groupSelected.size()>1) {
			Vector oldWidgets = myWidgets;
			myWidgets = new Vector<Widget> (myWidgets);
			for (Widget widget : groupSelected)
			{
				myWidgets.remove(widget);
				myWidgets.add(widget);
			}
			myChangeLogger.logChangeGroupLayer(oldWidgets,myWidgets);
		}
	}
	
	public void doUndo()
	{
		myChangeLogger.doUndo();
	}
	public void doRedo()
	{
		myChangeLogger.doRedo();
	}
	/**
	 * Selects every widget and shows the panel that fits: the widget's own for one, a
	 * CompositeWidget for several, and none for an empty sketch.
	 */
	public void doSelectAll()
	{
		groupSelected.clear();
		for (Widget widget : this.myWidgets)
			groupSelected.add(widget);
		
		Widget myWidget = null;
		if (groupSelected.size()==1)
			myWidget = groupSelected.get(0);
		
		if (myWidget != null)
			setInterfacePanel(myWidget);
		else if (groupSelected.size()>1)
			setInterfacePanel(new CompositeWidget (groupSelected,myUnitConverter));
		else
			setInterfacePanel(null);
		interfacePanel.setDefault();
		displayPanel.drawWidgets();		
	}

	/**
	 * Arms the knife as a one-time tool with nothing selected; the press and drag set the line,
	 * and the release cuts.
	 */
	public void doKnifeTool()
	{
		isOneTimeInsert = true;
		groupSelected.clear();
		displayPanel.drawWidgets();
		// knife mode
		displayPanel.mouseState = STATE_KNIFE_TOOL;
	}

  /**
   * Cuts traceable widgets along the line p1-p2, given in display pixels. The knife is a thin
   * four-sided shape: the line, plus a copy shifted along the unit normal (-dy, dx)/length by
   * knifeSize. Each widget's outline minus that shape is rebuilt, and a result that is not one
   * closed piece is split into general widgets that replace it. A cut from (0,0) to (10,0) gives
   * normal (0,1) and corners (0,0), (0,k), (10,k), (10,0).
   */
  public void invokeKnifeTool( final Point p1, final Point p2 ){

        final double knifeSize = myUnitConverter.xpixelToCoord( 1 + myUnitConverter.rulerWidth ) / 10.0;
        final double xkp1 = myUnitConverter.xpixelToCoord( p1.x );
        final double ykp1 = myUnitConverter.ypixelToCoord( p1.y );

        final double xkp2 = myUnitConverter.xpixelToCoord( p2.x );
        final double ykp2 = myUnitConverter.ypixelToCoord( p2.y );

        final double dxk = xkp2 - xkp1;
        final double dyk = ykp2 - ykp1;
        final double delL = UnitConverter.length( -dyk, dxk );
        /*
        knife n = -y
                 x

        t = x   for scale
            y
        */
        double tdxk = -dyk / delL;
        double tdyk = dxk / delL;
        // Vertices are:
        //  p1
        //  [ x1 + knifeSize * tdxk, y1 + knifeSize * tdyk ]
        //  [ x2 + knifeSize * tdxk, y2 + knifeSize * tdyk ]
        //  p2

        // Summary of coordinates
        final double px1 = xkp1;
        final double py1 = ykp1;
        final double px2 = xkp2;
        final double py2 = ykp2;
        final double pc1x = xkp1 + knifeSize * tdxk;
        final double pc1y = ykp1 + knifeSize * tdyk;
        final double pc2x = xkp2 + knifeSize * tdxk;
        final double pc2y = ykp2 + knifeSize * tdyk;

        // Calculate the segments we need to surround this
        // line.  These are as described above.
        Vector<BezierSegment> ib = new Vector<BezierSegment>();
        // Segment type codes are PathIterator's: 0 is a move, 1 a line and 4 a close.
        ib.add( new BezierSegment( 0, (float)px1, (float)py1, myUnitConverter ) );
        ib.add( new BezierSegment( 1, (float)px1, (float)py1, (float)pc1x, (float)pc1y, myUnitConverter ) );
        ib.add( new BezierSegment( 1, (float)pc1x, (float)pc1y, (float)pc2x, (float)pc2y, myUnitConverter ) );
        ib.add( new BezierSegment( 1, (float)pc2x, (float)pc2y, (float)px2, (float)py2, myUnitConverter ) );
        ib.add( new BezierSegment( 4, (float)px1, (float)py1, myUnitConverter ) );


        GeneralPath gpkl = new GeneralPath();
        for( BezierSegment b : ib ){
            b.calculatePixels();
            b.addToPath( gpkl );
        }

        // Now look through widgets and find the ones that intersect us
        Vector<Widget> newWidgets = new Vector<Widget>();//new widgets
        Vector<Widget> oldWidgets = new Vector<Widget>();//old widgets
        Area keln = new Area( gpkl );
        for( Widget w : myWidgets ){
            if( w instanceof Traceable ){
                Traceable ct = (Traceable) w;
                // Add an area
                GeneralPath gp = new GeneralPath(); //path get the points
                Vector<BezierSegment> mvb = ct.getBezierSegments();
                // addEndcaps opens the outline with a move and ends it with a close, so Area sees
                // a closed region.
                addEndcaps( mvb );
                for( BezierSegment b : mvb  ){
                    b.calculatePixels();
                    b.addToPath(gp);
                }
                Area narea = new Area( gp );

                // Subtract the knife from the widget
                narea.subtract( keln );
                // Area.isSingular is true for one closed piece, so a widget whose remainder is one
                // closed piece is left as it was.
                if( !narea.isSingular() ){
                    // Rebuild the remaining area as new widgets
                    GeneralPath gpd = new GeneralPath( narea );
                    Vector<BezierSegment> bvr = buildFromIterator( gpd.getPathIterator( new AffineTransform() ) );
                    Vector<BezierSegment> segment = new Vector<BezierSegment>();
                    for( BezierSegment s : bvr ){
                        segment.add( s );
                        // A close segment ends one piece; a trailing open run becomes a piece too.
                        if( s.getType() == 4  ){
                            newWidgets.add( new GeneralWidget( segment, w.getParameterSet(), myUnitConverter, this ) );
                            segment.clear();
                        }
                    }
                    if( segment.size() > 0 ){
                        newWidgets.add( new GeneralWidget( segment, w.getParameterSet(), myUnitConverter, this ) );
                    }
                    oldWidgets.add( w );
                }
            }
        }
        // Get the indices of all old ones
        Vector<Integer> oldIndices = new Vector<Integer>();
        for( int i=0; i<oldWidgets.size(); i++ ){
            oldIndices.add( myWidgets.indexOf( oldWidgets.get(i) ) );
        }


        // The indexes are taken before removal so undo can put the originals back, and the new
        // pieces go to the back of the list. The release handler redraws.
        myChangeLogger.logChange( ChangeLogger.CHANGE_GROUP_REPLACE, oldWidgets, oldIndices, newWidgets );
        myWidgets.removeAll( oldWidgets );
        myWidgets.addAll( newWidgets );
    }

    /**
     * Joins the selected traceable widgets by adding their areas, with points rounded first so
     * shared edges meet. The union replaces them: one general widget for a single closed result,
     * otherwise one per closed piece with more than two segments. The new widgets take the last
     * traceable widget's parameter set, go to the back and become the selection. Nothing happens
     * if no traceable widget is selected.
     */
    public void doGlueTool(){

        Area a = new Area();
        Vector<BezierSegment> bs;
        ParameterSet pm = null;

        Vector<Widget> oldWidgets = new Vector<Widget>();
        // Add up the areas
        for( Widget w : groupSelected ){
            if( w instanceof Traceable ){
                Traceable tld = (Traceable) w;
                pm = w.getParameterSet();
                // Add an area
                bs = tld.getBezierSegments();
                // Add in points if necessary that will complete the circle
                addEndcaps( bs );
                GeneralPath gp = new GeneralPath();
                for( BezierSegment b : bs  ){
                    b.calculatePixels();
                    b.roundAllPoints();
                    b.addToPath(gp);
                }
                Area tArea = new Area( gp );
                a.add( tArea );
                oldWidgets.add( w );
            }
        }
        // logged in layer order, as undo puts them back in list order
        Collections.sort( oldWidgets, layerOrder );
        if( !a.isEmpty() ){
            // Reform into widget
            GeneralPath gp = new GeneralPath( a );
            PathIterator pi = gp.getPathIterator( new AffineTransform() );
            Vector<BezierSegment> bvr = buildFromIterator( pi );
            Vector<Widget> newWidgets = new Vector<Widget>();
            if( !a.isSingular() ){
                Vector<BezierSegment> segment = new Vector<BezierSegment>();
                for( BezierSegment s : bvr ){
                    segment.add( s );
                    if( s.getType() == 4  ){
                        // A piece needs more than a move and a close to become a widget.
                        if( segment.size() > 2 ){
                            newWidgets.add( new GeneralWidget( segment, pm, myUnitConverter, this ) );
                        }
                        segment.clear();
                    }
                }
                if( segment.size() > 2 ){
                    newWidgets.add( new GeneralWidget( segment, pm, myUnitConverter, this ) );
                }
            } else {
                // A singular path should be valid
                newWidgets.add( new GeneralWidget( bvr, pm, myUnitConverter, this ) );
            }
            // Get the indices of all old ones
            Vector<Integer> oldIndices = new Vector<Integer>();
            for( int i=0; i<oldWidgets.size(); i++ ){
                oldIndices.add( myWidgets.indexOf( oldWidgets.get(i) ) );
            }
            myChangeLogger.logChange( ChangeLogger.CHANGE_GROUP_REPLACE, oldWidgets, oldIndices, newWidgets );

            groupSelected.removeAll( oldWidgets );
            myWidgets.removeAll( oldWidgets );
            groupSelected.addAll( newWidgets );
            myWidgets.addAll( newWidgets );
            displayPanel.drawWidgets();


        }

    }
    
    /**
     * Changes the list in place: a move to the first segment's start point goes first, and a close
     * at that same point goes last. A null or empty list is left alone.
     */
    public void addEndcaps( Vector<BezierSegment> bvr ){

        if( bvr != null && bvr.size()!= 0 ){
            BezierSegment b1 = bvr.get(0);
            double[] dx1 = b1.getStartpoint();
            bvr.add( 0, new BezierSegment( 0, (float)dx1[0], (float)dx1[1], myUnitConverter ) );
            bvr.add( new BezierSegment( 4, (float)dx1[0], (float)dx1[1], myUnitConverter ) );
        }

    }

    // Special method to create region from a path iterator so that we get Bezier segments to work with
    public Vector<BezierSegment> buildFromIterator( PathIterator pi ){
        // Turns a path in display pixels into BezierSegments in coordinates. Each segment starts
        // at the end of the one before (lpt), and spt is the start of the current subpath. Pixel
        // values are truncated to ints before conversion. With snapping on, segments shorter than
        // one grid spacing are dropped, so the next segment starts from the last kept point; a
        // step 0.4 long is skipped when the spacing is 1.
        Vector<BezierSegment> bsr = new Vector<BezierSegment>();
        double[] lpt = new double[2];
        double[] spt = new double[2];
        double[] cpt = new double[6];
        while( !pi.isDone() ){
            int rty = pi.currentSegment( cpt );
            switch( rty ){
                case PathIterator.SEG_MOVETO:
                    cpt[0] = myUnitConverter.xpixelToCoord( (int)cpt[0] );
                    cpt[1] = myUnitConverter.ypixelToCoord( (int)cpt[1] );
                    BezierSegment mb = new BezierSegment( rty, (float)cpt[0], (float)cpt[1], myUnitConverter );
                    lpt = mb.getEndpoint();
                    spt = mb.getEndpoint();
                    bsr.add( mb );

                    break;
                case PathIterator.SEG_LINETO:
                    cpt[0] = myUnitConverter.xpixelToCoord( (int)cpt[0] );
                    cpt[1] = myUnitConverter.ypixelToCoord( (int)cpt[1] );
                    BezierSegment bsa = new BezierSegment( rty, (float)lpt[0], (float)lpt[1], (float)cpt[0], (float)cpt[1],
                    myUnitConverter );
                    if( bsnapGrid.isSelected() ){
                        bsa.calculatePixels();
                        if( bsa.getLength() < myUnitConverter.getPhysicalGridSpacing() ){
                            break;
                        }
                    }
                    lpt = bsa.getEndpoint();
                    bsr.add( bsa );

                    break;
                case PathIterator.SEG_QUADTO:
                    cpt[2] = myUnitConverter.xpixelToCoord( (int)cpt[2] );
                    cpt[3] = myUnitConverter.ypixelToCoord( (int)cpt[3] );
                    cpt[0] = myUnitConverter.xpixelToCoord( (int)cpt[0] );
                    cpt[1] = myUnitConverter.ypixelToCoord( (int)cpt[1] );
                    BezierSegment bsb = new BezierSegment( rty, (float)lpt[0], (float)lpt[1], (float)cpt[0],
                    (float)cpt[1], (float)cpt[2], (float)cpt[3], myUnitConverter, 1 );
                    if( bsnapGrid.isSelected() ){
                        bsb.calculatePixels();
                        if( bsb.getLength() < myUnitConverter.getPhysicalGridSpacing() ){
                            break;
                        }
                    }
                    lpt = bsb.getEndpoint();
                    bsr.add( bsb );
                    break;
                case PathIterator.SEG_CUBICTO:
                    cpt[4] = myUnitConverter.xpixelToCoord( (int)cpt[4] );
                    cpt[5] = myUnitConverter.ypixelToCoord( (int)cpt[5] );
                    cpt[2] = myUnitConverter.xpixelToCoord( (int)cpt[2] );
                    cpt[3] = myUnitConverter.ypixelToCoord( (int)cpt[3] );
                    cpt[0] = myUnitConverter.xpixelToCoord( (int)cpt[0] );
                    cpt[1] = myUnitConverter.ypixelToCoord( (int)cpt[1] );

                    BezierSegment bsc = new BezierSegment( rty, (float)lpt[0], (float)lpt[1], (float)cpt[0],
                    (float)cpt[1], (float)cpt[2], (float)cpt[3], (float)cpt[4], (float)cpt[5], myUnitConverter,
                    1 );
                    if( bsnapGrid.isSelected() ){
                        bsc.calculatePixels();
                        if( bsc.getLength() < myUnitConverter.getPhysicalGridSpacing() ){
                            break;
                        }
                    }
                    lpt = bsc.getEndpoint();
                    bsr.add( bsc );
                    break;
                case PathIterator.SEG_CLOSE:
                    // Check to see if we need to generate any point
                    // to close this figure
                    if( bsr.size() > 0 ){
                        // At a close, a line back to the subpath start is added when the gap
                        // exceeds one grid spacing (with snapping on) or when the points differ at
                        // all (without it); then the close segment itself is added.
                        BezierSegment bseg = bsr.get(bsr.size()-1);
                        lpt = bseg.getEndpoint();

                        // Check to make sure that they aren't identical
                        if( bsnapGrid.isSelected() ){
                            double dl = UnitConverter.length( spt[0], spt[1], lpt[0], lpt[1] );
                            if( dl > myUnitConverter.getPhysicalGridSpacing() ){
                                bsr.add( new BezierSegment( 1,
                                (float)lpt[0], (float)lpt[1], (float)spt[0], (float)spt[1], myUnitConverter ) );
                                lpt = spt;
                            }
                        } else {
                            // Needs to be exactly identical
                            if( spt[0] != lpt[0] || spt[1] != lpt[1] ){
                                bsr.add( new BezierSegment( 1,
                                (float)lpt[0], (float)lpt[1], (float)spt[0], (float)spt[1], myUnitConverter ) );
                                lpt = spt;
                            }
                        }

                    }
                    BezierSegment b = new BezierSegment( rty, (float)lpt[0], (float)lpt[1], myUnitConverter );
                    bsr.add( b );
                     break;
                default:

            }
            pi.next();
        }

        return bsr;
    }

    /**
     * Shows the panel of a template general widget, made once, so its settings can be chosen
     * before the generic tool is used.
     */
    public void showGeneralWidgetDemo(){
        if( generalWidgetDemo == null ){
            generalWidgetDemo = new GeneralWidget( 0.0, 0.0, 0.0, 0.0, myUnitConverter, this );
        }
        setInterfacePanel( generalWidgetDemo );
    }

    // Makes a particular widget visible in the interface panel;
    // a null widget clears the panel
    public void setInterfacePanel( Widget obj ){      
        // A new panel is built through getJPanel with the shared widgetListener and the interface
        // width; updateUI makes the scroll pane show it.
        if( obj != null ){
            // The widget's JPanel is recreated each time it is shown
                
            interfacePanel.getScrollPane().setViewportView( obj.getJPanel( widgetListener, xdimInterface, interfaceBackground ) );
            interfacePanel.getScrollPane().updateUI();
            interfacePanel.updateUI();
        } else {
            interfacePanel.getScrollPane().setViewportView( null );
            interfacePanel.getScrollPane().updateUI();
            interfacePanel.updateUI();
        }   
    }
    
    /**
     * Switches the layout between normal and symbol editor modes; both directions set the
     * interface width and panel size from the editor constants. Turning it on takes the
     * measurement and increment panels out of gridViewHolder, gives the infobar a new flow layout
     * holding the Save and Cancel buttons, and shrinks the rulers to 10. Turning it off puts the
     * panels back at their saved indexes and restores the default ruler width. The canvas sizing
     * runs later on the event thread.
     */
    public void setSymbolEditorMode( boolean on, final JButton saveButton, final JButton cancelButton ){
        
        symbolEditorMode = on;
        interfacePanel.setSymbolEditorMode( symbolEditorMode );
        myUnitConverter.setSymbolEditorMode( symbolEditorMode );

        xdimInterface = UnitConverter.xdimSymbolInterface;
        xdim = UnitConverter.xdimSymbolEditor;
        ydim = UnitConverter.ydimSymbolEditor;
        Dimension interfaceSize = new Dimension( xdimInterface, ydim );
        interfacePanel.setPreferredSize( interfaceSize );
        interfacePanel.setMaximumSize( interfaceSize );
        interfacePanel.setMinimumSize( interfaceSize );
        interfacePanel.revalidate();
        interfacePanel.updateUI();
        
        if( symbolEditorMode ){
             //now hide everything 

            
            for( JComponent s : symbolEditorRemovals ){
                s.setVisible( false );
                try {
                    gridViewHolder.remove( s );
                } catch (Exception e) {
                    
                }                
                s.setVisible( false );
            }
            
            gridViewHolder.revalidate();
            gridViewHolder.updateUI();
            gridViewHolder.repaint();

            // Set new infobar panel
            infobarPanel.setLayout( (new JPanel()).getLayout() );
            infobarPanel.add( saveButton );
            infobarPanel.add( cancelButton );

            infobarPanel.revalidate();

            infobarPanel.updateUI();

            revalidate();
            updateUI();

            myUnitConverter.rulerWidth = 10;
        } else {
            
            for( JComponent s : symbolEditorRemovals ){
                // put back where it was taken out, ahead of the zoom panel
                gridViewHolder.add( s, symbolEditorRemovals.indexOf( s ) );
                s.setVisible( true );
            }
            gridViewHolder.revalidate();
            gridViewHolder.repaint();
            myUnitConverter.rulerWidth = UnitConverter.defaultRulerWidth;
        }
        
        
        SwingUtilities.invokeLater( new Runnable(){
            public void run(){
                // The canvas loses 125 pixels of width and 45 pixels plus the infobar of height;
                // e.g. in editor mode 400x550 gives a canvas of 275x487. The editor's size is taken,
                // not xdim/ydim, which a paint before this runs has already set to the whole
                // window; that left no room under the canvas for Save Symbol and Cancel.
                SketchPanel.this.xdimCanvas = UnitConverter.xdimSymbolEditor - 125;
                SketchPanel.this.ydimCanvas = UnitConverter.ydimSymbolEditor - 45 - ydimInfobar;

                // The scroll pane is fixed, as preferred, minimum and maximum size, at the editor
                // width less 215 and the editor height less the infobar and 10.
                Dimension d = new Dimension( UnitConverter.xdimSymbolEditor - 90 - 125,
                        UnitConverter.ydimSymbolEditor - ydimInfobar - 10 );
                displayPanelScroll.setPreferredSize( d );
                displayPanelScroll.setMinimumSize( d );
                displayPanelScroll.setMaximumSize( d );
                displayPanelScroll.revalidate();
                displayPanelScroll.updateUI();
                displayPanelScroll.repaint();
                displayPanel.redrawAll();
            }
        });
        
    }
	
    // Subtracts all other traceable widgets from the single selected widget
    // and replaces it with the remaining pieces
    public void doAutoTrace(){
        // just assume one object is selected for now
        Widget w = null;

        Vector<BezierSegment> bs;
        GeneralWidget gw;

        if( groupSelected.size() == 1 ){
            w = groupSelected.get(0);
            if( !( w instanceof Traceable ) ){
                return;
            }
            // Traces the one selected traceable widget: its outline, minus every other traceable
            // widget's area, is rebuilt as general widgets that replace it. The index is taken
            // now, for the undo log, before the widget is removed.
            int index = myWidgets.indexOf( w );
            Traceable ct = (Traceable) w;
            // Add an area
            bs = ct.getBezierSegments();
            addEndcaps( bs );
            gw = new GeneralWidget( bs, w.getParameterSet(), myUnitConverter, this );

            // Each outline goes through a GeneralWidget to get a Shape for Area.
            Area a = new Area( gw.getShape() );

            for( Widget wd : myWidgets ){
                if( wd instanceof Traceable && wd!=w ){
                    // Add in, set by line and add in as an area
                    ct = (Traceable) wd;
                    bs = ct.getBezierSegments();
                    addEndcaps( bs );
                    gw = new GeneralWidget( bs, wd.getParameterSet(), myUnitConverter, this );
                    Area b = new Area( gw.getShape() );
                    a.subtract( b );
                }
            }

            GeneralPath gp = new GeneralPath( a );
            PathIterator pi = gp.getPathIterator( new AffineTransform() );

            Vector<BezierSegment> bvr = buildFromIterator( pi );

            Vector<Widget> newWidgets = new Vector<Widget>();
            Vector<Widget> oldWidgets = new Vector<Widget>();
            if( !a.isSingular() ){
                Vector<BezierSegment> segment = new Vector<BezierSegment>();
                for( BezierSegment s : bvr ){
                    segment.add( s );
                    if( s.getType() == 4  ){
                        // Create the widget
                        newWidgets.add( new GeneralWidget( segment, w.getParameterSet(), myUnitConverter, this ) );
                        segment.clear();
                    }
                }
                // A trailing path that was not closed is picked up as well
                if( segment.size() > 0 ){
                    newWidgets.add( new GeneralWidget( segment, w.getParameterSet(), myUnitConverter, this ) );
                }
            } else {
                // A single closed result with any segments becomes one widget; an empty result
                // adds none, and the original is removed all the same.
                if(bvr.size() > 0){
                    newWidgets.add( new GeneralWidget( bvr, w.getParameterSet(), myUnitConverter, this ) );
                }
            }

            oldWidgets.add( w );
            Vector<Integer> oldIndices = new Vector<Integer>();
            oldIndices.add( index );
            myChangeLogger.logChange( ChangeLogger.CHANGE_GROUP_REPLACE, oldWidgets, oldIndices, newWidgets );
            // doRemoveWidget also drops w from the selection, so only the new pieces are selected
            // after addAll; they go to the back of the list.
            doRemoveWidget( w );
            myWidgets.addAll( newWidgets );
            groupSelected.addAll( newWidgets );

            if( groupSelected.size() ==1  ){
                w = groupSelected.get( 0 );

                interfacePanel.setDefault();

                setInterfacePanel( w );
            }
            displayPanel.drawWidgets();

        }
    }
    
    /***
     * Sorts the widgets: first all Main areas, then Wing 1, then Wing 2, then Overhang, then Attached,
     * then Detached, then the rest.
     * Also totals the areas for the property statistics.
     */
    private SortedWidgetProperty getSortedWidgetProperty(){
        // Living area sums Main, Wing 1, Wing 2, Overhang, and every designable widget with some
        // other or empty label. Attached and detached are kept apart, and dwelling is all three
        // added together. Example: Main 1000, Wing 1 200, Attached 300 and an unlabeled 50 give
        // living 1250, attached 300 and dwelling 1550.
        SortedWidgetProperty r = null;
        Vector<Widget> srt = new Vector<Widget>();
        double attachedArea = 0.0;
        double detachedArea = 0.0;
        double livingArea = 0.0;
        double dwellingArea = 0.0;
        double mainArea = 0.0;
        double wing1Area = 0.0;
        double wing2Area = 0.0;
        
        for( Widget w : myWidgets ){
            if( w instanceof DesignableWidget ){
                if( w.getProperties()[1].equals( "Main" ) ){
                    srt.add( w );
                    livingArea += ((DesignableWidget)w).getArea();
                    mainArea += ((DesignableWidget)w).getArea();
                }
            }
        }
        for( Widget w : myWidgets ){
            if( w instanceof DesignableWidget ){
                if( w.getProperties()[1].equals( "Wing 1" ) ){
                    srt.add( w );
                    livingArea += ((DesignableWidget)w).getArea();
                    wing1Area += ((DesignableWidget)w).getArea();
                }
            }
        }
        for( Widget w : myWidgets ){
            if( w instanceof DesignableWidget ){
                if( w.getProperties()[1].equals( "Wing 2" ) ){
                    srt.add( w );
                    livingArea += ((DesignableWidget)w).getArea();
                    wing2Area += ((DesignableWidget)w).getArea();
                }
            }
        }
        for( Widget w : myWidgets ){
            if( w instanceof DesignableWidget ){
                if( w.getProperties()[1].equals( "Overhang" ) ){
                    srt.add( w );
                    livingArea += ((DesignableWidget)w).getArea();
                }
            }
        }        
        for( Widget w : myWidgets ){
            if( w instanceof DesignableWidget ){
                if( w.getProperties()[1].equals( "Attached" ) ){
                    srt.add( w );
                    attachedArea += ((DesignableWidget)w).getArea();
                }
            }
        }
                for( Widget w : myWidgets ){
            if( w instanceof DesignableWidget ){
                if( w.getProperties()[1].equals( "Detached" ) ){
                    srt.add( w );
                    detachedArea += ((DesignableWidget)w).getArea();
                }
            }
        }
        // Designable widgets whose label no earlier pass took are added last and counted as living
        // area.
        for( Widget w : myWidgets ){
            if( w instanceof DesignableWidget && !srt.contains( w ) ){
                    srt.add( w );
                    livingArea += ((DesignableWidget)w).getArea();
            }
        }
		
        dwellingArea = livingArea + attachedArea + detachedArea;
        r = new SortedWidgetProperty();
        r.sortedWidgets = srt;
        r.totalLivingArea = livingArea;
        r.totalDwellingArea = dwellingArea;
        r.totalDetachedArea = detachedArea;
        r.totalAttachedArea = attachedArea;
        r.totalMainArea = mainArea;
        r.totalWing1Area = wing1Area;
        r.totalWing2Area = wing2Area;
        
        return r;
    }
    
    /**
     * Handles input on the display panel. A press records state and starts drags, inserts or
     * tools; a drag moves, resizes, stretches or pans; a release commits and logs; a click handles
     * menus and selection. For one click, Java delivers the press, then the release, then the
     * click.
     */
    private class MouseListenerImp implements MouseListener, MouseMotionListener, AdjustmentListener, MouseWheelListener {
        
        // canvas size at press time
        private int xdimCanvasOld, ydimCanvasOld;
        private int prospectiveIndex = -1;

        /**
         * Button of the last press; a drag with any other button pans the view instead of editing.
         */
        private int pressedMouseButton = MouseEvent.BUTTON1; // button of the last press

        // translation drag state
        private boolean isTranslationDrag = false; 

        // used in group bounds calculation
        private Boundary draggingBounds, canvasBounds;

        /**
         * Each wheel event steps the zoom once, whatever its notch count: turning away from the
         * user zooms in, and turning toward the user zooms out.
         */
        @Override
        public void mouseWheelMoved( MouseWheelEvent e ){
            int notches = e.getWheelRotation();

            if( notches < 0 ) {
                // wheel rotated away from the user: zoom in
                myViewOptionsPanel.incrementZoom();
            } else if( notches > 0 ) {
                // wheel rotated toward the user: zoom out
                myViewOptionsPanel.decrementZoom();

            }//end of if

        } // end of mouseWheelMoved()

        @Override
        public void adjustmentValueChanged( AdjustmentEvent e ){
            displayPanelScroll.repaint();
        }//end of adjustmentValueChanged()


        /**
         * A box in display pixels; the drag code stores it relative to the press point.
         */
        private class Boundary
        {
            public int xmin;
            public int ymin;
            public int xmax;
            public int ymax;
        }
        
        /**
         * A click in the default state; selected Drillables may take it first. With one widget
         * selected and no Ctrl: a right click on the widget opens its menu and a right click
         * elsewhere deselects it; a left click adds a point in add-points mode, deselects when
         * outside, or goes to a post-it. Otherwise a right click opens the paste or knife menu,
         * and a left click selects the frontmost widget under the mouse, or toggles it with Ctrl.
         */
        public void mouseClicked(MouseEvent e) {
            Widget pressedWidget = null;
            if(groupSelected.size()==1)
            	pressedWidget = groupSelected.get(0);
            
            int modifier = e.getModifiersEx();
            switch(displayPanel.mouseState){
            case STATE_DEFAULT:
            	
            	// If any widget in the group is Drillable, it has first crack at handling the click.
            	for(Widget w: groupSelected){
            		if(w instanceof Drillable){
            			if(((Drillable)w).handleMouseClicked(e)) 
            				return;
            		}
            	}
            	
            	double eventX = myUnitConverter.xpixelToCoord(e.getX());
                double eventY = myUnitConverter.ypixelToCoord(e.getY());

                if(groupSelected.size()==1 && (modifier & MouseEvent.CTRL_DOWN_MASK)==0){
                	if(e.getButton() != MouseEvent.BUTTON1){ 
                		//If we are a group of one widget; update our popup
                		if (pressedWidget != null && pressedWidget.isInside(eventX, eventY)){
	                		// A popup's location is on the screen, so the menu opens at the click
	                		myRightclickMenu.setLocation(e.getXOnScreen(),e.getYOnScreen());
	                		// Every item is shown, then Edit Image is kept only for images and
	                		// Paste is hidden, because the click was on a widget.
	                		Component[] menuItems = myRightclickMenu.getComponents();
	                		for (Component item : menuItems) {
	                			item.setVisible(true);
	                		}
	                		if(pressedWidget instanceof ImageWidget){ 
	                			rcbeditImage.setVisible(true);
	                		}else{
	                			rcbeditImage.setVisible(false);
	                		}
	                		rcbpaste.setVisible(false);
	                		// The menu is made visible later, on the event thread.
	                		SwingUtilities.invokeLater(new Runnable() {
		                	    public void run() {
		                	        myRightclickMenu.setVisible(true);
		                	    }
		                	});
	                		return;
                		}
                		// A right click off the selected widget deselects it and falls through to
                		// the paste-point update below.
                		setInterfacePanel(null);  // In case we right clicked on nothing with only one thing selected
                		pressedWidget = null;
                		groupSelected.clear();
                	}else if(pressedWidget.controlsSelect() && pressedWidget.isAddPoints()) {
                		int index = myWidgets.indexOf(pressedWidget);
                		if(pressedWidget instanceof GeneralWidget && ((GeneralWidget)pressedWidget).isAddPoints()){
                			// Replace the widget by a copy that takes the added point
                			Widget swapMe = myWidgets.get(index);
                			Widget newWidget = swapMe.getCopy();
                			
                			myChangeLogger.logChange(ChangeLogger.CHANGE_MODIFY_WIDGET, swapMe, index, newWidget);
                			
                			// Removed without a redraw, because doAddWidget below redraws.
                			doRemoveWidget(swapMe, false);
                			
                			pressedWidget = newWidget;
                			groupSelected.clear();
                			groupSelected.add(pressedWidget);
                			newWidget.handleClick(e.getX(),e.getY() );
                			if(bsnapGrid.isSelected()){
                				newWidget.snapAll();
                			}
                			
                			doAddWidget(newWidget, index, true);
                		}
                	}else if(!pressedWidget.isInside(eventX, eventY)){
                		setInterfacePanel(null);  // In case we clicked on nothing with only one thing selected
                		pressedWidget = null;
                		groupSelected.clear();
                	}else if(pressedWidget instanceof PostItWidget && pressedWidget.isInside(eventX, eventY)) { 
                		pressedWidget.handleClick(e.getX(), e.getY());
                	}
                }else{
                	// The Paste item is offered when a single widget sits in the local or the
                	// shared clipboard, and the click's position is kept as the paste point.
                	if(e.getButton() != MouseEvent.BUTTON1 && (clipboardWidget != null || parent.getClipboardWidget() != null)) {
	                	// Right click with clipboard content: offer paste
	                	Component[] menuItems = myRightclickMenu.getComponents();
	                	for (Component item : menuItems) {
	                		item.setVisible(false);
	                	}
	                	pastePoint = e.getPoint();
						rcbpaste.setVisible(true);
						rcbKnife.setVisible(true);
						// Glue is listed only when several widgets are selected.
						if(groupSelected.size() > 1)  
							rcbGlue.setVisible(true);
						myRightclickMenu.setLocation(e.getXOnScreen(),e.getYOnScreen());
	                	SwingUtilities.invokeLater(new Runnable() {
	                	    public void run() {
	                	        myRightclickMenu.setVisible(true);
	                	    }
	                	});
	                	
                		return;
                	}
                	if(e.getButton() != MouseEvent.BUTTON1){
                		// No clipboard content, so no paste item
                		Component[] menuItems = myRightclickMenu.getComponents();
                		for (Component item : menuItems) {
                			item.setVisible(false);
                		}
                		rcbKnife.setVisible(true);
                		if(groupSelected.size() > 1)  
                			rcbGlue.setVisible(true);
                		myRightclickMenu.setLocation(e.getXOnScreen(),e.getYOnScreen());
	                	SwingUtilities.invokeLater(new Runnable() {
	                	    public void run() {
	                	        myRightclickMenu.setVisible(true);
	                	    }
	                	});
	                	return;
                	}
                	
                	// A click on a widget selects it; with Ctrl it toggles its group membership.
    	            for(Widget dw: myWidgets){
    	            	// myWidgets is searched from index 0, so the frontmost widget under the
    	            	// mouse wins.
    	            	if(dw.isInside(eventX, eventY)){
                			if((modifier & MouseEvent.CTRL_DOWN_MASK)!=0){
        	                	if(groupSelected.contains(dw)){
        	                		groupSelected.remove(dw);
        	                	}else{
        	                		groupSelected.add(dw);
        	                		if(groupSelected.size()==1)
        	                			setInterfacePanel(dw);
        	                		else 
        	                			setInterfacePanel(new CompositeWidget(groupSelected, myUnitConverter));
        	                	}
                			}else {
                	        	groupSelected.clear();
                	        	groupSelected.add(dw);
                	        	setInterfacePanel(dw);
                			}
	    	                displayPanel.drawWidgets();
	    	                return;
    	            	}
    	            }
                }
                
                // Remember the paste position if the paste marker is on.
                if(!interfacePanel.isPasteMarker()){
                	// With the paste marker off the point is forgotten; with it on, this click
                	// sets it.
                	pastePoint = null;
                }else{
                	pastePoint = e.getPoint();
                }
                
                displayPanel.drawWidgets();
            	break;
            default:
            	break;
            }
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        /**
         * Records the press and dispatches on the mouse state. A press with any other button stops
         * after recording, because it only pans.
         */
        public void mousePressed(MouseEvent e) {
            long eventTime = System.currentTimeMillis();
            pressedPoint = e.getPoint();
            pressedMouseButton = e.getButton();
            viewportPressPoint = displayPanelScroll.getViewport().getViewPosition();
            mousePressed = true;
            
            // The user might be using the snap to grid feature.
            Point snappedPt = pressedPoint;
            // Tools use the snapped press point when snapping is on; group drags use the raw
            // point.
            if(bsnapGrid.isSelected()){
            	snappedPt = myUnitConverter.snapPoint(pressedPoint);
            }
            
            double eventX = myUnitConverter.xpixelToCoord(snappedPt.x);
            double eventY = myUnitConverter.ypixelToCoord(snappedPt.y);
            
            if(pressedMouseButton != MouseEvent.BUTTON1){
            	return; // only the press was recorded
            }
            
            switch(displayPanel.mouseState){
            case STATE_DEFAULT:
            	// If any selected widget is Drillable, a copy of it gets first crack at handling the press;
            	// if the copy handles it, the copy replaces the original.
            	for(Widget w: groupSelected){
            		// A Drillable that takes the press is replaced, in the list and the selection,
            		// by the copy that took it, and the change is logged.
            		if(w instanceof Drillable){
            			Widget wcopy = w.getCopy();
            			if(((Drillable)wcopy).handleMousePressed(e)){
            				int index = myWidgets.indexOf(w);
            				myChangeLogger.logChange(ChangeLogger.CHANGE_MODIFY_WIDGET, w, index, wcopy);
            				myWidgets.set(index, wcopy); // dump the old, add the new
            				groupSelected.set(groupSelected.indexOf(w), wcopy);
            				if(groupSelected.size()==1)
            					setInterfacePanel(groupSelected.get(0));
            				return;
            			}
            		}
            	}
            	
            	// First check if we are reselecting a group and ready to drag
            	if(groupSelected.size() > 0){
        			// A press on any selected widget starts a drag of the whole selection. Each
        			// original is swapped in myWidgets for a copy that records the press. The
        			// originals are logged with the indexes and the copies, so undo brings back
        			// the widgets as they were before the drag. Several widgets are moved as a
        			// whole; a single one only when its cursor at the press is the move cursor.
        			for(Widget selected: groupSelected){
        				if(selected.isInsideInt(e.getX(), e.getY())){
        					Vector undo = new Vector<>(), undoIndex = new Vector<>();
        					for(Widget original : groupSelected){
        						Widget copy = original.getCopy();
        						undo.add(copy);
        						
        						int index = myWidgets.indexOf(original);
        						undoIndex.add(new Integer(index));
                				myWidgets.setElementAt(copy, index);
        						
                				copy.recordPress(pressedPoint);
        						if(groupSelected.size() != 1){
        							copy.setCursor(Cursor.MOVE_CURSOR);
        							isTranslationDrag = true;
        						}else{
        							if(groupSelected.get(0).getCursor(pressedPoint.x, pressedPoint.y)==Cursor.MOVE_CURSOR){
        								isTranslationDrag = true;
        							}
        						}
        					} // End the pre-drag loop
        					
        					myChangeLogger.logChange(ChangeLogger.CHANGE_GROUP_DRAG, groupSelected, undoIndex, undo); 
        					
        					// The selection is rebuilt from the indexes, so it holds the copies in
        					// the same order.
        					groupSelected = new Vector<>();
        					for(Integer i: (Vector<Integer>)undoIndex){ // Set back the newly placed copies
        						groupSelected.add(myWidgets.get(i.intValue()));
        					}
        					
        					// Update the InterfacePanel with the new copies
        					if(groupSelected.size() == 1)
        						setInterfacePanel(groupSelected.get(0));
        					else if(groupSelected.size() > 1) 
        						setInterfacePanel(new CompositeWidget(groupSelected, myUnitConverter));
        					
                        	// draggingBounds becomes the group's pixel box minus the press point;
                        	// a box from x 80 to 150 pressed at 100 gives -20 and 50. mouseDragged
                        	// uses these to keep the group on the canvas.
                        	draggingBounds = getBoundary(groupSelected);
        					draggingBounds.xmin -= pressedPoint.x; // bounds relative to the press point
        					draggingBounds.ymin -= pressedPoint.y;
        					draggingBounds.xmax -= pressedPoint.x;
        					draggingBounds.ymax -= pressedPoint.y;
            				
        	        		displayPanel.drawGridCaret();
            				draggingGroup = true;
            				return;
        				}
        			}
        		}
            	break;
            case STATE_CANVAS_E_RESIZE:
            case STATE_CANVAS_S_RESIZE:
            case STATE_CANVAS_SE_RESIZE:
                // The old size is kept for the undo log, and the widgets' box limits how small the
                // drag can make the canvas.
                xdimCanvasOld = xdimCanvas;
                ydimCanvasOld = ydimCanvas;
                canvasBounds = getBoundary(myWidgets);
            	break;
            case STATE_TEXT_TOOL:
            	prospectiveWidget = new TextWidget(eventX, eventY, eventX, eventY, myUnitConverter);
            	break;
            case STATE_RULER_TOOL:
            	prospectiveWidget = new RulerWidget(eventX, eventY, eventX, eventY, myUnitConverter);
            	break;
            case STATE_IMAGE_TOOL:
            	// A waiting insert is added at the front, where mouseMoved last put it, logged at
            	// index 0 and cleared. The symbol, label and post-it cases below do the same.
            	if(importedImageWidget == null) break;
            	if(bsnapGrid.isSelected()){
            		importedImageWidget.snapAll();
            	}

            	doAddWidget(importedImageWidget);
            	myChangeLogger.logChange(ChangeLogger.CHANGE_ADD_WIDGET, importedImageWidget, 0);

            	importedImageWidget = null;
            	displayPanel.drawWidgets();
            	break;
            case STATE_SYMBOL_TOOL:
            	if(importedSymbol == null) break;
            	if(bsnapGrid.isSelected()){
            		importedSymbol.snapAll();
            	}
            	
            	doAddWidget(importedSymbol);

            	myChangeLogger.logChange(ChangeLogger.CHANGE_ADD_WIDGET, importedSymbol, 0);
            	importedSymbol = null;
            	displayPanel.drawWidgets();
            	break;
            case STATE_LABEL_TOOL:
            	if(insertedLabel == null) break;
            	
            	doAddWidget(insertedLabel);
            	myChangeLogger.logChange(ChangeLogger.CHANGE_ADD_WIDGET, insertedLabel, 0);
            	
            	insertedLabel = null;
            	displayPanel.drawWidgets();
            	break;
            case STATE_POST_IT_TOOL:
            	if(insertedPostIt == null) break;
            	if(bsnapGrid.isSelected()){
            		insertedPostIt.snapAll();
            	}

            	doAddWidget(insertedPostIt);
            	myChangeLogger.logChange(ChangeLogger.CHANGE_ADD_WIDGET, insertedPostIt, 0);

            	insertedPostIt = null;
            	displayPanel.drawWidgets();
            	break;
            case STATE_ANCHOR_TOOL:
            	prospectiveWidget = new AnchorWidget(eventX, eventY, eventX, eventY, myUnitConverter);
            	break;
            case STATE_KNIFE_TOOL:
            	toolStart = e.getPoint();
            	if(bsnapGrid.isSelected()){
            		toolStart = myUnitConverter.snapPoint(toolStart);
            	}
            	break;
            case STATE_RECT_TOOL:
            case STATE_SQUARE_TOOL:
            	prospectiveWidget = new RectWidget(eventX, eventY, eventX, eventY, myUnitConverter);
            	break;
            case STATE_ARC_TOOL:
            	prospectiveWidget = new Arc2Widget(eventX, eventY, eventX, eventY, myUnitConverter);
            	break;
            case STATE_CIRCLE_TOOL:
            case STATE_OVAL_TOOL:
            	prospectiveWidget = new ArcWidget(eventX, eventY, eventX, eventY, myUnitConverter, 360.0);
            	break;
            case STATE_SEMICIRCLE_TOOL:
            	prospectiveWidget = new ArcWidget(eventX, eventY, eventX, eventY, myUnitConverter, 180.0);
            	break;
            case STATE_GENERIC_TOOL:
            	// The template set up through showGeneralWidgetDemo becomes the new shape, and a
            	// fresh template replaces it for next time.
            	prospectiveWidget = generalWidgetDemo;
            	prospectiveWidget.setBounds(eventX, eventY, eventX, eventY);
            	generalWidgetDemo = new GeneralWidget(0.0,0.0,0.0,0.0,myUnitConverter, myChangeLogger.parent);
            	break;
            case STATE_TRIANGLE_TOOL:
            case STATE_PENTAGON_TOOL:
            case STATE_HEXAGON_TOOL:
            case STATE_HEPTAGON_TOOL:
            case STATE_OCTAGON_TOOL:
            case STATE_DECAGON_TOOL:
            case STATE_UNDECAGON_TOOL:
            case STATE_DODECAGON_TOOL:
            	// Polygon tools make a general widget with the interface panel's vertex count; the
            	// drag gives it its size.
            	prospectiveWidget = new GeneralWidget(interfacePanel.getNumVertices(), myUnitConverter, myChangeLogger.parent);
            	break;
            case STATE_LINE_TOOL:
            	prospectiveWidget = new LineWidget(eventX, eventY, eventX, eventY, myUnitConverter);
            	break;
            case STATE_PATH_TOOL:
            	prospectiveWidget = new PathWidget(eventX, eventY, eventX, eventY, myUnitConverter);
            	break;
            default:
            	break;
            }
            //If we have a prospective widget, set the interface panel
            // so the user can control the initial widget color immediately.
            if(prospectiveWidget != null){
            		// A new shape shows its panel at once, and takes the auto color when that
            		// option is on.
            		setInterfacePanel(prospectiveWidget);
            		if(interfacePanel.isAutoColor())
            			prospectiveWidget.setFillColor(interfacePanel.getAutoColor());
            }
        }

		/**
		 * Commits what the press and drag began. Every release ends the one-time insert and the
		 * translation drag.
		 */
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
				case STATE_DEFAULT:

					// Dragging
					for (Widget w : groupSelected)
					{
						if (w instanceof Drillable)
						{
							Drillable drillable = (Drillable)w;
							if (drillable.handleMouseReleased(event))
							{
								return;
							}
						}
					}
					// At the end of a group drag, each widget is snapped to the grid if snapping
					// is on and its panel refreshed; then the display redraws and each widget's
					// press is released.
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
						Widget singleWidget = null;
						if (groupSelected.size() == 1)
						{
							singleWidget = groupSelected.get(0);
						}

						// Unless a single widget in add-points mode is selected, the rubber band
						// from the press to curPoint selects the widgets inside it. A plain left
						// release replaces the selection, while Ctrl or another button adds to it.
						// The corners are ordered first: a press at (50,80) and a release at
						// (20,30) give the box (20,30)-(50,80).
						if ((singleWidget == null) || (!singleWidget.controlsSelect()) || (!singleWidget.isAddPoints()))
						{
							// Bounds
							int x1, y1, x2, y2;
							x1 = pressedPoint.x;
							y1 = pressedPoint.y;
							x2 = curPoint.x;
							y2 = curPoint.y;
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
							// In add-points mode the box replaces the selection, and an empty
							// result keeps the widget being edited.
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
								groupSelected.add(singleWidget);
							}
						}

						// Selected a widget? or multiple?
						Widget w = null;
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

				// A canvas resize is logged once, at the release, with the sizes before and after
				// the drag.
				case STATE_CANVAS_E_RESIZE:
				case STATE_CANVAS_S_RESIZE:
				case STATE_CANVAS_SE_RESIZE:

					// Log the change
					myChangeLogger.logChange(ChangeLogger.CHANGE_CANVAS_RESIZE, xdimCanvasOld, ydimCanvasOld, xdimCanvas, ydimCanvas);

					break;

				case STATE_GENERIC_TOOL:
				case STATE_TRIANGLE_TOOL:
				case STATE_PENTAGON_TOOL:
				case STATE_HEXAGON_TOOL:
				case STATE_HEPTAGON_TOOL:
				case STATE_OCTAGON_TOOL:
				case STATE_DECAGON_TOOL:
				case STATE_UNDECAGON_TOOL:
				case STATE_DODECAGON_TOOL:
				case STATE_LINE_TOOL:
					// Grab and require a finish
					if (prospectiveWidget instanceof GeneralWidget)
					{
						((GeneralWidget)prospectiveWidget).tellDoneInit();
					}
				// There is no break above, so the polygon and line cases run on into this shared
				// add step. The generic tool's shape is selected regardless of auto-select, the
				// others follow that setting, and each new shape is logged at index 0, where
				// doAddWidget put it.
				case STATE_TEXT_TOOL:
				case STATE_RULER_TOOL:
				case STATE_ANCHOR_TOOL:
				case STATE_RECT_TOOL:
				case STATE_ARC_TOOL:
				case STATE_CIRCLE_TOOL:
				case STATE_SEMICIRCLE_TOOL:
				case STATE_SQUARE_TOOL:
				case STATE_OVAL_TOOL:
				case STATE_PATH_TOOL:
					// Add this back in after we release the mouse
					if (prospectiveWidget != null)
					{
						// Re-register Drillable points
						if (prospectiveWidget instanceof Drillable)
						{
							Drillable drillable = (Drillable)prospectiveWidget;
							drillable.revalidate();
						}

						// Save it
						Widget w = prospectiveWidget;

						// Clear prospective
						prospectiveWidget = null;

						// Special case
						if (displayPanel.mouseState == STATE_GENERIC_TOOL)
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
						myChangeLogger.logChange(ChangeLogger.CHANGE_ADD_WIDGET, w, 0);

						// Do this to draw the widget
						displayPanel.drawWidgets();
					}

					break;

				// The knife runs only when a drag has set toolEnd; either way the state returns to
				// default and the line is cleared.
				case STATE_KNIFE_TOOL:

					// Apply the knife tool
					if ((toolStart != null) && (toolEnd != null))
					{
						invokeKnifeTool(toolStart, toolEnd);
					}
					displayPanel.mouseState = STATE_DEFAULT;
					toolStart = null;
					toolEnd = null;
					displayPanel.drawWidgets();

					break;

				default:

					// Do nothing
					break;
			}
		}

        /**
         * Tracks the mouse: picks the display's mouse state (and so the cursor), moves a widget
         * waiting to be placed to the mouse, and redraws the caret, crosshair and hover marks.
         */
        public void mouseMoved(MouseEvent e) {
            Point p = e.getPoint();
            curPoint = p;
            
            // Selected Drillables track what is under the mouse, for their cursor and next press.
            for(Widget w: groupSelected){
            	if(w instanceof Drillable && ((Drillable)w).handleMouseMoved(e))
            		return;
            }
            
            // A one-time insert keeps its state until the press places it. Just past the canvas's
            // right or bottom edge (within cursorProximity) the canvas can be resized; anywhere
            // else the interface panel's tool decides.
            int xout = p.x - myUnitConverter.rulerWidth - xdimCanvas;
            // xout and yout are how far the mouse is past the canvas's far edges. Example with
            // rulerWidth 20, a 300 by 300 canvas and cursorProximity 5: (322,100) gives xout 2 and
            // yout -220, so the east resize state is chosen.
            int yout = p.y - myUnitConverter.rulerWidth - ydimCanvas;
            int near = myUnitConverter.cursorProximity;
            if(isOneTimeInsert){
            	displayPanel.setMouseState(determineInsert(p));
            }else if(!inCanvas(p) && xout <= near && yout <= near
            		&& p.x >= myUnitConverter.rulerWidth && p.y >= myUnitConverter.rulerWidth){
            	// Within the width means the bottom edge, within the height means the right edge,
            	// and past both means the corner.
            	displayPanel.setMouseState(xout <= 0 ? STATE_CANVAS_S_RESIZE
            			: yout <= 0 ? STATE_CANVAS_E_RESIZE : STATE_CANVAS_SE_RESIZE);
            }else{
            	displayPanel.setMouseState(determineMouseState(p));
            }
            
            // States 6 to 9 move the waiting widget to the mouse, snapped as a paste is; the
            // press then adds it where it stands.
            Widget waiting = null;
            switch(displayPanel.mouseState){
            case STATE_IMAGE_TOOL: waiting = importedImageWidget; break;
            case STATE_SYMBOL_TOOL: waiting = importedSymbol; break;
            case STATE_LABEL_TOOL: waiting = insertedLabel; break;
            case STATE_POST_IT_TOOL: waiting = insertedPostIt; break;
            }
            if(waiting != null){
            	// The waiting widget is moved to the mouse, in coordinates, and snapped when
            	// snapping is on.
            	waiting.setTranslate(myUnitConverter.xpixelToCoord(p.x), myUnitConverter.ypixelToCoord(p.y));
            	if(bsnapGrid.isSelected())
            		waiting.snapMove();
            }
            
            displayPanel.drawGridCaret(p.x, p.y);
            updateLabelMousePos();
        }
        
        /**
         * Carries on what the press began: another button scrolls the view, and the primary
         * button drives the current mouse state. Every primary drag ends in one redraw.
         */
        public void mouseDragged(MouseEvent e) {
            Point p = e.getPoint();
            
            if(pressedMouseButton != MouseEvent.BUTTON1){
            	// The view goes back from where it stood at the press by the mouse's travel across
            	// the viewport, so the grabbed point stays under the mouse.
            	JViewport viewport = displayPanelScroll.getViewport();
            	Point view = viewport.getViewPosition();
            	// The mouse's travel within the viewport since the press. A 40 pixel move to the
            	// right scrolls the view 40 pixels left of where it stood at the press, e.g. from
            	// x 200 to 160.
            	int dx = (p.x - view.x) - (pressedPoint.x - viewportPressPoint.x);
            	int dy = (p.y - view.y) - (pressedPoint.y - viewportPressPoint.y);
            	displayPanel.scrollRectToVisible(new java.awt.Rectangle(viewportPressPoint.x - dx,
            			viewportPressPoint.y - dy, viewport.getWidth(), viewport.getHeight()));
            	return;
            }
            
            curPoint = p;
            // Tools snap their points as the press did.
            Point snapped = bsnapGrid.isSelected() ? myUnitConverter.snapPoint(p) : p;
            switch(displayPanel.mouseState){
            case STATE_DEFAULT:
            	// A Drillable that took the press takes the drag too; nothing else moves.
            	boolean drilled = false;
            	for(Widget w: groupSelected){
            		if(w instanceof Drillable && ((Drillable)w).handleMouseDragged(e)){
            			drilled = true;
            			break;
            		}
            	}
            	if(!drilled && draggingGroup){
            		Point q = p;
            		if(isTranslationDrag){
            			// draggingBounds are the group's edges less the press point, so this keeps
            			// every edge of the moved group on the canvas.
            			int rw = myUnitConverter.rulerWidth;
            			// Example with rulerWidth 20, a 300 pixel canvas and bounds -30 to 50: the
            			// mouse x is held between 50 and 270, so the group's edges stay between 20
            			// and 320.
            			q = new Point(Math.max(rw - draggingBounds.xmin, Math.min(rw + xdimCanvas - draggingBounds.xmax, p.x)),
            					Math.max(rw - draggingBounds.ymin, Math.min(rw + ydimCanvas - draggingBounds.ymax, p.y)));
            		}
            		for(Widget w: groupSelected)
            			w.doDrag(q);
            	}
            	// With neither, the redraw shows the rubber-band box from the press point.
            	break;
            // Resizing: state 2 keeps the width and state 1 keeps the height. The moving side
            // becomes the mouse position or the widgets' far edge, whichever is larger, less
            // rulerWidth. With rulerWidth 20, a mouse at x 250 with widgets reaching 280 gives a
            // width of 260.
            case STATE_CANVAS_E_RESIZE:
            case STATE_CANVAS_S_RESIZE:
            case STATE_CANVAS_SE_RESIZE:
            	// The canvas edge follows the mouse, but not inside the widgets' bounds taken at
            	// the press; state 1 keeps the height and state 2 the width.
            	setCanvasSize(displayPanel.mouseState == STATE_CANVAS_S_RESIZE ? xdimCanvas
            			: Math.max(p.x, canvasBounds.xmax) - myUnitConverter.rulerWidth,
            			displayPanel.mouseState == STATE_CANVAS_E_RESIZE ? ydimCanvas
            			: Math.max(p.y, canvasBounds.ymax) - myUnitConverter.rulerWidth);
            	break;
            case STATE_KNIFE_TOOL:
            	toolEnd = snapped;
            	break;
            default:
            	// Shape tools stretch the new widget from the (snapped) press point to the mouse.
            	if(prospectiveWidget != null){
            		Point start = bsnapGrid.isSelected() ? myUnitConverter.snapPoint(pressedPoint) : pressedPoint;
            		// Circle (15) and Square (19) keep equal sides: the shorter side takes the longer one's length.
            		if(displayPanel.mouseState == STATE_CIRCLE_TOOL || displayPanel.mouseState == STATE_SQUARE_TOOL){
            			// From a press at (100,100), a mouse at (130,110) makes the side 30 and
            			// the corner (130,130); at (80,110) the side is 20 and the corner
            			// (80,120).
            			int side = Math.max(Math.abs(snapped.x - start.x), Math.abs(snapped.y - start.y));
            			snapped = new Point(start.x + (snapped.x < start.x ? -side : side), start.y + (snapped.y < start.y ? -side : side));
            		}
            		prospectiveWidget.setBounds(myUnitConverter.xpixelToCoord(start.x), myUnitConverter.ypixelToCoord(start.y),
            				myUnitConverter.xpixelToCoord(snapped.x), myUnitConverter.ypixelToCoord(snapped.y));
            	}
            	break;
            }
            
            // One redraw from the prospective buffer up, which also draws the rubber band and the
            // caret.
            displayPanel.drawProspectiveFigures();
            updateLabelMousePos();
        }

        /**
         * Pixel box around every point of the given widgets; widgets without points are skipped.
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

    }//end of MouseListenerImp

	// Display panel model
	private class DisplayPanel extends JPanel
	{
		//buffers are used for fast rendering: buffer2 has the figure, 
		//buffer1 is buffer2 + the prospective widget, and buffer0=buffer1 + 
		//the caret, cross, selection box and other interactive marks
		private Image buffer0=null;

		// Prospective buffer
		private Image buffer1 = null;

		// Widget buffer
		private BufferedImage buffer2 = null;

		// Background image
		private Image canvasBackground = null;

		// Editor mouse state
		public int mouseState = STATE_DEFAULT;

		/**
		 * Sizes itself to the canvas plus two rulers and a 5 pixel shadow. The buffers are made
		 * later, on the event thread, because createImage returns null until the panel is
		 * displayable. The panel then paints, directly when it has a Graphics, or through repaint.
		 */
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
		 * Builds each missing buffer in turn, and building one layer also draws the layers above
		 * it. drawCanvasBackground ends in drawWidgets, which ends in drawProspectiveFigures,
		 * which ends in drawGridCaret, which paints. Only when all four exist is buffer0 copied to
		 * the screen.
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
		 * Draws the text page in page points. It has optional header and footer bands, a tag
		 * column at the left, and a region headed "Legend" listing each widget. Entries run in
		 * groups of cols (9, or 12 in portrait), 44 points apart, with the area totals placed
		 * below cols entries. Copies of the widgets are set up with a converter zoomed to fit the
		 * drawing box.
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
			if (isHeaderFooter)
			{
				bandHeight -= footerBand;
				bandHeight -= headerBand;
				drawY = headerBand;
			}
			int legendX = xdim - legendWidth;
			int drawingX = legendWidth;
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
					// The underline length estimates the text width as half the font size per
					// character. "Untitled" at size 16 gives 8 * 8 = 64, so the line runs from x 2
					// to 66.
					int tw = headerSize >>> 1;
					int hl = header.length() - 1;
					g.drawLine(2, headerSize, 2 + tw*(int)(hl + 1.8), headerSize);
				}
				if (footerUnderline)
				{
					int tw = footerSize >>> 1;
					int fl = footer.length() - 1;
					g.drawLine(2, ydim, 2 + tw*(int)(fl + 1.8), ydim);
				}
			}

			// Draw the bands
			g.drawRect(xdim - drawingWidth, drawingY, drawingWidth, bandHeight);

			// Vars for the legend
			int cols = 9 + 0;
			if (myPageFormat.getOrientation() == PageFormat.PORTRAIT) { cols = 12 + 0; }
			// Column width is 140. Each entry takes four lines of ysize + 2 = 11 points, so inter
			// is 44.
			int colDim = 140;
			int headerSize = 14;
			int ysize = 9;
			int inter = 4*(ysize + 2);

			// Draw the legend
			g.setFont(new Font("Times", Font.BOLD, headerSize));
			g.drawString("Legend", xdim - drawingWidth + 2, drawingY + headerSize);
			g.setFont(new Font("Times", Font.PLAIN, ysize));

			// Set the fonts
			Font title = new Font("Times", Font.BOLD, ysize + 2);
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

			// Entry i goes in column i / cols, at row subI, which wraps back to 0 after cols
			// entries. With cols 9, entry 10 is in column 1, row 1.
			for (int i = 0; i < nwidgets; i++)
			{
				// Which column
				int colNumber = i / cols;

				// Get the widget
				Widget widget = (Widget)sortedWidgets.get(i);

				// Get properties
				String[] properties = widget.getProperties();
				// A widget with a label, or with neither a story-use nor an actual-use field,
				// shows "Story Height" with properties[3]. Otherwise "Details" joins properties[5]
				// and [6] with ", ", or shows just one when the other is empty.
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
			// The totals sit below cols entries, whatever the number of widgets.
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
					// Tag names and their values alternate down the column, 30 points per tag,
					// with the value indented and 15 points lower.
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
				// The fit ratio is the larger of canvas over box on each axis, so the whole canvas
				// fits: a 600 by 400 canvas in a 300 by 300 box gives 2, which halves the zoom.
				// The copies below use this converter with no rulers.
				tempUc.setZoom(myUnitConverter.zoomFactor / zoomFit);
				tempUc.rulerWidth = 0;

				// Attempt to resize temporary widgets
				Vector alternateWidgets = new Vector();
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
		
		
		/**
		 * Draws the whole sketch onto a page, with header, footer, legend and tag info
		 */
		public void drawCanvas(Graphics g)
		{
			// Lays out the page from the imageable size. The header and footer bands take height,
			// the tag column takes 130 points from the left and the legend 140 from the right; the
			// drawing box is what remains. wwidthO and hheightO keep the full page size for the
			// bands.
			Graphics2D g2 = (Graphics2D) g;
			int wwidth=(int) myPageFormat.getImageableWidth()-1;
			int hheight=(int) myPageFormat.getImageableHeight()-1;
			int wwidthO=wwidth;
			int hheightO=hheight;
			
			int headerH=headerSize+2;
			int footerH=footerSize+2;

			int legendWidth = 140;
			int tagWidth = 130;
			
			int x0=0;
			int y0=0;
			if ( parent.isHeaderFooter() )
			{
				hheight-=footerH+headerH;
				y0+=headerH;
			}
			if ( parent.isTagInfo() )
			{
				wwidth-=tagWidth;
				x0+=tagWidth;
			}
			
			if ( parent.isLegend() )
			{
				wwidth-=legendWidth;
			}
			
			g2.setColor(Color.black);
			
			if ( parent.isHeaderFooter() )
			{
				g2.drawRect(0,0,wwidthO,headerH);
				g2.drawRect(0,hheightO-footerH,wwidthO,footerH);
				
				int headerFontStyle=Font.PLAIN;
				if ( headerBold ) headerFontStyle|=Font.BOLD;
				if ( headerItalic ) headerFontStyle|=Font.ITALIC;
				int footerFontStyle=Font.PLAIN;
				if ( footerBold ) footerFontStyle|=Font.BOLD;
				if ( footerItalic ) footerFontStyle|=Font.ITALIC;
				
				g2.setFont(new Font("Times",headerFontStyle,headerSize));
				g2.drawString(header, 2,headerSize-1);
				g2.setFont(new Font("Times",footerFontStyle,footerSize));
				g2.drawString(footer, 2,hheightO-1);
				
				if ( headerUnderline )
				{
					int dx=headerSize>>>1;
					int len=header.length()-1;
					g2.drawLine(2,headerSize,2+dx*(int)(len+1.8),headerSize );
				}
				
				if ( footerUnderline )
				{
					int dx=footerSize>>>1;
					int len=footer.length()-1;
					g2.drawLine(2,hheightO,2+dx*(int)(len+1.8),hheightO );
				}
			}
			
			if ( parent.isLegend() )  // The Legend
			{
				// Legend entries stack 44 points apart, with line k of entry i at y0 + 14 + 11*k +
				// 44*i; the four totals follow. The choice between "Story Height" and "Details"
				// uses the same rule as the text page.
				g2.drawRect(wwidthO-legendWidth,y0,legendWidth,hheight);
				
				int t1=14;
				int t2=9;
				int lspace=t2+2;
				int lspace4=4*lspace;
				
				g2.setFont(new Font("Times",Font.BOLD,t1));
				g2.drawString("Legend", wwidthO-legendWidth+2,y0+t1);
				
				g2.setFont(new Font("Times",Font.PLAIN,t2));
				
				Font fsticky_widget=new Font("Times",Font.BOLD,t2+2);
				Font fsticky_field=new Font("Times",Font.BOLD,t2+1);
				Font fsticky_values=new Font("Times",Font.PLAIN,t2);
				
				SortedWidgetProperty swp = getSortedWidgetProperty();
				
				Vector<Widget> sortedWidgets = swp.sortedWidgets;
				double aLiving = swp.totalLivingArea;
				double aDwelling = swp.totalDwellingArea;
				double aDetached = swp.totalDetachedArea;
				double aAttached = swp.totalAttachedArea;
						

				int size = sortedWidgets.size();
				for (int i=0;i<size;++i)
				{
					Widget widget = sortedWidgets.get(i);
					String properties[] = widget.getProperties();
					if ( properties == null ) continue;

					boolean details = true;
					if ( properties[1].length()<=0 && (properties[5].length()!=0 || properties[6].length()!=0) ) 
					{
						details=false;
					}
						
					
					g2.setFont(fsticky_widget);
					g2.drawString(String.valueOf(properties[0]),wwidthO-legendWidth+2,y0+t1+lspace+lspace4*i);

					g2.setFont(fsticky_field);
					g2.drawString("Item: ",wwidthO-legendWidth+12,y0+t1+lspace*2+lspace4*i);

					if (details)
						g2.drawString("Story Height: ",wwidthO-legendWidth+12,y0+t1+lspace*3+lspace4*i);
					else
						g2.drawString("Details: ",wwidthO-legendWidth+12,y0+t1+lspace*3+lspace4*i);
					
					g2.drawString("Area: ",wwidthO-legendWidth+12,y0+t1+lspace*4+lspace4*i);

					g2.setFont(fsticky_values);
					g2.drawString(String.valueOf(properties[2]),wwidthO-legendWidth+38,y0+t1+lspace*2+lspace4*i);

					if (details)
						g2.drawString(String.valueOf(properties[3]),wwidthO-legendWidth+75,y0+t1+lspace*3+lspace4*i);
					else
					{
						
						String descr="";
						if ( properties[5]!=null && properties[5].length()>0 )
						{
							descr+=String.valueOf(properties[5]);
							if ( properties[6]!=null && properties[6].length()>0 )
								descr+=", ";
						}
						if ( properties[6]!=null && properties[6].length()>0 )
							descr+=String.valueOf(properties[6]);

						g2.drawString(descr, 50+wwidthO-legendWidth+3,y0+t1+lspace*3+lspace4*i);
					}
						
					g2.drawString(String.valueOf(properties[4]),42+wwidthO-legendWidth,y0+t1+lspace*4+lspace4*i); 
				}
								 
				String strLiving = myUnitConverter.formatArea(aLiving);
				String strAttached = myUnitConverter.formatArea(aAttached);
				String strDetached = myUnitConverter.formatArea(aDetached);
				String strDwelling = myUnitConverter.formatArea(aDwelling);
												

				g2.setFont(fsticky_field); 
				g2.drawString("Living Area:",wwidthO-legendWidth+2,y0+t1+lspace*2+lspace4*size);
				g2.drawString("Attached Area:",wwidthO-legendWidth+2,y0+t1+lspace*3+lspace4*size);
				g2.drawString("Detached Area:",wwidthO-legendWidth+2,y0+t1+lspace*4+lspace4*size);
				
				g2.drawString("Total Area:",wwidthO-legendWidth+2,y0+t1+lspace*5+lspace4*size);

				g2.setFont(fsticky_values);
				g2.drawString(strLiving,66+wwidthO-legendWidth,y0+t1+lspace*2+lspace4*size);
				g2.drawString(strAttached,78+wwidthO-legendWidth,y0+t1+lspace*3+lspace4*size);
				g2.drawString(strDetached,84+wwidthO-legendWidth,y0+t1+lspace*4+lspace4*size);
				g2.drawString(strDwelling,60+wwidthO-legendWidth,y0+t1+lspace*5+lspace4*size);
					
			}
			
			if ( parent.isTagInfo() )   // The Tag Fields
			{		
				int t2=10;
				g2.drawRect(0,y0,tagWidth,hheight);
			
				Vector v = myTagPanel.getFields();
				g2.setFont(new Font("Times",Font.BOLD,t2));
				int size = v.size();
				for (int i=0;i<size;++i)
					g2.drawString((String)v.get(i), 2, y0+13+i*3*t2);
			
				v = myTagPanel.getValues();
				g2.setFont(new Font("Times",Font.PLAIN,t2-1));
				size = v.size();
				for (int i=0;i<size;++i)
					g2.drawString((String)v.get(i), 22, y0+13+3*t2/2+i*3*t2);
				
			}
			
			g2.drawRect(x0,y0,wwidth,hheight);
			
			// The box's border is kept out of the drawing area.
			x0++;
			y0++;
			wwidth--;
			hheight--;
			
			double xmin = Double.MAX_VALUE;
			double ymin = Double.MAX_VALUE;
			double xmax = -Double.MAX_VALUE;
			double ymax = -Double.MAX_VALUE;
			
			// Bounding box of all widget points, in coordinates.
			for (Widget widget:myWidgets) 
			{
				double[][] curCord = widget.getPoints();
				if ( curCord == null ) continue;
				for (int j=0;j<curCord[0].length;++j)
				{
					if ( curCord[0][j]<xmin ) xmin=curCord[0][j];
					if ( curCord[0][j]>xmax ) xmax=curCord[0][j];
					if ( curCord[1][j]<ymin ) ymin=curCord[1][j];
					if ( curCord[1][j]>ymax ) ymax=curCord[1][j];
				}
			}
			// An empty sketch has no points: lay the page out as if it held one at the origin.
			if ( xmin>xmax ) xmin=xmax=ymin=ymax=0;
	
			// A copy of the converter with no rulers, so coordinates map from pixel 0; the drawing
			// box's pixel size becomes coordinates under it.
			UnitConverter uc = new UnitConverter(myUnitConverter);
			uc.rulerWidth=0;  

			
			double maxx = uc.xpixelToCoord(wwidth);
			double maxy = uc.ypixelToCoord(hheight);		
			
			
			// Scale factors from the sketch extent to the available area; the +10 adds a 5-unit
			// margin on each side, and it also keeps the divisor above zero when every point
			// shares one x or y.
			double sx=maxx/(xmax-xmin+10);
			double sy=maxy/(ymax-ymin+10);

			// The smaller factor fits both axes; sx 2 and sy 3 give 2.
			double min = Math.min(sx, sy);
			
			
			// Drawing box size in unscaled pixels, since g2 is scaled by min below; a 600 wide box
			// at scale 2 becomes 300.
			int wwidth2 = (int)(wwidth/min);
			int hheight2 = (int)(hheight/min);
			
			Vector<Widget> widgets2 = new Vector<Widget>();
			
			
			for (Widget widget:myWidgets)
				widgets2.add(widget.getCopy());
			
			for (Widget widget:widgets2)
			{			
				widget.setUnitConverter(uc);
				widget.doTranslate(0-xmin,0-ymin);
				
				// The copies start at the box's top-left. Along the axis with room to spare they
				// are centered, along the other they get a 5 unit margin, and both axes get 5 when
				// the factors are equal.
				if ( sx<sy ) 
					widget.doTranslate(5.0,uc.ypixelToCoord(hheight2)/2.0-(ymax-ymin)/2.0);
				else
				{
					if ( sy<sx )
						widget.doTranslate(uc.xpixelToCoord(wwidth2)/2.0-(xmax-xmin)/2.0,5.0);
					else
						widget.doTranslate(5.0,5.0);
				}
			}
			
			g2.translate(x0, y0);
			g2.scale(min, min);			
			g2.setColor(Color.black);

			Color myColor1 = new Color(225,225,225);
			Color myColor2 = new Color(150,150,150);
			
			// Pixel position of coordinate 10 with no ruler, used as the major grid step.
			int x1=uc.xcoordToPixel(10);

			if ( bshowGrid.isSelected() )
			{
				g2.setColor(myColor1);
						
				for(int i=uc.pixelsPerGridline;i<=wwidth2;i+=uc.pixelsPerGridline)
					g2.drawLine(i,1,i,hheight2-1);
				for(int i=uc.pixelsPerGridline;i<=hheight2;i+=uc.pixelsPerGridline)
					g2.drawLine(1,i,wwidth2-1,i);
				
						
				g2.setColor(myColor2);
				for(int i=x1;i<wwidth2;i+=x1)
					g2.drawLine(i,1,i,hheight2-1);
				for(int i=x1;i<=hheight2;i+=x1)
					g2.drawLine(1,i,wwidth2-1,i);
			}
			
			// Shapes are drawn into this image in reverse list order, so index 0 lands on top; the
			// text is then drawn straight onto g2, above them.
			BufferedImage bufferI = new BufferedImage(wwidth2-1,hheight2-1,BufferedImage.TYPE_INT_ARGB);			
			Graphics2D g2i = (Graphics2D)bufferI.getGraphics();		
			// The background is transparent white, not black: a PDF masks the image by the colour
			// of its transparent pixels when it has no other, which would hide black lines too.
			g2i.setBackground(new Color(255,255,255,0));
			g2i.clearRect(0,0,wwidth2-1,hheight2-1);
				
			int n=widgets2.size();
			for (int i=n-1;i>=0;--i)
				widgets2.get(i).drawShape(g2i);
				
			g2.drawImage(bufferI,0,0,null);			
			g2.setColor(Color.black);
				
			for (int i=n-1;i>=0;--i)
				widgets2.get(i).drawText(g2);
				
			// Draws the border one pixel outside the drawing box, in scaled space.
			g2.drawRect(-1, -1, wwidth2+1, hheight2+1);
		}
	
		public void drawGridCaret()
		{
			if ( curPoint == null ) drawGridCaret(myUnitConverter.rulerWidth,myUnitConverter.rulerWidth);
			else drawGridCaret(curPoint.x,curPoint.y);
		}
		
		/**
		 * Rebuilds buffer0 from buffer1 and draws the interactive marks on it: ruler carets,
		 * crosshair, a waiting insert or the knife line, the hover highlight, the rubber band and
		 * the selection outlines; then paints. The point is clamped to the canvas and becomes
		 * curPoint; with rulerWidth 20, x 5 becomes 20.
		 */
		public void drawGridCaret(int x, int y)
		{		
			try 
			{
				
				if ( x<myUnitConverter.rulerWidth ) x=myUnitConverter.rulerWidth;
				if ( y<myUnitConverter.rulerWidth ) y=myUnitConverter.rulerWidth;
				if ( x>myUnitConverter.rulerWidth+xdimCanvas ) x=myUnitConverter.rulerWidth+xdimCanvas;
				if ( y>myUnitConverter.rulerWidth+ydimCanvas ) y=myUnitConverter.rulerWidth+ydimCanvas;
				
				curPoint=new Point(x,y);
				
				Graphics g0 = buffer0.getGraphics();
				g0.drawImage(buffer1,0,0,null);
				//The non-image drawing will happen on buffer0
				g0.setColor(Color.black);
				
				if ( !symbolEditorMode )  //not in symbol editor mode
				{
					// Triangles on both rulers point at the caret; with rulerWidth 20 the top one
					// has corners (x-5,10), (x,15) and (x+5,10).
					int xs1[] = { x-5,    x,   x+5};
					int ys1[] = { myUnitConverter.rulerWidth/2, myUnitConverter.rulerWidth*3/4, myUnitConverter.rulerWidth/2};
					int xs2[] = { myUnitConverter.rulerWidth/2,   myUnitConverter.rulerWidth*3/4,   myUnitConverter.rulerWidth/2};
					int ys2[] = {y-5,y,y+5};
					g0.fillPolygon(xs1,ys1,3);
					g0.fillPolygon(xs2,ys2,3);
				}					
				if ( bshowCross.isSelected() )
				{
					Color myColor0 = new Color(175,175,175);
					g0.setColor(myColor0);
					g0.drawLine(x,myUnitConverter.rulerWidth/2,x,myUnitConverter.rulerWidth+ydimCanvas);
					g0.drawLine(myUnitConverter.rulerWidth/2,y,myUnitConverter.rulerWidth+xdimCanvas,y);
				}
				
				Widget topWidget = null;
				if ( groupSelected.size()==1 )
				{
					topWidget = groupSelected.get(0);
				}
								
				if ( mouseState==STATE_SYMBOL_TOOL && importedSymbol!=null ) //are we adding a symbol
				{
					importedSymbol.draw(g0);
					
				}
				else if ( mouseState==STATE_IMAGE_TOOL && importedImageWidget!=null ) //are we adding an image
				{
					importedImageWidget.draw(g0);
				}
				else if ( mouseState==STATE_POST_IT_TOOL && insertedPostIt!=null )  //are we adding a postit
				{
					insertedPostIt.draw(g0);
				}
				else if ( mouseState==STATE_LABEL_TOOL && insertedLabel!=null )  //are we adding a text label
				{
					insertedLabel.draw(g0);
				}
				else if ( mouseState==STATE_KNIFE_TOOL && toolStart!=null )  //is a tool line being drawn
				{
					int sz = myUnitConverter.markerSize;
					
					Color colorsaved = g0.getColor();
					
					if ( toolEnd != null )
					{
						g0.setColor(Color.blue);
						g0.drawLine(toolStart.x,toolStart.y,toolEnd.x,toolEnd.y);						
						g0.setColor(Color.red);
						g0.fillRect(toolEnd.x-sz,toolEnd.y-sz,sz<<1,sz<<1);						
					}
					
					g0.setColor(Color.red);
					g0.fillRect(toolStart.x-sz,toolStart.y-sz,sz<<1,sz<<1);						
					
					g0.setColor(colorsaved);

				}
				else 
				{
					if ( interfacePanel.getMouseState()==STATE_DEFAULT ) //not drawing a figure
					{
						
						if ( (topWidget==null || !topWidget.isAddPoints() ))
						{
							double xc = myUnitConverter.xpixelToCoord(x);
							double yc = myUnitConverter.ypixelToCoord(y);
								
							// With nothing single-selected, the first widget in list order under
							// the mouse, which is the frontmost, gets the hover highlight.
							for (Widget widget:myWidgets)
							{
								if ( topWidget == null && widget.isInside(xc, yc) )
								{
									widget.drawEntered(g0);
									break;
								}
							}
								
						}
						else
							topWidget.handleMove(g0, x, y);
						
						// The rubber band, drawn while pressing in the default state without a
						// group drag: a yellow box and a red copy one pixel down and right, both
						// spanning the press point to curPoint.
						if ( mousePressed && !draggingGroup && mouseState==STATE_DEFAULT ) //if drawing the selection box
						{
							int plx = pressedPoint.x;
							int ply = pressedPoint.y;
							int xcrt = curPoint.x;
							int ycrt = curPoint.y;
							
							if ( plx>xcrt )	{int tmp=plx; plx=xcrt; xcrt=tmp;}
							if ( ply>ycrt )	{int tmp=ply; ply=ycrt; ycrt=tmp;}
							
							g0.setColor(Color.yellow);
							g0.drawRect(plx, ply, xcrt-plx, ycrt-ply);
							g0.setColor(Color.red);
							g0.drawRect(plx+1, ply+1, xcrt-plx, ycrt-ply);
						}					
					}
				}
					
								
				// A single widget not in add-points mode is outlined alone. Otherwise every
				// selected widget is outlined except the one in add-points mode, which handleMove
				// drew above.
				if ( topWidget!=null&&!topWidget.isAddPoints() )
					topWidget.drawSelected(g0);
				else
				{
					for (Widget widget:groupSelected)
					{
						if ( widget != topWidget ) widget.drawSelected(g0);
					}
				}
				
							
				// Paints at once through getGraphics for quick feedback; repaint is the fallback
				// when no Graphics is available.
				Graphics g = getGraphics();
						
				if ( g != null )
					paintComponent(g);
				else
					repaint();
							

			} 
			catch (Exception e)
			{
				System.out.println("Buffer0 Not Ready");
				e.printStackTrace();
			}
		}
		
		/**
		 * buffer1 is buffer2 plus the prospective widget's outline; the caret layer is then
		 * rebuilt on top of it.
		 */
		public void drawProspectiveFigures()
		{
			try
			{
				Graphics g1 = buffer1.getGraphics();
				g1.drawImage(buffer2,0,0,null);
				
				g1.setColor(Color.black);
				if ( prospectiveWidget!=null )
					prospectiveWidget.drawSelected(g1);
				if ( curPoint == null ) 
					drawGridCaret(myUnitConverter.rulerWidth,myUnitConverter.rulerWidth);
				else drawGridCaret(curPoint.x,curPoint.y);
			}
			catch (Exception e)
			{
				System.out.println("Buffer1 Not Ready");
				e.printStackTrace();
			}
		}
		
        /**
         * Redraws buffer2 with the background and the unselected widgets, cascades up to the
         * screen, then makes the toggle buttons and the thickness box match the first selected
         * widget.
         */
        public void drawWidgets()
        {
        	// Any failure here, including buffer2 still being null before redrawAll has run, is
        	// caught and logged with its stack trace.
        	try
        	{
	        	Graphics2D g = (Graphics2D)buffer2.getGraphics();
	        	drawWidgets(g);
	        	drawProspectiveFigures();
        		if (groupSelected.size()>0)
        		{
        			Widget singleSelected = groupSelected.get(0);
                	if (bshowLineMeasurements.isSelected()!=singleSelected.getShowText()) bshowLineMeasurements.setSelected(singleSelected.getShowText());
                	if (bshowAngles.isSelected()!=singleSelected.getShowAngles()) bshowAngles.setSelected(singleSelected.getShowAngles());
                	if (bshowArea.isSelected()!=singleSelected.getShowArea()) bshowArea.setSelected(singleSelected.getShowArea());
                	if (bshowPerim.isSelected()!=singleSelected.getShowPerim()) bshowPerim.setSelected(singleSelected.getShowPerim());
                	if (bshowLabel.isSelected()!=singleSelected.getShowLabel()) bshowLabel.setSelected(singleSelected.getShowLabel());
                	if (!fmt1.format(singleSelected.getLineThickness()).equals(comboLineThickness.getSelectedItem().toString()))
                	{
                		// set with its listener off, which would give every selected widget this thickness
                		ActionListener thicknessListener = comboLineThickness.getActionListeners()[0];
                		comboLineThickness.removeActionListener(thicknessListener);
                		comboLineThickness.setSelectedItem(fmt1.format(singleSelected.getLineThickness()));
                		comboLineThickness.addActionListener(thicknessListener);
                	}
        		}
        	}
        	catch (Exception e) {
        		System.out.println("Buffer2 Not Ready");
        		e.printStackTrace();
        	}
        }
        
        private void drawWidgets(Graphics2D g)
        {
        	drawWidgets(g,true,true);
        }
        
        /**
         * Widgets are collected from the last index to the first, then drawn in three passes by
         * layerPriority. Priority 2 lands above 1, and 1 above 0; within a priority, index 0 is
         * drawn last, on top. Example: [A p0, B p2, C p0] draws C, then A, then B.
         */
        private void drawWidgets(Graphics2D g,boolean drawBackground,boolean skipSelected)
        {
        	if (drawBackground)
        	{
        		g.drawImage(canvasBackground, 0, 0, null);
        	}
        	g.setColor(Color.black);
        	int n = myWidgets.size();
        	Widget selectedWidget = null;
        	if (groupSelected.size()==1) selectedWidget = groupSelected.get(0);        	
        	Vector<Widget> drawableWidgets = new Vector<Widget>();
        	for (int i=n-1;i>=0;i--)
        	{
        		Widget ww = myWidgets.get(i);
        		// The screen buffer leaves selected widgets out, as drawGridCaret draws them over it
        		// while they move; exports (skipSelected false) draw them all.
        		if (skipSelected && groupSelected.contains(ww)) continue;
        		drawableWidgets.add(ww);
        	}
        	int nn = drawableWidgets.size();
        	// draw by layer priority: 0 first, then 1, then 2 on top
        	for (int i=0;i<nn;i++)
        	{
        		Widget ww = drawableWidgets.get(i);
        		if (ww.layerPriority()==0) ww.draw(g);
        	}
        	for (int i=0;i<nn;i++)
        	{
        		Widget ww = drawableWidgets.get(i);
        		if (ww.layerPriority()==1) ww.draw(g);
        	}
        	for (int i=0;i<nn;i++)
        	{
        		Widget ww = drawableWidgets.get(i);
        		if (ww.layerPriority()==2) ww.draw(g);
        	}
        }
                
        /**
         * Builds the background image, sized to the canvas, rulers and shadow, updates the canvas
         * labels, and redraws the widgets over it. Exceptions are swallowed, because createImage
         * gives null before the panel is displayable.
         */
        private void drawCanvasBackground()
        {
        	try {
	        	canvasBackground = createImage(2*myUnitConverter.rulerWidth + xdimCanvas+5, 2*myUnitConverter.rulerWidth + ydimCanvas+5);
	        	Graphics2D g = (Graphics2D)canvasBackground.getGraphics();
	        	drawCanvasBackground(g);
	        	updateLabelCanvasSize();
	        	drawWidgets();
        	} catch (Exception e) {}
        }
        
        private void drawCanvasBackground(Graphics2D g)
        {
        	drawCanvasBackground(g,true);
        }
        
        /**
         * Without the fill, only the grid and rulers are drawn, as for PDF export. Minor lines
         * fall every pixelsPerGridline, and major lines step by the pixel length of 10 units on
         * both axes. Ruler ticks follow the minor grid; every fifth tick is long and carries a
         * value when drawRulerValues is set, so with 10 pixel gridlines the long ticks fall at 50,
         * 100 and so on.
         */
        private void drawCanvasBackground(Graphics2D g,boolean fillBackground)
        {
           	if (fillBackground)
        	{
	        	g.setColor(defaultBackground);
	        	g.fillRect(0, 0, 2*myUnitConverter.rulerWidth + xdimCanvas+5, 2*myUnitConverter.rulerWidth + ydimCanvas+5);
	        	g.setColor(new Color(50,50,50));
	        	// A dark block 5 pixels down and right of the white canvas gives it a shadow.
	        	g.fillRect(myUnitConverter.rulerWidth+5, myUnitConverter.rulerWidth+5, xdimCanvas, ydimCanvas);
	        	g.setColor(Color.white);
	        	g.fillRect(myUnitConverter.rulerWidth, myUnitConverter.rulerWidth, xdimCanvas, ydimCanvas);
        	}
        	g.setColor(Color.black);
        	g.setFont(new Font("Times",Font.PLAIN,9));
        	int modulo  = 5*myUnitConverter.pixelsPerGridline;
        	Color minorGridlineColor = new Color(minorGridBrightness,minorGridBrightness,minorGridBrightness);
        	Color majorGridlineColor = new Color(majorGridBrightness, majorGridBrightness, majorGridBrightness);
        	int xmajorStep = myUnitConverter.xcoordToPixel(10.0) - myUnitConverter.rulerWidth;

        	int counter = 0;
        	boolean bb = bshowGrid.isSelected();
        	int xorigin = myUnitConverter.rulerWidth;
        	int yoriginM = myUnitConverter.rulerWidth >>>1; 
        	int yorigin = myUnitConverter.rulerWidth;
        	if (bb)
        	{
	        	g.setColor(minorGridlineColor);
	        	for (int x=0;x<=xdimCanvas;x=x+myUnitConverter.pixelsPerGridline)
	        	{ g.drawLine(xorigin+x, yorigin, xorigin+x, yorigin+ydimCanvas-1);}
	        	for (int y=0;y<=ydimCanvas;y=y+myUnitConverter.pixelsPerGridline)
	        	{ g.drawLine(xorigin, yorigin+y, xorigin+xdimCanvas-1,yorigin +y);}
	        	g.setColor(majorGridlineColor);
	        	for (int x=xmajorStep;x<=xdimCanvas;x=x+xmajorStep)
	        	{ g.drawLine(xorigin+x, yorigin, xorigin+x, yorigin+ydimCanvas-1);}
	        	for (int y=xmajorStep;y<=ydimCanvas;y=y+xmajorStep)
	        	{ g.drawLine(xorigin, yorigin+y, xorigin+xdimCanvas-1,yorigin +y);}
        	}
        	g.setColor(Color.black);	        	
        	if (!symbolEditorMode)
        	{
	        	g.drawLine(myUnitConverter.rulerWidth, myUnitConverter.rulerWidth/2, myUnitConverter.rulerWidth+xdimCanvas, myUnitConverter.rulerWidth/2);
	        	for (int x=0;x<=xdimCanvas;x=x+myUnitConverter.pixelsPerGridline)
	        	{
	        		if (counter>=modulo)
	        		{
	        			counter=0;
		        		g.drawLine(xorigin+x, yoriginM,xorigin + x, myUnitConverter.rulerWidth - 5);
		        		if (myUnitConverter.drawRulerValues) g.drawString(myUnitConverter.format(myUnitConverter.xpixelToCoord(xorigin+x)),xorigin+x-5,(myUnitConverter.rulerWidth >>>2)+5);
	        		}
	        		else g.drawLine(xorigin+x, yoriginM,xorigin + x, myUnitConverter.rulerWidth*3/4);
	        		counter = counter + myUnitConverter.pixelsPerGridline;
	        	}
	        	
	        	int countyer = 0;
	        	g.drawLine(yoriginM, myUnitConverter.rulerWidth,yoriginM,myUnitConverter.rulerWidth+ydimCanvas);
	        		        	
	        	for (int y=0;y<=ydimCanvas;y=y+myUnitConverter.pixelsPerGridline)
	        	{
	        		if (countyer>=modulo)
	        		{
	        			countyer=0;
	        			g.drawLine(yoriginM, yorigin+y, myUnitConverter.rulerWidth - 5, yorigin+y);
	        			if (myUnitConverter.drawRulerValues)
	        			  g.drawString(myUnitConverter.format(myUnitConverter.ypixelToCoord(yorigin + y)), 0,yorigin + y+2);
	        		}
	        		else g.drawLine(yoriginM, yorigin+y, myUnitConverter.rulerWidth*3/4, yorigin+y);
	        		countyer = countyer + myUnitConverter.pixelsPerGridline;
	        	}
	        	g.drawString("("+UnitConverter.toLongString(myUnitConverter.currentUnits)+")",3,yoriginM);
        	}
        }

        /**
         * Sets the state and the cursor that goes with it. In the default state, a selected
         * Drillable that overrides the cursor decides it, unless that gives a hand cursor. With
         * several widgets selected, the cursor is the move cursor over any of them and the hand
         * elsewhere. With one, it is that widget's own cursor when the mouse is inside it or it
         * controls selection; otherwise the hand. Resize states get resize cursors and tools the
         * crosshair; any other value leaves the cursor unchanged.
         */
        public void setMouseState(int state)
        {
        	mouseState = state;
        	Widget w = null; 
        	if (groupSelected.size()==1) w = groupSelected.get(0);
        	switch (state)
        	{
        	case STATE_DEFAULT:
        		for (Widget ww: groupSelected)
        		{
        			if (ww instanceof Drillable && ((Drillable)ww).overridesCursor()) 
        			{
        				setCursor(new Cursor(ww.getCursor(curPoint.x, curPoint.y)));
        				if (getCursor().getType()!=Cursor.HAND_CURSOR) return;
        			}
        		}
        		if (groupSelected.size()>1)
        		{
        			boolean insideFlag = false;
        			for (Widget ww: groupSelected)
            		{
        				if (ww.isInsideInt(curPoint.x,curPoint.y)) {insideFlag = true; break;}
            		}
        			if (insideFlag)
        			{
        				setCursor(new Cursor(Cursor.MOVE_CURSOR));
        			}
        			else
        			{
        				setCursor(new Cursor(Cursor.HAND_CURSOR));
        			}
        		}
        		else if (w!=null)
        		{
        			if (w.isInside(myUnitConverter.xpixelToCoord(curPoint.x),myUnitConverter.ypixelToCoord(curPoint.y)))
        			{
        				setCursor(new Cursor(w.getCursor(curPoint.x, curPoint.y)));
        			}
        			else if (w.controlsSelect())
        			{
        				setCursor(new Cursor(w.getCursor(curPoint.x, curPoint.y)));        				
        			}
        			else
        			{
        				setCursor(new Cursor(Cursor.HAND_CURSOR));	
        			}
        		}
        		else
        		{
        			setCursor(new Cursor(Cursor.HAND_CURSOR));
        		}
        		break;
        	case STATE_CANVAS_E_RESIZE:
        		setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
        		break;
        	case STATE_CANVAS_S_RESIZE:
        		setCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
        		break;
        	case STATE_CANVAS_SE_RESIZE:
        		setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
        		break;
        	case STATE_TEXT_TOOL:
        	case STATE_RULER_TOOL:
        	case STATE_IMAGE_TOOL:
        	case STATE_SYMBOL_TOOL:
        	case STATE_LABEL_TOOL:
        	case STATE_POST_IT_TOOL:
        	case STATE_ANCHOR_TOOL:
        	case STATE_KNIFE_TOOL:
        	case STATE_SHAPE_TOOL:
        	case STATE_RECT_TOOL:
        	case STATE_ARC_TOOL:
        	case STATE_CIRCLE_TOOL:
        	case STATE_SEMICIRCLE_TOOL:
        	case STATE_GENERIC_TOOL:
        	case STATE_TRIANGLE_TOOL:
        	case STATE_SQUARE_TOOL:
        	case STATE_OVAL_TOOL:
        	case STATE_PENTAGON_TOOL:
        	case STATE_HEXAGON_TOOL:
        	case STATE_HEPTAGON_TOOL:
        	case STATE_OCTAGON_TOOL:
        	case STATE_DECAGON_TOOL:
        	case STATE_UNDECAGON_TOOL:
        	case STATE_DODECAGON_TOOL:
        	case STATE_LINE_TOOL:
        	case STATE_PATH_TOOL:
           		setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));        		
        		break;
        	}
        }
        
        /**
         * Rebuilds everything, keeping the caret where it was, or at the canvas origin when there
         * is none.
         */
        public void redrawAll()
        {
        	if (curPoint!=null)
        	{
        		redrawAll(curPoint.x,curPoint.y);
        	}
        	else
        	{
        		redrawAll(myUnitConverter.rulerWidth,myUnitConverter.rulerWidth);
        	}
        }
        
        /**
         * Sets the caret point and resizes the panel to the canvas plus two rulers and 5 pixels of
         * shadow; a 300 by 300 canvas with rulerWidth 20 gives 345 by 345. It then makes new
         * buffers and redraws from the background up.
         */
        public void redrawAll(int xx,int yy)
        {
        	curPoint = new Point(xx,yy);
        	int p = xdimCanvas+2*myUnitConverter.rulerWidth+5;
        	int q = ydimCanvas+2*myUnitConverter.rulerWidth+5;
        	setPreferredSize(new Dimension(p,q));
        	buffer1 = createImage(p,q);
        	buffer2 = new BufferedImage(p,q,java.awt.image.BufferedImage.TYPE_INT_ARGB); 
        	buffer0 = createImage(p,q);
        	drawCanvasBackground();
        	displayPanelScroll.updateUI();
        	displayPanelScroll.repaint();
        }
	}
}
