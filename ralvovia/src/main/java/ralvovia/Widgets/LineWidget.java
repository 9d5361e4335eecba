/*
 * Models a straight segment between two model-space endpoints that can be drawn, hit-tested,
 * dragged, rotated, snapped to the grid, saved to a stream and edited through a Swing panel, with
 * two movable text labels for the length and the name. The model coordinates x0, y0, x1, y1 are
 * the source of truth; most geometry changes end with calculatePixels, which uses the
 * UnitConverter to refresh the cached pixel fields and label rectangles that drawing, getCursor,
 * containedIn and the mouse handlers read. A shape drag runs recordPress, then doDrag per mouse
 * event, then deletePress. A label drag runs handleMousePressed, handleMouseDragged, then
 * handleMouseReleased. saveToFile and the stream constructor must keep the same field order.
 */
package ralvovia.Widgets;

import ralvovia.Traceable;
import ralvovia.util.UnitConverter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Exposes its two endpoints to tracing through getPoints and getBezierSegments, and takes part in
 * press-drag-release editing through the Drillable methods.
 */
public class LineWidget
    extends DesignableWidget
        implements Drillable, Traceable
{

    /**
     * Snapshot holder used by saveState, which calls setValues(this), and by revertState, which
     * calls getValues(this) and then recomputes pixels.
     */
    private class LineWidgetParameterSet {
        public LineWidgetParameterSet(){

        }
        public LineWidgetParameterSet(LineWidget lw){

        }

        public void setValues(LineWidget lw){

        }

        public void getValues(LineWidget lw){

        }
    }

  public static double rotationRate = 1.0;
  /**
   * Style bit kept in fontStyle beside Font.BOLD (1) and Font.ITALIC (2); setUnderline toggles it
   * and drawText draws it by hand, because only the low two bits are passed to Font.
   */
  public static final int UNDERLINE = 4;
  /**
   * Values of labelChangeType: handleMouseMoved sets them when the mouse is on a label's top or
   * bottom resize marker, and sets -1 when it is elsewhere inside the label.
   */
  public static final int LABEL_TOP = 0;
  public static final int LABEL_BOTTOM = 1;
  //Label indices:
  public static final int LNTH0 = 0;
  /**
   * Index of the name label in labelProperties and labelPoints; LNTH0 above is the length readout.
   */
  public static final int LABL0 = 1;
  //Mouse states:
  public static final int STATE_LABEL_MOVE = 0;
  /**
   * mouseState values for a label drag: move, resize from the top marker, or resize from the
   * bottom marker; -1 means no label drag is running.
   */
  public static final int STATE_LABEL_TOP = 1;
  public static final int STATE_LABEL_BOTTOM = 2;

  /**
   * Size of labelProperties and labelPoints; the constructors create one entry per label, and
   * save, load, copy, calculatePixels and revalidate loop up to this count.
   */
  public int numLabels = 2; //Length and name label
  /**
   * Counter shared by all lines: the coordinate constructor names each new line "L" plus its value
   * and increments it, so successive lines get L0, L1 and so on.
   */
  public static int lineNumber = 0; //Keep track of lines

  //Geometric data:
  private double x0, y0, x1, y1; //Points
  /**
   * Colors packed as 0xRRGGBB ints; the getters and draw calls unpack them with masks and shifts
   * and the setters pack them back, dropping alpha.
   */
  private int
      lineColor = 0,
      fillColor = 0xffffff,
      textColor = 0;
  /**
   * Per-label offsets (xo, yo), font size, text length and hit rectangles, indexed by LNTH0 and
   * LABL0.
   */
  private Vector<LabelProperty> labelProperties;
  /**
   * Stroke width used only when finalDraw is true; preview draws keep whatever stroke the Graphics
   * already has.
   */
  private float lineWidth = 2.0f;
  private int fontStyle = Font.PLAIN;
  /**
   * Visibility flags, saved and loaded with the line; initPanel clears all of them in
   * symbol-editor mode. Here only showText and showLabel change what is drawn and which labels can
   * be hovered.
   */
  private boolean
      showText = true,
      showAngles = false,
      showArea = false,
      showPerim = true,
      showLabel = true;
  //Pixel Coordinates:
  private int ix0, ix1, iy0, iy1, ixm, iym;
  /**
   * Baseline start of each label in pixels, rebuilt by calculatePixels from the line midpoint plus
   * that label's offsets.
   */
  private Vector<Point> labelPoints;
  /**
   * Length formatted by the UnitConverter; its character count also sets the width of the length
   * label's box.
   */
  private String lengthLabel;
  private double length;

  //Parameters for rotations:
  private double lastRotation;

  //Mouse data:
  private Point pressPoint = null;
  /**
   * Cursor type fixed at press time; doDrag switches on it to choose between endpoint move, rotate
   * and translate.
   */
  private int pressCursor;
  /**
   * Start point at press time, so a translate drag is measured from where the line began rather
   * than built up from per-event steps.
   */
  private double pressx, pressy;
  private Point lastMousePoint = null;
  /**
   * Label under the mouse after the last handleMouseMoved, or -1; getCursor, overridesCursor,
   * drawSelected and the label drag all read it.
   */
  private int enteredLabelIndex = -1;
  private int labelChangeType = -1;
  private int mouseState = -1;
  /**
   * Endpoint picked by the last getCursor call, 0 or 1, or -1 for none; only the CROSSHAIR_CURSOR
   * case of doDrag reads it.
   */
  private int pointIndex = -1;
  /**
   * Set when snapAll is called during a rotate drag; deletePress runs the snap once the press has
   * ended.
   */
  private boolean deferredSnap = false;

  //For control panel
  private JPanel controlPanel;

  //pop-up panels for position editors
  private JPanel boundaryPanel;

  //Slider and associated:
  private JSlider slideOpacity;
  /**
   * Percent readout next to slideOpacity, rewritten by the slider's change listener.
   */
  private JLabel lopacity;

  //Flags:
  private boolean enableDRCDetection = true;

  //Most recent state
  private LineWidgetParameterSet lastKnownState = new LineWidgetParameterSet();

  /**
   * Creates a new line between two model points. The label lists and the name must exist before
   * calculatePixels runs, since it indexes the lists and measures the name.
   */
  public LineWidget(double x0, double y0, double x1, double y1,
                    UnitConverter myUnitConverter)
  {
    //Superclass uc functions:
    this.myUnitConverter = myUnitConverter;
    // Both lists need numLabels entries before calculatePixels, which reads and writes them by
    // LNTH0 and LABL0.
    this.labelPoints = new Vector<Point>();
    this.labelProperties = new Vector<LabelProperty>();
    for(int i = 0; i < numLabels; i++){
      labelProperties.add(new LabelProperty());
      labelPoints.add(new Point());
    }
    //Name label font:
    labelProperties.get(LABL0).fontSize = 18;

    //temporary set values:
    label = "L" + lineNumber++;

    //geometric data:
    this.x0 = x0;
    this.y0 = y0;
    this.x1 = x1;
    this.y1 = y1;
    // Design fields start empty, so satisfiesDRC stays false until structure, item and height are
    // filled in.
    designStructure = "";
    designItem = "";
    designHeight = "";
    designFloor = "";
    designRoom = "";
    // initPanel reads the endpoints for the cached length and may clear the show flags in
    // symbol-editor mode; calculatePixels then fills the pixel and label geometry.
    initPanel();
    calculatePixels();
    setBounds(x0, y0, x1, y1);
  }

  /**
   * Reads a full record, with label properties, name and design strings included.
   */
  public LineWidget(DataInputStream dis,
                    int version,
                    UnitConverter myUnitConverter)
  {
    this(dis, version, myUnitConverter, false);
  }

  /**
   * Reads fields in exactly the order saveToFile writes them after the type tag. If reading fails
   * partway, the error is thrown on as a RuntimeException, so no half-read widget is returned.
   */
  public LineWidget(DataInputStream dis,
                    int version,
                    UnitConverter myUnitConverter,
                    boolean forElementTree){
    //Superclass uc functions:
    this.myUnitConverter = myUnitConverter;
    this.labelPoints = new Vector<Point>();
    this.labelProperties = new Vector<LabelProperty>();
    for(int i = 0; i < numLabels; i++){
      labelProperties.add(new LabelProperty());
      labelPoints.add(new Point());
    }
    //Name label font:
    labelProperties.get(LABL0).fontSize = 18;
    //Read from file
    try {
      x0 = dis.readDouble();
      y0 = dis.readDouble();
      x1 = dis.readDouble();
      y1 = dis.readDouble();
      lineColor = dis.readInt();
      fillColor = dis.readInt();
      textColor = dis.readInt();
      // In element-tree form the stream carries no label properties, so the defaults created
      // above, name font 18 included, stay in place.
      if(!forElementTree){
        for(int count = 0; count < numLabels; count++){
          labelProperties.get(count).readFromStream(dis);
        }
      }
      lineWidth = dis.readFloat();
      fontStyle = dis.readInt();
      showText = dis.readBoolean();
      showAngles = dis.readBoolean();
      showArea = dis.readBoolean();
      showPerim = dis.readBoolean();
      showLabel = dis.readBoolean();
      // Opacity must be set before initPanel, which seeds the slider from it.
      opacity = dis.readFloat();
      // Each string is an int count followed by that many chars, as saveToFile writes them; a
      // count of 0 gives an empty string. In element-tree form none of these strings are read.
      if(!forElementTree){
        int len = dis.readInt();
        label = "";
        for(int i = 0; i < len; i++){
          label += Character.toString(dis.readChar());
        }
        //Read design data:
        len = dis.readInt();
        designStructure = "";
        for(int i = 0; i < len; i++){
          designStructure += Character.toString(dis.readChar());
        }
        len = dis.readInt();
        designItem = "";
        for(int i = 0; i < len; i++){
          designItem += Character.toString(dis.readChar());
        }
        len = dis.readInt();
        designHeight = "";
        for(int i = 0; i < len; i++){
          designHeight += Character.toString(dis.readChar());
        }
        len = dis.readInt();
        designFloor = "";
        for(int i = 0; i < len; i++){
          designFloor += Character.toString(dis.readChar());
        }
        len = dis.readInt();
        designRoom = "";
        for(int i = 0; i < len; i++){
          designRoom += Character.toString(dis.readChar());
        }
      }
      // Runs after reading, so the slider starts at the loaded opacity and symbol-editor mode can
      // still clear the loaded show flags.
      initPanel();
      calculatePixels();
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Replaces both endpoints and recomputes pixels; no order between the ends is imposed, so x1 may
   * be smaller than x0.
   */
  public void setBounds(double x0, double y0, double x1, double y1){
    this.x0 = x0;
    this.y0 = y0;
    this.x1 = x1;
    this.y1 = y1;
    calculatePixels();
  }

  /**
   * Builds the copy with the coordinate constructor, which names it and bumps lineNumber, then
   * overwrites every style, label and design field with this line's values.
   */
  public LineWidget getCopy(){
    LineWidget lw = new LineWidget(x0, y0, x1, y1, myUnitConverter);
    lineNumber--; //Don't want next line to have a higher number
    lw.lineColor = lineColor;
    lw.fillColor = fillColor;
    lw.textColor = textColor;
    for (int i = 0; i < numLabels; i++){
      // The copy keeps its own LabelProperty objects, created by its constructor; readFromCopy
      // fills them from this line's entries.
      lw.labelProperties.get(i).readFromCopy(this.labelProperties.get(i));
    }
    lw.lineWidth = lineWidth;
    lw.fontStyle = fontStyle;
    lw.showText = showText;
    lw.showAngles = showAngles;
    lw.showArea = showArea;
    lw.showPerim = showPerim;
    lw.showLabel = showLabel;
    lw.opacity = opacity;
    lw.label = label;
    //Design data:
    lw.designStructure = designStructure;
    lw.designItem = designItem;
    lw.designHeight = designHeight;
    lw.designFloor = designFloor;
    lw.designRoom = designRoom;
    lw.enableDRCDetection = false;
    lw.enableDRCDetection = true;
    // Recomputed last because the copied label offsets, font sizes and name all feed label
    // placement.
    lw.calculatePixels();
    return lw;
  }

  /**
   * Writes a full record, the form the three-argument stream constructor reads.
   */
  public void saveToFile(DataOutputStream dos){
    saveToFile(dos, false);
  }

  /**
   * Writes the type tag, then the fields in exactly the order the stream constructor reads them; a
   * change here needs the same change there. Strings go out as a char count plus chars.
   * Element-tree form leaves out the label properties, the name and the design strings.
   */
  public void saveToFile(DataOutputStream dos, boolean forElementTree){
    try {
      // The reader uses this tag to pick the widget type before calling the constructor, which
      // starts reading at x0.
      dos.writeInt(UnitConverter.LINE_WIDGET);
      dos.writeDouble(x0);
      dos.writeDouble(y0);
      dos.writeDouble(x1);
      dos.writeDouble(y1);
      dos.writeInt(lineColor);
      dos.writeInt(fillColor);
      dos.writeInt(textColor);
      if(!forElementTree){
        for(int count = 0; count < numLabels; count++){
          labelProperties.get(count).writeToStream(dos);
        }
      }
      dos.writeFloat(lineWidth);
      dos.writeInt(fontStyle);
      dos.writeBoolean(showText);
      dos.writeBoolean(showAngles);
      dos.writeBoolean(showArea);
      dos.writeBoolean(showPerim);
      dos.writeBoolean(showLabel);
      dos.writeFloat(opacity);
      //Design data for elements only
      if(!forElementTree){
        //Write Label
        int len = label.length();
        dos.writeInt(len);
        for(int i = 0; i < len; i++){
          dos.writeChar(label.charAt(i));
        }
        //Write designData
        len = designStructure.length();
        dos.writeInt(len);
        for(int i = 0; i < len; i++){
          dos.writeChar(designStructure.charAt(i));
        }
        len = designItem.length();
        dos.writeInt(len);
        for(int i = 0; i < len; i++){
          dos.writeChar(designItem.charAt(i));
        }
        len = designHeight.length();
        dos.writeInt(len);
        for(int i = 0; i < len; i++){
          dos.writeChar(designHeight.charAt(i));
        }
        len = designFloor.length();
        dos.writeInt(len);
        for(int i = 0; i < len; i++){
          dos.writeChar(designFloor.charAt(i));
        }
        len = designRoom.length();
        dos.writeInt(len);
        for(int i = 0; i < len; i++){
          dos.writeChar(designRoom.charAt(i));
        }
      }
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Builds the control panel, boundary panel and opacity slider and caches the length.
   * Symbol-editor mode gets a shorter title, a vertical slider and every show flag turned off.
   */
  private void initPanel(){
    controlPanel = new JPanel();
    if(!myUnitConverter.symbolEditorMode){
      controlPanel.add(new JLabel("Type: Line"));
    }
    else{
      controlPanel.add(new JLabel("Line"));
    }
    boundaryPanel = new JPanel();
    boundaryPanel.setPreferredSize(new Dimension(140, 70));
    boundaryPanel.add(new JLabel("Boundary Points:"));
    length = UnitConverter.length(x0, y0, x1, y1);
    if(!myUnitConverter.symbolEditorMode){
      // Opacity 0.75 gives slider value 75; the int cast truncates, so 0.759 also gives 75.
      slideOpacity = new JSlider(0, 100, (int) (opacity * 100));
      slideOpacity.setPreferredSize(new Dimension(120, 20));
    }
    else{
      slideOpacity = new JSlider(javax.swing.SwingConstants.VERTICAL,
                                 0,
                                 100,
                                 (int) (opacity * 100));
      slideOpacity.setPreferredSize(new Dimension(20, 120));
    }
    slideOpacity.setBackground(null);
    // Maps the slider value back to opacity, 50 becoming 0.5, and notifies parentListener, which
    // stays null until getJPanel has stored one.
    slideOpacity.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e){
        lopacity.setText(slideOpacity.getValue() + "%");
        opacity = (float) slideOpacity.getValue() / (float) 100;
        if(parentListener != null){
          //Event is not checked because it is not used for the purpose
          //of redrawing the canvas
          parentListener.actionPerformed(null);
        }
      }
    });
    lopacity = new JLabel("100%");
    //Make tweaks for the symbol editor mode to make things simpler
    if(myUnitConverter.symbolEditorMode){
      showText = false;
      showArea = false;
      showPerim = false;
      showAngles = false;
      showLabel = false;
    }
  }

  //Drillable
  public void recordPress(Point point){
    // Stores the press point and the start point, and fixes the gesture from the cursor under the
    // press; getCursor also sets pointIndex for an endpoint drag. lastRotation is reset so the
    // first rotate step is measured from this press.
    pressPoint = point;
    pressx = x0;
    pressy = y0;
    pressCursor = getCursor(point.x, point.y);
    lastRotation = 0;
  }

  /**
   * Replaces the gesture chosen at press; the next doDrag uses it.
   */
  public void setCursor(int cursorValue){
    pressCursor = cursorValue;
  }

  /**
   * Ends a drag. pressPoint is cleared first so the deferred snapAll sees no active rotate and
   * snaps instead of deferring again.
   */
  public void deletePress(){
    pressPoint = null;
    if (deferredSnap){
      deferredSnap = false;
      snapAll();
    }
  }

  /**
   * True from recordPress, or a label press in handleMousePressed, until deletePress clears
   * pressPoint.
   */
  public boolean isDraggable(){
    if (pressPoint != null){
      return true;
    }
    else{
      return false;
    }
  }

  /**
   * Converts the mouse position to model units and applies the gesture fixed at press. Each case
   * recomputes pixels, and revalidate then pushes the labels apart if they now overlap.
   */
  public void doDrag(Point mousePoint){
    double mptx = myUnitConverter.xpixelToCoord(mousePoint.x);
    double mpty = myUnitConverter.ypixelToCoord(mousePoint.y);
    double nx1, ny1, dx, dy, cx, cy;
    switch(pressCursor){
      case Cursor.CROSSHAIR_CURSOR: //Move end point
        // A crosshair press away from both endpoints leaves pointIndex at -1, so nothing moves.
        if(pointIndex == -1){
          break;
        }
        if(pointIndex == 0){
          x0 = mptx;
          y0 = mpty;
        }
        else if(pointIndex == 1){
          x1 = mptx;
          y1 = mpty;
        }
        else{ //shouln't be
          System.err.println("Error: Invalid point adjust index");
        }
        calculatePixels();
        break;
      case Cursor.HAND_CURSOR: //Rotate
        if(pressPoint == null){
          System.err.println("Error: Null Press Point in rect rotate");
          return;
        }
        // The angle comes from total horizontal travel since the press, and only its change since
        // the last event is applied, so steps do not compound. Events at +10 and +25 pixels turn
        // the line by 10 and then 15 degrees.
        double angle = (mousePoint.x - pressPoint.x) * rotationRate;
        // Both ends turn about the current midpoint, so length and midpoint stay put apart from
        // rounding.
        cx = (x0 + x1) * 0.5;
        cy = (y0 + y1) * 0.5;
        double dAngle = (angle - lastRotation);
        lastRotation = angle;
        double radAngle = dAngle / 180 * Math.PI;
        double cosA = Math.cos(radAngle);
        double sinA = Math.sin(radAngle);
        //Rotate point 1:
        x0 -= cx;
        y0 -= cy;
        nx1 = cosA * x0 - sinA * y0;
        ny1 = sinA * x0 + cosA * y0;
        y0 = ny1;
        x0 = nx1;
        x0 += cx;
        y0 += cy;
        //Rotate point 2
        x1 -= cx;
        y1 -= cy;
        nx1 = cosA * x1 - sinA * y1;
        ny1 = sinA * x1 + cosA * y1;
        y1 = ny1;
        x1 = nx1;
        x1 += cx;
        y1 += cy;
        calculatePixels();
        break;
      case Cursor.MOVE_CURSOR: //Translate
        //The shape gets translated by the delta
        //given by press - prev accrossed the whole thing
        dx = pressx - x0;
        dy = pressy - y0;
        x0 = pressx;
        y0 = pressy;
        x1 += dx;
        y1 += dy;
        //Get current cursor's translation:
        double lx = myUnitConverter.xpixelToCoord(pressPoint.x);
        double ly = myUnitConverter.ypixelToCoord(pressPoint.y);
        double tx = mptx - lx;
        double ty = mpty - ly;
        //Add translation to new x,y values
        x0 += tx;
        y0 += ty;
        x1 += tx;
        y1 += ty;
        calculatePixels();
        break;
      default:
        System.err.println("Error: Unknown Cursor type");
    }
    revalidate();
  }

  //Support both draggable and drillable
  public boolean containedIn(int x, int y, int x2, int y2){
    // Both ends must lie in the box, whichever way the line was drawn.
    if(    Math.min(ix0, ix1) >= x
        && Math.min(iy0, iy1) >= y
        && Math.max(ix0, ix1) <= x2
        && Math.max(iy0, iy1) <= y2
      ){
      return true;
    }
    return false;
  }

  /**
   * Hit test in model units against a tolerance in pixels. t is where the point projects onto the
   * line, 0 at the start and 1 at the end; beyond either end only nearness to an endpoint counts,
   * otherwise the distance to the foot of the perpendicular is used.
   */
  public boolean isInside(double x, double y){
    double px = x, py = y, t;
    length = UnitConverter.length(x0, y0, x1, y1);
    // t divides by the squared length, so a zero-length line never hits.
    if(length == 0){
      return false;
    }
    // For the line (0,0)-(10,0) and the point (5,3), t = 50 / 100 = 0.5, the foot is (5,0) and the
    // distance is 3.
    t = ((px - x0) * (x1 - x0) + (py - y0) * (y1 - y0))
          / (length * length);
    if(t < 0.0 || t > 1.0){
      double dist0 = UnitConverter.length(px, py, x0, y0);
      double dist1 = UnitConverter.length(px, py, x1, y1);
      // Each model distance goes through xcoordToPixel and has rulerWidth subtracted before it is
      // compared with cursorProximity.
      double pixDist0 = Math.abs(myUnitConverter.xcoordToPixel(dist0)
          - myUnitConverter.rulerWidth);
      double pixDist1 = Math.abs(myUnitConverter.xcoordToPixel(dist1)
          - myUnitConverter.rulerWidth);
      if(pixDist0 < myUnitConverter.cursorProximity
         || pixDist1 < myUnitConverter.cursorProximity){
        return true;
      }
      else{
        return false;
      }
    }
    double dist = UnitConverter.length(x0 + t * (x1 - x0),
                                     y0 + t * (y1 - y0),
                                     px, py);
    if(Math.abs(myUnitConverter.xcoordToPixel(dist)
                - myUnitConverter.rulerWidth)
       < myUnitConverter.cursorProximity)
    {
      return true;
    }
    else{
      return false;
    }
  }

  /**
   * Pixel-input version of isInside.
   */
  public boolean isInsideInt(int x, int y){
    return isInside(myUnitConverter.xpixelToCoord(x),
                    myUnitConverter.ypixelToCoord(y));
  }

  /**
   * Rounds each endpoint's pixel position to the nearest gridline, counted from the ruler edge,
   * then converts the result back to model units.
   */
  public void snapAll(){
    int nx, ny;
    //Since the rotate cursor doesn't do a normal update of pixels we
    //defer this snap until the update is finished
    if(pressPoint != null && pressCursor == Cursor.HAND_CURSOR){
      deferredSnap = true;
      return;
    }
    //Points 1
    int ix = ix0 - myUnitConverter.rulerWidth;
    int iy = iy0 - myUnitConverter.rulerWidth;
    nx = ix / myUnitConverter.pixelsPerGridline;
    ny = iy / myUnitConverter.pixelsPerGridline;
    if(ix % myUnitConverter.pixelsPerGridline
       > myUnitConverter.pixelsPerGridline >>> 1){
      nx++;
    }
    if(iy % myUnitConverter.pixelsPerGridline
       > myUnitConverter.pixelsPerGridline >>> 1){
      ny++;
    }
    nx *= myUnitConverter.pixelsPerGridline;
    ny *= myUnitConverter.pixelsPerGridline;
    nx += myUnitConverter.rulerWidth;
    ny += myUnitConverter.rulerWidth;
    x0 = myUnitConverter.xpixelToCoord(nx);
    y0 = myUnitConverter.ypixelToCoord(ny);
    //Points 2
    ix = ix1 - myUnitConverter.rulerWidth;
    iy = iy1 - myUnitConverter.rulerWidth;
    nx = ix / myUnitConverter.pixelsPerGridline;
    ny = iy / myUnitConverter.pixelsPerGridline;
    if(ix % myUnitConverter.pixelsPerGridline
       > myUnitConverter.pixelsPerGridline >>> 1){
      nx++;
    }
    if(iy % myUnitConverter.pixelsPerGridline
       > myUnitConverter.pixelsPerGridline >>> 1){
      ny++;
    }
    nx *= myUnitConverter.pixelsPerGridline;
    ny *= myUnitConverter.pixelsPerGridline;
    nx += myUnitConverter.rulerWidth;
    ny += myUnitConverter.rulerWidth;
    x1 = myUnitConverter.xpixelToCoord(nx);
    y1 = myUnitConverter.ypixelToCoord(ny);
    calculatePixels();
  }

  /**
   * Every snap request uses the same endpoint rounding as snapAll.
   */
  public void snapMove(){
    snapAll();
  }

  public void snapGrid(){
    snapAll();
  }

  //General/Shared
  public void setTranslate(double x, double y){
    // Moves the start point to (x, y) and shifts the end by the same delta, so length and
    // direction are kept.
    double dx = x - x0;
    double dy = y - y0;
    x0 = x;
    y0 = y;
    x1 += dx;
    y1 += dy;
    calculatePixels();
  }

  /**
   * Shifts both ends by the same model-unit offset.
   */
  public void doTranslate(double dx, double dy){
    x0 += dx;
    y0 += dy;
    x1 += dx;
    y1 += dy;
    calculatePixels();
  }

  /**
   * Derives everything that depends on the coordinates or the converter: endpoint and midpoint
   * pixels, the length text, each label's start point, hit box and resize markers. It must run
   * after any change to the coordinates, the name, label offsets or font sizes, since drawing and
   * hit tests read only these cached values.
   */
  public void calculatePixels(){

    //Local defs:
    int labelGap = 5;

    //helpers
    int markerSize = myUnitConverter.markerSize;

    //data:
    ix0 = myUnitConverter.xcoordToPixel(x0);
    ix1 = myUnitConverter.xcoordToPixel(x1);
    iy0 = myUnitConverter.ycoordToPixel(y0);
    iy1 = myUnitConverter.ycoordToPixel(y1);
    // In Java '+' binds tighter than '>>>', so this is (ix0 + ix1) >>> 1, the midpoint; 100 and
    // 141 give 120.
    ixm = ix0 + ix1 >>> 1;
    iym = iy0 + iy1 >>> 1;

    //data:
    length = UnitConverter.length(x0, y0, x1, y1);
    lengthLabel = myUnitConverter.format(length);
    Rectangle r, tm, bm;
    //Update label lengths (for alignment purposes)
    labelProperties.get(LNTH0).length = lengthLabel.length();
    labelProperties.get(LABL0).length = label.length();

    //Construct initial points:
    labelPoints.get(LNTH0).x = (ix0 + ix1 >>> 1)
                               - (lengthLabel.length() * 10 / 4)
                               + labelProperties.get(LNTH0).xo;
    labelPoints.get(LNTH0).y = (iy0 + iy1 >>> 1) + labelGap + 10
                               + labelProperties.get(LNTH0).yo;
    // The name starts left of the midpoint by chars * 18 / 4 and 15 above it; "L3" at midpoint 120
    // starts at 111 before xo.
    labelPoints.get(LABL0).x = ixm - (label.length() * 18 / 4)
                                   + labelProperties.get(LABL0).xo;
    labelPoints.get(LABL0).y = iym + labelProperties.get(LABL0).yo - 15;

    //Mouseover Boundary points:
    for(int count = 0; count < numLabels; count++){
      // Width is estimated at half the font size per character, rounded up: font 18 with 2 chars
      // gives (36 + 1) / 2 = 18 pixels. The box rises from the baseline by the font size.
      int labelPixelLength = (labelProperties.get(count).fontSize *
                              labelProperties.get(count).length + 1) / 2;
      short labelPixelHeight = labelProperties.get(count).fontSize;
      int labelPixelX = labelPoints.get(count).x;
      int labelPixelY = labelPoints.get(count).y;
      int bx = labelPixelX;
      int by = labelPixelY - labelPixelHeight;
      int bx2 = labelPixelX + labelPixelLength;
      int bxm = labelPixelX + bx2 >>> 1;
      r = new Rectangle(bx, by, labelPixelLength, labelPixelHeight);
      // The top marker is a square of twice markerSize at the box's top-left, the bottom marker
      // the same size at its bottom-right, which lets handleMouseMoved tell a resize from a move.
      tm = new Rectangle(bx, by, markerSize << 1, markerSize << 1);
      bm = new Rectangle(bx2 - (markerSize << 1), labelPixelY - (markerSize << 1), markerSize << 1, markerSize << 1);
      labelProperties.get(count).labelBoundary = r;
      labelProperties.get(count).topMarker = tm;
      labelProperties.get(count).bottomMarker = bm;
    }
  }

  public void refreshControlPanel(){
    controlPanel.updateUI();
  }

  /**
   * Returns CROSSHAIR_CURSOR for an endpoint, HAND_CURSOR for the midpoint rotate handle and
   * MOVE_CURSOR for translate, or a resize or move cursor while a label is hovered. It also sets
   * pointIndex, which the CROSSHAIR_CURSOR case of doDrag relies on. Endpoint 0 is tested first,
   * so it wins when the handles overlap.
   */
  public int getCursor(int mx, int my){
    // While a label is hovered its cursor wins and pointIndex keeps its old value.
    if(enteredLabelIndex > -1){
      if(labelChangeType == LABEL_TOP){
        return Cursor.NW_RESIZE_CURSOR;
      }
      else if(labelChangeType == LABEL_BOTTOM){
        return Cursor.SE_RESIZE_CURSOR;
      }
      return Cursor.MOVE_CURSOR;
    }
    //check proximity
    int maxDistance = 4; //pixels per labelObject
    // Each handle counts as hit within 4 pixels on both axes, a 9 by 9 square.
    int dx0 = Math.abs(mx - ix0);
    int dxm = Math.abs(mx - ixm);
    int dx1 = Math.abs(mx - ix1);
    if(dx0 <= maxDistance && Math.abs(my - iy0) <= maxDistance){
      //point idx 0
      pointIndex = 0;
      return Cursor.CROSSHAIR_CURSOR;
    }
    else if(dxm <= maxDistance && Math.abs(my - iym) <= maxDistance){
      //Rotate
      return Cursor.HAND_CURSOR;
    }
    else if(dx1 <= maxDistance && Math.abs(my - iy1) <= maxDistance){
      //point idx 1
      pointIndex = 1;
      return Cursor.CROSSHAIR_CURSOR;
    }
    // Cleared so a CROSSHAIR drag that follows moves no endpoint.
    pointIndex = -1;
    //Translate
    return Cursor.MOVE_CURSOR;
  }


  //Drawable:
  public void draw(Graphics g){
    // Unpacks 0xRRGGBB into components; 0x3366CC gives 51, 102, 204.
    int r = (lineColor & 0xff0000) >>> 16;
    int gr = (lineColor & 0xff00) >>> 8;
    int b = lineColor & 0xff;
    draw(g, new Color(r, gr, b), true);
  }

  /**
   * Shape first, then text, so the text lies over the line.
   */
  public void draw(Graphics g, Color c, boolean finalDraw){
    drawShape(g, c, finalDraw);
    drawText(g, c, finalDraw);
  }

  public void drawShape(Graphics g){
    int r = (lineColor & 0xff0000) >>> 16;
    int gr = (lineColor & 0xff00) >>> 8;
    int b = lineColor & 0xff;
    drawShape(g, new Color(r, gr, b), true);
  }

  public void drawText(Graphics g){
    int r = (lineColor & 0xff0000) >>> 16;
    int gr = (lineColor & 0xff00) >>> 8;
    int b = lineColor & 0xff;
    drawText(g, new Color(r, gr, b), true);
  }

  /**
   * Final draws use lineWidth and then put the previous stroke back so later painting is not
   * thickened; preview draws use the current stroke.
   */
  public void drawShape(Graphics g, Color c, boolean finalDraw){
    Graphics2D g2d = (Graphics2D) g;
    g2d.setColor(c);
    if(finalDraw){
      //thick line
      BasicStroke bs = new BasicStroke(lineWidth);
      Stroke orig = g2d.getStroke();
      g2d.setStroke(bs);
      g2d.drawLine(ix0, iy0, ix1, iy1);
      g2d.setStroke(orig);
    }
    else{
      //normal line
      g2d.drawLine(ix0, iy0, ix1, iy1);
    }
  }

  public void drawText(Graphics g, Color c, boolean finalDraw){
    Graphics2D g2d = (Graphics2D) g;
    //Local stores
    int labelChars;
    int x, y, tw;
    //Text color:
    g2d.setColor(new Color((textColor & 0xff0000) >>> 16,
                           (textColor & 0xff00) >>> 8,
                           textColor & 0xff));
    // Only the bold and italic bits go to Font, and underline is drawn by hand further down; bold
    // also adds one point to the size.
    int tsty = fontStyle & 0x3;
    int offs = 0; //Space between the unbolded and bolded fonts
    if ((fontStyle & Font.BOLD) != 0) {
      offs = 1;
    }

    //Space between strokes is 5, pixels then 3 space
    float dash [] = {5.0f, 3.0f};
    // Dashed stroke used only for anchor lines that join a moved label to its home position.
    BasicStroke bs = new BasicStroke(1.0f,
                                     BasicStroke.CAP_BUTT,
                                     BasicStroke.JOIN_BEVEL,
                                     1.0f,
                                     dash,
                                     0.0f);

    if(showText && myUnitConverter.drawDimensions){
      x = labelPoints.get(LNTH0).x;
      y = labelPoints.get(LNTH0).y;
      g2d.setFont(new Font("Times", tsty, labelProperties.get(LNTH0).fontSize + offs));
      g2d.drawString(lengthLabel, x, y);
      Stroke orig = g2d.getStroke();
      g2d.setStroke(bs);
      for(int k = 0; k <= 0; k++){
        // The length label gets an anchor line only when its LabelProperty says it needs one.
        if(labelProperties.get(k).requiresAnchor()){
          drawAnchor(labelPoints.get(k), labelProperties.get(k), g2d);
        }
      }
      g2d.setStroke(orig);
      // The underline sits one pixel under the baseline and is fontSize * chars / 2 minus chars /
      // 2 long; size 12 with 4 chars gives 24 - 2 = 22 pixels.
      if((fontStyle & UNDERLINE) != 0){
        tw = lengthLabel.length();
        tw = labelProperties.get(LNTH0).fontSize * tw / 2;
        labelChars = lengthLabel.length();
        y = y + 1; //Text drawn at y is along base line at that y
        g2d.drawLine(x, y, x + tw - (labelChars >>> 1), y);
      }
    }
    if(showLabel){
      x = labelPoints.get(LABL0).x;
      y = labelPoints.get(LABL0).y;
      // The name is always plain; of fontStyle only the bold one-point size bump applies.
      g2d.setFont(new Font("Times", Font.PLAIN, labelProperties.get(LABL0).fontSize + offs));
      g2d.drawString(label, x, y);
      if(labelProperties.get(LABL0).requiresAnchor()){
        Stroke orig = g2d.getStroke();
        g2d.setStroke(bs);
        drawAnchor(labelPoints.get(LABL0), labelProperties.get(LABL0),
                   g2d);
        g2d.setStroke(orig);
      }
    }
  }

  /**
   * Draws the line in blue as a preview, red squares on both endpoints and a two-arrow rotate
   * glyph at the midpoint; when a label is hovered, its box in blue and its two resize markers in
   * red.
   */
  public void drawSelected(Graphics g){
    draw(g, Color.blue, false);
    g.setColor(Color.red);
    int markerSize = myUnitConverter.markerSize;
    //move:
    g.fillRect(ix0 - markerSize, iy0 - markerSize, markerSize << 1, markerSize << 1);
    g.fillRect(ix1 - markerSize, iy1 - markerSize, markerSize << 1, markerSize << 1);
    //Rotate
    int arcRadius = 6;
    int arrowRadius = 4;
    g.drawArc(ixm - arcRadius, iym - arcRadius, arcRadius << 1, arcRadius << 1, 0, 90);
    g.drawArc(ixm - arcRadius, iym - arcRadius, arcRadius << 1, arcRadius << 1, 180, 90);
    g.fillArc(ixm - arrowRadius, iym - arcRadius - arrowRadius, arrowRadius << 1, arrowRadius << 1, 91 - 2, 180 + 2);
    g.fillArc(ixm - arrowRadius, iym + arcRadius - arrowRadius, arrowRadius << 1, arrowRadius << 1, -90, 180);
    if(enteredLabelIndex > -1){
      g.setColor(Color.blue);
      Rectangle lb = labelProperties.get(enteredLabelIndex).labelBoundary;
      Rectangle tm = labelProperties.get(enteredLabelIndex).topMarker;
      Rectangle bm = labelProperties.get(enteredLabelIndex).bottomMarker;
      g.drawRect(lb.x, lb.y, lb.width, lb.height);
      g.setColor(Color.red);
      g.fillRect(tm.x, tm.y, tm.width, tm.height);
      g.fillRect(bm.x, bm.y, bm.width, bm.height);
    }
  }

  /**
   * Draws the same endpoint squares and rotate glyph as drawSelected in black, without the line or
   * any label markers.
   */
  public void drawEntered(Graphics g){
    g.setColor(Color.black);
    int markerSize = myUnitConverter.markerSize;
    //move:
    g.fillRect(ix0 - markerSize, iy0 - markerSize, markerSize << 1, markerSize << 1);
    g.fillRect(ix1 - markerSize, iy1 - markerSize, markerSize << 1, markerSize << 1);
    //Rotate
    int arcRadius = 6;
    int arrowRadius = 4;
    g.drawArc(ixm - arcRadius, iym - arcRadius, arcRadius << 1, arcRadius << 1, 0, 90);
    g.drawArc(ixm - arcRadius, iym - arcRadius, arcRadius << 1, arcRadius << 1, 180, 90);
    g.fillArc(ixm - arrowRadius, iym - arcRadius - arrowRadius, arrowRadius << 1, arrowRadius << 1, 91 - 2, 180 + 2);
    g.fillArc(ixm - arrowRadius, iym + arcRadius - arrowRadius, arrowRadius << 1, arrowRadius << 1, -90, 180);
  }

  /**
   * Joins a moved label to its home position: (x2, y2) removes the label's offsets and adds half
   * the box width. Comparing that point with the box centre picks the box corner the line starts
   * from.
   */
  private void drawAnchor(Point labelPoint, LabelProperty lp, Graphics2D g2d){
    Rectangle lb = lp.labelBoundary;
    int x2 = labelPoint.x - lp.xo + (lb.width / 2);
    int y2 = labelPoint.y - lp.yo;
    if(x2 >= lb.x + (lb.width / 2)){
      if(y2 >= lb.y + (lb.height / 2)){
        //bottom right
        g2d.drawLine(lb.x + lb.width, lb.y + lb.height, x2, y2);
      }
      else {
        //top right
        g2d.drawLine(lb.x + lb.width, lb.y, x2, y2);
      }
    }
    else {
      if(y2 >= lb.y + (lb.height / 2)){
        //bottom left
        g2d.drawLine(lb.x - 3, lb.y + lb.height + 3, x2, y2);
      }
      else {
        //top left
        g2d.drawLine(lb.x, lb.y, x2, y2);
      }
    }
  }

  //Clickable:
  public boolean controlsSelect(){
    return false;
  }

  public void handleClick(int mouseClickX, int mouseClickY){
    //Do nothing in current version:
  }

  public void handleMove(Graphics g, int mouseMoveX, int mouseMoveY){
    //Do nothing in current version
  }

  //Expandable:
  public JPanel getJPanel(ActionListener parentListener,
                          int panelWidth,
                          Color parentColor){
    // Outside symbol-editor mode, adds the DRCPanel instance for this widget and fills it with the
    // design strings. Storing parentListener lets later slider changes reach it.
    if(!myUnitConverter.symbolEditorMode){
      controlPanel.setPreferredSize(new Dimension(panelWidth, 300));
      DRCPanel drcPanel = DRCPanel.getInstance(this);
      drcPanel.setAll(designStructure,
                      designItem,
                      designHeight,
                      designFloor,
                      designRoom);
      drcPanel.setBackground(parentColor);
      controlPanel.add(drcPanel);
    }
    else{
      controlPanel.setPreferredSize(new Dimension(panelWidth - 100, 200));
    }
    controlPanel.setBackground(parentColor);
    controlPanel.updateUI();
    this.parentListener = parentListener;
    return controlPanel;
  }

  /**
   * Each style setter flips its bit with XOR, so two calls restore the style; PLAIN 0 becomes BOLD
   * 1 and then 0 again.
   */
  public void setBold(){
    //TOGGLE
    fontStyle ^= Font.BOLD;
  }

  public void setItalic(){
    //TOGGLE
    fontStyle ^= Font.ITALIC;
  }

  public void setUnderline(){
    //TOGGLE
    fontStyle ^= UNDERLINE;
  }

  //Colorable:
  public Color getLineColor(){
    return new Color((lineColor & 0xff0000) >>> 16,
                     (lineColor & 0xff00) >>> 8,
                     lineColor & 0xff);
  }

  public Color getFillColor(){
    return new Color((fillColor & 0xff0000) >>> 16,
                     (fillColor & 0xff00) >>> 8,
                     fillColor & 0xff);
  }

  public Color getTextColor(){
    return new Color((textColor & 0xff0000) >>> 16,
                     (textColor & 0xff00) >>> 8,
                     textColor & 0xff);
  }

  /**
   * Alpha is dropped; only the 24-bit RGB value is kept.
   */
  public void setLineColor(Color color){
    lineColor = (color.getRed() << 16)
                | (color.getGreen() << 8)
                | color.getBlue();
  }

  public void setFillColor(Color color){
    // Null is stored as -1, whose low 24 bits are all set, so getFillColor later returns 255, 255,
    // 255.
    if(color == null){
      fillColor = -1;
    }
    else{
      fillColor = (color.getRed() << 16)
                  | (color.getGreen() << 8)
                  | color.getBlue();
    }
  }

  public void setTextColor(Color color){
    textColor = (color.getRed() << 16)
                | (color.getGreen() << 8)
                | color.getBlue();
  }

  //Traceable:
  //Row 0 holds the x values, row 1 the y values
  public double[][] getPoints(){
    // Column 0 holds the start point and column 1 the end point.
    double[][] dd = new double[2][2];
    dd[0][0] = x0;
    dd[1][0] = y0;
    dd[0][1] = x1;
    dd[1][1] = y1;
    return dd;
  }

  public Vector<BezierSegment> getBezierSegments(){
    //boundaries:
    Vector<BezierSegment> bsv = new Vector<BezierSegment>();
    // The whole line is returned as a single BezierSegment built from both endpoints.
    bsv.add(new BezierSegment(1, x0, y0, x1, y1, myUnitConverter));
    return bsv;
  }

  //Feature:
  public ParameterSet getParameterSet(){
    // showArea, showPerim, showLabel and the design strings are set as fields after construction
    // rather than through the constructor.
    ParameterSet ps = new ParameterSet(
        lineColor, fillColor, textColor,
        lineWidth, fontStyle, label, opacity,
        showText, false, showAngles);
    //Design data:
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

  //Feature:
  public void doConversion(int convToCurr){
    // Converts each coordinate in the direction convToCurr selects, then recomputes the pixels.
    x0 = myUnitConverter.doConversion(convToCurr, x0);
    y0 = myUnitConverter.doConversion(convToCurr, y0);
    x1 = myUnitConverter.doConversion(convToCurr, x1);
    y1 = myUnitConverter.doConversion(convToCurr, y1);
    calculatePixels();
  }

  //Needed, shared by Area Grid:
  public void setUnitConverter(UnitConverter uc){
    // The pixel fields keep the old converter's values until calculatePixels runs again.
    myUnitConverter = uc;
  }

  //Feature:
  public void normalize(double minx, double miny, double maxx, double maxy){
    // Maps the coordinates into the unit square of the given box, so x 15 in [10, 30] becomes
    // 0.25, and hides the length text and the name. The pixel fields are not recomputed here.
    showText = false;
    label = "";
    double w = maxx - minx;
    double h = maxy - miny;
    x0 = (x0 - minx) / w;
    x1 = (x1 - minx) / w;
    y0 = (y0 - miny) / h;
    y1 = (y1 - miny) / h;
  }

  public boolean requiresDRC(){
    return true;
  }

  public String[] getProperties(){
    // Fixed seven-slot row: name, structure, item, height, a formatted zero area since a line
    // encloses none, floor and room.
    String[] properties = new String[7];
    properties[0] = label;
    properties[1] = designStructure;
    properties[2] = designItem;
    properties[3] = designHeight;
    properties[4] = myUnitConverter.formatArea(0.0);
    properties[5] = designFloor;
    properties[6] = designRoom;
    return properties;
  }

  public boolean satisfiesDRC(){
    // Passes when structure, item and height are non-empty; floor and room are not checked.
    if(designStructure.length() > 0 &&
       designItem.length() > 0 &&
       designHeight.length() > 0)
    {
      return true;
    }
    return false;
  }

  public DRCPanel getDRCPanel(){
    return DRCPanel.getInstance(this);
  }

  /**
   * Swapping the x values mirrors the line about the vertical through its midpoint, keeping its
   * length; doFlipVertical below does the same with the y values.
   */
  public void doFlipHorizontal(){
    double temp = x0;
    x0 = x1;
    x1 = temp;
    calculatePixels();
  }

  public void doFlipVertical(){
    double temp = y0;
    y0 = y1;
    y1 = temp;
    calculatePixels();
  }

  /**
   * Records which visible label, if any, is under the mouse and whether a resize marker is hit:
   * the length label is tested when showText is on, the name when showLabel is on. Always returns
   * false.
   */
  public boolean handleMouseMoved(MouseEvent e){
    lastMousePoint = e.getPoint();
    enteredLabelIndex = -1;
    Vector<Integer> active = new Vector<Integer>();
    if(showText){
      for(int i = 0; i <= 0; i++){
        active.add(i);
      }
    }
    if(showLabel){
      active.add(LABL0);
    }
    for(Integer i : active){
      // Labels whose rectangles are not set are skipped.
      if(labelProperties.get(i).labelBoundary != null
         && labelProperties.get(i).topMarker != null
         && labelProperties.get(i).bottomMarker != null
         && labelProperties.get(i).labelBoundary.contains(lastMousePoint))
      {
        enteredLabelIndex = i;
        labelChangeType = -1;
        // The top marker is tested before the bottom one, so where they overlap on a small label
        // the top wins.
        if(labelProperties.get(i).topMarker.contains(lastMousePoint)){
          labelChangeType = LABEL_TOP;
        }
        else if(labelProperties.get(i).bottomMarker.contains(lastMousePoint)){
          labelChangeType = LABEL_BOTTOM;
        }
        //Only one label can be entered at a time:
        break;
      }
    }
    return false;
  }

  public boolean handleMouseClicked(MouseEvent me){
    //Not implemented for current version
    return false;
  }

  /**
   * Each event restores the label state saved at press and then applies the total travel since
   * press, so the steps do not add up. It depends on handleMousePressed having set mouseState,
   * pressPoint and the backup.
   */
  public boolean handleMouseDragged(MouseEvent me){
    if(mouseState == -1){
      return false;
    }
    if(pressPoint == null){
      return false;
    }
    LabelProperty lp = labelProperties.get(enteredLabelIndex);
    switch (mouseState){
    case STATE_LABEL_MOVE:
      lp.restoreBackup();
      lp.xo += me.getX() - pressPoint.x;
      lp.yo += me.getY() - pressPoint.y;
      break;
    case STATE_LABEL_TOP:
      lp.restoreBackup();
      // Top resize: dragging up grows the font by half the travel, 20 pixels adding 10 points, and
      // shifts the label left by twice that; the size never goes below minFontSize.
      int mv = (pressPoint.y - me.getY()) / 2;
      if(lp.fontSize + mv < myUnitConverter.minFontSize){
        mv = myUnitConverter.minFontSize - lp.fontSize;
      }
      lp.fontSize += mv;
      lp.xo -= mv << 1;
      break;
    case STATE_LABEL_BOTTOM:
      lp.restoreBackup();
      // Bottom resize: dragging down grows the font and lowers the baseline by the same amount,
      // clamped at minFontSize as above.
      mv = (me.getY() - pressPoint.y) / 2;
      if(lp.fontSize + mv < myUnitConverter.minFontSize){
        mv = myUnitConverter.minFontSize - lp.fontSize;
      }
      lp.fontSize += mv;
      lp.yo += mv;
      break;
    default:
      System.out.println("Invalid Mouse state in widget");
    }
    revalidate();
    calculatePixels();
    return true;
  }

  /**
   * Repeats hit testing at the press point, so the state is right even without an earlier move
   * event. On a label it picks the gesture from the marker hit, saves a backup for
   * handleMouseDragged to restore and returns true; otherwise it returns false and leaves
   * pressPoint alone.
   */
  public boolean handleMousePressed(MouseEvent me){
    handleMouseMoved(me);
    mouseState = -1;
    if(enteredLabelIndex > -1){
      if(labelChangeType == LABEL_TOP){
        mouseState = STATE_LABEL_TOP;
      }
      else if(labelChangeType == LABEL_BOTTOM){
        mouseState = STATE_LABEL_BOTTOM;
      }
      else{
        mouseState = STATE_LABEL_MOVE;
      }
      pressPoint = me.getPoint();
      labelProperties.get(enteredLabelIndex).createBackup();
      return true;
    }
    else{
      return false;
    }
  }

  /**
   * Claims the release only when a label drag was running; pressPoint is not cleared here.
   */
  public boolean handleMouseReleased(MouseEvent me){
    if(mouseState != -1){
      mouseState = -1;
      return true;
    }
    else{
      return false;
    }
  }

  /**
   * True while a label is hovered, the same case in which getCursor returns a label cursor.
   */
  public boolean overridesCursor(){
    if(enteredLabelIndex > -1){
      return true;
    }
    return false;
  }

  /**
   * Separates overlapping label boxes. For each ordered pair it pushes the two labels one pixel
   * apart on each axis and recomputes the boxes, repeating until they no longer intersect; an
   * exception is printed and that pair skipped.
   */
  public void revalidate(){
    for(int i = 0; i < numLabels; i++){
      LabelProperty l1 = labelProperties.get(i);
      for(int j = 0; j < numLabels; j++){
        if(j == i){
          //Same label
          continue;
        }

        try {
          LabelProperty l2 = labelProperties.get(j);
          while(l1.labelBoundary.intersects(l2.labelBoundary)){
            //Push the two labels apart one pixel at a time
            if(l1.labelBoundary.x < l2.labelBoundary.x){
              l1.xo--;
              l2.xo++;
            }
            else{
              l1.xo++;
              l2.xo--;
            }
            if (l1.labelBoundary.y < l2.labelBoundary.y){
              l1.yo--;
              l2.yo++;
            }
            else{
              l1.yo++;
              l2.yo--;
            }
            calculatePixels();
          }
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  public int layerPriority(){
    return 0;
  }

  public boolean isAddPoints(){
    return false;
  }

  public void setShowText(boolean showText){
    this.showText = showText;
  }

  public void setShowAngles(boolean showAngles){
    this.showAngles = showAngles;
  }

  public void setShowArea(boolean showArea){
    this.showArea = showArea;
  }

  public void setShowPerim(boolean showPerim){
    this.showPerim = showPerim;
  }

  public void setShowLabel(boolean showLabel){
    this.showLabel = showLabel;
  }

  public void setLineThickness(float thickness){
    lineWidth = thickness;
  }

  public boolean getShowText(){
    return showText;
  }

  public boolean getShowAngles(){
    return showAngles;
  }

  public boolean getShowArea(){
    return showArea;
  }

  public boolean getShowPerim(){
    return showPerim;
  }

  public boolean getShowLabel(){
    return showLabel;
  }

  public float getLineThickness(){
    return lineWidth;
  }

  /**
   * A line encloses no area, so this is 0.
   */
  public double getArea(){
    return 0.0;
  }

  /**
   * Snapshots the line into lastKnownState; revertState reads it back and then recomputes the
   * pixels.
   */
  public void saveState() {
    lastKnownState.setValues(this);
  }

  public void revertState() {
    lastKnownState.getValues(this);
    calculatePixels();
  }
}
