/*
 * Models an editable drawn shape as an ordered list of Bezier segments: segment 0 carries only the
 * start point, each later segment ends at the next vertex, and a closed shape ends with a type-4
 * closing segment. Segments arrive through handleClick while the shape is open, or come from a
 * stream, a segment list, a copy or a bounding box given to setBounds. After each geometric change
 * calculatePixels rebuilds the path, vertex pixels, center, lengths, angles, perimeter, area and
 * label positions. Drawing, hit testing, mouse drags and saveToFile all read that derived state,
 * so a geometry change must be followed by calculatePixels.
 */
package ralvovia.Widgets;

import ralvovia.ChangeLogger;
import ralvovia.SketchPanel;
import ralvovia.Traceable;
import ralvovia.util.UnitConverter;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Label data lives in parallel vectors indexed the same way: the slots AREA0, PMTR0 and LABL0 come
 * first, then a length slot and an angle slot for each segment, so labelProperties and labelPoints
 * grow and shrink by two whenever a segment is added or removed.
 */
public class GeneralWidget extends DesignableWidget implements Drillable, Traceable {

    /**
     * Degrees of rotation per pixel of horizontal mouse travel while rotating; it is static, so
     * one value serves every instance.
     */
    public static double rotationRate = 1.0;
    /**
     * Bit in fontStyle that turns on underlining; it sits above the Font.BOLD and Font.ITALIC
     * bits, so the three flags can be toggled independently with XOR.
     */
    public static final int UNDERLINE = 4;

    /**
     * Values of labelChangeType: LABEL_TOP when the mouse is on a label's top-left marker,
     * LABEL_BOTTOM when it is on the bottom-right marker.
     */
    public static final int LABEL_TOP = 0;
    public static final int LABEL_BOTTOM = 1;
    /**
     * Fixed label slots at the front of labelProperties and labelPoints; slots for segment labels
     * start at index 3 through lengthLabelIndex.
     */
    public static final int AREA0 = 0;
    public static final int PMTR0 = 1;
    public static final int LABL0 = 2;

    /**
     * Values of mouseState, chosen in handleMousePressed and acted on in handleMouseDragged; -1
     * means no label, vertex or segment drag is in progress.
     */
    public static final int STATE_LABEL_MOVE		= 0;
    public static final int STATE_LABEL_TOP		= 1;
    public static final int STATE_LABEL_BOTTOM		= 2;
    public static final int STATE_VERTEX_MOVE		= 3;
    public static final int STATE_SEGMENT_MODIFY 	= 4;

    /**
     * Static counter for default names, so successive widgets that get no name are called G0, G1,
     * G2 and so on, across all instances.
     */
    public static int lineNumber = 0;
    /**
     * Count of label slots: the 3 fixed ones plus 2 for every segment, kept in step by addPoint
     * and removePoint.
     */
    public int numLabels = 3;
    

    /**
     * Segment 0 only carries the start point, each later segment ends at one vertex, and a closed
     * shape ends with a type-4 closing segment.
     */
    private Vector<BezierSegment> mySegments;		//Line segment or bezier curve
    
    /**
     * Colors are packed as 0xRRGGBB integers and unpacked with masks and shifts when drawn or
     * returned.
     */
    private int lineColor = 0x000000;
    private int fillColor = 0xFFFFFF;				// (-1 = no fill color)
    private int textColor = 0x000000;
    private Vector<LabelProperty> labelProperties;
    private float lineWidth = 2.0f;
    /**
     * Bits 1 and 2 match the style argument of Font, which is why drawText masks fontStyle with 3;
     * bit 4 is UNDERLINE.
     */
    private int fontStyle = 0x00;					// Font type is always times new roman, 1 for bold, 2 for italic
    private boolean showText = true;
    private boolean showAngles = false;
    private boolean showArea = true;
    private boolean showPerim = true;
    private boolean showLabel = true;
    /**
     * Set once the newest vertex lands on vertex 0; it decides throughout the class whether the
     * last segment counts as an edge.
     */
    private boolean isClosed = false;

	/**
	 * Pixel center used as the rotation pivot and for the rotate marker; calculatePixels computes
	 * it as the integer mean of vertices 1 onward.
	 */
	private int centerPixelX;
	private int centerPixelY;
	/**
	 * Pixel position of each vertex, one entry per segment except a closing segment; entry 0 is
	 * the start point.
	 */
	private int[] vertexPixelX;
	private int[] vertexPixelY;
	/**
	 * Parallel to labelProperties: the point each label's text is drawn from, with the label's
	 * user offset already added.
	 */
	private Vector<Point> labelPoints;
	/**
	 * Rebuilt on every calculatePixels; entry i belongs to segment i+1, because segment 0 has no
	 * length.
	 */
	private Vector<Double> distances;
	private Vector<Double> angles;
	private Vector<String> lengthLabels;
	private Vector<String> angleLabels;
	private GeneralPath myShape;
	private String areaLabel;
	private String perimLabel;
	/**
	 * Mouse position at press time; non-null means a whole-widget drag is active, and label drags
	 * measure their total movement from it.
	 */
	private Point pressPoint = null;
    /**
     * Cursor type captured at press time; doDrag and snapGrid switch on it to decide whether the
     * drag moves, rotates or does nothing.
     */
    private int pressCursor;
    private double area;
    private double perimeter;
    
    /**
     * Top-left coordinate of the shape at press time, so each drag step can return there and apply
     * the whole mouse delta since the press.
     */
    private double pressx;
    private double pressy;
    /**
     * Holds the negative of the rotation already applied during this drag, so doDrag rotates only
     * by the new increment.
     */
    private double pressOffsetRotation;
    
    private Point lastMousePoint = null;
    private int enteredLabelIndex = -1;					// LABL0, PMTR0, AREA0
    private int enteredVertexIndex = -1;				// -1 if not entered
    private int enteredSegmentIndex = -1;				// -1 if not entered
    private int labelChangeType = -1;					// LABEL_TOP, LABEL_BOTTOM
    /**
     * One of the STATE_ constants while a drag that began on a label, vertex or segment is in
     * progress.
     */
    private int mouseState = -1;

    private GeneralWidgetParameterSet lastKnownState = new GeneralWidgetParameterSet();
	
	//Controls
	private JPanel controlPanel;
	private JTextField flabel;
	private ActionListener lightweightListener;

    private JRadioButton rbaddLine;
    private JRadioButton rbaddQuad;
    private JRadioButton rbaddCubic;
    private JSlider slideOpacity;
    private JLabel lopacity;
    private JLabel ltitle;
    private JButton breopenShape;
    
	private UnitConverter myUnitConverter;
	private SketchPanel parent;
	private GeneralWidget myself;					//Self pointer for listener events
	private boolean doneInit = true;
	/**
	 * Positive while the widget is being sized as a regular polygon with this many vertices;
	 * tellDoneInit sets it back to -1, after which setBounds builds a two-point line instead.
	 */
	public int numVertices = -1;
	
    private boolean enableDRCDetection = true;
    

    //Add one point, x and y are in coordinates not pixels
	public GeneralWidget (double x, double y, double x2, double y2, UnitConverter inUnitConverter, SketchPanel inParent) {
		// The three fixed label slots must exist before any segment is added, because addPoint
		// appends each segment's slots after them.
		myShape = new GeneralPath();
		myself = this;
		doneInit = false;
		myUnitConverter = inUnitConverter;

		lengthLabels = new Vector<String>();
		angleLabels = new Vector<String>();
		labelPoints = new Vector<Point>();
		labelProperties = new Vector<LabelProperty>();
		for (int i = 0; i < numLabels; i++) {
			labelProperties.add(new LabelProperty());
			labelPoints.add(new Point());
		}
		// The shape's name label starts at size 18; every other label keeps the size LabelProperty
		// starts with.
		labelProperties.get(LABL0).fontSize = 18;
		
		parent = inParent;
		// Post-increment gives this widget the current counter value and advances it for the next
		// one.
		label = "G" + lineNumber++;
		mySegments = new Vector<BezierSegment>();
		// Explicit type 0 is used because the two-argument addPoint reads radio buttons that
		// initPanel has not built yet; with no previous segment this start segment runs from (0,0)
		// to (x,y).
		addPoint(0, x, y);
		
		designStructure = "";
		designItem = "";
		designHeight = "";
		designFloor = "";
		designRoom = "";
		
		// In symbol editor mode the fill starts fully transparent, so only the outline shows.
		if (myUnitConverter.symbolEditorMode) {
			opacity = 0;
		}
		
		//Create control panel and call syncPanel
		initPanel();
		
		// calculatePixels writes to the opacity slider and its label, so it has to run after
		// initPanel has created them.
		calculatePixels();
	}
	
	//Add a bunch of points, but don't origin them off a given point
	public GeneralWidget (int inNumVertices, UnitConverter inUnitConverter, SketchPanel inParent) {
		// Builds a widget with no segments at all; setBounds later fills it with a regular polygon
		// of inNumVertices vertices while numVertices stays positive.
		myShape = new GeneralPath();
		myself = this;
		doneInit = false;
		myUnitConverter = inUnitConverter;
		
		lengthLabels = new Vector<String>();
		angleLabels = new Vector<String>();
		labelPoints = new Vector<Point>();
		labelProperties = new Vector<LabelProperty>();
		for (int i = 0; i < numLabels; i++) {
			labelProperties.add(new LabelProperty());
			labelPoints.add(new Point());
		}
		labelProperties.get(LABL0).fontSize = 18;

		parent = inParent;
		label = "G" + lineNumber++;
		mySegments = new Vector<BezierSegment>();
		
		designStructure = "";
		designItem = "";
		designHeight = "";
		designFloor = "";
		designRoom = "";
		
		numVertices = inNumVertices;
		
		if (myUnitConverter.symbolEditorMode) {
			opacity = 0;
		}
		
		//Create control panel and call syncPanel
		initPanel();
		
		calculatePixels();
	}
    
    //Create a GeneralWidget from a file stream
	public GeneralWidget(DataInputStream inStream, int inVersion, UnitConverter inUnitConverter, SketchPanel inParent) {
		// Delegates with design items kept, so label properties, the name and the design strings
		// are all read from the stream.
		this(inStream, inVersion, inUnitConverter, inParent, false);
	}

