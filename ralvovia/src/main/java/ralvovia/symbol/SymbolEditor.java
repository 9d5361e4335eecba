/*
 * A modal dialog where the user draws a symbol on a SketchPanel and gets back a SymbolWidget, or
 * null on cancel. getInstance builds one shared editor on first use. getNewSymbol and
 * getEditedSymbol reset its sketch, optionally load an existing symbol's widgets, then block in
 * setVisible(true) until Save, Cancel or a window close hides the dialog; they return whatever
 * handleSave or handleCancel left in returnValue. The dialog is also the sketch's RalvoViaHandler:
 * it keeps the clipboard state, lends its toolbar buttons as view toggles, and forwards edit,
 * format and zoom commands to the sketch. The menu items and most toolbar buttons go through the
 * same do* methods, so each such command behaves the same from either control.
 */
package ralvovia.symbol;

import ralvovia.RalvoViaApp;
import ralvovia.RalvoViaHandler;
import ralvovia.SketchPanel;
import ralvovia.Widgets.SymbolWidget;
import ralvovia.Widgets.Widget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Implements RalvoViaHandler so the SketchPanel built in the constructor can call back into this
 * dialog for clipboard storage, view-toggle buttons and page-type questions, just as it would with
 * the program's main form.
 */
public class SymbolEditor extends javax.swing.JDialog implements RalvoViaHandler {

    /**
     * Created lazily by getInstance and then reused. Closing only hides the dialog, so the same
     * editor, sketch and clipboard serve every later symbol session until the program ends.
     */
    private static SymbolEditor myInstance = null;
    /**
     * Returned by each of the six view-option getters that have no toolbar control in this dialog.
     * Its selected state is set false once in the constructor, and this class never adds it to a
     * container or changes it afterwards, so those options read as not selected.
     */
    private JButton falseButton;
    private SketchPanel mySketch;
    /**
     * Holds the widget from the most recent setClipboardWidget call. It is not cleared when a
     * group is stored later, so clipboardMode, not whether this is null, tells which clipboard is
     * current.
     */
    private Widget globalClipboardWidget = null;
    /**
     * Holds the vector passed to setGroupClipboard, stored by reference rather than copied. Any
     * later change the caller makes to that vector is therefore seen through getGroupClipboard. It
     * stays null until the first group copy.
     */
    private Vector<Widget> groupClipboard;
    /**
     * Starts at CLIPBOARD_NONE, so getClipboardMode reports that value until one of the two
     * clipboard setters runs. After that, each setter switches it to its own kind and it never
     * returns to NONE.
     */
    private int clipboardMode = SketchPanel.CLIPBOARD_NONE;
    /**
     * Apart from closing the window, these two buttons are the only ways to end a session. Each
     * one sets returnValue and then hides the dialog, which releases the blocked static getter.
     */
    private JButton saveButton, cancelButton;
    private ActionListener saveListener, cancelListener;
    /**
     * Result of the latest session: the exported symbol after Save, or null after Cancel or a
     * window close. getNewSymbol and getEditedSymbol read it right after the modal
     * setVisible(true) returns.
     */
    private SymbolWidget returnValue = null;

