package ralvovia;
import ralvovia.Widgets.AnchorWidget;
import ralvovia.Widgets.Arc2Widget;
import ralvovia.Widgets.ArcWidget;
import ralvovia.Widgets.GeneralWidget;
import ralvovia.Widgets.ImageWidget;
import ralvovia.Widgets.LineWidget;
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
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

public class SketchPanel extends JPanel {
    
    JMenuItem myMenuItem = null;
    JFrame topFrame;
    
    public ChangeLogger myChangeLogger;
    
    Point curPoint;
    
    int xdimCanvas=300;  // in pixels
    int ydimCanvas=300;  // in pixels
    
    DisplayPanel displayPanel;
    JScrollPane displayPanelScroll;
    public Vector<Widget> myWidgets;  // order determines display "layering"
    
    // The dragging object
    Widget prospectiveWidget = null;
    
    // The widget for saving in the clipboard
    Widget clipboardWidget = null;
    
    // Vector for group mode: group clipboard widgets
    Vector<Widget> groupClipboard = new Vector<Widget>();
    // Current group selected
    Vector<Widget> groupSelected = new Vector<Widget>();
    boolean draggingGroup = false;
    
    UnitConverter myUnitConverter;
    
    BufferedImage importedImage = null;
    ImageWidget importedImageWidget = null;
    
    // So we know whether the file model has
    // changed since the last file system save
    boolean recentlySaved = true;
    
    // The file corresponding to the last file system save or open action
    File saveFile=null;
    File lastDirectory=null;
    
    // The user's one-time-insert desire
    boolean isOneTimeInsert = false;

    PageFormat myPageFormat = PrinterJob.getPrinterJob().defaultPage();
    HeaderFooterPanel myHeaderFooterPanel;
    TagPanel myTagPanel;
    
    RalvoViaHandler parent;
    PdfSettingsDialog myPdfSettings=null;
    
