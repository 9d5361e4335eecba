package ralvovia;
import ralvovia.Widgets.GeneralWidget;
import ralvovia.Widgets.ImageWidget;
import ralvovia.Widgets.PostItWidget;
import ralvovia.Widgets.SymbolWidget;
import ralvovia.Widgets.Widget;
import ralvovia.util.UnitConverter;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * One sketch document: a left tool panel, a scrollable drawing canvas and an infobar, plus the
 * pop-up menu and the option, header/footer and tag frames that belong to this document.
 */
public class SketchPanel extends JPanel
{
	// constants for instance
	static public int instanceNum = 0;
	
	// states
	static public final int STATE_DEFAULT						= 0;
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

	JFrame topFrame;
	
	// for logging changes
	public ChangeLogger myChangeLogger;
	
	// other state variables
	Point curPoint;
	boolean mousePressed = false;
	Point pressedPoint;
	Point viewportPressPoint;
	Point toolStart;
	Point toolEnd;

	// jpanel size
	int xdim 						= 800;
	int ydim 						= 600;
	int xdimInterface 	= 125;
	int ydimInfobar			= 18;
	int xdimCanvas 			= 300;
	int ydimCanvas 			= 300;
	
	// grid values
	int minorGridBrightness = 225;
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
	Widget prospectiveWidget = null;
	Widget clipboardWidget = null;
	Vector<Widget> groupClipboard = new Vector<Widget>();
	Vector<Widget> groupSelected = new Vector<Widget>();
	boolean draggingGroup = false;
	Point pastePoint = null;
	
	// measurement system
	UnitConverter myUnitConverter;

	// listener
	ActionListener widgetListener;

	// imported
	BufferedImage importedImage = null;
	ImageWidget importedImageWidget = null;
	SymbolWidget importedSymbol = null;

	// post its
	PostItWidget insertedPostIt = null;
	
	// labels
	Widget insertedLabel = null;
	
	// shapes
	Widget insertedShape = null;
	GeneralWidget generalWidgetDemo = null;

	// grid modifier
	JFrame gridModifier = null;

	// status of save file
	boolean recentlySaved = true;
	File saveFile = null;
	
	// filter choice
	FileFilter filterChoice=null;
	File lastDirectory = null;

	// for one-time use of widgets
	boolean isOneTimeInsert = false;
	
	// for ignoring commands
	boolean ignoreNormalizeHeightCommand = false;
	
	// for symbol-editing mode
	boolean symbolEditorMode=false;
	Vector<JComponent> symbolEditorRemovals;
	JPanel gridViewHolder;
	
