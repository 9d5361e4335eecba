package ralvovia;
import ralvovia.Widgets.BezierSegment;
import ralvovia.Widgets.DesignableWidget;
import ralvovia.Widgets.GeneralWidget;
import ralvovia.Widgets.ParameterSet;
import ralvovia.Widgets.Widget;
import ralvovia.util.UnitConverter;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.File;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

// This class deals with just about everything:
// - Display draw area
// - button responses

public class SketchPanel extends JPanel {    
    public ChangeLogger myChangeLogger;    
    int xdim = 800, ydim = 600, xdimInterface = 125, ydimInfobar = 18;
    int xdimCanvas = 300, ydimCanvas = 300;
    public Color interfaceBackground = new Color(224, 226, 235);
    JPanel infobarPanel;
    InterfacePanel interfacePanel;
    DisplayPanel displayPanel;
    JScrollPane displayPanelScroll;
    public Vector<Widget> myWidgets;//holds the objects
    Vector<Widget> groupSelected = new Vector<Widget>();//used for multi selection
    UnitConverter myUnitConverter;
    ActionListener widgetListener;
    GeneralWidget generalWidgetDemo = null;
    boolean symbolEditorMode = false;
    Vector<JComponent> symbolEditorRemovals;
    JPanel gridViewHolder;
    public JButton bsnapGrid;
    public ViewOptionsPanel myViewOptionsPanel;

  /**
   * Cuts every traceable widget along the line p1 to p2. The knife is a thin quadrilateral: the
   * line plus a copy shifted sideways by knifeSize along the unit normal. Each widget's area has
   * it subtracted, and any widget that ends up non-singular is replaced by one GeneralWidget per
   * remaining closed subpath. Widgets the knife misses, or that stay in one piece, are not
   * changed.
   */
  public void invokeKnifeTool( final Point p1, final Point p2 ){

        // Knife width is one tenth of the coordinate distance at pixel 1 + rulerWidth; it shrinks
        // or grows with zoom along with the view.
        final double knifeSize = myUnitConverter.xpixelToCoord( 1 + myUnitConverter.rulerWidth ) / 10.0;
        final double xkp1 = myUnitConverter.xpixelToCoord( p1.x );
        final double ykp1 = myUnitConverter.ypixelToCoord( p1.y );

        final double xkp2 = myUnitConverter.xpixelToCoord( p2.x );
        final double ykp2 = myUnitConverter.ypixelToCoord( p2.y );

        final double dxk = xkp2 - xkp1;
        final double dyk = ykp2 - ykp1;
        // If p1 equals p2 this length is zero and the normal below divides by zero, giving NaN
        // coordinates.
        final double delL = UnitConverter.length( -dyk, dxk );
        /*
        knife n = -y
                 x

        t = x   for scale
            y
        */
        double tdxk = -dyk / delL;
        // (tdxk, tdyk) is the unit normal (-dy, dx)/L; e.g. a line (0,0)-(3,4) gives L=5 and
        // normal (-0.8, 0.6).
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
        // Types 0, 1 and 4 are move, line and close, so this traces p1, pc1, pc2, p2 and back to
        // p1.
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
        Vector<Widget> rwdg = new Vector<Widget>();//new widgets
        Vector<Widget> owdg = new Vector<Widget>();//old widgets
        Area keln = new Area( gpkl );
        for( Widget w : myWidgets ){
            if( w instanceof Traceable ){
                Traceable ct = (Traceable) w;
                // Add an area
                GeneralPath gp = new GeneralPath(); //path get the points
                Vector<BezierSegment> mvb = ct.getBezierSegments();
                // addEndcaps changes the widget's own segment list in place.
                addEndcaps( mvb );
                for( BezierSegment b : mvb  ){
                    b.calculatePixels();
                    b.addToPath(gp);
                }
                Area narea = new Area( gp );

                // Subtract the knife from the widget
                narea.subtract( keln );
                // A singular area is a single closed piece, meaning the knife did not split this
                // widget, so it is kept as it is.
                if( !narea.isSingular() ){
                    // Rebuild the remaining area as new widgets
                    GeneralPath gpd = new GeneralPath( narea );
                    Vector<BezierSegment> bvr = buildFromIterator( gpd.getPathIterator( new AffineTransform() ) );
                    Vector<BezierSegment> segment = new Vector<BezierSegment>();
                    for( BezierSegment s : bvr ){
                        segment.add( s );
                        if( s.getType() == 4  ){
                            // Each closed subpath becomes its own widget, carrying the original
                            // widget's parameter set.
                            rwdg.add( new GeneralWidget( segment, w.getParameterSet(), myUnitConverter, this ) );
                            segment.clear();
                        }
                    }
                    if( segment.size() > 0 ){
                        rwdg.add( new GeneralWidget( segment, w.getParameterSet(), myUnitConverter, this ) );
                    }
                    owdg.add( w );
                }
            }
        }
        // Get the indices of all old ones
        Vector<Integer> rindx = new Vector<Integer>();
        // Indices are read before the removal below, so the logged positions refer to the list as
        // it was before the cut.
        for( int i=0; i<owdg.size(); i++ ){
            rindx.add( myWidgets.indexOf( owdg.get(i) ) );
        }


        // The change is logged before myWidgets is modified so the log sees the old widgets at
        // their original indices.
        myChangeLogger.logChange( 26, owdg, rindx, rwdg );
        myWidgets.removeAll( owdg );
        myWidgets.addAll( rwdg );
    }

