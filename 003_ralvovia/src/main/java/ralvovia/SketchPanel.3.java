package ralvovia;

import ralvovia.ImageEditor.ImageEditor;
import ralvovia.Widgets.DRCPanel;
import ralvovia.Widgets.DesignableWidget;
import ralvovia.Widgets.ImageWidget;
import ralvovia.Widgets.PostItWidget;
import ralvovia.Widgets.SymbolWidget;
import ralvovia.Widgets.TextWidget;
import ralvovia.Widgets.Widget;
import ralvovia.util.UnitConverter;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class SketchPanel extends JPanel {

    JFrame topFrame;
    
    public ChangeLogger myChangeLogger;
    int xdimInterface = 125;
    int xdimCanvas = 300;
    int ydimCanvas = 300;
    public Color interfaceBackground = new Color(224, 226, 235);

    InterfacePanel interfacePanel;
    DisplayPanel displayPanel;
    public Vector<Widget> myWidgets;
    Vector<Widget> groupSelected = new Vector<Widget>();//currently selected widgets
    UnitConverter myUnitConverter;
    
    SymbolWidget importedSymbol = null;//unstored symbol used for insertion
    PostItWidget insertedPostIt = null;//unstored post-it used for insertion
    Widget insertedLabel = null;//unstored text used for insertion
    boolean isOneTimeInsert = false;//set to true when a single object is being inserted
    
    PageFormat myPageFormat = PrinterJob.getPrinterJob().defaultPage();//for print
    String header = "Untitled", footer = "Created on "+(new Date()).toString();
    int headerSize = 16, footerSize = 12;
    boolean headerBold = true, headerItalic = false, headerUnderline = false,
        footerBold = false, footerItalic = true, footerUnderline = false;
    
    JFrame myHeaderFooterFrame, myTagFrame;
    HeaderFooterPanel myHeaderFooterPanel;
    TagPanel myTagPanel;
    RalvoViaHandler parent;
    PdfSettingsDialog myPdfSettings = null;
    
    ////BUSINESS RULE CHECK
    
    public void doDRC()
    {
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
                // The listener passed in does nothing; the dialog's own Apply button decides when
                // editing is done.
                JPanel myDRCPanel = w.getJPanel(new ActionListener() { public void actionPerformed(ActionEvent e) {} },xdimInterface,interfaceBackground);
                final JPanel controlPanel = myDRCPanel;
                DRCPanel myDRCPanel2 = w.getDRCPanel();
                Component[] myComponents = controlPanel.getComponents();
                // Components other than the business rule panel are hidden so the dialog shows
                // only the rule fields of this widget's normal control panel.
                myDRCPanel2.getComponents();
                // hide everything but the business rule panel
                for (Component c : myComponents)
                {
                    if (c == myDRCPanel2) {continue;}
                    c.setVisible(false);
                }
                controlPanel.setPreferredSize(new Dimension(xdimInterface,290));
                if (topFrame == null)
                {
                    topFrame = new JFrame();
                    topFrame.setIconImage(RalvoViaView.ralvoViaIcon);
                }
                // The dialog is modal, so setVisible(true) below blocks this loop until the user
                // closes it, and widgets are handled one at a time in list order.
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
                    // The control panel's children are made visible again once the dialog closes,
                    // so the panel shows all its controls the next time it is used outside this
                    // dialog.
                    public void windowClosed(WindowEvent e) {
                        Component[] children = controlPanel.getComponents();
                        for (Component c : children) {c.setVisible(true);}
                    }
                    public void windowIconified(WindowEvent e) {}
                    public void windowDeiconified(WindowEvent e) {}
                    public void windowActivated(WindowEvent e) {}
                    public void windowDeactivated(WindowEvent e) {}
                });
                
                applyButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) 
                    {
                        // Apply closes the dialog only when the widget now meets its rules;
                        // otherwise the user stays in the dialog and is told to try again.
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
        
        // Every widget is checked again because closing a dialog with the window button skips the
        // Apply check and can leave widgets that still fail their rules.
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
        if (groupSelected.size() == 0) {return;}
        Widget w = groupSelected.get(0);
        if (!(w instanceof ImageWidget)) {return;}
        
        // The editor works on a copy, and a null result means nothing changed, so the canvas is
        // left as it was.
        BufferedImage newImage = ImageEditor.getEditedImage(((ImageWidget)w).getImageCopy());
        if (newImage != null)
        {
            // The edited image goes into a new widget that takes the old one's place, so the
            // change logger can keep the old widget for undo.
            ImageWidget newImageWidget = (ImageWidget)w.getCopy();
            newImageWidget.setImage(newImage);
            int index = myWidgets.indexOf(w);
            // The change is logged before the list is updated, while the index still points at the
            // original widget.
            myChangeLogger.logChange(6,w,index,newImageWidget);
            myWidgets.set(index,newImageWidget);
            groupSelected.set(groupSelected.indexOf(w),newImageWidget);
            if (groupSelected.size() == 1) {setInterfacePanel(groupSelected.get(0));}
            displayPanel.drawWidgets();
        }
    }

    ////TAGS
    
    public void doTag()
    {
        myTagPanel.refreshStrings();
        myTagFrame.setVisible(true);
    }
    
    ////DATE-HEADER-FOOTER

    public void initHeaderFooter()
    {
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
        final BufferedImage printImage = getCanvas();
        BufferedImage textPage = getTextPage();
        // In trial mode the logo is drawn onto both rendered pages, so it shows in the preview and
        // the print.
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
                // Room for two stacked pages: each is ph tall, plus a 15 px top margin, a 15 px
                // gap between pages, and 15 px below the second page (2*ph+45).
                if (parent.isTextPage()) {setPreferredSize(new Dimension((int)myPageFormat.getWidth()+30,(int)2*((int)myPageFormat.getHeight())+45));}
                else {setPreferredSize(new Dimension((int)myPageFormat.getWidth()+30,(int)myPageFormat.getHeight()+30));}
            }
            
            public void paintComponent(Graphics g)
            {
                int w = getWidth(), h = getHeight();
                int pw = (int)myPageFormat.getWidth(), ph = (int)myPageFormat.getHeight();
                int iw = printImage.getWidth(), ih = printImage.getHeight();

                // Everything is drawn to an offscreen image first and copied to the screen in one
                // step.
                Image offscreen = createImage(w,h);
                Graphics my_g = offscreen.getGraphics();
                my_g.setColor(new Color(155,155,155));
                my_g.fillRect(0,0,w,h);
                my_g.setColor(Color.black);
                // The black rectangle is offset 5 px from the white page, which gives it a drop
                // shadow.
                my_g.fillRect(20,20,pw,ph);
                my_g.setColor(Color.white);
                my_g.fillRect(15,15,pw,ph);
                my_g.setColor(Color.black);
                my_g.drawRect(15,15,pw,ph);
                // The canvas image is placed at the page format's imageable origin, so the preview
                // matches the printed margins.
                my_g.drawImage(printImage,15+(int)myPageFormat.getImageableX(),15+(int)myPageFormat.getImageableY(),null);
                if (parent.isTextPage())
                {
                    my_g.setColor(Color.black);
                    // The second page starts at 30+ph, which leaves a 15 px gap below the first
                    // page.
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
        viewHolder.addComponentListener(new ComponentListener() {
            public void componentResized(ComponentEvent e) 
            {
                Dimension vhSize = viewHolder.getSize();
                // 40 px of the height is left for the Print and Close buttons below the scroll
                // pane.
                myScrollPane.setPreferredSize(new Dimension(vhSize.width,vhSize.height-40));
            }
            public void componentMoved(ComponentEvent e) {}
            public void componentShown(ComponentEvent e) {}
            public void componentHidden(ComponentEvent e) {}
        });
        JButton printButton = new JButton("Print");
        printButton.setBackground(viewHolder.getBackground());
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The preview is closed before printing, and the actual print is handled by the
                // parent.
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
        frame.addWindowStateListener(new WindowStateListener() {
            public void windowStateChanged(WindowEvent e)
            {
                // Sizes are read later on the event thread, after the frame has taken its new
                // maximized or restored size.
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
        // Maximized state is added to the frame's current state rather than replacing it.
        int maximizedBounds = frame.getExtendedState() | JFrame.MAXIMIZED_BOTH;
        frame.setExtendedState(maximizedBounds);
        frame.setVisible(true);
    }
    
    ////EXPORT SYMBOL
    
    public SymbolWidget doExportSymbol()
    {
        // groupSelected now refers to the same vector as myWidgets, so the whole canvas is
        // exported as one symbol.
        groupSelected = myWidgets;
        if (groupSelected.size() == 0) {return null;}
        
        // The bounding box is built from every point of every widget; widgets with no points are
        // skipped.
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
        
        // The last argument is the aspect ratio of the box, width divided by height; for example,
        // a 40 by 20 box gives 2.0.
        SymbolWidget newSymbol = new SymbolWidget(smallestX,smallestY,largestX,largestY,myUnitConverter,newGroupSelected,((largestX-smallestX)/(largestY-smallestY)));
        newSymbol.setTranslate(0,0);
        
        reset();
        return newSymbol;
    }
    
    ////AUTO FILLER AND HELPERS
    
    public void doAutoFill()
    {
        // Auto fill runs only when the interface panel is in mouse state 0.
        if (interfacePanel.getMouseState() != 0) {return;}
        if (groupSelected.size() > 0)
        {
            // The colour chooser starts at the first selected widget's fill; cancelling it returns
            // null and nothing changes.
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
                // Insertion sort puts the largest area first; a widget whose area equals an
                // existing one goes after it, so ties keep their selection order.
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
                int r = myColor.getRed(), g = myColor.getGreen(), b = myColor.getBlue();
                // Each smaller widget gets a colour 24% lighter than the one before it, because
                // the ratio is 1 + 2*12/100 = 1.24. For example, (100,150,200) becomes
                // (124,186,248).
                double colorRatio = 1.0+2*((double)increasePercentage)/100.0;
                int r2 = (int)(r*colorRatio), g2 = (int)(g*colorRatio), b2 = (int)(b*colorRatio);
                // When a channel goes past 255, the excess is added to the other two channels and
                // that channel is capped, so the shade still gets lighter. For example,
                // (220,100,50) scales to (272,124,62) and then becomes (255,141,79).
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
                // myColor now holds the colour for the next widget, so after the loop it is one
                // step lighter than the last colour used, and that is the value passed to the
                // logger.
                myColor = new Color(r2,g2,b2);
            }
            // The old and new colour lists line up by index with sortedWidgets, which lets undo
            // restore each widget's fill.
            myChangeLogger.logChange(16, new Vector<Widget>(sortedWidgets), oldColVector, newColors, myColor);
            displayPanel.drawWidgets();
        }
    }
    
    ////AUTO CENTERING
    
    public void doAutoCenter()
    {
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
        // The canvas centre in pixels is offset by the ruler width before conversion, since the
        // canvas is drawn after the ruler.
        double canvasCenterXCoord = myUnitConverter.xpixelToCoord(xdimCanvas/2+myUnitConverter.rulerWidth), canvasCenterYCoord = myUnitConverter.ypixelToCoord(ydimCanvas/2+myUnitConverter.rulerWidth);
        double xTranslate = canvasCenterXCoord-objXCenterCoord, yTranslate = canvasCenterYCoord-objYCenterCoord;
        // One translation is logged for all widgets, since every widget is moved by the same
        // amount.
        myChangeLogger.logChange(25, xTranslate, yTranslate);
        for (Widget w : myWidgets) {w.doTranslate(xTranslate,yTranslate);}
        
        displayPanel.drawWidgets();
    }
    
    ////INSERT METHODS

    public void doAddLabel(String text)
    {
        // The insert methods store the object waiting to be placed and switch the display panel's
        // mouse state; isOneTimeInsert marks that only one object is being placed.
        insertedLabel = new TextWidget(text,12,myUnitConverter);
        displayPanel.mouseState = 8;
        isOneTimeInsert = true;
    }

    public void doAddSymbol(SymbolWidget symbol)
    {
        this.importedSymbol = symbol;
        displayPanel.mouseState = 7;
        isOneTimeInsert = true;
    }

    public void doAddPostIt(PostItWidget postIt)
    {
        this.insertedPostIt = postIt;
        displayPanel.mouseState = 9;
        isOneTimeInsert = true;
    }
    
    public void doAddAnchor()
    {
        displayPanel.mouseState = 10;
        isOneTimeInsert = true;
    }
    
    public void doAddRuler()
    {
        displayPanel.mouseState = 5;
        isOneTimeInsert = true;
    }
    
    public void doAddPath()
    {
        displayPanel.mouseState = 29;
        isOneTimeInsert = true;
    }
    
    ////MLS PUBLISHER

    public void doPublishMls(LoginPanel loginPanel)
    {
        // Get listing id from user:

        if (!loginPanel.isLoggedIn()) {JOptionPane.showMessageDialog(this,"You must be logged in and online to publish a file to MLS PIN"); return;}
        // A null listing id means the user cancelled the input dialog.
        String listingId = JOptionPane.showInputDialog(this,"Plase enter your MLS PIN listing id: ","Publish to MLS PIN",JOptionPane.PLAIN_MESSAGE);
        if (listingId == null) {return;}

        // Check for the file on the server side:

        HashMap<String,String> myHashMap = loginPanel.getPublishedFileData(listingId);
        boolean hasError = false;
        // A server error message is shown, but the checks still run; hasError only stops a second,
        // generic message from appearing in the final branch.
        if (myHashMap.get("errorString") != null)
        {
            JOptionPane.showMessageDialog(this,myHashMap.get("errorString"));
            hasError = true;
        }
        // Missing keys are checked first so the equals calls below never run on null;
        // user_owns_file is required only when the file exists.
        if (myHashMap.get("file_exists") == null || (myHashMap.get("file_exists").equals("true") && myHashMap.get("user_owns_file") == null))
        {
            JOptionPane.showMessageDialog(this,"Unknown server error occurred");
            return;
        }
        // Publishing continues only when the listing does not exist yet, or when it exists,
        // belongs to this user and the user agrees to overwrite it.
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
        try
        {
            // The native file and the PDF are both built in memory before anything is uploaded, so
            // a failure in either one uploads nothing.
            saveAskToStream(new DataOutputStream(newFileContents));
            boolean result = savePdfToStream(newFilePdfContents);
            // A false result means the PDF was not produced, so publishing stops; the PDF settings
            // are cleared on both paths so the next export asks for them again.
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
            String title = getTitle();
            // The extension is removed from the title; for example, "plan.v2.ask" becomes
            // "plan.v2".
            if (title.indexOf('.') != -1)
            {
                title = title.substring(0,title.lastIndexOf('.'));
            }
            byte[] newFileContentsArray = newFileContents.toByteArray();
            byte[] newFilePdfContentsArray = newFilePdfContents.toByteArray();
            // The limit covers the native file and the PDF together: 600,000 bytes plus 500,000
            // bytes is rejected.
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
}