	/**
	 * Reads fields in exactly the order saveToFile writes them, starting at the segment count. The
	 * inbResetDesignItems flag must match the one used when saving, because it decides whether
	 * label properties, the name and the design strings are present in the stream. Any read
	 * failure is rethrown as an unchecked exception.
	 */
	public GeneralWidget(DataInputStream inStream, int inVersion, UnitConverter inUnitConverter, SketchPanel inParent, boolean inbResetDesignItems) {
		myShape = new GeneralPath();
		myself = this;
		
		myUnitConverter = inUnitConverter;
		
		lengthLabels = new Vector<String>();
		angleLabels = new Vector<String>();
		labelPoints = new Vector<Point>();
		labelProperties = new Vector<LabelProperty>();
		for (int i = 0; i < numLabels; i++) {
			labelProperties.add(new LabelProperty());
			labelPoints.add(new Point());
		}
		labelProperties.get(LABL0).fontSize = 18;

		
		parent = inParent;
		
		try {
			//bounds
			mySegments = new Vector<BezierSegment>();
			int segmentCount = inStream.readInt();
			for (int i = 0; i < segmentCount; i++) {
				// Each stored segment is copied in through addPoint, which also adds its length
				// and angle label slots.
				addPoint(new BezierSegment(inStream, inUnitConverter));
			}
			lineColor = inStream.readInt();
			fillColor = inStream.readInt();
			
			textColor = inStream.readInt();

			if (!inbResetDesignItems) {
				// Label properties are read for every slot that exists by now: the 3 fixed slots
				// plus 2 for each segment just read.
				for (int i = 0; i < numLabels; i++) {
					LabelProperty labelProperty = labelProperties.get(i);
					labelProperty.readFromStream(inStream);
				}
			}

			lineWidth = inStream.readFloat();		
			fontStyle = inStream.readInt();
			showText = inStream.readBoolean();
			showAngles = inStream.readBoolean();
			showArea = inStream.readBoolean();
			showPerim = inStream.readBoolean();
			showLabel = inStream.readBoolean();
			isClosed = inStream.readBoolean();
			opacity = inStream.readFloat();

			if (!inbResetDesignItems) {
				// Each string is stored as an int length followed by that many 16-bit chars,
				// matching the writeChar loops in saveToFile; a length of 0 gives an empty string.
				int labelLength = inStream.readInt();
				label = "";
				for (int i = 0; i < labelLength; i++) {
					char c = inStream.readChar();
					label = label + Character.toString(c);
				}
				int designStructureLength = inStream.readInt();
				designStructure = "";
				for (int i = 0; i < designStructureLength; i++) {
					char c = inStream.readChar();
					designStructure = designStructure + Character.toString(c);
				}
				int designItemLength = inStream.readInt();
				designItem = "";
				for (int i = 0; i < designItemLength; i++) {
					char c = inStream.readChar();
					designItem = designItem + Character.toString(c);
				}
				int designHeightLength = inStream.readInt();
				designHeight = "";
				for (int i = 0; i < designHeightLength; i++) {
					char c = inStream.readChar();
					designHeight = designHeight + Character.toString(c);
				}

				int designFloorLength = inStream.readInt();
				designFloor = "";
				for (int i = 0; i < designFloorLength; i++) {
					char c = inStream.readChar();
					designFloor = designFloor + Character.toString(c);
				}
				int designRoomLength = inStream.readInt();
				designRoom = "";
				for (int i = 0; i < designRoomLength; i++) {
					char c = inStream.readChar();
					designRoom = designRoom + Character.toString(c);
				}
			}
			
			//Create control panel and call syncPanel
			initPanel();

			calculatePixels();
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	//Points are in coordinates
	public GeneralWidget (Vector<BezierSegment> inSegments, ParameterSet inParameterSet, UnitConverter inUnitConverter, SketchPanel inParent) {
		// Copies the given segments, then takes style and design values from inParameterSet when
		// one is given; design strings only replace the empty defaults when they are non-empty.
		myShape = new GeneralPath();
		myself = this;
		
		myUnitConverter = inUnitConverter;
		
		lengthLabels = new Vector<String>();
		angleLabels = new Vector<String>();
		labelPoints = new Vector<Point>();
		labelProperties = new Vector<LabelProperty>();
		for (int i = 0; i < numLabels; i++) {
			labelProperties.add(new LabelProperty());
			labelPoints.add(new Point());
		}
		labelProperties.get(LABL0).fontSize = 18;
		
		parent = inParent;
		
		mySegments = new Vector<BezierSegment>();
		
		designStructure = "";
		designItem = "";
		designHeight = "";
		designFloor = "";
		designRoom = "";
		
		for (BezierSegment bs : inSegments) {
			addPoint(bs);
		}
		if (inParameterSet != null) {
			lineColor = inParameterSet.lineColor;
			fillColor = inParameterSet.fillColor;
			textColor = inParameterSet.textColor;
			lineWidth = inParameterSet.lineWidth;
			fontStyle = inParameterSet.fontStyle;
			showText = inParameterSet.showText;
			showAngles = inParameterSet.showAngles;
			showArea = inParameterSet.showArea;
			showPerim = inParameterSet.showPerim;
			showLabel = inParameterSet.showLabel;
			isClosed = inParameterSet.isClosed;
			label = inParameterSet.label;
			opacity = inParameterSet.opacity;
			
			if (inParameterSet.structure != null && inParameterSet.structure.length() > 0) {
				designStructure = inParameterSet.structure;
			}
			if (inParameterSet.item != null && inParameterSet.item.length() > 0) {
				designItem = inParameterSet.item;
			}
			if (inParameterSet.height != null && inParameterSet.height.length() > 0) {
				designHeight = inParameterSet.height;
			}
			if (inParameterSet.floor != null && inParameterSet.floor.length() > 0) {
				designFloor = inParameterSet.floor;
			}
			if (inParameterSet.room != null && inParameterSet.room.length() > 0) {
				designRoom = inParameterSet.room;
			}
		}
		// label is still null when no parameter set was given or the set held no name, so a
		// default G name is assigned.
		if (label == null) {
			label = "G" + lineNumber++;
		}
		
		//A closing segment (type 4) at the end marks a closed shape
		BezierSegment lastSegment = inSegments.get(inSegments.size()-1);
		if (lastSegment.getType() == 4) {
			isClosed = true;
		}
		
		//Create control panel and call syncPanel
		initPanel();

		calculatePixels();

		syncPanel();
	}
	
    /**
     * Deep-copies segments through addPoint and copies style, label properties and interaction
     * state, then mirrors the source's radio button selections and enabled states onto the newly
     * built panel. The pressPoint object itself is shared with the source, not copied.
     */
    public GeneralWidget(GeneralWidget inWidget) {
		myShape = new GeneralPath();
		myself = this;
		
		myUnitConverter = inWidget.myUnitConverter;
		lengthLabels = new Vector<String>();
		angleLabels = new Vector<String>();
		labelPoints = new Vector<Point>();
		labelProperties = new Vector<LabelProperty>();
		for (int i = 0; i < numLabels; i++) {
			labelProperties.add(new LabelProperty());
			labelPoints.add(new Point());
		}
		labelProperties.get(LABL0).fontSize = 18;

		parent = inWidget.parent;
		
		mySegments = new Vector<BezierSegment>();
		for (BezierSegment bs : inWidget.mySegments) {
			addPoint(bs);
		}
		
		lineColor = inWidget.lineColor;
		fillColor = inWidget.fillColor;
		textColor = inWidget.textColor;
		// Has to follow the segment copy loop, which is what creates the per-segment slots filled
		// here.
		for (int i = 0; i < numLabels; i++) {
			labelProperties.get(i).readFromCopy(inWidget.labelProperties.get(i));
		}
		lineWidth = inWidget.lineWidth;
		fontStyle = inWidget.fontStyle;
		showText = inWidget.showText;
		showAngles = inWidget.showAngles;
		showArea = inWidget.showArea;
		showPerim = inWidget.showPerim;
		showLabel = inWidget.showLabel;
		opacity = inWidget.opacity;
		label = inWidget.label;

		pressCursor = inWidget.pressCursor;
		pressPoint = inWidget.pressPoint;
    	mouseState = inWidget.mouseState;
		enteredSegmentIndex = inWidget.enteredSegmentIndex;
		enteredVertexIndex = inWidget.enteredVertexIndex;
		enteredLabelIndex = inWidget.enteredLabelIndex;
		area = inWidget.area;
		areaChanged = inWidget.areaChanged;
        
        isClosed = inWidget.isClosed;
		
		//Create control panel and call syncPanel
		initPanel();
		// initPanel always selects Straight Line and, for a closed shape, disables the buttons;
		// these lines then restore the source's exact selections and enabled states.
		rbaddLine.setSelected(inWidget.rbaddLine.isSelected());
		rbaddQuad.setSelected(inWidget.rbaddQuad.isSelected());
		rbaddCubic.setSelected(inWidget.rbaddCubic.isSelected());

		rbaddLine.setEnabled(inWidget.rbaddLine.isEnabled());
		rbaddQuad.setEnabled(inWidget.rbaddQuad.isEnabled());
		rbaddCubic.setEnabled(inWidget.rbaddCubic.isEnabled());
		breopenShape.setEnabled(inWidget.breopenShape.isEnabled());

		designStructure = inWidget.designStructure;
		designItem = inWidget.designItem;
		designHeight = inWidget.designHeight;
		designFloor = inWidget.designFloor;
		designRoom = inWidget.designRoom;

        enableDRCDetection = false;
		enableDRCDetection = true;
		
		syncPanel();

		calculatePixels();
	}
    
    public void setBounds(double x1, double y1, double x2, double y2) {
    	// Polygon mode: every segment is removed from the end one at a time, which keeps the label
    	// vectors in step, and a closed regular polygon is built in their place.
    	if (numVertices > 0) {
        	//Remove all segments, then rebuild a regular polygon inside the bounds
        	while (mySegments.size() > 0) {
        		removePoint(mySegments.size()-1);
        	}
        	
        	// Example: bounds (0,0) to (4,2) give center (2,1) and radius 2, half of the larger
        	// extent, so the polygon can reach past the shorter side of the bounds.
        	double centerx = (x2+x1)/2;
        	double centery = (y2+y1)/2;
        	double radius = Math.max(x2-x1, y2-y1)/2;
        	double angleDelta = 2*Math.PI/numVertices;
        	// A triangle starts at the top, angle -π/2, so it points up; other polygons start at
        	// angle 0 on the right. The loop runs up to i = numVertices, whose point repeats the
        	// start, which is how closure is represented elsewhere.
        	if (numVertices == 3) {
	        	addPoint(0, centerx, centery-radius);	        	
	        	for (int i=1; i<=numVertices; i++) {
	        		addPoint(centerx + radius*Math.cos(angleDelta*i-Math.PI/2), centery + radius*Math.sin(angleDelta*i-Math.PI/2));
	        	}
        	} else {
	        	addPoint(0, centerx+radius, centery);	        	
	        	for (int i=1; i<=numVertices; i++) {
	        		addPoint(centerx + radius*Math.cos(angleDelta*i), centery + radius*Math.sin(angleDelta*i));
	        	}
        	}
        	
        	isClosed = true;
        	// The closing segment is given the rightmost point, but calculatePixels moves its
        	// endpoint onto the start point, which matters for the triangle whose start is at the
        	// top.
        	addPoint(4, centerx + radius, centery);

        	calculatePixels();
        	syncPanel();
    	} else {
        	// Two-point mode: drops the previous moving endpoint, puts the start at (x1,y1) and
        	// adds a segment to (x2,y2) of the type chosen by the radio buttons.
        	if (mySegments.size() > 1) {
        		removePoint(mySegments.size()-1);
        	}
        	
        	mySegments.get(0).setEndpoint((float)x1, (float)y1);
    		addPoint(x2, y2);
    		
    		calculatePixels();
    	}
    }
    
    @Override
    public GeneralWidget getCopy() {
    	// Goes through the copy constructor, so the copy gets its own segments and its own control
    	// panel.
    	return new GeneralWidget(this);
    }

    @Override
    public void saveToFile(DataOutputStream inStream) {
    	
    	saveToFile(inStream, false);
    }

    @Override
    public void saveToFile(DataOutputStream inStream, boolean inbResetDesignItems) {
    	try {
            //Write version
            int version = 10;
            inStream.writeInt(version);

			inStream.writeInt(mySegments.size());
			for (BezierSegment bs : mySegments) {
				bs.saveToFile(inStream);
			}
			inStream.writeInt(lineColor);
			inStream.writeInt(fillColor);
			
			inStream.writeInt(textColor);

			// Skipping label properties and strings here means the stream can only be read back
			// with the same flag.
			if (!inbResetDesignItems) {
				for (int i = 0; i < numLabels; i++) {
					LabelProperty labelProperty = labelProperties.get(i);
					labelProperty.writeToStream(inStream);
				}
			}

			inStream.writeFloat(lineWidth);			
			inStream.writeInt(fontStyle);
			inStream.writeBoolean(showText);
			inStream.writeBoolean(showAngles);
			inStream.writeBoolean(showArea);
			inStream.writeBoolean(showPerim);
			inStream.writeBoolean(showLabel);
			inStream.writeBoolean(isClosed);
			inStream.writeFloat(opacity);

			if (!inbResetDesignItems) {
				int labelLength = label.length();
				inStream.writeInt(labelLength);
				for (int i = 0; i < labelLength; i++) {
					char c = label.charAt(i);
					inStream.writeChar(c);
				}
				int designStructureLength = designStructure.length();
				inStream.writeInt(designStructureLength);
				for (int i = 0; i < designStructureLength; i++) {
					char c = designStructure.charAt(i);
					inStream.writeChar(c);
				}
				int designItemLength = designItem.length();
				inStream.writeInt(designItemLength);
				for (int i = 0; i < designItemLength; i++) {
					char c = designItem.charAt(i);
					inStream.writeChar(c);
				}
				int designHeightLength = designHeight.length();
				inStream.writeInt(designHeightLength);
				for (int i = 0; i < designHeightLength; i++) {
					char c = designHeight.charAt(i);
					inStream.writeChar(c);
				}
				int designFloorLength = designFloor.length();
				inStream.writeInt(designFloorLength);
				for (int i = 0; i < designFloorLength; i++) {
					char c = designFloor.charAt(i);
					inStream.writeChar(c);
				}
				int designRoomLength = designRoom.length();
				inStream.writeInt(designRoomLength);
				for (int i = 0; i < designRoomLength; i++) {
					char c = designRoom.charAt(i);
					inStream.writeChar(c);
				}
			}
    	} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
    }
    
	/**
	 * Builds the control panel: title, opacity slider, name field, segment-type radio buttons and
	 * the re-open button. rbaddLine and its siblings are created here, so the two-argument
	 * addPoint cannot run before this method.
	 */
	private void initPanel() {
		//Fill in the controlPanel
		controlPanel = new JPanel();
		if (!myUnitConverter.symbolEditorMode) {
			ltitle = new JLabel("Type: Generic");
			controlPanel.add(ltitle);
		} else {
			controlPanel.add(new JLabel("Generic"));
		}

	    // Shared by the name field and the radio buttons: it copies the field text into label and
	    // forwards the event to the listener stored by getJPanel.
	    lightweightListener = new ActionListener() {
	        public void actionPerformed(ActionEvent evt) {
	        	label = flabel.getText();
				if (parentListener != null) {
					parentListener.actionPerformed(evt);
	        	}
	        }
	    };
	    
		// Horizontal slider in the main editor, vertical in symbol editor mode; its value is
		// opacity as a percentage, e.g. an opacity of 0.35 gives 35.
		if (!myUnitConverter.symbolEditorMode) {
	        slideOpacity = new JSlider(JSlider.HORIZONTAL,
	                                      0, 100, (int)(opacity*100));
	        slideOpacity.setPreferredSize(new Dimension(120, 20));
		} else {
	        slideOpacity = new JSlider(JSlider.VERTICAL,
                    0, 100, (int)(opacity*100));
	        slideOpacity.setPreferredSize(new Dimension(20, 120));
		}
        slideOpacity.setBackground(null);

        //Listen to the slidebar
        slideOpacity.addChangeListener(new ChangeListener() {
            // Converts the percentage back to a fraction, e.g. 35 becomes 0.35, shows it in the
            // label and notifies the parent listener.
            public void stateChanged(ChangeEvent e) {
                lopacity.setText(slideOpacity.getValue() + "%");
                opacity = (float)slideOpacity.getValue()/100;
				if (parentListener != null) {
					parentListener.actionPerformed(null);
	        	}
            }
        });
        
        JPanel spacer = new JPanel();
        spacer.setBackground(null);
        spacer.setPreferredSize(new Dimension(100, 1));
        controlPanel.add(spacer);
        
        // Starts at 100% and is overwritten with the real value on each calculatePixels.
        lopacity = new JLabel("100%");
	    controlPanel.add(new JLabel("Opacity:"));
        controlPanel.add(lopacity);
        controlPanel.add(slideOpacity);


	    flabel = new JTextField(label, 8);
	    flabel.addActionListener(lightweightListener);

		rbaddLine = new JRadioButton("Straight Line", true);
		rbaddQuad = new JRadioButton("Single Curve");
		rbaddCubic = new JRadioButton("Double Curve");
		
		rbaddLine.addActionListener(lightweightListener);
		rbaddQuad.addActionListener(lightweightListener);
		rbaddCubic.addActionListener(lightweightListener);
		
		rbaddLine.setBackground(null);
		rbaddQuad.setBackground(null);
		rbaddCubic.setBackground(null);

        // The group makes the three segment types mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(rbaddLine);
        group.add(rbaddQuad);
        group.add(rbaddCubic);
        
        JPanel radioPanel = new JPanel();
        radioPanel.setLayout(new GridLayout(3, 1));
        radioPanel.add(rbaddLine);
        radioPanel.add(rbaddQuad);
        radioPanel.add(rbaddCubic);
        radioPanel.setBackground(null);

        controlPanel.add(radioPanel);

		if (!myUnitConverter.symbolEditorMode) {
			breopenShape = new JButton("Re-open Shape");
		} else {
			breopenShape = new JButton("Open");
		}
		breopenShape.setEnabled(false);
		breopenShape.addActionListener(new ActionListener() {
			// Re-opening works on a copy: the change is logged with the original and the copy, the
			// original is removed, the copy is altered, then added back at the same index and the
			// panel is told to redraw.
			public void actionPerformed(ActionEvent e) {
				//Replace this widget by an open copy via doRemoveWidget and doAddWidget
				if (!isClosed) {
					return;
				}
				
				GeneralWidget clone = myself.getCopy();
				int index = parent.myWidgets.indexOf(myself);
				parent.myChangeLogger.logChange(ChangeLogger.CHANGE_MODIFY_WIDGET, myself, index, clone);
				parent.doRemoveWidget(myself, false);
				
				clone.isClosed = false;
				
				clone.rbaddLine.setEnabled(true);
				clone.rbaddQuad.setEnabled(true);
				clone.rbaddCubic.setEnabled(true);
				clone.breopenShape.setEnabled(false);
				// Removes the type-4 closing segment and then the edge that returned to the start
				// point, so the reopened shape ends at its last distinct vertex. Example: a closed
				// triangle of five segments keeps three, the start plus two edges.
				clone.removePoint(clone.mySegments.size()-1);
				clone.removePoint(clone.mySegments.size()-1);
			    clone.controlPanel.updateUI();
	        
				// Hover and drag indices copied from the original may point past the shortened
				// segment list, so they are cleared.
				clone.mouseState = -1;
				clone.enteredSegmentIndex = -1;
				clone.enteredVertexIndex = -1;
				clone.enteredLabelIndex = -1;

				parent.doAddWidget(clone, index, true);
				parent.tellDrawWidgets();
				
				if (parentListener != null) {
					parentListener.actionPerformed(e);
	        	}
			}
		});
		controlPanel.add(breopenShape);
		
		// Symbol editor shapes show no text, overriding any settings already loaded.
		if (myUnitConverter.symbolEditorMode) {
			showText = false;
			showArea = false;
			showPerim = false;
			showAngles = false;
			showLabel = false;
		}
		
		if (isClosed) {
			rbaddLine.setEnabled(false);
	        rbaddQuad.setEnabled(false);
	        rbaddCubic.setEnabled(false);
			breopenShape.setEnabled(true);

			controlPanel.updateUI();
			
		}   
	
		syncPanel();
	}
	
	
	/**
	 * Keeps the panel's current width with a fixed height of 200 pixels and copies label into the
	 * name field.
	 */
	private void syncPanel() {
		//Sync the values of the controlPanel with those of the object
		controlPanel.setPreferredSize(new Dimension(controlPanel.getWidth(), 200));
		flabel.setText(label);
		
		//Redraw the control panel to account for any changes in the Sketch Space
	    controlPanel.updateUI();
	}
	

	/**
	 * Starts a whole-widget drag: stores the press point, the shape's top-left and the cursor that
	 * selects the drag kind, and clears the accumulated rotation.
	 */
	public void recordPress(Point inPoint)
	{
		pressPoint = inPoint;
		double[] topLeft = getTopLeft();
		pressx = topLeft[0];
		pressy = topLeft[1];
		pressCursor = getCursor(inPoint.x, inPoint.y);
		pressOffsetRotation = 0;
	}

	public void setCursor(int inCursor) {
		pressCursor = inCursor;
	}
	
	/**
	 * Ends the drag; setting areaChanged makes this calculatePixels recompute the area once, which
	 * doDrag alone does not request.
	 */
	public void deletePress()
	{
		pressPoint = null;
		areaChanged = true;
		calculatePixels();
		
		if (parentListener != null) {
			parentListener.actionPerformed(null);
        }
	}
	
	public boolean isDraggable() {
		if (pressPoint != null) {
			return true;
		}
		return false;
	}

	/**
	 * Rotation is signalled by HAND_CURSOR, which getCursor returns on the center marker of a
	 * closed shape and outside the shape.
	 */
	public boolean isRotating() {
		return (pressCursor == Cursor.HAND_CURSOR);
	}
	
    public void doDrag(Point inPoint) 
    {
    	double xCoord = myUnitConverter.xpixelToCoord(inPoint.x);
    	double yCoord = myUnitConverter.ypixelToCoord(inPoint.y);
    	switch (pressCursor)
    	{
    		case Cursor.DEFAULT_CURSOR: case Cursor.CROSSHAIR_CURSOR:
    			break;
    		case Cursor.HAND_CURSOR:
    	           if (pressPoint == null) {
    	                System.err.println("Error: Null Press Point in line rotate");
    	                return;
    	            }
    	            // Example with rotationRate 1.0 and a press at x = 100: a drag to 110 rotates
    	            // 10 degrees and stores -10; a drag to 115 then rotates 15 - 10 = 5 degrees,
    	            // 15 in total.
    	            double deltaAngle = (inPoint.x - pressPoint.x)*rotationRate;
    	            double realDeltaAngle = deltaAngle + pressOffsetRotation;
    	            pressOffsetRotation = -deltaAngle;
    	            deltaAngle = realDeltaAngle;
    	            deltaAngle = deltaAngle/180*Math.PI;
    	            double cosTheta = Math.cos(deltaAngle);
    	            double sinTheta = Math.sin(deltaAngle);
    	            double centerCoordX = myUnitConverter.xpixelToCoord(centerPixelX);
    	            double centerCoordY = myUnitConverter.ypixelToCoord(centerPixelY);
    	            
    				for (BezierSegment bs : mySegments) {
    					bs.doRotate(centerCoordX, centerCoordY, cosTheta, sinTheta);
    				}
    				calculatePixels();
    			break;
    		case Cursor.MOVE_CURSOR:
    			// Returning to the press-time top-left before applying the whole mouse offset
    			// makes each step depend only on the press point and the current mouse point.
    			setTranslate(pressx, pressy);
	    		doTranslate(xCoord - myUnitConverter.xpixelToCoord(pressPoint.x), yCoord - myUnitConverter.ypixelToCoord(pressPoint.y));
    			break;
    		default:
    			System.err.println("Error: Unknown Cursor type");
    	}
    	
    	revalidate();
    }
	
	/**
	 * True only when every segment lies inside the pixel rectangle converted to coordinates; with
	 * no segments it returns true.
	 */
	public boolean containedIn(int inX1, int inY1, int inX2, int inY2) {

		double x1 = myUnitConverter.xpixelToCoord(inX1);
		double y1 = myUnitConverter.ypixelToCoord(inY1);
		double x2 = myUnitConverter.xpixelToCoord(inX2);
		double y2 = myUnitConverter.ypixelToCoord(inY2);
		
		for (BezierSegment bs : mySegments) {
			if (!bs.containedIn(x1, y1, x2, y2)) {
				return false;
			}
		}
		
		return true;
	}

	public boolean isInside(double inX, double inY) {
		return isInsideInt(myUnitConverter.xcoordToPixel(inX), myUnitConverter.ycoordToPixel(inY));
	}
	
	/**
	 * Besides the filled path, a 10-pixel box around any vertex or around the center counts as
	 * inside, so open shapes with no area can still be grabbed.
	 */
	public boolean isInsideInt(int inNX, int inNY) {
		boolean result = myShape.contains(inNX, inNY);
		if (!result) {
	        //Enter if the user clicks on one of the verticies
	        int vertexWidth = 10;
	        for (int k = 0; k < vertexPixelX.length; k++) {
	        	if (Math.abs(inNX - vertexPixelX[k]) <= vertexWidth && Math.abs(inNY - vertexPixelY[k]) <= vertexWidth) {
	        		result = true;
	        		break;
	        	}
	        }
	        if (Math.abs(inNX - centerPixelX) <= vertexWidth && Math.abs(inNY - centerPixelY) <= vertexWidth) {
	        	result = true;
	        }	        
		}
		
		return result;
	}
	
	public void snapAll() {
		for (BezierSegment bs : mySegments) {
			bs.snapAll();
		}
		calculatePixels();
	}
	
	public void snapMove() {
		snapAll();
	}
	
    public void snapGrid() {
    	// Snaps only while a press is recorded; each drag cursor other than DEFAULT snaps every
    	// segment.
    	if (pressPoint == null) {
    		return;
    	}
    	switch (pressCursor)
    	{
    		case Cursor.DEFAULT_CURSOR:
    			break;
    		case Cursor.CROSSHAIR_CURSOR:
    			snapAll();
    			break;
    		case Cursor.HAND_CURSOR:
				snapAll();
				break;
    		case Cursor.MOVE_CURSOR:
    			snapAll();
    			break;
    		default:
    			System.err.println("Error2: Unknown Cursor type");
    	}
    	
    }
    
	/**
	 * Minimum over each segment's own top-left; with no segments both values stay at
	 * Double.MAX_VALUE.
	 */
	public double[] getTopLeft() {
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		for (BezierSegment bs : mySegments) {
			double[] segmentTopLeft = bs.getTopLeft();
			if (segmentTopLeft[0] < minX) {
				minX = segmentTopLeft[0];
			}
			if (segmentTopLeft[1] < minY) {
				minY = segmentTopLeft[1];
			}
		}
		double[] result = new double[2];
		result[0] = minX;
		result[1] = minY;
		return result;
	}
    
	/**
	 * Maximum over each segment's own bottom-right; with no segments both values stay at
	 * -Double.MAX_VALUE.
	 */
	public double[] getBottomRight() {
		double maxX = -Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		for (BezierSegment bs : mySegments) {
			double[] segmentBottomRight = bs.getBottomRight();
			if (segmentBottomRight[0] > maxX) {
				maxX = segmentBottomRight[0];
			}
			if (segmentBottomRight[1] > maxY) {
				maxY = segmentBottomRight[1];
			}
		}
		double[] result = new double[2];
		result[0] = maxX;
		result[1] = maxY;
		return result;
	}
    
    /**
     * Moves the shape so that its top-left corner lands on (inX, inY).
     */
    public void setTranslate(double inX, double inY) {
    	double[] topLeft = getTopLeft();
    	doTranslate(inX - topLeft[0], inY - topLeft[1]);
    }
    
    public void doTranslate(double inDeltaX, double inDeltaY) {
		for (BezierSegment bs : mySegments) {
			bs.doTranslate(inDeltaX, inDeltaY);
		}
		calculatePixels();
    }

	/**
	 * Rebuilds all derived state from mySegments. Order matters: segment pixels, then the path,
	 * the closed-shape endpoint pinning, vertex pixels, lengths and angles, center, area, label
	 * text and positions, label boxes, and last the panel title. It writes to slideOpacity and
	 * lopacity, so it cannot run before initPanel.
	 */
	public void calculatePixels() {
		//Call calculatePixels of each segment
		boolean allLines = true;
		for (BezierSegment i : mySegments) {
			// Any single or double curve makes the title Generic instead of a polygon name.
			if (i.getType() == 2 || i.getType() == 3) {
				allLines = false;
			}
			i.calculatePixels();
		}
		
		//First, generate the generalpath myShape (Models closer to the actual curves)
		myShape.reset();
		for (BezierSegment bs : mySegments) {
			bs.addToPath(myShape);
		}
		
		distances = new Vector<Double>();
		angles = new Vector<Double>();
	
		//Calculate the angles and distances (lines)
		int count = mySegments.size();
		// The closing segment is not an edge, so count leaves it out. When the first segment is a
		// type-0 start segment, the closing segment and the last edge are both pinned to the start
		// point, which keeps the outline closed after vertex 0 moves or the shape is flipped.
		if (isClosed) {
			count--;

			BezierSegment lastSegment = mySegments.get(mySegments.size()-1);
			if (lastSegment.getType() == 4) {
				BezierSegment firstSegment = mySegments.get(0);
				
				if (firstSegment.getType() == 0) {
					double[] firstPoint = firstSegment.getEndpoint();
					
					lastSegment.setEndpoint((float)firstPoint[0], (float)firstPoint[1]);
					BezierSegment secondToLastSegment = mySegments.get(mySegments.size()-2);
					secondToLastSegment.setEndpoint((float)firstPoint[0], (float)firstPoint[1]);
				}
			}
		}
		int centerxPix = 0;
		int centeryPix = 0;
		
		// One vertex per counted segment; a closed triangle of five segments gives count 4, and
		// its last vertex equals vertex 0.
		vertexPixelX = new int[count];
		vertexPixelY = new int[count];
		perimeter = 0;
		for (int i = 0; i < count; i++) {
			double[] endpointCoords = mySegments.get(i).getEndpoint();
			vertexPixelX[i] = myUnitConverter.xcoordToPixel(endpointCoords[0]);
			vertexPixelY[i] = myUnitConverter.ycoordToPixel(endpointCoords[1]);
		}
		
		// Starting at 1 skips the start segment, which has no length. Vertex 0 is left out of the
		// center sum; on a closed shape the last vertex repeats it, so it is still counted once.
		for (int i = 1; i < count; i++) {
			centerxPix += vertexPixelX[i];
			centeryPix += vertexPixelY[i];
			double distance = mySegments.get(i).getLength();
			distances.add(distance);
			perimeter += distance;
			
			//Calculate angle
			if (i == count - 1) {
				angles.add(mySegments.get(i).getAngle(mySegments.get(1)));
			} else {
				angles.add(mySegments.get(i).getAngle(mySegments.get(i+1)));
			}
		}

		//Average the vertex positions to get the center
		if (count > 1) {
			centerxPix /= (count - 1);
			centeryPix /= (count - 1);
		}

		//Calculate Area if necessary
		if (areaChanged) {
			areaChanged = false;
			Vector<Double> linearInterpolationsX = new Vector<Double>();
			Vector<Double> linearInterpolationsY = new Vector<Double>();
			
			for (BezierSegment bs : mySegments) {
				bs.addLinearInterpolation(linearInterpolationsX, linearInterpolationsY);
			}

			int pointCount = linearInterpolationsX.size();
			
			int j = pointCount - 1;
			area = 0;

			for (int i=0; i<pointCount; i++) {
				area += linearInterpolationsX.get(j)*linearInterpolationsY.get(i) - linearInterpolationsX.get(i)*linearInterpolationsY.get(j);
				j = i;
			}
			area *= 0.5;
			area = Math.abs(area);
			
			double scaleFactor = 1.0;
			try {
				// designHeight multiplies the area, e.g. a height of 2.5 turns 4.0 into 10.0; text
				// that fails to parse leaves the factor at 1.
				scaleFactor = Double.parseDouble(designHeight);
			} catch (Exception e) {
				//Don't scale (it's fine)
			}
			area *= scaleFactor;
		}
		
		this.centerPixelX = centerxPix;
		this.centerPixelY = centeryPix;
		
		int labelSpacing = 5;
    	areaLabel = "Area: " + myUnitConverter.formatArea(area);
    	perimLabel = "Perimeter: " + myUnitConverter.format(perimeter);
    	
        // Text for edge i comes from segment i+1, matching the offset in distances and angles.
        for (int i = 0; i < count - 1; i++) {
        	lengthLabels.set(i, myUnitConverter.format(distances.get(i)));
        	angleLabels.set(i, myUnitConverter.formatNoUnitsShort(angles.get(i)) + "°");
        }
		labelProperties.get(AREA0).length = areaLabel.length();
		labelProperties.get(PMTR0).length = perimLabel.length();
		labelProperties.get(LABL0).length = label.length();
        for (int i = 0; i < count - 1; i++) {
        	labelProperties.get(lengthLabelIndex(i)).length = lengthLabels.get(i).length();
        	labelProperties.get(angleLabelIndex(i)).length = angleLabels.get(i).length();
        }

        // Area and perimeter labels sit below the center, the perimeter one measurementSpacing
        // further down; the name sits 15 pixels above, shifted left by length/2*9 with integer
        // halving first, so a 3-character name shifts 9 pixels.
        labelPoints.get(AREA0).x = centerxPix - 40;
        labelPoints.get(AREA0).y = centeryPix + 25;
        labelPoints.get(PMTR0).x = centerxPix - 40 - labelSpacing;
        labelPoints.get(PMTR0).y = centeryPix + 25 + myUnitConverter.measurementSpacing;
        labelPoints.get(LABL0).x = centerxPix - label.length()/2*9;
        labelPoints.get(LABL0).y = centeryPix - 15;
        
        
        //Calculate pixels for labelPoints
        for (int i = 1; i < count; i++) {
        	int[] middlePixels = mySegments.get(i).getMiddle();
        	labelPoints.get(lengthLabelIndex(i-1)).x = middlePixels[0] + labelSpacing;
        	labelPoints.get(lengthLabelIndex(i-1)).y = middlePixels[1] + labelSpacing + 10;
        }
        

        // Each angle label sits 80% of the way from its neighbours' mean toward its vertex: (8*v +
        // next + prev)/10. Example: vertex (100,100), previous (0,100) and next (100,0) give
        // (90,90). The last vertex uses vertex 0 as its next neighbour.
        for (int i = 1; i < count; i++) {
            int prevPixelX;
            int prevPixelY;
            if (i == 0) {
                prevPixelX = vertexPixelX[count-1];
                prevPixelY = vertexPixelY[count-1];
            } else {
            	prevPixelX = vertexPixelX[i-1];
            	prevPixelY = vertexPixelY[i-1];
            }
            int nextPixelX;
            int nextPixelY;
            if (i == count - 1) {
                nextPixelX = vertexPixelX[0];
                nextPixelY = vertexPixelY[0];
            } else {
            	nextPixelX = vertexPixelX[i+1];
            	nextPixelY = vertexPixelY[i+1];
            }

            labelPoints.get(angleLabelIndex(i - 1)).x = ((vertexPixelX[i] << 3) + nextPixelX + prevPixelX)/10;
            labelPoints.get(angleLabelIndex(i - 1)).y = ((vertexPixelY[i] << 3) + nextPixelY + prevPixelY)/10;
        }
        
        //For each label point, add its xo and yo
        for (int i = 0; i < numLabels; i++) {
        	labelPoints.get(i).x += labelProperties.get(i).xo;
        	labelPoints.get(i).y += labelProperties.get(i).yo;
        }
		int borderWidth = myUnitConverter.markerSize;
		//Now set label boundaries and anchor markers
		for (int i = 0; i < numLabels; i++) {
			// Text width is estimated as half the font size per character, e.g. size 18 and 4
			// characters give (72+1)/2 = 36 pixels. The label point is the bottom-left corner; the
			// resize markers are squares of side twice markerSize at the top-left and bottom-right
			// corners.
			int labelWidth = (labelProperties.get(i).fontSize*labelProperties.get(i).length + 1)/2;
			short height = labelProperties.get(i).fontSize;
			int labelX1 = labelPoints.get(i).x;
			int labelY2 = labelPoints.get(i).y;
			int labelY1 = labelY2 - height;
			int labelX2 = labelX1 + labelWidth;
			
			int midX = labelX1+labelX2 >>> 1;
			
			Rectangle labelBoundary = new Rectangle(labelX1, labelY1, labelWidth, height);
			Rectangle topMarker = new Rectangle(labelX1, labelY1, borderWidth<<1, borderWidth<<1);
			Rectangle bottomMarker = new Rectangle(labelX2-(borderWidth<<1), labelY2-(borderWidth<<1), borderWidth<<1, borderWidth<<1);
			
			labelProperties.get(i).labelBoundary = labelBoundary;
			labelProperties.get(i).topMarker = topMarker;
			labelProperties.get(i).bottomMarker = bottomMarker;
		}
		
        // The slider is reset from opacity on each pass, so opacity set from code shows in the
        // panel.
        slideOpacity.setValue((int)(opacity*100));
        lopacity.setText(slideOpacity.getValue() + "%");
        
		//Determine the type
	    if (ltitle != null) {
    		// count-1 is the edge count, e.g. a closed straight-edged shape with five edges reads
    		// Pentagon; an open shape is named by its edge count in the same way.
    		if (allLines) {
		    	switch (count-1) {
		    		case 3:
		    			ltitle.setText("Type: Triangle");
		    			break;
		    		case 4:
		    			ltitle.setText("Type: Quadrilateral");
		    			break;
		    		case 5:
		    			ltitle.setText("Type: Pentagon");
		    			break;
		    		case 6:
		    			ltitle.setText("Type: Hexagon");
		    			break;
		    		case 7:
		    			ltitle.setText("Type: Heptagon");
		    			break;
		    		case 8:
		    			ltitle.setText("Type: Octagon");
		    			break;
		    		case 9:
		    			ltitle.setText("Type: Nonagon");
		    			break;
		    		case 10:
		    			ltitle.setText("Type: Decagon");
		    			break;
		    		case 11:
		    			ltitle.setText("Type: Undecagon");
		    			break;
		    		case 12:
		    			ltitle.setText("Type: Dodecagon");
		    			break;
		    		default:
		    			ltitle.setText("Type: Polygon");
		    	}
    		} else {
    			ltitle.setText("Type: Generic");
    		}
    	}
	}
	
	public void refreshControlPanel() {
		controlPanel.updateUI();
	}
	
    /**
     * Priority order: an entered label (resize on its marker corners, move on its body), an
     * entered vertex, a segment that claims the cursor, the center rotate box of a closed shape,
     * then move inside the shape and rotate anywhere else.
     */
    public int getCursor(int inNX, int inNY)
    {
    	//Test for label first
    	if (enteredLabelIndex > -1) {
    		if (labelChangeType == LABEL_TOP) {
    			return Cursor.NW_RESIZE_CURSOR;	    
    		} else if (labelChangeType == LABEL_BOTTOM) {
    			return Cursor.SE_RESIZE_CURSOR;
    		} else {
    			return Cursor.MOVE_CURSOR;
    		}
    	}
    	if (enteredVertexIndex > -1) {
    		return Cursor.CROSSHAIR_CURSOR;
    	}
    	
    	if (enteredSegmentIndex > -1) {
    		BezierSegment bs = mySegments.get(enteredSegmentIndex);
    		if (bs.overridesCursor()) {
    			return bs.getCursor(inNX, inNY);
    		}
    	}
    	
    	//Return a rotate cursor if the user clicks on a small box at the center
        int clickWidth = 4;
        int count = vertexPixelX.length;
        int cdX = Math.abs(inNX - centerPixelX);
        int cdY = Math.abs(inNY - centerPixelY);
        if (cdX <= clickWidth && cdY <= clickWidth && isClosed) {
            return Cursor.HAND_CURSOR;
        }

        //Inside the shape it's a move, outside a rotate
        if (isInsideInt(inNX, inNY)) {
            return Cursor.MOVE_CURSOR;
        } else {
            return Cursor.HAND_CURSOR;
        }
    }
    
	public void draw(Graphics inGraphics) {
		// Unpacks lineColor, e.g. 0x336699 gives red 0x33, green 0x66 and blue 0x99, then draws in
		// plain mode.
		int r = (lineColor & 0xff0000) >>> 16;
		int g = (lineColor & 0x00ff00) >>> 8;
		int b = (lineColor & 0x0000ff);
		draw(inGraphics, new Color(r, g, b), true);
	}

	public void draw(Graphics inGraphics, Color inColor, boolean inPlain) {
		//Draw the shape and then the text to avoid overlapping
		drawShape(inGraphics, inColor, inPlain);
		drawText(inGraphics, inColor, inPlain);
	}
	
	public void drawShape(Graphics inGraphics) {		
		int r = (lineColor & 0xff0000) >>> 16;
		int g = (lineColor & 0x00ff00) >>> 8;
		int b = (lineColor & 0x0000ff);
		drawShape(inGraphics, new Color(r, g, b), true);
	}
	
	public void drawText(Graphics inGraphics) {
		int r = (lineColor & 0xff0000) >>> 16;
		int g = (lineColor & 0x00ff00) >>> 8;
		int b = (lineColor & 0x0000ff);
		drawText(inGraphics, new Color(r, g, b), true);
	}
	
	/**
	 * Plain mode strokes the outline with lineWidth; non-plain mode, used for the selected look,
	 * keeps the stroke already set on the graphics.
	 */
	public void drawShape(Graphics inGraphics, Color inColor, boolean inPlain) {
		Graphics2D gr = (Graphics2D)inGraphics;

		//Plain means no dashed lines
		if (isClosed) {
    		//Fill the area by default
    		if (fillColor >= 0) {
    			// The fill is blended at the widget's opacity and the previous composite is put
    			// back so later drawing is not blended.
    			Composite orig = gr.getComposite();
    			gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
    					opacity));
    			gr.setColor(new Color((fillColor & 0xff0000) >>> 16,
    					(fillColor & 0xff00) >>> 8,
    					(fillColor & 0xff)));
    			gr.fill(myShape);
                gr.setComposite(orig);
    		} else {
    			//Draw a white background
    			Composite orig = gr.getComposite();
    			// A fill color of -1, which setFillColor stores for null, paints a white backing
    			// at the default opacity instead.
    			gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, UnitConverter.defaultOpacity));
    			gr.setColor(Color.white);
    			gr.fill(myShape);
                gr.setComposite(orig);
    		}