    /**
     * Unions all selected traceable widgets into one area and replaces them with the resulting
     * piece or pieces. The parameter set is taken from the last traceable widget in the selection.
     * Points are rounded before the union so touching edges meet exactly.
     */
    public void doGlueTool(){

        Area a = new Area();
        Vector<BezierSegment> bs;
        ParameterSet pm = null;

        Vector<Widget> vmw = new Vector<Widget>();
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
                vmw.add( w );
            }
        }
        if( !a.isEmpty() ){
            // Reform into widget
            GeneralPath gp = new GeneralPath( a );
            PathIterator pi = gp.getPathIterator( new AffineTransform() );
            Vector<BezierSegment> bvr = buildFromIterator( pi );
            Vector<Widget> rw = new Vector<Widget>();
            // A non-singular result is split at each close segment. Pieces of two segments or
            // fewer (a move and a close) are thrown away.
            if( !a.isSingular() ){
                Vector<BezierSegment> segment = new Vector<BezierSegment>();
                for( BezierSegment s : bvr ){
                    segment.add( s );
                    if( s.getType() == 4  ){
                        if( segment.size() > 2 ){
                            rw.add( new GeneralWidget( segment, pm, myUnitConverter, this ) );
                        }
                        segment.clear();
                    }
                }
                if( segment.size() > 2 ){
                    rw.add( new GeneralWidget( segment, pm, myUnitConverter, this ) );
                }
            } else {
                // A singular path should be valid
                rw.add( new GeneralWidget( bvr, pm, myUnitConverter, this ) );
            }
            // Get the indices of all old ones
            Vector<Integer> rindx = new Vector<Integer>();
            for( int i=0; i<vmw.size(); i++ ){
                rindx.add( myWidgets.indexOf( vmw.get(i) ) );
            }
            myChangeLogger.logChange( 26, vmw, rindx, rw );

            // The selection is updated together with the widget list so the merged result stays
            // selected.
            groupSelected.removeAll( vmw );
            myWidgets.removeAll( vmw );
            groupSelected.addAll( rw );
            myWidgets.addAll( rw );
            displayPanel.drawWidgets();


        }

    }
    
    /**
     * Wraps the segment list into a closed figure in place: inserts a move-to (type 0) at the
     * first segment's start point and appends a close (type 4) at the same point. The list is
     * mutated, so callers passing a widget's own segment list change it. Null or empty lists are
     * left alone.
     */
    public void addEndcaps( Vector<BezierSegment> bvr ){

        if( bvr != null && bvr.size()!= 0 ){
            BezierSegment b1 = (BezierSegment)bvr.get(0);
            double[] dx1 = b1.getStartpoint();
            bvr.add( 0, new BezierSegment( 0, (float)dx1[0], (float)dx1[1], myUnitConverter ) );
            bvr.add( new BezierSegment( 4, (float)dx1[0], (float)dx1[1], myUnitConverter ) );
        }

    }

    // Special method to create region from a path iterator so that we get Bezier segments to work with
    public Vector<BezierSegment> buildFromIterator( PathIterator pi ){
        Vector<BezierSegment> bsr = new Vector<BezierSegment>();
        double[] lpt = new double[2];
        double[] spt = new double[2];
        double[] cpt = new double[6];
        while( !pi.isDone() ){
            int rty = pi.currentSegment( cpt );
            switch( rty ){
                case 0:
                    // Pixel values are truncated to int before conversion, so every rebuilt point
                    // lands on a whole pixel; sub-pixel detail from the Area result is lost here.
                    cpt[0] = myUnitConverter.xpixelToCoord( (int)cpt[0] );
                    cpt[1] = myUnitConverter.ypixelToCoord( (int)cpt[1] );
                    BezierSegment mb = new BezierSegment( rty, (float)cpt[0], (float)cpt[1], myUnitConverter );
                    lpt = mb.getEndpoint();
                    spt = mb.getEndpoint();
                    bsr.add( mb );

                    break;
                case 1:
                    cpt[0] = myUnitConverter.xpixelToCoord( (int)cpt[0] );
                    cpt[1] = myUnitConverter.ypixelToCoord( (int)cpt[1] );
                    BezierSegment bsa = new BezierSegment( rty, (float)lpt[0], (float)lpt[1], (float)cpt[0], (float)cpt[1],
                    myUnitConverter );
                    // With grid snap on, a segment shorter than one physical grid spacing is
                    // dropped and lpt is not advanced, so the next segment starts from the last
                    // kept endpoint and absorbs the gap.
                    if( bsnapGrid.isSelected() ){
                        bsa.calculatePixels();
                        if( bsa.getLength() < myUnitConverter.getPhysicalGridSpacing() ){
                            break;
                        }
                    }
                    lpt = bsa.getEndpoint();
                    bsr.add( bsa );

                    break;
                case 2:
                    // Control and end points are converted in the arrays' own slot order; each
                    // pair is rewritten in place before it is used below.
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
                case 3:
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
                // On close, draw an explicit line back to the subpath start if the last endpoint
                // differs from it, so every figure ends where it began before the type-4 segment.
                case 4:
                    // Check to see if we need to generate any point
                    // to close this figure
                    if( bsr.size() > 0 ){
                        BezierSegment bseg = (BezierSegment)bsr.get(bsr.size()-1);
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
                    // The close segment is added even when bsr is empty, using whatever lpt last
                    // held.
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
     * The demo widget is made on first use and reused after that.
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
        // A null argument clears the panel.
        if( obj != null ){
            // The widget's JPanel is recreated each time it is shown
                
            interfacePanel.getScrollbar().setViewportView( obj.getJPanel( widgetListener, xdimInterface, interfaceBackground ) );
            interfacePanel.getScrollbar().updateUI();
            interfacePanel.updateUI();
        } else {
            interfacePanel.getScrollbar().setViewportView( null );
            interfacePanel.getScrollbar().updateUI();
            interfacePanel.updateUI();
        }   
    }
    
    /**
     * Switches layout for the symbol editor. The interface panel width and overall size are set to
     * the editor values in both directions, so turning the mode off does not restore the earlier
     * 125-wide layout.
     */
    public void setSymbolEditorMode( boolean bsx, final JButton s1, final JButton s2 ){
        
        symbolEditorMode = bsx;
        interfacePanel.setSymbolEditorMode( symbolEditorMode );
        myUnitConverter.setSymbolEditorMode( symbolEditorMode );

        xdimInterface = 90;
        xdim = 400;
        ydim = 550;
        Dimension d5s = new Dimension( xdimInterface, ydim );
        interfacePanel.setPreferredSize( d5s );
        interfacePanel.setMaximumSize( d5s );
        interfacePanel.setMinimumSize( d5s );
        interfacePanel.revalidate();
        interfacePanel.updateUI();
        
        if( symbolEditorMode ){
             //now hide everything 

            
            for( JComponent s : symbolEditorRemovals ){
                s.setVisible( false );
                // A component may not be a child of gridViewHolder; any failure to remove it is
                // ignored.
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
            infobarPanel.add( s1 );
            infobarPanel.add( s2 );

            infobarPanel.revalidate();

            infobarPanel.updateUI();

            revalidate();
            updateUI();

            // Ruler width feeds pixel/coordinate conversion, so it has to be set to match the mode
            // before the deferred redraw runs.
            myUnitConverter.rulerWidth = 10;
        } else {
            
            for( JComponent s : symbolEditorRemovals ){
                s.setVisible( true );
            }
            myUnitConverter.rulerWidth = 45;
        }
        
        
        // Sizing is deferred to the event queue so it runs after the revalidation above has been
        // handled.
        SwingUtilities.invokeLater( new Runnable(){
            public void run(){
                // The canvas loses 125 pixels of width and 45 pixels plus the infobar of height;
                // e.g. in editor mode 400x550 gives a canvas of 275x487.
                SketchPanel.this.xdimCanvas = SketchPanel.this.xdim - 125;
                SketchPanel.this.ydimCanvas = SketchPanel.this.ydim - 45 - ydimInfobar;

                Dimension d = new Dimension( xdim - 90 - 125,
                        ydim - ydimInfobar - 10 );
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
            // The index is captured before removal so the change log can restore the widget to the
            // same position.
            int rindx = myWidgets.indexOf( w );
            Traceable ct = (Traceable) w;
            // Add an area
            bs = ct.getBezierSegments();
            addEndcaps( bs );
            gw = new GeneralWidget( bs, w.getParameterSet(), myUnitConverter, this );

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

            Vector<Widget> rw = new Vector<Widget>();
            Vector<Widget> vdl = new Vector<Widget>();
            if( !a.isSingular() ){
                Vector<BezierSegment> segment = new Vector<BezierSegment>();
                for( BezierSegment s : bvr ){
                    segment.add( s );
                    if( s.getType() == 4  ){
                        // Create the widget
                        rw.add( new GeneralWidget( segment, w.getParameterSet(), myUnitConverter, this ) );
                        segment.clear();
                    }
                }
                // A trailing path that was not closed is picked up as well
                if( segment.size() > 0 ){
                    rw.add( new GeneralWidget( segment, w.getParameterSet(), myUnitConverter, this ) );
                }
            } else {
                if(bvr.size() > 0){
                    rw.add( new GeneralWidget( bvr, w.getParameterSet(), myUnitConverter, this ) );
                }
            }

            vdl.add( w );
            Vector<Integer> rindx2 = new Vector<Integer>();
            rindx2.add( rindx );
            myChangeLogger.logChange( 26, vdl, rindx2, rw );
            // The pieces are added to groupSelected; the interface panel is only filled when the
            // result left exactly one widget selected.
            doRemoveWidget( w );
            myWidgets.addAll( rw );
            groupSelected.addAll( rw );

            if( groupSelected.size() ==1  ){
                w = groupSelected.get( 0 );

                interfacePanel.setDefault();

                setInterfacePanel( w );
            }
            displayPanel.drawWidgets();

        }
    }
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
    
    /***
     * Sorts the widgets: first all Main areas, then Wing 1, then Wing 2, then Overhang, then Attached,
     * then Detached, then the rest.
     * Also totals the areas for the property statistics.
     */
    private SortedWidgetProperty getSortedWidgetProperty(){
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
        for( Widget w : myWidgets ){
            // The contains check stops widgets already placed in a category from being counted a
            // second time.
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

    // File chooser that always accepts directories so they can be traversed
    private class TraversableJFileChooser extends JFileChooser {
        public TraversableJFileChooser( File f ){
            super( f );
        }

        private TraversableJFileChooser(){
        }

        @Override
        public boolean accept( File f ){
            // Directories are always accepted, so the user can browse into them whatever filter is
            // set.
            if( f.isDirectory() ){
                return true;
            }
            return super.accept( f );
        }
    }//end of TraversableJFileChooser

    private class MouseListenerImp implements MouseListener, MouseMotionListener, AdjustmentListener, MouseWheelListener {

        private int xdimCanvasOld, ydimCanvasOld;
        private int prospectiveIndex = -1;
        private int pressedMouseButton = MouseEvent.BUTTON1;//default
        private boolean isTranslationDrag = false;
        private Boundary draggingBounds, canvasBounds;

        @Override
        public void mouseWheelMoved( MouseWheelEvent e ){
            int notches = e.getWheelRotation();

            // Each event zooms by one step only, however many notches the wheel turned.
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


        private class Boundary{
            public int xmin, ymin, xmax, ymax;
        }//end of Boundary

    }//end of MouseListenerImp

}//end of SketchPanel