    private class TraversableJFileChooser extends JFileChooser {
        public TraversableJFileChooser(File theFile) {
            super(theFile);
        }
        private TraversableJFileChooser() {}
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }
            else {
                return super.accept(file);
            }
        }
    }
    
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
        // Listings come as numbered "id0"/"filename0", "id1"/"filename1" entries. Counting stops
        // at the first index where either key is missing, so any entries after a gap are ignored.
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
            // Deleting a listing removes only its row's components. The filler's gridy stays where
            // it is, and the frame is not refreshed from the server.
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
                frame.setVisible(false);
            }
        });
        workingPanel.add(closeBtn);
        
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setIconImage(RalvoViaView.ralvoViaIcon);
        frame.getContentPane().add(workingPanel);
        frame.pack();
        frame.setVisible(true);
    }
    
    public void doAddImage() {
        JFileChooser fileChooser;
        fileChooser = new JFileChooser();
        int returnValue = fileChooser.showOpenDialog(this);
        if (returnValue!=JFileChooser.APPROVE_OPTION) {
            return;
        }
        
        try {
            importedImage = ImageIO.read(fileChooser.getSelectedFile());
            
            // Sizes the image to fit the default image size while keeping its width-to-height
            // ratio. A zero-height image would give an infinite ratio.
            Dimension imageSize=UnitConverter.getScaledDimension((double)(importedImage.getWidth()/(double)importedImage.getHeight()),
                    myUnitConverter.defaultImageSize);
            int minWidth=imageSize.width;
            int minHeight=imageSize.height;
                    
            // Set the user's one-time image insert desire
            displayPanel.mouseState=6;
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
     * Only acts in select mode, mouse state 0. All selected widgets are logged with their current
     * indices before any are removed, so an undo can put each back in its original layer position.
     */
    public void doDelete() {
        if (
                (displayPanel.mouseState==0) &&
                groupSelected.size()>0
                ) {
            // normal select mode
            
            Vector<Integer> theIndices = new Vector<Integer>();
            Vector<Widget> theWidgets = new Vector<Widget>();
            for (Widget w : groupSelected) {
                theIndices.add(new Integer(myWidgets.indexOf(w)));
                theWidgets.add(w);
            }
            myChangeLogger.logChange(13, theWidgets, theIndices);

            for (Widget w : groupSelected) {
                myWidgets.remove(w);
            }
            groupSelected.clear();
            displayPanel.drawWidgets();
        }
    }
    
    public void doCut() {
        Widget theWidget = null;
        if (groupSelected.size()==1) {
            // normal select mode

            theWidget = groupSelected.get(0);
            if (theWidget!=null) {

                // The change is logged before removal so that the widget's index and the previous
                // clipboard are still available.
                myChangeLogger.logChange(2, theWidget, myWidgets.indexOf(theWidget), clipboardWidget);

                clipboardWidget = theWidget;
                doRemoveWidget(theWidget);
                theWidget=null;

                displayPanel.drawWidgets();

                // The parent receives a copy, so later edits to that shared clipboard do not alter
                // the widget kept here for undo.
                parent.setClipboardWidget(clipboardWidget.getCopy());
            }
        }
        else if (groupSelected.size()>1) {
            Vector<Integer> theIndices = new Vector<Integer>();
            for (Widget w : groupSelected) {
                theIndices.add(Integer.valueOf(myWidgets.indexOf(w)));
            }
            // The indices are taken before removeAll runs, while every selected widget is still in
            // myWidgets.
            myChangeLogger.logChange(27, new Vector<Widget>(groupSelected), theIndices, groupClipboard);
            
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

            parent.setGroupClipboard(exportWidgets);
        }
    }
    
    public void doCopy() {
        Widget theWidget = null;
        if (groupSelected.size()==1) {
            // normal select mode
            theWidget = groupSelected.get(0);
            if (theWidget!=null) {

                theWidget = theWidget.getCopy();

                myChangeLogger.logChange(3, theWidget, clipboardWidget);

                clipboardWidget = theWidget;
                theWidget=null;

                parent.setClipboardWidget(clipboardWidget.getCopy());
            }
        }
        else if (groupSelected.size()>1) {
            Vector<Widget> exportWidgets = new Vector<Widget>();
            Vector<Widget> internalWidgets = new Vector<Widget>();
            // Two separate copies are made, so the local group clipboard and the parent's exported
            // one never share widget objects.
            for (Widget w : groupSelected) {
                exportWidgets.add(w.getCopy());
                internalWidgets.add(w.getCopy());
            }
            groupClipboard = internalWidgets;
            parent.setGroupClipboard(exportWidgets);
        }
    }
    
    /**
     * Clears the model and resets the view to the ruler origin. It does not reset recentlySaved,
     * saveFile or the canvas size.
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
     * Returns true when it is fine to discard the current model: already saved, the user chose No,
     * or Yes followed by a save that succeeded. Returns false on Cancel, on a closed dialog, or
     * when the save did not complete.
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
                    String fileTypeName = fileName.substring(fileName.indexOf(".")+1, fileName.length());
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
    
    public void loadFile(File theFile) {
            if (theFile!=null) {
                
                try {
                    File selectedFile = theFile;
                    String fileName = selectedFile.getName();
                    // The text after the first dot must equal "ask" ignoring case. For example
                    // "a.b.ask" yields "b.ask" and is rejected.
                    if (selectedFile.isDirectory()
                            || fileName.indexOf(".")==-1
                            || !fileName.substring(fileName.indexOf(".")+1, fileName.length()).equalsIgnoreCase("ask")) {
                        JOptionPane.showMessageDialog(this, "Unknown file type '" + selectedFile.getName() + "'. File not loaded");
                        return;
                    }
                    // saveFile, the menu text and lastDirectory are set before the content is
                    // read, so they change even when the load then fails.
                    saveFile = selectedFile;
                    if (myMenuItem!=null) {
                        myMenuItem.setText(saveFile.getName());
                    }
                    lastDirectory = saveFile.getParentFile();


                    // Read stuff in
                    DataInputStream dos = new DataInputStream(new FileInputStream(theFile));
                    int fileMajorVersion=1;

                    // The model is cleared before reading. If it is not empty afterwards, nothing
                    // is loaded, so widgets are never appended to an existing sketch.
                    doNew();
                    if (myWidgets.size() != 0) {
                        return;
                    }

                    // Old files start directly with the pixels per gridline; newer ones with -1 and a version
                    int pixelsPerGridline = dos.readInt();
                    if (pixelsPerGridline==-1) {
                        fileMajorVersion = dos.readInt();
                        if (fileMajorVersion>=2) {
                            // Version 7 and later carry the three bytes "ask" right after the
                            // version. A mismatch stops the load before any canvas or unit fields
                            // are changed.
                            if (fileMajorVersion>=7) {
                                int minorVersionCheker0=(char)(dos.readByte());
                                int minorVersionCheker1=(char)(dos.readByte());
                                int minorVersionCheker2=(char)(dos.readByte());
                                char minorVersionChecker[] = new char[3];
                                minorVersionChecker[0]=(char)minorVersionCheker0;
                                minorVersionChecker[1]=(char)minorVersionCheker1;
                                minorVersionChecker[2]=(char)minorVersionCheker2;
                                String checkingForAsk = new String(minorVersionChecker);
                                if (!checkingForAsk.equals("ask")) {
                                    JOptionPane.showMessageDialog(this, "File corrupt; internal file format not recognized");
                                    return;
                                }
                            }
                            xdimCanvas = dos.readInt();  // in pixels
                            ydimCanvas = dos.readInt();  // in pixels
                            myUnitConverter.currentUnits = dos.readInt();
                            myUnitConverter.currentGridSpacing = dos.readInt();
                        }
                        // Versioned files store the real pixels per gridline after the header,
                        // replacing the -1 read above.
                        pixelsPerGridline = dos.readInt();
                    }
                    myUnitConverter.pixelsPerGridline = pixelsPerGridline;
                    myUnitConverter.setUnitsPerGridline(dos.readDouble());

                    int nWidgets = dos.readInt();

                    int myKid;
                    for (int i=0; i<nWidgets; ++i) {
                        dos.readInt(); // widget start marker
                        myKid = dos.readInt();
                        // Each case number must match the kind id that widget type writes in
                        // saveToFile. An unknown id adds nothing but still reads the end marker,
                        // so the stream only stays aligned if that widget wrote no body.
                        switch(myKid) {
                            case 0:
                                myWidgets.add(new RectWidget(dos, fileMajorVersion, myUnitConverter));
                                break;
                            case 1:
                                myWidgets.add(new ArcWidget(dos, fileMajorVersion, myUnitConverter));
                                break;
                            case 2:
                                myWidgets.add(new TextWidget(dos, fileMajorVersion, myUnitConverter));
                                break;
                            case 3:
                                myWidgets.add(new RulerWidget(dos, fileMajorVersion, myUnitConverter));
                                break;
                            case 4:
                                myWidgets.add(new ImageWidget(dos, fileMajorVersion, myUnitConverter));
                                break;
                            case 5:
                                myWidgets.add(new SymbolWidget(dos, fileMajorVersion, myUnitConverter, myChangeLogger.parent));
                                break;
                            case 6:
                                myWidgets.add(new Arc2Widget(dos, fileMajorVersion, myUnitConverter));
                                break;
                            case 7:
                                myWidgets.add(new LineWidget(dos, fileMajorVersion, myUnitConverter));
                                break;
                            case 8:
                                myWidgets.add(new PostItWidget(dos, fileMajorVersion, myUnitConverter));
                                break;
                            case 9:
                                myWidgets.add(new AnchorWidget(dos, fileMajorVersion, myUnitConverter));
                                break;
                            case 10:
                                myWidgets.add(new GeneralWidget(dos, fileMajorVersion, myUnitConverter, myChangeLogger.parent));
                                break;
                            case 11:
                                myWidgets.add(new PathWidget(dos, fileMajorVersion, myUnitConverter));
                                break;
                            default:
                                break;
                        }
                        dos.readInt(); // widget end marker
                    }


                    // Files older than version 5 end after the widgets and have no header/footer
                    // or tag block.
                    if (fileMajorVersion>=5) {
                        dos.readInt();
                        myHeaderFooterPanel.loadFromFile(dos);
                        myTagPanel.loadFromFile(dos);
                        dos.readInt();
                    }

                    dos.close();

                    displayPanel.redrawAll(myUnitConverter.rulerWidth, myUnitConverter.rulerWidth);
                    displayPanelScroll.repaint();

                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
    }
    
    /**
     * Tiles the logo from the top-left corner in steps of its own width and height. The last row
     * and column may be clipped by the drawing surface.
     */
    private void doTileLogo(Graphics2D d, BufferedImage logo, int xdimLogo, int ydimLogo) {
        for (int xpixelPrintCenter=0 ; xpixelPrintCenter<xdimLogo ; xpixelPrintCenter+=logo.getWidth()) {
            for (int ypixelPrintCenter=0 ; ypixelPrintCenter<ydimLogo ; ypixelPrintCenter+=logo.getHeight()) {
                d.drawImage(logo, xpixelPrintCenter, ypixelPrintCenter, null);
            }
        }
    }
    
    /**
     * Draws the tiled logo beneath the content and covers it with white at 0.88 alpha, so only a
     * faint watermark of about 12% shows through.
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
    
    
    private void addLogoTop(Graphics2D d, int xdimImage, int ydimImage) {
        addLogoTop(d, xdimImage, ydimImage, 0.12F);
    }
    
    /**
     * Draws the tiled logo over whatever is already drawn at the given opacity, 0.12 by default,
     * then restores the previous composite.
     */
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
     * Writes the current ".ask" layout that loadFile reads back: -1, then major version 7, then
     * the three bytes "ask", then canvas size, units, grid spacing, pixels per gridline and units
     * per gridline. Every write here must stay in step with a read in loadFile, or later fields
     * are read from the wrong offsets.
     */
    public void saveAskToStream(DataOutputStream dos) throws IOException {
        dos.writeInt(-1);
        dos.writeInt(7);
        for (int i=0 ; i<"ask".length() ; ++i)
        {
            dos.writeByte( "ask".charAt(i) );
        }
        
        dos.writeInt(xdimCanvas);  // in pixels
        dos.writeInt(ydimCanvas);  // in pixels
        dos.writeInt(myUnitConverter.currentUnits);
        dos.writeInt(myUnitConverter.currentGridSpacing);
        
        dos.writeInt(myUnitConverter.pixelsPerGridline);
        dos.writeDouble(Double.parseDouble(myUnitConverter.getUnitsPerGridline()));
        
        dos.writeInt(myWidgets.size());
        for (Widget w : myWidgets) {
            // Each widget is wrapped in a start int and an end int. loadFile reads both and
            // ignores their values, so the widget's own saveToFile must write exactly what its
            // stream constructor reads.
            dos.writeInt(-86057043);
            w.saveToFile(dos);
            dos.writeInt(-559038737);
        }
        
        // Header/footer and tag data sit between two marker ints. loadFile only reads this block
        // when the major version is 5 or more, which is always true for files written here.
        dos.writeInt(-17965329);
        myHeaderFooterPanel.saveToFile(dos);
        myTagPanel.saveToFile(dos);
        dos.writeInt(-1092637459);
    }
    
    /**
     * Returns false only when the first settings prompt is cancelled. The dialog is created once
     * and then reused without asking again.
     */
    public boolean savePdfToStream(OutputStream outStream) throws DocumentException {
        
        if (myPdfSettings==null) {
            myPdfSettings = new PdfSettingsDialog(topFrame, true);
            myPdfSettings.setLocationRelativeTo(this);
            myPdfSettings.setLocation(new Point(xdimCanvas/2, ydimCanvas/2));
            if (myPdfSettings.promptForSettings()==JOptionPane.CANCEL_OPTION) {
                return false;
            }
        }

        boolean addTextPage = myPdfSettings.isTextPage();
        int layoutOption = myPdfSettings.getLayoutMode();
        
        Document pdfDoc;
        // The printable area is shrunk by one point and truncated to a whole number, so the border
        // drawn at size minus one fits on the page.
        int xdimMaxPrint=((int)(myPageFormat.getImageableWidth()-1));
        int ydimMaxPrint=((int)(myPageFormat.getImageableHeight()-1));
        if (layoutOption == 1) {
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
            
            // Shifts the drawing by the ruler width so that the canvas area, not the ruler, lands
            // at the template origin.
            g.translate(0-myUnitConverter.rulerWidth, 0-myUnitConverter.rulerWidth);
            displayPanel.drawCanvasBackground(g, false);
            displayPanel.drawWidgets(g, false);
        }
        g.dispose();
        cb.addTemplate(tp, 0, 0);

        if (addTextPage) {
            // The text page always uses the printable page size, whatever layout the first page
            // used. The page size must be set before newPage to take effect.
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
    
}