    		gr.setColor(inColor);
    		if (inPlain) {
				BasicStroke bs = new BasicStroke(lineWidth);
				Stroke oldStroke = gr.getStroke();
				gr.setStroke(bs);
				
				gr.draw(myShape);
				
				gr.setStroke(oldStroke);
				
    		} else {
    			gr.draw(myShape);
    		}
    	} else {
    		//Just draw myShape because there is no fill
    		gr.setColor(inColor);

    		if (inPlain) {
				BasicStroke bs = new BasicStroke(lineWidth);
				Stroke oldStroke = gr.getStroke();
				gr.setStroke(bs);
				
				gr.draw(myShape);
				
				gr.setStroke(oldStroke);
				
    		} else {
    			// An open shape drawn non-plain also lets its newest segment draw its entered
    			// decoration.
    			mySegments.get(mySegments.size()-1).drawEntered(gr);
    			gr.draw(myShape);
    		}
    	}
	}
	
	
	/**
	 * Draws length, angle, area, perimeter and name labels in textColor, each at its own font
	 * size; labels whose properties require an anchor get a dashed line to it, and all but the
	 * name get underlines when the UNDERLINE bit is set.
	 */
	public void drawText(Graphics inGraphics, Color inColor, boolean inPlain) {
		Graphics2D gr = (Graphics2D)inGraphics;

		float[] verySmallDash = {5.0f, 3.0f};
		BasicStroke verySmallStroke =
		        new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f,
		        verySmallDash, 0.0f);

		gr.setColor(new Color((textColor & 0xff0000) >>> 16,
				(textColor & 0xff00) >>> 8,
				(textColor & 0xff)));
		// fontStyle & 3 keeps the bold and italic bits, which equal Font.BOLD and Font.ITALIC;
		// bold text is also drawn one point larger.
		int fontType = fontStyle & 3;
		int fontSizeOffset = (fontStyle & Font.BOLD) != 0 ? 1 : 0;
		
		if (showText) {
			// Edge count for labels: segments minus the start segment, and also minus the closing
			// segment on a closed shape.
			int count = mySegments.size();
			if (isClosed) {
				count--;
			}
			
			if (myUnitConverter.drawDimensions) {
				//Length Labels
				for (int i = 0; i < count - 1; i++) {
					int thisX = labelPoints.get(lengthLabelIndex(i)).x;
					int thisY = labelPoints.get(lengthLabelIndex(i)).y;
					gr.setFont(new Font("Times", fontType, labelProperties.get(lengthLabelIndex(i)).fontSize+fontSizeOffset));
					gr.drawString(lengthLabels.get(i), thisX, thisY++);
					if (labelProperties.get(lengthLabelIndex(i)).requiresAnchor()) {
						Stroke oldStroke = gr.getStroke();
						gr.setStroke(verySmallStroke); 
						drawAnchor(labelPoints.get(lengthLabelIndex(i)), labelProperties.get(lengthLabelIndex(i)), gr);
						gr.setStroke(oldStroke);
					}
					if ((fontStyle & UNDERLINE) != 0) {
						int textLength = lengthLabels.get(i).length();
						// Underline length estimates text width as fontSize*length/2 minus
						// length/2, e.g. size 18 and 6 characters give 54 - 3 = 51 pixels; it sits
						// one pixel below the baseline because thisY was post-incremented.
						gr.drawLine(thisX, thisY, thisX + (labelProperties.get(lengthLabelIndex(i)).fontSize*textLength)/2 - (textLength>>>1), thisY);
					}
				}
			}
		}
		
		if (showAngles) {
			int count = mySegments.size();
			if (isClosed) {
				count--;
			}
			
			//Angle Labels
			for (int i = 0; i < count - 1; i++) {
				if (isClosed || i != count - 1) {
					int thisX = labelPoints.get(angleLabelIndex(i)).x;
					int thisY = labelPoints.get(angleLabelIndex(i)).y;
					gr.setFont(new Font("Times", fontType, labelProperties.get(angleLabelIndex(i)).fontSize+fontSizeOffset));
					gr.drawString(angleLabels.get(i), thisX, thisY++);
					if (labelProperties.get(angleLabelIndex(i)).requiresAnchor()) {
						Stroke oldStroke = gr.getStroke();
						gr.setStroke(verySmallStroke); 
						drawAnchor(labelPoints.get(angleLabelIndex(i)), labelProperties.get(angleLabelIndex(i)), gr);
						gr.setStroke(oldStroke);
					}
					if ((fontStyle & UNDERLINE) != 0) {
						int textLength = angleLabels.get(i).length();
						gr.drawLine(thisX, thisY, thisX + (labelProperties.get(angleLabelIndex(i)).fontSize*textLength)/2 - (textLength >>> 1), thisY);
					}
				}
			}
		}

		// Area only has a label once the shape is closed.
		if (showArea && isClosed) {
			int thisX = labelPoints.get(AREA0).x;
			int thisY = labelPoints.get(AREA0).y;
			gr.setFont(new Font("Times", fontType, labelProperties.get(AREA0).fontSize+fontSizeOffset));
			gr.drawString(areaLabel, thisX, thisY);
			if (labelProperties.get(AREA0).requiresAnchor()) {
				Stroke oldStroke = gr.getStroke();
				gr.setStroke(verySmallStroke); 
				drawAnchor(labelPoints.get(AREA0), labelProperties.get(AREA0), gr);
				gr.setStroke(oldStroke);
			}
			if ((fontStyle & UNDERLINE) != 0) {
				int textLength = areaLabel.length();
				gr.drawLine(thisX, thisY+1, thisX + (labelProperties.get(AREA0).fontSize*textLength)/2 - (textLength >>> 1), thisY+1);
			}
		}
		
		if (showPerim) {
			int thisX = labelPoints.get(PMTR0).x;
			int thisY = labelPoints.get(PMTR0).y;
			gr.setFont(new Font("Times", fontType, labelProperties.get(PMTR0).fontSize+fontSizeOffset));
			gr.drawString(perimLabel, thisX, thisY);
			if (labelProperties.get(PMTR0).requiresAnchor()) {
				Stroke oldStroke = gr.getStroke();
				gr.setStroke(verySmallStroke); 
				drawAnchor(labelPoints.get(PMTR0), labelProperties.get(PMTR0), gr);
				gr.setStroke(oldStroke);
			}
			if ((fontStyle & UNDERLINE) != 0) {
				int textLength = perimLabel.length();
				gr.drawLine(thisX, thisY+1, thisX + (labelProperties.get(PMTR0).fontSize*textLength)/2 - (textLength >>> 1), thisY+1);
			}
		}
		
		if (showLabel) {
			int thisX = labelPoints.get(LABL0).x;
			int thisY = labelPoints.get(LABL0).y;
			// The name label ignores bold and italic but still gets the one-point bold size
			// increase.
			gr.setFont(new Font("Times", Font.PLAIN, labelProperties.get(LABL0).fontSize+fontSizeOffset));

			gr.drawString(label, thisX, thisY);
			if (labelProperties.get(LABL0).requiresAnchor()) {
				Stroke oldStroke = gr.getStroke();
				gr.setStroke(verySmallStroke); 
				drawAnchor(labelPoints.get(LABL0), labelProperties.get(LABL0), gr);
				gr.setStroke(oldStroke);
			}
		}

		gr.setFont(new Font("Times", Font.PLAIN, 10));
		
		// When an open shape is drawn non-plain, its newest edge also shows its horizontal and
		// vertical extents.
		if (!inPlain && vertexPixelX.length > 1) {
			if (!isClosed) {
				if (showText) {
		    		//For a diagonal last segment, label its x and y extents
		    		int cornerPixX = 0;
		    		int cornerPixY = 0;
		    		int correctionAxX = 0;
		    		int correctionAxY = 0;
		    		double xxC = 0;
		    		double yyC = 0;
		    		int count = vertexPixelX.length;
		    		//Display lengths when mouse overrides the last line
		    		int lastPixX = vertexPixelX[count-2];
		    		int lastPixY = vertexPixelY[count-2];
		    		int thisPixX = vertexPixelX[count-1];
		    		int thisPixY = vertexPixelY[count-1];
		    		double[] lastEndpoints = mySegments.get(count-2).getEndpoint();
		    		double[] thisEndpoints = mySegments.get(count-1).getEndpoint();
		    		double deltaY = Math.abs(thisEndpoints[1] - lastEndpoints[1]);
		    		double deltaX = Math.abs(thisEndpoints[0] - lastEndpoints[0]);
		    		// Only a diagonal edge gets extents; the corner (thisX, lastY) makes a right
		    		// triangle whose legs are drawn white and then dashed over. In sums like
		    		// thisPixY + lastPixY >>> 1 the addition binds tighter than the shift, giving
		    		// the midpoint, e.g. 100 and 40 give 70.
		    		if (lastPixX != thisPixX && lastPixY !=thisPixY) {
		    			cornerPixX = thisPixX;
		    			cornerPixY = lastPixY;
		
		    			Stroke oldStroke = gr.getStroke(); 
		    			Color color = gr.getColor();
		    			gr.setColor(Color.white);
		    			gr.drawLine(lastPixX, lastPixY, cornerPixX, cornerPixY);
		    			gr.drawLine(thisPixX, thisPixY, cornerPixX, cornerPixY);
		    			gr.setStroke(verySmallStroke); 
		    			gr.setColor(myUnitConverter.dashColor);
		    			gr.drawLine(lastPixX, lastPixY, cornerPixX, cornerPixY);
		    			gr.drawLine(thisPixX, thisPixY, cornerPixX, cornerPixY);
		    			gr.setStroke(oldStroke); 
		    			gr.setColor(color);
		    			String yLengthStr = myUnitConverter.format(deltaY);
		    			String xLengthStr = myUnitConverter.format(deltaX);
		    			gr.drawString(yLengthStr, thisPixX + 5, thisPixY + lastPixY >>> 1);
		    			gr.drawString(xLengthStr, thisPixX + lastPixX >>> 1, lastPixY - 5);
		    			if ((fontStyle & UNDERLINE) != 0) {
		    				gr.drawLine(thisPixX + 5, thisPixY + lastPixY >>> 1, (thisPixX + 5) + (10*yLengthStr.length())/2 - (yLengthStr.length() >>> 1), thisPixY + lastPixY >>> 1);
		    				gr.drawLine(thisPixX + lastPixX >>> 1, lastPixY - 5, (thisPixX + lastPixX >>> 1) + (10*xLengthStr.length())/2 - (xLengthStr.length() >>> 1), lastPixY - 5);
		    			}
		    		}
				}
			}
		}

	}

   /**
    * Selected look: blue non-plain shape, red vertex squares of side twice markerSize, the entered
    * segment's decoration, the rotate marker on closed shapes, and the entered label's box with
    * its two resize markers.
    */
   @Override
    public void drawSelected(Graphics inGraphics) {
       //Blue color, not plain
       draw(inGraphics, Color.blue, false);
       //Red square at each vertex
       inGraphics.setColor(Color.red);
       int border = myUnitConverter.markerSize;
       int count = vertexPixelX.length;
       for (int i = 0; i < count; i++) {
           inGraphics.fillRect(vertexPixelX[i] - border, vertexPixelY[i] - border, border << 1, border << 1);
       }
       
       if (enteredSegmentIndex > -1) {
    	   mySegments.get(enteredSegmentIndex).drawEntered(inGraphics);
       }
       
       if (isClosed) {
           //Rotate the shape
           int markerRadius = 6;
           int epsilon = 4;
           // Two quarter arcs around the center plus two half-disc arrowheads make up the rotate
           // marker, which getCursor answers with HAND_CURSOR within 4 pixels of the center.
           inGraphics.drawArc(centerPixelX - markerRadius, centerPixelY - markerRadius, markerRadius << 1, markerRadius << 1, 0, 90);
           inGraphics.drawArc(centerPixelX - markerRadius, centerPixelY - markerRadius, markerRadius << 1, markerRadius << 1, 180, 90);
           inGraphics.fillArc(centerPixelX - epsilon, centerPixelY - markerRadius - epsilon, epsilon << 1, epsilon << 1, 89, 182);
           inGraphics.fillArc(centerPixelX - epsilon, centerPixelY + markerRadius - epsilon, epsilon << 1, epsilon << 1, -90, 180);
       }

    	//Mark the selected label with blue box
       if (enteredLabelIndex > -1) {
    	   inGraphics.setColor(Color.blue);
    	   Rectangle labelBoundary = labelProperties.get(enteredLabelIndex).labelBoundary;
    	   Rectangle topMarker = labelProperties.get(enteredLabelIndex).topMarker; 
    	   Rectangle bottomMarker = labelProperties.get(enteredLabelIndex).bottomMarker;
    	   inGraphics.drawRect(labelBoundary.x, labelBoundary.y, labelBoundary.width, labelBoundary.height);
    	   inGraphics.setColor(Color.red);
    	   inGraphics.fillRect(topMarker.x, topMarker.y, topMarker.width, topMarker.height);
    	   inGraphics.fillRect(bottomMarker.x, bottomMarker.y, bottomMarker.width, bottomMarker.height);
       }
    }
   
   /**
    * Hover look: black vertex squares and, when closed, the rotate marker, without redrawing the
    * shape.
    */
   public void drawEntered(Graphics inGraphics) {
       //Black color
       inGraphics.setColor(Color.black);
       
       //Mark each vertex
       int border = myUnitConverter.markerSize;
       int count = vertexPixelX.length;
       for (int i = 0; i < count; i++) {
           inGraphics.fillRect(vertexPixelX[i] - border, vertexPixelY[i] - border, border << 1, border << 1);
       }
       
       //Rotate the shape
       if (isClosed) {
           int markerRadius = 6;
           int epsilon = 4;
           inGraphics.drawArc(centerPixelX - markerRadius, centerPixelY - markerRadius, markerRadius << 1, markerRadius << 1, 0, 90);
           inGraphics.drawArc(centerPixelX - markerRadius, centerPixelY - markerRadius, markerRadius << 1, markerRadius << 1, 180, 90);
           inGraphics.fillArc(centerPixelX - epsilon, centerPixelY - markerRadius - epsilon, epsilon << 1, epsilon << 1, 89, 182);
           inGraphics.fillArc(centerPixelX - epsilon, centerPixelY + markerRadius - epsilon, epsilon << 1, epsilon << 1, -90, 180);
       }
   }
	
   private void drawAnchor(Point inLabelPoint, LabelProperty inLabelProperty, Graphics2D inGraphics) {
	   Rectangle labelBoundary = inLabelProperty.labelBoundary;
	   // The anchor is where the label would sit without its user offset, moved right by half the
	   // label width. The line starts at the label corner facing it: a right corner when the
	   // anchor is right of the box's middle, and top or bottom by comparing with the box's
	   // vertical middle.
	   int ax = inLabelPoint.x - inLabelProperty.xo + (labelBoundary.width/2);
	   int ay = inLabelPoint.y - inLabelProperty.yo;
	   if (ax >= labelBoundary.x + (labelBoundary.width/2)) {
		   if (ay >= labelBoundary.y + (labelBoundary.height/2)) {
			   inGraphics.drawLine(labelBoundary.x + labelBoundary.width, labelBoundary.y + labelBoundary.height, ax, ay);
		   } else {
			   inGraphics.drawLine(labelBoundary.x + labelBoundary.width, labelBoundary.y, ax, ay);
		   }
		   //Draw a line from this label to the given point
	   } else {
		   if (ay >= labelBoundary.y + (labelBoundary.height/2)) {
			   inGraphics.drawLine(labelBoundary.x - 3, labelBoundary.y + labelBoundary.height + 3, ax, ay);
		   } else {
			   inGraphics.drawLine(labelBoundary.x, labelBoundary.y, ax, ay);
		   }
		   //Draw a line from this label to the given point
	   }
   }
   
	public boolean controlsSelect() {
		return true;
	}

	public boolean isAddPoints() {
		// Points can only be added while the shape is open.
		return !isClosed;
	}
	
    /**
     * Adds a vertex at the click. With grid snapping on, the point rounds to the nearest gridline;
     * otherwise it snaps onto vertex 0 when within 5 pixels of it, which is how a click closes the
     * shape.
     */
    public void handleClick(int inNX, int inNY) 
    {
    	double rx;
    	double ry;
    	
    	if (parent.bsnapGrid.isSelected()) {
	    	// Example with rulerWidth 30 and pixelsPerGridline 20: x = 75 gives 45, remainder 5 is
	    	// not over 10, so it snaps to 70; x = 82 gives 52, remainder 12 rounds up, snapping to
	    	// 90.
	    	int cx = inNX - myUnitConverter.rulerWidth;
	    	int cy = inNY - myUnitConverter.rulerWidth;
	    	int countxCoord = cx/myUnitConverter.pixelsPerGridline;
	    	int countyCoord = cy/myUnitConverter.pixelsPerGridline;
	    	if (cx%myUnitConverter.pixelsPerGridline > myUnitConverter.pixelsPerGridline >>> 1) {
	    		countxCoord++;
	    	}
	    	if (cy%myUnitConverter.pixelsPerGridline > myUnitConverter.pixelsPerGridline >>> 1) {
	    		countyCoord++;
	    	}
	    	int snappedX = countxCoord*myUnitConverter.pixelsPerGridline + myUnitConverter.rulerWidth; 
	    	int snappedY = countyCoord*myUnitConverter.pixelsPerGridline + myUnitConverter.rulerWidth;
	    	rx = myUnitConverter.xpixelToCoord(snappedX);
	    	ry = myUnitConverter.ypixelToCoord(snappedY);
    	} else {
	    	rx = myUnitConverter.xpixelToCoord(inNX);
		    ry = myUnitConverter.ypixelToCoord(inNY);
       	if (vertexPixelX.length > 1 ) {
           int deltax = Math.abs(vertexPixelX[0] - inNX);
           int deltay = Math.abs(vertexPixelY[0] - inNY);
           if (deltax <= 5 && deltay <= 5) {
              	rx = myUnitConverter.xpixelToCoord(vertexPixelX[0]);
              	ry = myUnitConverter.ypixelToCoord(vertexPixelY[0]);
            }
    	}	
    	}
    	
		//Entry: Add the point
		addPoint(rx, ry);
		
		// Refreshes the name field and the vertex pixels that the checks below read.
		syncPanel();
		calculatePixels();

		//Check for previous segment, if its length is zero, delete the segment (otherwise the label shows 0.00
		int count = mySegments.size();
		// A second click within 5 pixels of the start would make an edge of near zero length, so
		// that segment is dropped again.
		if (count == 2 && 
			Math.abs(vertexPixelX[0] - vertexPixelX[1]) < 5 &&
			Math.abs(vertexPixelY[0] - vertexPixelY[1]) < 5) {
			//Delete the last point
			removePoint(1);
			calculatePixels();
			return;
		} else {
			// Closure needs the start segment plus at least three edges, a triangle, so three or
			// fewer segments return here.
			if (count <= 3) {
				return;
			}
			//Now check to see if the polygon is closed
			int lastIndex = vertexPixelX.length-1;
			// Closed when the newest vertex has exactly vertex 0's pixel, which the 5-pixel snap
			// above produces.
			if (vertexPixelX[0] == vertexPixelX[lastIndex] && vertexPixelY[0] == vertexPixelY[lastIndex]) {
				//Shape is now closed
				isClosed = true;
				areaChanged = true;
				// The type-4 segment marks closure; from here the segment-type buttons are
				// disabled and re-open is enabled.
				addPoint(4, rx, ry);
				calculatePixels();

		        rbaddLine.setEnabled(false);
		        rbaddQuad.setEnabled(false);
		        rbaddCubic.setEnabled(false);
		        breopenShape.setEnabled(true);

	            controlPanel.updateUI();
			} else {
				isClosed = false;
			}
		}
		
	}

	
    /**
     * Previews the next edge: adds a temporary point at the mouse with the same snapping as
     * handleClick, recomputes and, given graphics, draws the selected view, then removes the
     * temporary segments and leaves isClosed false.
     */
    public void handleMove(Graphics g, int inNX, int inNY) 
    {
        //If not yet closed, make a segment of the user's choosing
        if (!isClosed) {
        	double rx;
        	double ry;
        	if (parent.bsnapGrid.isSelected()) {
    	    	int cx = inNX - myUnitConverter.rulerWidth;
    	    	int cy = inNY - myUnitConverter.rulerWidth;
    	    	int countxCoord = cx/myUnitConverter.pixelsPerGridline;
    	    	int countyCoord = cy/myUnitConverter.pixelsPerGridline;
    	    	if (cx%myUnitConverter.pixelsPerGridline > myUnitConverter.pixelsPerGridline >>> 1) {
    	    		countxCoord++;
    	    	}
    	    	if (cy%myUnitConverter.pixelsPerGridline > myUnitConverter.pixelsPerGridline >>> 1) {
    	    		countyCoord++;
    	    	}
    	    	int snappedX = countxCoord*myUnitConverter.pixelsPerGridline + myUnitConverter.rulerWidth; 
    	    	int snappedY = countyCoord*myUnitConverter.pixelsPerGridline + myUnitConverter.rulerWidth;
    	    	rx = myUnitConverter.xpixelToCoord(snappedX);
    	    	ry = myUnitConverter.ypixelToCoord(snappedY);
           } else {
        	   rx = myUnitConverter.xpixelToCoord(inNX);
               ry = myUnitConverter.ypixelToCoord(inNY);
            	if (vertexPixelX.length > 1 ) {
                   int deltax = Math.abs(vertexPixelX[0] - inNX);
                   int deltay = Math.abs(vertexPixelY[0] - inNY);
                   if (deltax <= 5 && deltay <= 5) {
                      	rx = myUnitConverter.xpixelToCoord(vertexPixelX[0]);
                      	ry = myUnitConverter.ypixelToCoord(vertexPixelY[0]);
                    }
            	}	
           }

			addPoint(rx, ry);
			calculatePixels();
	
			int count = mySegments.size();
			if (count <= 3) {
				//Do nothing!
			} else {
				//Now check to see if the polygon is closed
				int lastIndex = vertexPixelX.length-1;
				if (vertexPixelX[0] == vertexPixelX[lastIndex] && vertexPixelY[0] == vertexPixelY[lastIndex]) {
					//Shape is now closed
					isClosed = true;
					addPoint(4, rx, ry);
					areaChanged = true;
				} else {
					isClosed = false;
				}
			}
			if (g != null) {
				drawSelected(g);
			}
			calculatePixels();
			
			//Now delete the fake point
			removePoint(mySegments.size()-1);
			// When the preview closed the shape, the removal above took the closing segment and
			// this one takes the temporary point.
			if (isClosed) { 
				removePoint(mySegments.size()-1);
			}
			isClosed = false;
        }
    }
	
	
	/**
	 * Outside symbol editor mode a DRC panel filled with the design strings is added to the
	 * control panel. The listener stored here is the one every panel change and finished drag
	 * later notifies.
	 */
	public JPanel getJPanel(ActionListener inParentListener, int inWidth, java.awt.Color inColor) {
		if (!myUnitConverter.symbolEditorMode) {
			controlPanel.setPreferredSize(new Dimension(inWidth, 300));
	        DRCPanel drcPanel = DRCPanel.getInstance(this);
	        drcPanel.setAll(designStructure, designItem, designHeight, designFloor, designRoom);
	        drcPanel.setBackground(inColor);
	        controlPanel.add(drcPanel);
		} else {
			controlPanel.setPreferredSize(new Dimension(inWidth - 100, 325));	
		}
		controlPanel.setBackground(inColor);
		rbaddLine.setBackground(inColor);
        rbaddQuad.setBackground(inColor);
        rbaddCubic.setBackground(inColor);

		parentListener = inParentListener;
		return controlPanel;
	}
	
	public void setBold() {
		// XOR toggles the style bit, so two calls restore the original, e.g. 0 becomes 1 (bold)
		// and back to 0.
		fontStyle = fontStyle^Font.BOLD;
	}
	
	public void setItalic() {
		fontStyle = fontStyle^Font.ITALIC;
	}
	
	public void setUnderline() {
		fontStyle = fontStyle^UNDERLINE;
	}


	public java.awt.Color getLineColor() {
		return new Color((lineColor & 0xff0000) >>> 16,
				(lineColor & 0xff00) >>> 8,
				(lineColor & 0xff));
	}
	
	public java.awt.Color getFillColor() {
		return new Color((fillColor & 0xff0000) >>> 16,
				(fillColor & 0xff00) >>> 8,
				(fillColor & 0xff));
	}
	
	public java.awt.Color getTextColor() {
		return new Color((textColor & 0xff0000) >>> 16,
				(textColor & 0xff00) >>> 8,
				(textColor & 0xff));
	}

	public void setLineColor(Color inColor) {
		lineColor = (inColor.getRed()<<16 | inColor.getGreen()<<8 | inColor.getBlue());
	}

	public void setFillColor(Color inColor) {
		// null is stored as -1, which drawShape treats as no fill; getFillColor unpacks -1 as
		// white.
		if (inColor == null) {
			fillColor = -1;
		} else {
			fillColor = (inColor.getRed()<<16 | inColor.getGreen()<<8 | inColor.getBlue());
		}
	}

	public void setTextColor(Color inColor) {
		textColor = (inColor.getRed()<<16 | inColor.getGreen()<<8 | inColor.getBlue());
	}
	
	/**
	 * Concatenates the x and y values of every segment except a closing one into a two-row array,
	 * row 0 holding x and row 1 holding y.
	 */
	public double[][] getPoints() {
		//Return Coordinates
		Vector<Double> xs = new Vector<Double>();
		Vector<Double> ys = new Vector<Double>();
		
		int size = mySegments.size();
		if (isClosed) {
			size--;
		}
		for (int i=0; i<size; i++) {
			Vector<Double> tx = mySegments.get(i).getXValues();
			Vector<Double> ty = mySegments.get(i).getYValues();
			for (Double x : tx) {
				xs.add(x);
			}
			for (Double y : ty) {
				ys.add(y);
			}
		}

		int arraySize = xs.size();
		double[][] result = new double[2][arraySize];
		
		for (int i=0; i<arraySize; i++) {
			result[0][i] = xs.get(i);
			result[1][i] = ys.get(i);
		}
		
		return result;
	}
	
	/**
	 * Returns copies of the edges only: the start segment and any closing segment are left out.
	 */
	public Vector<BezierSegment> getBezierSegments() {
		Vector<BezierSegment> result = new Vector<BezierSegment>();
		
		int count = mySegments.size();
		if (isClosed) {
			count--;
		}
		for (int i=1; i<count; i++) {
			result.add(new BezierSegment(mySegments.get(i)));
		}
		return result;
	}
	
	/**
	 * Carries style, visibility and design values, the counterpart of what the segment constructor
	 * reads from a ParameterSet.
	 */
	public ParameterSet getParameterSet() {
		ParameterSet ps = new ParameterSet(lineColor, fillColor, textColor, lineWidth,
	   			  fontStyle, label, opacity, showText, isClosed, showAngles);
		ps.structure = designStructure;
		ps.item = designItem;
		ps.height = designHeight;
		ps.floor = designFloor;
		ps.room = designRoom;
		ps.showArea = showArea;
		ps.showPerim = showPerim;
		ps.showLabel = showLabel;
		return ps;
	}
	
	/**
	 * Converts each segment, then forces an area recompute because the coordinates changed.
	 */
	public void doConversion(int inConversion) {
		for (BezierSegment bs : mySegments) {
			bs.doConversion(inConversion);
		}
		areaChanged = true;
		calculatePixels();
	}
	
	/**
	 * Passes the new converter to every segment; pixels are not recomputed until calculatePixels
	 * runs.
	 */
	public void setUnitConverter(UnitConverter inConverter) {
		myUnitConverter = inConverter;
		for (BezierSegment bs : mySegments) {
			bs.setUnitConverter(myUnitConverter);
		}
	}
	
	/**
	 * Hides text and clears the name, then maps each segment relative to the given box; pixels are
	 * not recomputed here.
	 */
	public void normalize(double inX1, double inY1, double inX2, double inY2) {
		showText = false;
		label = "";
		for (BezierSegment bs : mySegments) {
			bs.normalize(inX1, inY1, inX2, inY2);
		}
	}

	public boolean requiresDRC() {
		return true;
	}

	
	//Get the properties of this object (Required for DRC)
	public String[] getProperties() {
		String[] properties = new String[7];
		properties[0] = label;
		properties[1] = designStructure;
		properties[2] = designItem;
		properties[3] = designHeight;
		properties[4] = myUnitConverter.formatArea(area);
		properties[5] = designFloor;
		properties[6] = designRoom;
		return properties;
	}

	
	public boolean satisfiesDRC() {
		// Requires non-empty structure, item and height; floor and room may be empty.
		return (designStructure.length() > 0 && designItem.length() > 0 && designHeight.length() > 0);
	}
	
	public DRCPanel getDRCPanel() {
		return DRCPanel.getInstance(this);
	}
	

	/**
	 * The mirror axis is the mean of the vertex endpoints. On a closed shape the last edge ends on
	 * vertex 0, so vertex 0 is counted once, through that edge.
	 */
	public void doFlipHorizontal() {
		int count = mySegments.size();
		int first = isClosed ? 1 : 0;
		if (isClosed) {
			count--;
		}
		
		double avgx = 0;
		for (int i=first; i<count; i++) {
			avgx += mySegments.get(i).getEndpoint()[0];
		}
		avgx = avgx/(count-first);
		
		// Flips segments up to the last edge about that axis; the closing segment is left for
		// calculatePixels, which pins it back onto the start point. Example: a closed triangle
		// whose edge endpoints have x 2, 4 and 0 mirrors about x = 2.
		for (int i=0; i<count; i++) {
			mySegments.get(i).doFlipHorizontal(avgx);
		}
		
		calculatePixels();
	}
	
	
	/**
	 * Same as doFlipHorizontal on the y axis, using the mean y of the same endpoints.
	 */
	public void doFlipVertical() {
		int count = mySegments.size();
		int first = isClosed ? 1 : 0;
		if (isClosed) {
			count--;
		}
		
		double avgy = 0;
		for (int i=first; i<count; i++) {
			avgy += mySegments.get(i).getEndpoint()[1];
		}
		avgy = avgy/(count-first);
		
		for (int i=0; i<count; i++) {
			mySegments.get(i).doFlipVertical(avgy);
		}
		
		calculatePixels();
	}
	
	//Track which label, vertex or segment the mouse is over; always returns false
	public boolean handleMouseMoved(MouseEvent inMouseEvent) {
		// The segment entered on the previous move sees the event first and is preferred below
		// while the mouse stays inside it, so hovering does not jump between segments.
		int previouslySelectedSegment = -1;
		if (enteredSegmentIndex > -1) {
			previouslySelectedSegment = enteredSegmentIndex;
			mySegments.get(enteredSegmentIndex).handleMouseMoved(inMouseEvent);
		}
		lastMousePoint = inMouseEvent.getPoint();
		enteredLabelIndex = -1;
		enteredVertexIndex = -1;
		enteredSegmentIndex = -1;
		

		boolean entered = false;
		//Now label mouse mover
		Vector<Integer> sortedLabelIndicies = new Vector<Integer>();
		if (showText) {
			// size is the edge count: segments minus the start segment and, when closed, minus the
			// closing segment.
			int size = mySegments.size() - 1;
			if (isClosed) {
				size--;
			}
	        for (int i = 0; i < size; i++) {
	        	sortedLabelIndicies.add(lengthLabelIndex(i));
	        }
		}
		if (showAngles) {
			int size = mySegments.size() - 1;
			if (isClosed) {
				size--;
			}
	        for (int i = 0; i < size; i++) {
	        	sortedLabelIndicies.add(angleLabelIndex(i));
	        }
		}
		if (showArea && isClosed) {
        	sortedLabelIndicies.add(AREA0);
		}
		
		if (showPerim) {
        	sortedLabelIndicies.add(PMTR0);
		}
		
		if (showLabel) {
        	sortedLabelIndicies.add(LABL0);
		}

		
 		for (Integer labelIndex : sortedLabelIndicies) {
			// Boxes stay null until calculatePixels has run, so such labels are skipped.
			if (labelProperties.get(labelIndex).labelBoundary != null &&
					labelProperties.get(labelIndex).topMarker != null &&
					labelProperties.get(labelIndex).bottomMarker != null) {
				if (labelProperties.get(labelIndex).labelBoundary.contains(lastMousePoint)) {
					enteredLabelIndex = labelIndex;
					entered = true;
					labelChangeType = -1;
					if (labelProperties.get(labelIndex).topMarker.contains(lastMousePoint)) {
						labelChangeType = LABEL_TOP;
					} else if (labelProperties.get(labelIndex).bottomMarker.contains(lastMousePoint)) {
						labelChangeType = LABEL_BOTTOM;
					}
					break;
				}
			}
        }
		
        //Now enter vertex events
		if (!entered) {
			// The vertex hit box is 8 pixels square centred on the vertex.
			int size = 4;
			Rectangle testRectangle = new Rectangle();
	        // A closed shape's last vertex repeats vertex 0 and is not tested. Later vertices that
	        // also match overwrite earlier ones.
	        for (int i = 0; i < vertexPixelX.length - (isClosed ? 1 : 0); i++) {
	        	testRectangle.setRect(vertexPixelX[i] - size, vertexPixelY[i] - size, size << 1, size << 1);
	        	if (testRectangle.contains(lastMousePoint)) {
	        		enteredVertexIndex = i;
	        		entered = true;
	        	}
	        }
		}
		
		//Now handle segments:
		if (!entered) {
			//First test the previouslySelectedSegment:
			if (previouslySelectedSegment > -1) {
				if (mySegments.get(previouslySelectedSegment).isInside(myUnitConverter.xpixelToCoord(lastMousePoint.x), myUnitConverter.ypixelToCoord(lastMousePoint.y))) {
					enteredSegmentIndex = previouslySelectedSegment;
					entered = true;
				}
			}
			if (!entered) {
				//Otherwise select the nearest segment
				double minDistance = Double.MAX_VALUE;
				double coordx = myUnitConverter.xpixelToCoord(lastMousePoint.x);
				double coordy = myUnitConverter.ypixelToCoord(lastMousePoint.y);
				int minIndex = -1;
				
				int size = mySegments.size();
				if (isClosed) {
					size--;
				}
				// Edges only: index 0 and a closing segment are skipped, so with no edges minIndex
				// stays -1 and nothing is entered.
				for (int i=1; i<size; i++) {
					double distance = mySegments.get(i).distToSegment(coordx, coordy);
					if (distance < minDistance) {
						minDistance = distance;	
						minIndex = i;
					}
				}
				if (minIndex > 0) {
					enteredSegmentIndex = minIndex;
					entered = true;
				}
			}
		}
		
		
		return false;
	}
	
	public boolean handleMouseClicked(MouseEvent inMouseEvent) {
		return false;
	}
	
	/**
	 * Applies the drag chosen at press time, then revalidate separates overlapping labels and
	 * calculatePixels refreshes everything. Label cases first restore the backup taken at press
	 * and apply the total movement since the press, so changes do not pile up between events.
	 */
	public boolean handleMouseDragged(MouseEvent inMouseEvent) {
		if (mouseState == -1) {
			return false;
		}
		switch (mouseState) {
			case STATE_LABEL_MOVE:
				LabelProperty labelProperty = labelProperties.get(enteredLabelIndex);
				labelProperty.restoreBackup();
				labelProperty.xo += inMouseEvent.getX() - pressPoint.x;
				labelProperty.yo += inMouseEvent.getY() - pressPoint.y;
				break;
			case STATE_LABEL_TOP:
				labelProperty = labelProperties.get(enteredLabelIndex);
				labelProperty.restoreBackup();
				// Dragging the top marker up by 20 pixels grows the font by 10 points, clamped at
				// minFontSize; xo moves left by twice the growth while the baseline stays, so the
				// box grows from its top-left corner.
				int deltaFontSize = (pressPoint.y - inMouseEvent.getY())/2;
				if (labelProperty.fontSize + deltaFontSize < myUnitConverter.minFontSize) {
					deltaFontSize = myUnitConverter.minFontSize - labelProperty.fontSize;
				}
				labelProperty.fontSize += deltaFontSize;
				labelProperty.xo -= deltaFontSize*2;
				break;
			case STATE_LABEL_BOTTOM:
				labelProperty = labelProperties.get(enteredLabelIndex);
				labelProperty.restoreBackup();
				// Dragging the bottom marker down grows the font; raising yo by the same amount
				// keeps the top edge fixed, since the top is the baseline minus the font size.
				deltaFontSize = (inMouseEvent.getY() - pressPoint.y)/2;
				if (labelProperty.fontSize + deltaFontSize < myUnitConverter.minFontSize) {
					deltaFontSize = myUnitConverter.minFontSize - labelProperty.fontSize;
				}
				labelProperty.fontSize += deltaFontSize;
				labelProperty.yo += deltaFontSize;
				break;
			case STATE_VERTEX_MOVE:				
				double x = myUnitConverter.xpixelToCoord(inMouseEvent.getX());
				double y = myUnitConverter.ypixelToCoord(inMouseEvent.getY());
				// A vertex is shared by segment i's endpoint and segment i+1's start point, so
				// both must move together; an open shape's last vertex has no segment after it.
				mySegments.get(enteredVertexIndex).setEndpoint((float)x, (float)y);
				if (enteredVertexIndex+1 < mySegments.size())
					mySegments.get(enteredVertexIndex+1).setStartpoint((float)x, (float)y);
				// On a closed shape vertex 0 also ends the last edge, the segment just before the
				// closing one.
				if (isClosed && enteredVertexIndex == 0) {
					mySegments.get(mySegments.size()-2).setEndpoint((float)x, (float)y);
				}

				// Segment pixels are refreshed from the new coordinates before snapAll runs.
				if (parent.bsnapGrid.isSelected()) {
					for (BezierSegment bs : mySegments) {
						bs.calculatePixels();
					}
    				snapAll();
				}
				break;
			case STATE_SEGMENT_MODIFY:				
				mySegments.get(enteredSegmentIndex).handleMouseDragged(inMouseEvent);

				if (parent.bsnapGrid.isSelected()) {
					mySegments.get(enteredSegmentIndex).calculatePixels();
    				snapAll();
				}
				break;
			default:
				System.out.println("Invalid Mouse state in widget");
				break;
		}
		revalidate();
		
		calculatePixels();
		return true;
	}
	
	/**
	 * Re-runs hover detection at the press point so the entered indices match it, then picks a
	 * mouse state in the order label, vertex, segment; a segment press counts only when the
	 * segment accepts it.
	 */
	public boolean handleMousePressed(MouseEvent inMouseEvent) {
		handleMouseMoved(inMouseEvent);
		mouseState = -1;
		
		//Test labels: the markers are tested before the label body
		if (enteredLabelIndex > -1) {
			if (labelChangeType == LABEL_TOP) {
				mouseState = STATE_LABEL_TOP;
			} else if (labelChangeType == LABEL_BOTTOM) {
				mouseState = STATE_LABEL_BOTTOM;
			} else {
				mouseState = STATE_LABEL_MOVE;
			}
			pressPoint = inMouseEvent.getPoint();
			// The backup lets each drag step start again from the pre-press label.
			labelProperties.get(enteredLabelIndex).createBackup();
			return true;
		}
		
		//Test vertices
		if (enteredVertexIndex > -1) {
			mouseState = STATE_VERTEX_MOVE;
			return true;
		}
		
		//Test segments
		if (enteredSegmentIndex > -1) {
			boolean result = mySegments.get(enteredSegmentIndex).handleMousePressed(inMouseEvent);
			if (result) {
				mouseState = STATE_SEGMENT_MODIFY;
			}
			return result;
		}
		return false;
	}
	
	/**
	 * Area and the parent listener are refreshed only after vertex or segment edits, since label
	 * drags do not change geometry.
	 */
	public boolean handleMouseReleased(MouseEvent inMouseEvent) {
		if (mouseState != -1) {
			if (enteredSegmentIndex > -1) {
				mySegments.get(enteredSegmentIndex).handleMouseReleased(inMouseEvent);
			}
			if (mouseState == STATE_VERTEX_MOVE || mouseState == STATE_SEGMENT_MODIFY) {
				areaChanged = true;
				calculatePixels();
				if (parentListener != null) {
					parentListener.actionPerformed(null);
	        	}
			}
			mouseState = -1;
			return true;
		} else {
			return false;
		}
	}
	
	public boolean overridesCursor() {
		if (enteredLabelIndex > -1 || enteredVertexIndex > -1 || enteredSegmentIndex > -1) {
	        return true;
		}
		return false;
	}
	
	
	//Revalidate the labelProperties to ensure proper positioning
	public void revalidate() {
		for (int i = 0; i < numLabels; i++) {
			LabelProperty labelProperty = labelProperties.get(i);
			for (int j = 0; j < numLabels; j++) {
				if (j != i) {
					try {
						LabelProperty test = labelProperties.get(j);
						while (labelProperty.labelBoundary.intersects(test.labelBoundary)) {
							if (labelProperty.labelBoundary.x < test.labelBoundary.x) {
								labelProperty.xo--;
								test.xo++;
							} else {
								labelProperty.xo++;
								test.xo--;
							}
							if (labelProperty.labelBoundary.y < test.labelBoundary.y) {
								labelProperty.yo--;
								test.yo++;
							} else {
								labelProperty.yo++;
								test.yo--;
							}
							calculatePixels();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}

	/**
	 * Example: segment index 2 maps to length slot 7 and angle slot 8.
	 */
	int lengthLabelIndex(int inIndex) {
		//Three indices are reserved at the beginning (area, perimeter, label), then 2 indices per line
		return 3 + 2*inIndex;
	}
	
	int angleLabelIndex(int inIndex) {
		//The angle label follows the length label of each line
		return lengthLabelIndex(inIndex)+1;
	}
	
	/**
	 * Stores a copy of the segment, so later changes to the caller's segment leave this widget
	 * alone, and adds the segment's two label slots.
	 */
	private void addPoint(BezierSegment inBezierSegment) {
		mySegments.add(new BezierSegment(inBezierSegment));
		
		labelProperties.add(new LabelProperty());
		labelProperties.add(new LabelProperty());
		labelPoints.add(new Point());
		labelPoints.add(new Point());
		lengthLabels.add("");
		angleLabels.add("");
		
		numLabels++;
		numLabels++;
	}
	
	/**
	 * Needs initPanel to have built the radio buttons; with none selected the type is 0.
	 */
	private void addPoint(double inX, double inY) {
		//Segment type: 0 none selected, 1 line, 2 single curve, 3 double curve
		int type = 0;
		if (rbaddLine.isSelected()) {
			type = 1;
		} else if (rbaddQuad.isSelected()) {
			type = 2;
		} else if (rbaddCubic.isSelected()) {
			type = 3;
		}
		addPoint(type, inX, inY);
	}

	/**
	 * Each new segment starts at the previous segment's endpoint; the first one starts at (0,0)
	 * because a new double array is zero-filled.
	 */
	private void addPoint(int inType, double inX, double inY) {
		double[] lastPoint = new double[2];
		if (mySegments.size() > 0) {		
			lastPoint = mySegments.get(mySegments.size()-1).getEndpoint();
		}
		mySegments.add(new BezierSegment(inType, (float)lastPoint[0], (float)lastPoint[1], (float)inX, (float)inY, myUnitConverter));
		labelProperties.add(new LabelProperty());
		labelProperties.add(new LabelProperty());
		labelPoints.add(new Point());
		labelPoints.add(new Point());
		lengthLabels.add("");
		angleLabels.add("");
		
		numLabels++;
		numLabels++;
	}
	
	/**
	 * The angle slot is removed before the length slot because it has the higher index; removing
	 * the length slot first would shift the angle slot down by one. Example: index 2 removes slot
	 * 8, then slot 7.
	 */
	private void removePoint(int inIndex) {
		mySegments.remove(inIndex);
		labelProperties.remove(angleLabelIndex(inIndex));
		labelProperties.remove(lengthLabelIndex(inIndex));
		labelPoints.remove(angleLabelIndex(inIndex));
		labelPoints.remove(lengthLabelIndex(inIndex));
		lengthLabels.remove(inIndex);
		angleLabels.remove(inIndex);
		
		numLabels--;
		numLabels--;
	}

	public int layerPriority() {
		return 0;
	}
	
	
	/**
	 * Ends initial sizing: leaves polygon mode so setBounds no longer rebuilds a regular polygon,
	 * and forces the area to be computed.
	 */
	public void tellDoneInit() {
		doneInit = true;
		numVertices = -1;
		areaChanged = true;
		calculatePixels();
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
	}

	public void setShowAngles(boolean showAngles) {
		this.showAngles = showAngles;
	}

	/**
	 * Area can go stale while hidden, so showing it recomputes when areaChanged is still pending.
	 */
	public void setShowArea(boolean showArea) {
		this.showArea = showArea;
		if (areaChanged && this.showArea) {
			calculatePixels();
		}
	}

	public void setShowPerim(boolean showPerim) {
		this.showPerim = showPerim;
	}

	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	public void setLineThickness(float lineThickness) {
		this.lineWidth = lineThickness;
	}

	
	public boolean getShowText() {
		return showText;
	}

	public boolean getShowAngles() {
		return showAngles;
	}

	public boolean getShowArea() {
		return showArea;
	}

	public boolean getShowPerim() {
		return showPerim;
	}

	public boolean getShowLabel() {
		return showLabel;
	}

	public float getLineThickness() {
		return lineWidth;
	}
		
	@Override
	public double getArea() {
		return area;
	}

	public GeneralPath getShape() {
		return myShape;
	}

	public void saveState() {
    	lastKnownState.setValues(this);
	}
	
	public void revertState() {
		lastKnownState.getValues(this);
		calculatePixels();
	}
	
	private class GeneralWidgetParameterSet {
		public GeneralWidgetParameterSet() {
			//Not yet implemented!
		}
		
		public GeneralWidgetParameterSet(GeneralWidget inWidget) {
			
		}
		
		public void setValues(GeneralWidget inWidget) {
			
		}
		
		public void getValues(GeneralWidget inWidget) {
			
		}
	}
}