	// header/footer
	PageFormat myPageFormat = PrinterJob.getPrinterJob().defaultPage();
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
		// Margins are in points at 72 per inch: 0.12 in left (8.64 pt) and 0.13 in top (9.36 pt).
		// The width loses 0.25 in (18 pt), leaving about 0.13 in on the right. The height loses
		// 0.24 in, leaving about 0.11 in at the bottom.
		paper.setImageableArea(.12*72, .13*72, myPageFormat.getWidth()-.25*72, myPageFormat.getHeight()-.24*72);
		symbolEditorRemovals = new Vector<JComponent>();
		// getPaper hands back a copy, so the new imageable area only takes effect once the Paper
		// is set back on the PageFormat.
		myPageFormat.setPaper(paper);
		// Orientation is set after the paper, so the margins above are given in the paper's own
		// portrait coordinates.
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
		// Setting the invoker lets the menu be shown and hidden by hand without a separate
		// show(invoker, x, y) call.
		myRightclickMenu.setInvoker(this);
		rcbcut = new JMenuItem("Cut");
		rcbcut.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doCut();
				// Each item hides the menu itself once its action has run, because the menu's
				// visibility is managed by hand here.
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
		// Closing only hides the frame, so the same panel and its settings are reused when it is
		// reopened.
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
				// Any header/footer change marks the document as unsaved, even if the values are
				// the same as before.
				recentlySaved = false;
			}
		});
		// Runs before the panel is added and packed, so the frame is sized for the panel's
		// starting values.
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
		// Wheel scrolling is turned off on the scroll pane, so wheel events reach only the mouse
		// listener added to the display panel below.
		displayPanelScroll.setWheelScrollingEnabled(false);
		displayPanelScroll.setBackground(defaultBackground);
		// 800 - 125 = 675 wide and 600 - 18 = 582 high: the window size minus the tool panel and
		// the infobar.
		displayPanelScroll.setPreferredSize(new Dimension(xdim-xdimInterface,ydim-ydimInfobar));
		
	
		// jpanel for all interface items on left
		interfacePanel = new InterfacePanel(this);
		interfacePanel.setPreferredSize(new Dimension(xdimInterface,ydim));
		interfacePanel.setBackground(interfaceBackground);
		
		// action listener for when certain widgets are changed
		widgetListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e1)
			{
				if(e1!=null)
				{
					// Events are routed by the event's toString() text. Any text other than these
					// three skips height normalization and only redraws.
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
		infobarPanel.setPreferredSize(new Dimension(xdim-xdimInterface,ydimInfobar));
		infobarPanel.setBackground(interfaceBackground);
		// One row with two cells: the grid view controls and the brightness/thickness controls,
		// added in that order below.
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
		// Panels in this list are taken out in symbol-editor mode. The zoom panel is not in the
		// list, so it stays.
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
		gridColorSlider.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// The slider is inverted: a higher value gives a lower brightness, so the grid is
				// darker.
				int sliderMaximumNow = gridColorSlider.getMaximum();
				int invertedValue = sliderMaximumNow-gridColorSlider.getValue();
				// With a ratio r between 0 and 1, sqrt(r) is at least r, so minor lines are never
				// darker than major lines. For example, slider 25 of 100 gives r = 0.75, minor =
				// (int)(0.866*255) = 220 and major = (int)(0.75*255) = 191. At 100 both are 0; at
				// 0 both are 255.
				minorGridBrightness = (int)(Math.sqrt(((double)invertedValue/sliderMaximumNow))*255);
				majorGridBrightness = (int)(((double)invertedValue/sliderMaximumNow)*255);
				displayPanel.drawCanvasBackground();
			}
		});
		// Same formula run once at build time. It replaces the field defaults of 225/150 with
		// 220/191 so the grid matches the slider's starting value of 25 before it is ever moved.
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
		Vector thicknessOptions = new Vector();
		thicknessOptions.add("1.0");
		thicknessOptions.add("1.5");
		thicknessOptions.add("2.0");
		thicknessOptions.add("3.0");
		thicknessOptions.add("4.0");
		comboLineThickness = new JComboBox(thicknessOptions);
		comboLineThickness.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only the widgets in the group selection change. With an empty selection this
				// just redraws.
				Iterator<Widget> iterator = groupSelected.iterator();
				while(iterator.hasNext())
				{
					Widget wtemp = iterator.next();
					// A failed parse or set is caught for each widget, so the remaining widgets
					// are still updated.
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
		// One listener object handles clicks, motion, the wheel and both scrollbars, so it sees
		// canvas and viewport changes in one place.
		displayPanel.addMouseListener(mouseListener);
		displayPanel.addMouseMotionListener(mouseListener);
		displayPanel.addMouseWheelListener(mouseListener);
		displayPanelScroll.getHorizontalScrollBar().addAdjustmentListener(mouseListener);
		displayPanelScroll.getVerticalScrollBar().addAdjustmentListener(mouseListener);


		// holds display panel plus infobar
		displayHolder = new JPanel();
		displayHolder.setBackground(defaultBackground);
		displayHolder.setPreferredSize(new Dimension(xdim-xdimInterface,ydimInfobar));
		displayHolder.setLayout(new BorderLayout());
		// The scroll pane keeps its preferred height at the top, and the infobar fills whatever
		// space remains.
		displayHolder.add(displayPanelScroll,BorderLayout.NORTH);
		displayHolder.add(infobarPanel,BorderLayout.CENTER);
				
		// add components to this panel
		add(interfacePanel,BorderLayout.WEST);
		add(displayHolder,BorderLayout.CENTER);
	}
}