    /** Creates new form SymbolEditor */
    public SymbolEditor(java.awt.Frame parent, boolean modal) {
        // The modal flag decides whether setVisible(true) blocks its caller. getInstance always
        // passes true, and that blocking is what lets the static getters return a finished symbol.
        super(parent, "Symbol Editor", modal);

        // Must run first: it creates mainPanel, mainToolBar and the toolbar buttons that the rest
        // of this constructor and the getShow* getters rely on.
        initComponents();

        // Overrides the DISPOSE_ON_CLOSE set inside initComponents, because the later call wins.
        // With no default action, a title-bar close reaches only the window listener below, which
        // hides the dialog through handleCancel. The shared instance is therefore never disposed.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        // These are widgets in the main form that are being emulated here
        falseButton = new JButton("");
        // A false selected state makes grid values, line measurements, angles, area, perimeter and
        // labels all read as not shown to whoever asks this handler.
        falseButton.setSelected(false);

        // The sketch gets this dialog as its handler, so its callbacks land on the methods of this
        // class. It is built after initComponents, so every button getter it can call already
        // returns a created component.
        SketchPanel localSketch = new SketchPanel(this);
        mySketch = localSketch;
        saveButton = new JButton("Save Symbol");
        cancelButton = new JButton("Cancel");
        // Save and Cancel are plain buttons handed to the sketch panel below. The panel
        // decides where they appear, and this dialog only supplies what they do.
        saveListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                handleSave();
            }
        };

        cancelListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                handleCancel();
            }
        };

        // Every method here except windowClosing is empty. windowClosing treats a title-bar close
        // like the Cancel button: returnValue becomes null and the modal call in getNewSymbol or
        // getEditedSymbol returns.
        addWindowListener(new WindowListener() {

            public void windowOpened(WindowEvent e) {
            }

            public void windowClosing(WindowEvent e) {
                handleCancel();
            }

            public void windowClosed(WindowEvent e) {
            }

            public void windowIconified(WindowEvent e) {
            }

            public void windowDeiconified(WindowEvent e) {
            }

            public void windowActivated(WindowEvent e) {
            }

            public void windowDeactivated(WindowEvent e) {
            }
        });

        // The listeners are attached before the buttons are handed to the sketch, so the buttons
        // work wherever the sketch places them.
        saveButton.addActionListener(saveListener);
        cancelButton.addActionListener(cancelListener);
        mySketch.setSymbolEditorMode(true, saveButton, cancelButton);
        localSketch.assertRecentlySaved();

        // Make panel
        mainPanel.setLayout(new BorderLayout());
        // Replaces the GroupLayout that initComponents gave mainPanel, so constraints are now
        // required. NORTH stretches the toolbar across the top. WEST gives the sketch its
        // preferred width and the remaining height. Nothing is placed in CENTER, so any extra
        // width stays empty.
        mainPanel.add(mainToolBar, BorderLayout.NORTH);
        mainPanel.add(localSketch, BorderLayout.WEST);

        // Asks for the panel and the dialog to be repainted after the layout change. The dialog is
        // not yet visible at this point, so these calls only queue requests.
        mainPanel.repaint();
        super.repaint();

    }

    /**
     * The editor reports neither trial mode nor a login, so any handler check on either of these
     * sees false.
     */
    public boolean isTrial() {
        return false;
    }

    public boolean isLoggedIn() {
        return false;
    }

    /**
     * returnValue is cleared before hiding. Otherwise a symbol left from an earlier Save would be
     * returned again by the next session's static getter. Hiding the modal dialog releases the
     * caller blocked in setVisible(true).
     */
    private void handleCancel() {
        returnValue = null;
        this.setVisible(false);
    }

    /**
     * Exports the sketch before hiding, so the value is in place when the blocked setVisible(true)
     * in the static getter returns. Whatever doExportSymbol yields, null included, reaches the
     * caller unchanged.
     */
    private void handleSave() {
        returnValue = mySketch.doExportSymbol();
        this.setVisible(false);
    }

    /**
     * Builds the editor on the first call and returns the same object on every later one. Size,
     * position and resizability are set only once, at creation.
     */
    public static SymbolEditor getInstance() {
        if (myInstance == null) {
            // With a null owner the dialog belongs to no frame. Modal true makes setVisible(true)
            // block until the dialog is hidden.
            myInstance = new SymbolEditor(null, true);
            // 830 pixels wide by 730 high, used below as the preferred, minimum and maximum size.
            Dimension myDim = new Dimension(830, 730);
            // Places the dialog's top-left corner 150 pixels right of and 10 pixels below the
            // screen origin.
            myInstance.setLocation(150, 10);
            myInstance.setPreferredSize(myDim);
            // Setting a window's minimum size enlarges it if it is currently smaller. The packed
            // dialog from the constructor therefore becomes at least 830 by 730.
            myInstance.setMinimumSize(myDim);
            myInstance.setMaximumSize(myDim);
            myInstance.setResizable(true);
        }

        return myInstance;
    }

    /**
     * Starts a session for a brand-new symbol and blocks until it ends. Example: the user draws
     * two shapes and clicks Save, handleSave stores doExportSymbol()'s result and hides the
     * dialog, setVisible returns, and that widget is returned. Had they clicked Cancel, the result
     * would be null.
     */
    public static SymbolWidget getNewSymbol() {
        SymbolEditor myEditor = SymbolEditor.getInstance();
        // The sketch belongs to the single shared editor, so it must be reset or the previous
        // session's drawing would still be on the canvas.
        myEditor.mySketch.reset();
        // Redraws the emptied canvas before the dialog appears, so the user sees a blank sketch
        // and not the last session's image.
        myEditor.mySketch.tellRedrawAll();
        myEditor.setVisible(true);
        return myEditor.returnValue;
    }

    /**
     * Same flow as getNewSymbol, but the emptied sketch is loaded with symbOld's constituent
     * widgets and aspect ratio before showing. symbOld is dereferenced at once, so it must not be
     * null. Cancel returns null, so a caller needs its own reference to the old symbol to keep it.
     */
    public static SymbolWidget getEditedSymbol(SymbolWidget symbOld) {
        SymbolEditor myEditor = SymbolEditor.getInstance();
        // Clears the previous session's drawing before the old symbol's widgets are loaded.
        myEditor.mySketch.reset();
        myEditor.mySketch.setWidgets(symbOld.getConstituentWidgets(), symbOld.getAspectRatio());
        // The redraw comes after setWidgets, so the dialog opens already showing the loaded
        // symbol.
        myEditor.mySketch.tellRedrawAll();
        myEditor.setVisible(true);
        return myEditor.returnValue;
    }

    /****************************************************************/
    /********** These functions implement those in       ************/
    /********** RalvoViaHandler for this form         ************/
    /****************************************************************/
    /********** Is This A Text Page Or Not? **********************/
    public boolean isTextPage() {
        // This and the next three answers tell the sketch that the editor is not a text page, tag
        // info, header/footer or legend page.
        return false;
    }

    public boolean isTagInfo() {
        return false;
    }

    public boolean isHeaderFooter() {
        return false;
    }

    public boolean isLegend() {
        return false;
    }

    /**
     * Reports no open menu, whatever the state of this dialog's own menu bar.
     */
    public boolean hasOpenMenu() {
        return false;
    }

    /**
     * Switches to single mode and stores the widget. The group clipboard keeps its old vector, and
     * the mode decides which of the two counts.
     */
    public void setClipboardWidget(Widget wid) {
        clipboardMode = SketchPanel.CLIPBOARD_SINGLE;
        globalClipboardWidget = wid;
    }

    /**
     * Returns the stored single widget whatever the mode. It is null before the first single copy,
     * and it keeps its old value after a group is stored.
     */
    public Widget getClipboardWidget() {
        return this.globalClipboardWidget;
    }

    /**
     * Switches to group mode and keeps the given vector as is. The single-widget slot is left
     * untouched.
     */
    public void setGroupClipboard(Vector<Widget> widgets) {
        clipboardMode = SketchPanel.CLIPBOARD_GROUP;
        groupClipboard = widgets;
    }

    public Vector<Widget> getGroupClipboard() {
        return groupClipboard;
    }

    /**
     * Example: setClipboardWidget(a) followed by setGroupClipboard(v) leaves this at
     * CLIPBOARD_GROUP, while getClipboardWidget still returns a. The last setter called decides
     * the mode.
     */
    public int getClipboardMode() {
        return clipboardMode;
    }

    /**
     * Returns the live toolbar button, whose selected state toolbarGridActionPerformed flips on
     * each click. Reading it always gives the current toggle.
     */
    public JButton getShowGrid() {
        return this.toolbarGrid;
    }

    /**
     * Snap button: its selected state is flipped by toolbarSnapGridActionPerformed and is not
     * otherwise used in this class.
     */
    public JButton getSnapGrid() {
        return this.toolbarSnapGrid;
    }

    /**
     * The crosshair button's selected state is flipped on each click, just before a full redraw.
     */
    public JButton getShowCross() {
        return this.toolbarShowCrosshair;
    }

    /**
     * This getter and the five below return the same falseButton, so all six options read as not
     * selected. Because the object is shared, changing its state would change all six at once.
     */
    public JButton getShowGridValues() {
        return falseButton;
    }

    public JButton getShowLineMeasurements() {
        return falseButton;
    }

    public JButton getShowAngles() {
        return falseButton;
    }

    public JButton getShowArea() {
        return falseButton;
    }

    public JButton getShowPerim() {
        return falseButton;
    }

    public JButton getShowLabel() {
        return falseButton;
    }

    /**
     * These editing commands pass straight to the sketch. The menu handlers and the toolbar
     * handlers both call them, so changing one of these methods changes both entry points.
     */
    public void doCut() {
        mySketch.doCut();
    }

    public void doCopy() {
        mySketch.doCopy();
    }

    public void doPaste() {
        mySketch.doPaste();
    }

    public void doDelete() {
        mySketch.doDelete();
    }

    /**
     * toolbarGridActionPerformed calls this before flipping the grid button's selected state and
     * redrawing.
     */
    public void doGridModifier() {
        mySketch.doGridModifier();
    }

    public void doPrint() {
        // leave empty, this is ignored, we cannot print from this form
    }

    /**
     * Reached from both the Line Color menu item and its toolbar button. The fill, send-to-front
     * and send-to-back commands below are wired the same way.
     */
    public void doLineColor() {
        mySketch.doLineColor();
    }

    public void doFillColor() {
        mySketch.doFillColor();

    }

    public void doSendToFront() {
        mySketch.doSendToFront();
    }

    public void doSendToBack() {
        mySketch.doSendToBack();
    }

    /**
     * Reached from the menu item bound to Ctrl+Shift+Enter and from the auto-trace toolbar button.
     */
    public void doAutoTrace() {
        mySketch.doAutoTrace();
    }

    public void doUndo() {
        mySketch.doUndo();
    }

    public void doRedo() {
        mySketch.doRedo();
    }

    public void doSelectAll() {
        mySketch.doSelectAll();
    }

    /**
     * Zoom is changed through the sketch's myViewOptionsPanel field rather than a method on the
     * sketch. doZoomOut below calls decrementZoom on the same panel. Neither has a menu item.
     */
    public void doZoomIn() {
        mySketch.myViewOptionsPanel.incrementZoom();
    }

    public void doZoomOut() {
        mySketch.myViewOptionsPanel.decrementZoom();
    }

    /**
     * Reached from the Auto Center menu item and the toolbar button of the same name.
     */
    public void doAutoCenter() {
        mySketch.doAutoCenter();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created before any is configured, so the steps below can freely nest
        // toolbars and add items to menus.
        mainPanel = new javax.swing.JPanel();
        mainToolBar = new javax.swing.JToolBar();
        editToolBar = new javax.swing.JToolBar();
        toolbarCut = new javax.swing.JButton();
        toolbarCopy = new javax.swing.JButton();
        toolbarPaste = new javax.swing.JButton();
        toolbarUndo = new javax.swing.JButton();
        toolbarRedo = new javax.swing.JButton();
        toolbarDelete = new javax.swing.JButton();
        formatToolBar = new javax.swing.JToolBar();
        toolbarLineColor = new javax.swing.JButton();
        toolbarFillColor = new javax.swing.JButton();
        formatToolBar1 = new javax.swing.JToolBar();
        toolbarAutoCenter = new javax.swing.JButton();
        toolbarAutoTrace = new javax.swing.JButton();
        toolbarSendToFront = new javax.swing.JButton();
        toolbarSendToBack = new javax.swing.JButton();
        viewToolBar = new javax.swing.JToolBar();
        toolbarZoomIn = new javax.swing.JButton();
        toolbarZoomOut = new javax.swing.JButton();
        toolbarGrid = new javax.swing.JButton();
        toolbarShowCrosshair = new javax.swing.JButton();
        toolbarSnapGrid = new javax.swing.JButton();
        toolbarFlipHorizontal = new javax.swing.JButton();
        toolbarFlipVertical = new javax.swing.JButton();
        toolbarKnife = new javax.swing.JButton();
        toolbarGlue = new javax.swing.JButton();
        menuBar = new javax.swing.JMenuBar();
        editMenu = new javax.swing.JMenu();
        menuUndo = new javax.swing.JMenuItem();
        menuRedo = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JSeparator();
        menuCut = new javax.swing.JMenuItem();
        menuCopy = new javax.swing.JMenuItem();
        menuPaste = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JSeparator();
        menuSelectAll = new javax.swing.JMenuItem();
        menuDelete = new javax.swing.JMenuItem();
        formatMenu = new javax.swing.JMenu();
        jSeparator7 = new javax.swing.JSeparator();
        menuLineColor = new javax.swing.JMenuItem();
        menuFillColor = new javax.swing.JMenuItem();
        jSeparator8 = new javax.swing.JSeparator();
        menuSendToFront = new javax.swing.JMenuItem();
        menuSendToBack = new javax.swing.JMenuItem();
        jSeparator9 = new javax.swing.JSeparator();
        menuAutoTrace = new javax.swing.JMenuItem();
        menuAutoCenter = new javax.swing.JMenuItem();
        menuAutoSelect = new javax.swing.JCheckBoxMenuItem();

        // This close action is replaced by the constructor's DO_NOTHING_ON_CLOSE right after this
        // method returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form"); // NOI18N

        mainPanel.setName("mainPanel"); // NOI18N

        // A rollover toolbar draws button borders only while the pointer is over a button. Each of
        // the group toolbars below is set the same way.
        mainToolBar.setRollover(true);
        mainToolBar.setName("mainToolBar"); // NOI18N

        editToolBar.setRollover(true);
        editToolBar.setName("editToolBar"); // NOI18N

        // Icons, tooltips and menu texts are looked up in the SymbolEditor resource map of the
        // RalvoViaApp application. Keys are the component name plus a property, such as
        // toolbarCut.icon, so renaming a component means renaming its keys too.
        ResourceMap resourceMap = Application.getInstance(RalvoViaApp.class).getContext().getResourceMap(SymbolEditor.class);
        toolbarCut.setIcon(resourceMap.getIcon("toolbarCut.icon")); // NOI18N
        toolbarCut.setToolTipText(resourceMap.getString("toolbarCut.toolTipText")); // NOI18N
        // Not focusable, so clicking a toolbar button leaves keyboard focus where it was. Each
        // toolbar button in this method repeats this setup.
        toolbarCut.setFocusable(false);
        toolbarCut.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarCut.setIconTextGap(0);
        toolbarCut.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Minimum, maximum and preferred sizes are all 28 by 28, so the button stays square
        // whatever space the toolbar offers. The zero margin and zero icon-text gap leave the
        // whole square to the icon.
        toolbarCut.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarCut.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarCut.setName("toolbarCut"); // NOI18N
        toolbarCut.setPreferredSize(new java.awt.Dimension(28, 28));
        // Setting a rollover icon also turns rollover on for the button, so this icon replaces the
        // normal one while the pointer is over it.
        toolbarCut.setRolloverIcon(resourceMap.getIcon("toolbarCut.rolloverIcon")); // NOI18N
        toolbarCut.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // Delegates to a private handler that calls doCut, the same path the Ctrl+X menu item
        // takes.
        toolbarCut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarCutActionPerformed(evt);
            }
        });
        editToolBar.add(toolbarCut);

        toolbarCopy.setIcon(resourceMap.getIcon("toolbarCopy.icon")); // NOI18N
        toolbarCopy.setToolTipText(resourceMap.getString("toolbarCopy.toolTipText")); // NOI18N
        toolbarCopy.setFocusable(false);
        toolbarCopy.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarCopy.setIconTextGap(0);
        toolbarCopy.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarCopy.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarCopy.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarCopy.setName("toolbarCopy"); // NOI18N
        toolbarCopy.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarCopy.setRolloverIcon(resourceMap.getIcon("toolbarCopy.rolloverIcon")); // NOI18N
        toolbarCopy.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarCopyActionPerformed(evt);
            }
        });
        // Copy goes through doCopy, shared with the Ctrl+C menu item.
        editToolBar.add(toolbarCopy);

        toolbarPaste.setIcon(resourceMap.getIcon("toolbarPaste.icon")); // NOI18N
        toolbarPaste.setToolTipText(resourceMap.getString("toolbarPaste.toolTipText")); // NOI18N
        toolbarPaste.setFocusable(false);
        toolbarPaste.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarPaste.setIconTextGap(0);
        toolbarPaste.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarPaste.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarPaste.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarPaste.setName("toolbarPaste"); // NOI18N
        toolbarPaste.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarPaste.setRolloverIcon(resourceMap.getIcon("toolbarPaste.rolloverIcon")); // NOI18N
        toolbarPaste.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarPaste.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarPasteActionPerformed(evt);
            }
        });
        // Paste goes through doPaste, shared with the Ctrl+V menu item. Which clipboard it uses
        // depends on the mode kept by this handler.
        editToolBar.add(toolbarPaste);

        toolbarUndo.setIcon(resourceMap.getIcon("toolbarUndo.icon")); // NOI18N
        toolbarUndo.setToolTipText(resourceMap.getString("toolbarUndo.toolTipText")); // NOI18N
        toolbarUndo.setFocusable(false);
        toolbarUndo.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarUndo.setIconTextGap(0);
        toolbarUndo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarUndo.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarUndo.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarUndo.setName("toolbarUndo"); // NOI18N
        toolbarUndo.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarUndo.setRolloverIcon(resourceMap.getIcon("toolbarUndo.rolloverIcon")); // NOI18N
        toolbarUndo.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarUndo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarUndoActionPerformed(evt);
            }
        });
        // Undo shares doUndo with the Ctrl+Z menu item. Redo, added next, shares doRedo with
        // Ctrl+Y.
        editToolBar.add(toolbarUndo);

        toolbarRedo.setIcon(resourceMap.getIcon("toolbarRedo.icon")); // NOI18N
        toolbarRedo.setToolTipText(resourceMap.getString("toolbarRedo.toolTipText")); // NOI18N
        toolbarRedo.setFocusable(false);
        toolbarRedo.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarRedo.setIconTextGap(0);
        toolbarRedo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarRedo.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarRedo.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarRedo.setName("toolbarRedo"); // NOI18N
        toolbarRedo.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarRedo.setRolloverIcon(resourceMap.getIcon("toolbarRedo.rolloverIcon")); // NOI18N
        toolbarRedo.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarRedo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarRedoActionPerformed(evt);
            }
        });
        editToolBar.add(toolbarRedo);

        toolbarDelete.setIcon(resourceMap.getIcon("toolbarDelete.icon")); // NOI18N
        toolbarDelete.setToolTipText(resourceMap.getString("toolbarDelete.toolTipText")); // NOI18N
        toolbarDelete.setFocusable(false);
        toolbarDelete.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarDelete.setIconTextGap(0);
        toolbarDelete.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarDelete.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarDelete.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarDelete.setName("toolbarDelete"); // NOI18N
        toolbarDelete.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarDelete.setRolloverIcon(resourceMap.getIcon("toolbarDelete.rolloverIcon")); // NOI18N
        toolbarDelete.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarDeleteActionPerformed(evt);
            }
        });
        // Delete shares doDelete with the menu item bound to the bare Delete key.
        editToolBar.add(toolbarDelete);

        // Each group toolbar is nested inside mainToolBar, so the edit, format, second format and
        // view groups sit side by side in one row, in the order they are added.
        mainToolBar.add(editToolBar);

        formatToolBar.setRollover(true);
        formatToolBar.setName("formatToolBar"); // NOI18N

        toolbarLineColor.setIcon(resourceMap.getIcon("toolbarLineColor.icon")); // NOI18N
        toolbarLineColor.setToolTipText(resourceMap.getString("toolbarLineColor.toolTipText")); // NOI18N
        toolbarLineColor.setFocusable(false);
        toolbarLineColor.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarLineColor.setIconTextGap(0);
        toolbarLineColor.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarLineColor.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarLineColor.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarLineColor.setName("toolbarLineColor"); // NOI18N
        toolbarLineColor.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarLineColor.setRolloverIcon(resourceMap.getIcon("toolbarLineColor.rolloverIcon")); // NOI18N
        toolbarLineColor.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarLineColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarLineColorActionPerformed(evt);
            }
        });
        // Line color shares doLineColor with its menu item. The fill color button below does the
        // same with doFillColor.
        formatToolBar.add(toolbarLineColor);

        toolbarFillColor.setIcon(resourceMap.getIcon("toolbarFillColor.icon")); // NOI18N
        toolbarFillColor.setToolTipText(resourceMap.getString("toolbarFillColor.toolTipText")); // NOI18N
        toolbarFillColor.setFocusable(false);
        toolbarFillColor.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarFillColor.setIconTextGap(0);
        toolbarFillColor.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarFillColor.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarFillColor.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarFillColor.setName("toolbarFillColor"); // NOI18N
        toolbarFillColor.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarFillColor.setRolloverIcon(resourceMap.getIcon("toolbarFillColor.rolloverIcon")); // NOI18N
        toolbarFillColor.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarFillColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarFillColorActionPerformed(evt);
            }
        });
        formatToolBar.add(toolbarFillColor);

        mainToolBar.add(formatToolBar);

        // Second format group: auto-center, auto-trace, send to front and send to back. All four
        // also have menu items.
        formatToolBar1.setRollover(true);
        formatToolBar1.setName("formatToolBar1"); // NOI18N

        toolbarAutoCenter.setIcon(resourceMap.getIcon("toolbarAutoCenter.icon")); // NOI18N
        toolbarAutoCenter.setToolTipText(resourceMap.getString("toolbarAutoCenter.toolTipText")); // NOI18N
        toolbarAutoCenter.setFocusable(false);
        toolbarAutoCenter.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarAutoCenter.setIconTextGap(0);
        toolbarAutoCenter.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarAutoCenter.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarAutoCenter.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarAutoCenter.setName("toolbarAutoCenter"); // NOI18N
        toolbarAutoCenter.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarAutoCenter.setRolloverIcon(resourceMap.getIcon("toolbarAutoCenter.rolloverIcon")); // NOI18N
        toolbarAutoCenter.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarAutoCenter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarAutoCenterActionPerformed(evt);
            }
        });
        formatToolBar1.add(toolbarAutoCenter);

        toolbarAutoTrace.setIcon(resourceMap.getIcon("toolbarAutoTrace.icon")); // NOI18N
        toolbarAutoTrace.setToolTipText(resourceMap.getString("toolbarAutoTrace.toolTipText")); // NOI18N
        toolbarAutoTrace.setFocusable(false);
        toolbarAutoTrace.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarAutoTrace.setIconTextGap(0);
        toolbarAutoTrace.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarAutoTrace.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarAutoTrace.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarAutoTrace.setName("toolbarAutoTrace"); // NOI18N
        toolbarAutoTrace.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarAutoTrace.setRolloverIcon(resourceMap.getIcon("toolbarAutoTrace.rolloverIcon")); // NOI18N
        toolbarAutoTrace.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarAutoTrace.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarAutoTraceActionPerformed(evt);
            }
        });
        formatToolBar1.add(toolbarAutoTrace);

        toolbarSendToFront.setIcon(resourceMap.getIcon("toolbarSendToFront.icon")); // NOI18N
        toolbarSendToFront.setToolTipText(resourceMap.getString("toolbarSendToFront.toolTipText")); // NOI18N
        toolbarSendToFront.setFocusable(false);
        toolbarSendToFront.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarSendToFront.setIconTextGap(0);
        toolbarSendToFront.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarSendToFront.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarSendToFront.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarSendToFront.setName("toolbarSendToFront"); // NOI18N
        toolbarSendToFront.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarSendToFront.setRolloverIcon(resourceMap.getIcon("toolbarSendToFront.rolloverIcon")); // NOI18N
        toolbarSendToFront.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarSendToFront.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarSendToFrontActionPerformed(evt);
            }
        });
        formatToolBar1.add(toolbarSendToFront);

        toolbarSendToBack.setIcon(resourceMap.getIcon("toolbarSendToBack.icon")); // NOI18N
        toolbarSendToBack.setToolTipText(resourceMap.getString("toolbarSendToBack.toolTipText")); // NOI18N
        toolbarSendToBack.setFocusable(false);
        toolbarSendToBack.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarSendToBack.setIconTextGap(0);
        toolbarSendToBack.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarSendToBack.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarSendToBack.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarSendToBack.setName("toolbarSendToBack"); // NOI18N
        toolbarSendToBack.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarSendToBack.setRolloverIcon(resourceMap.getIcon("toolbarSendToBack.rolloverIcon")); // NOI18N
        toolbarSendToBack.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarSendToBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarSendToBackActionPerformed(evt);
            }
        });
        formatToolBar1.add(toolbarSendToBack);

        mainToolBar.add(formatToolBar1);

        // View group. Zoom goes through doZoomIn and doZoomOut. Grid, crosshair and snap act as
        // toggles. Flip, knife and glue call the sketch directly.
        viewToolBar.setRollover(true);
        viewToolBar.setName("viewToolBar"); // NOI18N

        toolbarZoomIn.setIcon(resourceMap.getIcon("toolbarZoomIn.icon")); // NOI18N
        toolbarZoomIn.setToolTipText(resourceMap.getString("toolbarZoomIn.toolTipText")); // NOI18N
        toolbarZoomIn.setFocusable(false);
        toolbarZoomIn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarZoomIn.setIconTextGap(0);
        toolbarZoomIn.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarZoomIn.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarZoomIn.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarZoomIn.setName("toolbarZoomIn"); // NOI18N
        toolbarZoomIn.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarZoomIn.setRolloverIcon(resourceMap.getIcon("toolbarZoomIn.rolloverIcon")); // NOI18N
        toolbarZoomIn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarZoomIn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarZoomInActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarZoomIn);

        toolbarZoomOut.setIcon(resourceMap.getIcon("toolbarZoomOut.icon")); // NOI18N
        toolbarZoomOut.setToolTipText(resourceMap.getString("toolbarZoomOut.toolTipText")); // NOI18N
        toolbarZoomOut.setFocusable(false);
        toolbarZoomOut.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarZoomOut.setIconTextGap(0);
        toolbarZoomOut.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarZoomOut.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarZoomOut.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarZoomOut.setName("toolbarZoomOut"); // NOI18N
        toolbarZoomOut.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarZoomOut.setRolloverIcon(resourceMap.getIcon("toolbarZoomOut.rolloverIcon")); // NOI18N
        toolbarZoomOut.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarZoomOut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarZoomOutActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarZoomOut);

        toolbarGrid.setIcon(resourceMap.getIcon("toolbarGrid.icon")); // NOI18N
        toolbarGrid.setToolTipText(resourceMap.getString("toolbarGrid.toolTipText")); // NOI18N
        toolbarGrid.setFocusable(false);
        toolbarGrid.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarGrid.setIconTextGap(0);
        toolbarGrid.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarGrid.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarGrid.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarGrid.setName("toolbarGrid"); // NOI18N
        toolbarGrid.setPreferredSize(new java.awt.Dimension(28, 28));
        // A selected icon rather than a rollover icon: the button shows it while selected, so the
        // state flip in toolbarGridActionPerformed is visible as an icon change.
        toolbarGrid.setSelectedIcon(resourceMap.getIcon("toolbarGrid.selectedIcon")); // NOI18N
        toolbarGrid.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarGrid.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarGridActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarGrid);

        toolbarShowCrosshair.setIcon(resourceMap.getIcon("toolbarShowCrosshair.icon")); // NOI18N
        toolbarShowCrosshair.setToolTipText(resourceMap.getString("toolbarShowCrosshair.toolTipText")); // NOI18N
        toolbarShowCrosshair.setFocusable(false);
        toolbarShowCrosshair.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarShowCrosshair.setIconTextGap(0);
        toolbarShowCrosshair.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarShowCrosshair.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarShowCrosshair.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarShowCrosshair.setName("toolbarShowCrosshair"); // NOI18N
        toolbarShowCrosshair.setPreferredSize(new java.awt.Dimension(28, 28));
        // Same selected-icon toggle as the grid button. toolbarShowCrosshairActionPerformed flips
        // it and redraws.
        toolbarShowCrosshair.setSelectedIcon(resourceMap.getIcon("toolbarShowCrosshair.selectedIcon")); // NOI18N
        toolbarShowCrosshair.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarShowCrosshair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarShowCrosshairActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarShowCrosshair);

        toolbarSnapGrid.setIcon(resourceMap.getIcon("toolbarSnapGrid.icon")); // NOI18N
        toolbarSnapGrid.setToolTipText(resourceMap.getString("toolbarSnapGrid.toolTipText")); // NOI18N
        toolbarSnapGrid.setFocusable(false);
        toolbarSnapGrid.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarSnapGrid.setIconTextGap(0);
        toolbarSnapGrid.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarSnapGrid.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarSnapGrid.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarSnapGrid.setName("toolbarSnapGrid"); // NOI18N
        toolbarSnapGrid.setPreferredSize(new java.awt.Dimension(28, 28));
        // Same selected-icon toggle. toolbarSnapGridActionPerformed only flips it.
        toolbarSnapGrid.setSelectedIcon(resourceMap.getIcon("toolbarSnapGrid.selectedIcon")); // NOI18N
        toolbarSnapGrid.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarSnapGrid.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarSnapGridActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarSnapGrid);

        toolbarFlipHorizontal.setIcon(resourceMap.getIcon("toolbarFlipHorizontal.icon")); // NOI18N
        toolbarFlipHorizontal.setToolTipText(resourceMap.getString("toolbarFlipHorizontal.toolTipText")); // NOI18N
        toolbarFlipHorizontal.setFocusable(false);
        toolbarFlipHorizontal.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarFlipHorizontal.setIconTextGap(0);
        toolbarFlipHorizontal.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarFlipHorizontal.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarFlipHorizontal.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarFlipHorizontal.setName("toolbarFlipHorizontal"); // NOI18N
        toolbarFlipHorizontal.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarFlipHorizontal.setRolloverIcon(resourceMap.getIcon("toolbarFlipHorizontal.rolloverIcon")); // NOI18N
        toolbarFlipHorizontal.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // The flip, knife and glue buttons call sketch methods directly rather than handler do*
        // methods, and they have no matching menu items.
        toolbarFlipHorizontal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarFlipHorizontalActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarFlipHorizontal);

        toolbarFlipVertical.setIcon(resourceMap.getIcon("toolbarFlipVertical.icon")); // NOI18N
        toolbarFlipVertical.setToolTipText(resourceMap.getString("toolbarFlipVertical.toolTipText")); // NOI18N
        toolbarFlipVertical.setFocusable(false);
        toolbarFlipVertical.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarFlipVertical.setIconTextGap(0);
        toolbarFlipVertical.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarFlipVertical.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarFlipVertical.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarFlipVertical.setName("toolbarFlipVertical"); // NOI18N
        toolbarFlipVertical.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarFlipVertical.setRolloverIcon(resourceMap.getIcon("toolbarFlipVertical.rolloverIcon")); // NOI18N
        toolbarFlipVertical.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarFlipVertical.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarFlipVerticalActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarFlipVertical);

        toolbarKnife.setIcon(resourceMap.getIcon("toolbarKnife.icon")); // NOI18N
        toolbarKnife.setToolTipText(resourceMap.getString("toolbarKnife.toolTipText")); // NOI18N
        toolbarKnife.setFocusable(false);
        toolbarKnife.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarKnife.setIconTextGap(0);
        toolbarKnife.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarKnife.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarKnife.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarKnife.setName("toolbarKnife"); // NOI18N
        toolbarKnife.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarKnife.setRolloverIcon(resourceMap.getIcon("toolbarKnife.rolloverIcon")); // NOI18N
        toolbarKnife.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarKnife.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarKnifeActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarKnife);

        toolbarGlue.setIcon(resourceMap.getIcon("toolbarGlue.icon")); // NOI18N
        toolbarGlue.setToolTipText(resourceMap.getString("toolbarGlue.toolTipText")); // NOI18N
        toolbarGlue.setFocusable(false);
        toolbarGlue.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarGlue.setIconTextGap(0);
        toolbarGlue.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarGlue.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarGlue.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarGlue.setName("toolbarGlue"); // NOI18N
        toolbarGlue.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarGlue.setRolloverIcon(resourceMap.getIcon("toolbarGlue.rolloverIcon")); // NOI18N
        toolbarGlue.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarGlue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarGlueActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarGlue);

        mainToolBar.add(viewToolBar);

        // Places the toolbar across the full width. The constructor replaces this layout with a
        // BorderLayout right after this method returns.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mainToolBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // PREFERRED_SIZE as both minimum and maximum pins the toolbar at 32 pixels high. A gap of
        // at least 354 pixels then takes the rest of the height.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addComponent(mainToolBar, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(354, Short.MAX_VALUE))
        );

        menuBar.setName("menuBar"); // NOI18N

        editMenu.setText(resourceMap.getString("editMenu.text")); // NOI18N
        editMenu.setName("editMenu"); // NOI18N

        // Ctrl+Z runs the same doUndo as the toolbar undo button.
        menuUndo.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Z, java.awt.event.InputEvent.CTRL_MASK));
        menuUndo.setText(resourceMap.getString("menuUndo.text")); // NOI18N
        menuUndo.setToolTipText(resourceMap.getString("menuUndo.toolTipText")); // NOI18N
        menuUndo.setName("menuUndo"); // NOI18N
        menuUndo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuUndoActionPerformed(evt);
            }
        });
        editMenu.add(menuUndo);

        // Ctrl+Y runs doRedo.
        menuRedo.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Y, java.awt.event.InputEvent.CTRL_MASK));
        menuRedo.setText(resourceMap.getString("menuRedo.text")); // NOI18N
        menuRedo.setName("menuRedo"); // NOI18N
        menuRedo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuRedoActionPerformed(evt);
            }
        });
        editMenu.add(menuRedo);

        jSeparator3.setName("jSeparator3"); // NOI18N
        editMenu.add(jSeparator3);

        // Ctrl+X, Ctrl+C and Ctrl+V below map to cut, copy and paste through the same do* methods
        // as the toolbar.
        menuCut.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_MASK));
        menuCut.setText(resourceMap.getString("menuCut.text")); // NOI18N
        menuCut.setName("menuCut"); // NOI18N
        menuCut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCutActionPerformed(evt);
            }
        });
        editMenu.add(menuCut);

        menuCopy.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK));
        menuCopy.setText(resourceMap.getString("menuCopy.text")); // NOI18N
        menuCopy.setName("menuCopy"); // NOI18N
        menuCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCopyActionPerformed(evt);
            }
        });
        editMenu.add(menuCopy);

        menuPaste.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_MASK));
        menuPaste.setText(resourceMap.getString("menuPaste.text")); // NOI18N
        menuPaste.setName("menuPaste"); // NOI18N
        menuPaste.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuPasteActionPerformed(evt);
            }
        });
        editMenu.add(menuPaste);

        jSeparator4.setName("jSeparator4"); // NOI18N
        editMenu.add(jSeparator4);

        // Ctrl+A runs doSelectAll. This command has no toolbar button.
        menuSelectAll.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_A, java.awt.event.InputEvent.CTRL_MASK));
        menuSelectAll.setText(resourceMap.getString("menuSelectAll.text")); // NOI18N
        menuSelectAll.setName("menuSelectAll"); // NOI18N
        menuSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSelectAllActionPerformed(evt);
            }
        });
        editMenu.add(menuSelectAll);

        // A modifier mask of 0 means the Delete key alone triggers doDelete, with no Ctrl or
        // Shift.
        menuDelete.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DELETE, 0));
        menuDelete.setText(resourceMap.getString("menuDelete.text")); // NOI18N
        menuDelete.setName("menuDelete"); // NOI18N
        menuDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuDeleteActionPerformed(evt);
            }
        });
        editMenu.add(menuDelete);

        menuBar.add(editMenu);

        formatMenu.setText(resourceMap.getString("formatMenu.text")); // NOI18N
        formatMenu.setName("formatMenu"); // NOI18N
        // Of the three callbacks, only menuSelected forwards anywhere, and it fires when the
        // Format menu opens.
        formatMenu.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                formatMenuMenuSelected(evt);
            }
        });

        jSeparator7.setName("jSeparator7"); // NOI18N
        formatMenu.add(jSeparator7);

        menuLineColor.setText(resourceMap.getString("menuLineColor.text")); // NOI18N
        menuLineColor.setName("menuLineColor"); // NOI18N
        menuLineColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuLineColorActionPerformed(evt);
            }
        });
        formatMenu.add(menuLineColor);

        menuFillColor.setText(resourceMap.getString("menuFillColor.text")); // NOI18N
        menuFillColor.setName("menuFillColor"); // NOI18N
        menuFillColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuFillColorActionPerformed(evt);
            }
        });
        formatMenu.add(menuFillColor);

        jSeparator8.setName("jSeparator8"); // NOI18N
        formatMenu.add(jSeparator8);

        // Ctrl+Shift+Up sends to front. The next item binds Ctrl+Shift+Down to send to back.
        menuSendToFront.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_UP, java.awt.event.InputEvent.SHIFT_MASK | java.awt.event.InputEvent.CTRL_MASK));
        menuSendToFront.setText(resourceMap.getString("menuSendToFront.text")); // NOI18N
        menuSendToFront.setName("menuSendToFront"); // NOI18N
        menuSendToFront.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSendToFrontActionPerformed(evt);
            }
        });
        formatMenu.add(menuSendToFront);

        menuSendToBack.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DOWN, java.awt.event.InputEvent.SHIFT_MASK | java.awt.event.InputEvent.CTRL_MASK));
        menuSendToBack.setText(resourceMap.getString("menuSendToBack.text")); // NOI18N
        menuSendToBack.setName("menuSendToBack"); // NOI18N
        menuSendToBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSendToBackActionPerformed(evt);
            }
        });
        formatMenu.add(menuSendToBack);

        jSeparator9.setName("jSeparator9"); // NOI18N
        formatMenu.add(jSeparator9);

        // Ctrl+Shift+Enter runs auto-trace, the only format command here with an Enter binding.
        menuAutoTrace.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, java.awt.event.InputEvent.SHIFT_MASK | java.awt.event.InputEvent.CTRL_MASK));
        menuAutoTrace.setText(resourceMap.getString("menuAutoTrace.text")); // NOI18N
        menuAutoTrace.setName("menuAutoTrace"); // NOI18N
        menuAutoTrace.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAutoTraceActionPerformed(evt);
            }
        });
        formatMenu.add(menuAutoTrace);

        menuAutoCenter.setText(resourceMap.getString("menuAutoCenter.text")); // NOI18N
        menuAutoCenter.setName("menuAutoCenter"); // NOI18N
        menuAutoCenter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAutoCenterActionPerformed(evt);
            }
        });
        formatMenu.add(menuAutoCenter);

        menuAutoSelect.setSelected(true);
        menuAutoSelect.setText(resourceMap.getString("menuAutoSelect.text")); // NOI18N
        menuAutoSelect.setName("menuAutoSelect"); // NOI18N
        menuAutoSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAutoSelectActionPerformed(evt);
            }
        });
        formatMenu.add(menuAutoSelect);

        menuBar.add(formatMenu);

        // The menu bar sits above the content pane, outside mainPanel, so the constructor's layout
        // change leaves it as built here.
        setJMenuBar(menuBar);

        // The content pane layout stretches mainPanel to fill the dialog in both directions.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Packs to the sizes known now, before the constructor adds the sketch. getInstance later
        // enlarges the dialog to at least 830 by 730.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The menu handlers from here down delegate to the same do* methods as the toolbar handlers
     * further down.
     */
    private void menuUndoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuUndoActionPerformed
        this.doUndo();
    }//GEN-LAST:event_menuUndoActionPerformed

    private void menuRedoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuRedoActionPerformed
        this.doRedo();
    }//GEN-LAST:event_menuRedoActionPerformed

    private void menuCutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCutActionPerformed
        this.doCut();
    }//GEN-LAST:event_menuCutActionPerformed

    private void menuCopyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCopyActionPerformed
        this.doCopy();
    }//GEN-LAST:event_menuCopyActionPerformed

    private void menuPasteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuPasteActionPerformed
        this.doPaste();
    }//GEN-LAST:event_menuPasteActionPerformed

    private void menuSelectAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuSelectAllActionPerformed
        this.doSelectAll();
    }//GEN-LAST:event_menuSelectAllActionPerformed

    private void menuDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuDeleteActionPerformed
        this.doDelete();
    }//GEN-LAST:event_menuDeleteActionPerformed

    private void menuLineColorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuLineColorActionPerformed
        this.doLineColor();
    }//GEN-LAST:event_menuLineColorActionPerformed

    private void menuFillColorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuFillColorActionPerformed
        this.doFillColor();
    }//GEN-LAST:event_menuFillColorActionPerformed

    private void menuSendToFrontActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuSendToFrontActionPerformed
        this.doSendToFront();
    }//GEN-LAST:event_menuSendToFrontActionPerformed

    private void menuSendToBackActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuSendToBackActionPerformed
        this.doSendToBack();
    }//GEN-LAST:event_menuSendToBackActionPerformed

    private void menuAutoTraceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuAutoTraceActionPerformed
        this.doAutoTrace();
    }//GEN-LAST:event_menuAutoTraceActionPerformed

    private void menuAutoCenterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuAutoCenterActionPerformed
        this.doAutoCenter();
    }//GEN-LAST:event_menuAutoCenterActionPerformed

    /**
     * Bound to the check box that initComponents creates already ticked.
     */
    private void menuAutoSelectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuAutoSelectActionPerformed
    }//GEN-LAST:event_menuAutoSelectActionPerformed

    private void formatMenuMenuSelected(javax.swing.event.MenuEvent evt) {//GEN-FIRST:event_formatMenuMenuSelected
    }//GEN-LAST:event_formatMenuMenuSelected

    /**
     * The toolbar handlers from here down mirror the menu ones. The exceptions are the grid,
     * crosshair and snap toggles and the direct sketch tools.
     */
    private void toolbarCutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarCutActionPerformed
        this.doCut();
    }//GEN-LAST:event_toolbarCutActionPerformed

    private void toolbarCopyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarCopyActionPerformed
        this.doCopy();
    }//GEN-LAST:event_toolbarCopyActionPerformed

    private void toolbarPasteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarPasteActionPerformed
        this.doPaste();
    }//GEN-LAST:event_toolbarPasteActionPerformed

    private void toolbarUndoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarUndoActionPerformed
        this.doUndo();
    }//GEN-LAST:event_toolbarUndoActionPerformed

    private void toolbarRedoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarRedoActionPerformed
        this.doRedo();
    }//GEN-LAST:event_toolbarRedoActionPerformed

    private void toolbarDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarDeleteActionPerformed
        this.doDelete();
    }//GEN-LAST:event_toolbarDeleteActionPerformed

    private void toolbarLineColorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarLineColorActionPerformed
        this.doLineColor();
    }//GEN-LAST:event_toolbarLineColorActionPerformed

    private void toolbarFillColorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarFillColorActionPerformed
        this.doFillColor();
    }//GEN-LAST:event_toolbarFillColorActionPerformed

    private void toolbarAutoCenterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarAutoCenterActionPerformed
        this.doAutoCenter();
    }//GEN-LAST:event_toolbarAutoCenterActionPerformed

    private void toolbarAutoTraceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarAutoTraceActionPerformed
        this.doAutoTrace();
    }//GEN-LAST:event_toolbarAutoTraceActionPerformed

    private void toolbarSendToFrontActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarSendToFrontActionPerformed
        this.doSendToFront();
    }//GEN-LAST:event_toolbarSendToFrontActionPerformed

    private void toolbarSendToBackActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarSendToBackActionPerformed
        this.doSendToBack();
    }//GEN-LAST:event_toolbarSendToBackActionPerformed

    private void toolbarZoomInActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarZoomInActionPerformed
        this.doZoomIn();
    }//GEN-LAST:event_toolbarZoomInActionPerformed

    private void toolbarZoomOutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarZoomOutActionPerformed
        this.doZoomOut();
    }//GEN-LAST:event_toolbarZoomOutActionPerformed

    /**
     * Order matters: the grid command runs first, then the button's selected state flips and its
     * icon swaps. The full redraw comes last, so anything read through getShowGrid during the
     * redraw already has the new state.
     */
    private void toolbarGridActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarGridActionPerformed
        this.doGridModifier();
        this.toolbarGrid.setSelected(!this.toolbarGrid.isSelected());
        mySketch.tellRedrawAll();
    }//GEN-LAST:event_toolbarGridActionPerformed

    private void toolbarShowCrosshairActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarShowCrosshairActionPerformed
        // Only the button state flips; there is no sketch command. The redraw that follows
        // repaints the canvas with the new state.
        this.toolbarShowCrosshair.setSelected(!this.toolbarShowCrosshair.isSelected());
        mySketch.tellRedrawAll();
    }//GEN-LAST:event_toolbarShowCrosshairActionPerformed

    private void toolbarSnapGridActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarSnapGridActionPerformed
        // Flips the state without a redraw, so nothing on the canvas changes at the click. The
        // state is read only through getSnapGrid.
        this.toolbarSnapGrid.setSelected(!this.toolbarSnapGrid.isSelected());
    }//GEN-LAST:event_toolbarSnapGridActionPerformed

    private void toolbarFlipHorizontalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarFlipHorizontalActionPerformed
        // Goes straight to the sketch, with no handler do* method in between.
        mySketch.doFlipHorizontal();
    }//GEN-LAST:event_toolbarFlipHorizontalActionPerformed

    private void toolbarFlipVerticalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarFlipVerticalActionPerformed
        mySketch.doFlipVertical();
    }//GEN-LAST:event_toolbarFlipVerticalActionPerformed

    private void toolbarKnifeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarKnifeActionPerformed
        // Knife and glue below also call the sketch directly, with no menu item or accelerator.
        mySketch.doKnifeTool();
    }//GEN-LAST:event_toolbarKnifeActionPerformed

    private void toolbarGlueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarGlueActionPerformed
        mySketch.doGlueTool();
    }//GEN-LAST:event_toolbarGlueActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // invokeLater runs the body on the Swing event dispatch thread, where these components are
        // created and shown.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // sized and placed as the program shows it; a bare new editor is too small for its canvas
                SymbolEditor dialog = SymbolEditor.getInstance();
                // Added alongside the constructor's listener, so a title-bar close runs both
                // handleCancel and this System.exit.
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                // Blocks here because the shared editor is modal. The call returns only once Save,
                // Cancel or a close hides the dialog.
                dialog.setVisible(true);
                // the modal editor returns on Save Symbol and Cancel too; with no window left the program ends
                System.exit(0);
}
        });
    }
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JMenu editMenu;
    /**
     * The edit, format and view toolbars are groups nested inside mainToolBar.
     */
    private javax.swing.JToolBar editToolBar;
    private javax.swing.JMenu formatMenu;
    private javax.swing.JToolBar formatToolBar;
    /**
     * Holds auto-center, auto-trace, send to front and send to back.
     */
    private javax.swing.JToolBar formatToolBar1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JSeparator jSeparator8;
    private javax.swing.JSeparator jSeparator9;
    /**
     * Laid out twice: first with a GroupLayout in initComponents, then with a BorderLayout in the
     * constructor, which also adds the sketch.
     */
    private javax.swing.JPanel mainPanel;
    private javax.swing.JToolBar mainToolBar;
    private javax.swing.JMenuItem menuAutoCenter;
    /**
     * Starts selected.
     */
    private javax.swing.JCheckBoxMenuItem menuAutoSelect;
    private javax.swing.JMenuItem menuAutoTrace;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JMenuItem menuCopy;
    private javax.swing.JMenuItem menuCut;
    private javax.swing.JMenuItem menuDelete;
    private javax.swing.JMenuItem menuFillColor;
    private javax.swing.JMenuItem menuLineColor;
    private javax.swing.JMenuItem menuPaste;
    private javax.swing.JMenuItem menuRedo;
    private javax.swing.JMenuItem menuSelectAll;
    private javax.swing.JMenuItem menuSendToBack;
    private javax.swing.JMenuItem menuSendToFront;
    private javax.swing.JMenuItem menuUndo;
    private javax.swing.JButton toolbarAutoCenter;
    private javax.swing.JButton toolbarAutoTrace;
    private javax.swing.JButton toolbarCopy;
    private javax.swing.JButton toolbarCut;
    private javax.swing.JButton toolbarDelete;
    private javax.swing.JButton toolbarFillColor;
    private javax.swing.JButton toolbarFlipHorizontal;
    private javax.swing.JButton toolbarFlipVertical;
    private javax.swing.JButton toolbarGlue;
    /**
     * Returned by getShowGrid. Its selected state is the grid toggle flipped by its own handler.
     */
    private javax.swing.JButton toolbarGrid;
    private javax.swing.JButton toolbarKnife;
    private javax.swing.JButton toolbarLineColor;
    private javax.swing.JButton toolbarPaste;
    private javax.swing.JButton toolbarRedo;
    private javax.swing.JButton toolbarSendToBack;
    private javax.swing.JButton toolbarSendToFront;
    /**
     * Returned by getShowCross and flipped on each click before a redraw.
     */
    private javax.swing.JButton toolbarShowCrosshair;
    /**
     * Returned by getSnapGrid. Its handler flips its state without redrawing.
     */
    private javax.swing.JButton toolbarSnapGrid;
    private javax.swing.JButton toolbarUndo;
    private javax.swing.JButton toolbarZoomIn;
    private javax.swing.JButton toolbarZoomOut;
    /**
     * Holds the zoom, toggle, flip, knife and glue buttons, last in the main toolbar row.
     */
    private javax.swing.JToolBar viewToolBar;
    // End of variables declaration//GEN-END:variables
}
