package ralvovia;

import ralvovia.Widgets.Widget;
import java.util.Vector;
import javax.swing.JButton;

/**
 * The window that holds a SketchPanel: the sketch reads the shared clipboard, the view toggles
 * and the licence state through it, and the toolbars and menus call the editing actions.
 * RalvoViaView and the standalone SymbolEditor implement it.
 */
public interface RalvoViaHandler {
    /**
     * Licence and session state of the window's user.
     */
    boolean isTrial();
    boolean isLoggedIn();
    /**
     * Print options. RalvoViaView reads them from its Print Setup check items, where only the
     * legend starts checked.
     */
    boolean isTextPage();
    boolean isTagInfo();
    boolean isHeaderFooter();
    boolean isLegend();
    /**
     * True while one of the holder's menus has its popup open.
     */
    boolean hasOpenMenu();

    /**
     * These clipboards are held by the window rather than by a sketch, so a widget copied in one
     * tab can be pasted in another. Setting one kind makes it the mode that getClipboardMode
     * reports.
     */
    void setClipboardWidget(Widget wid);
    Widget getClipboardWidget();
    void setGroupClipboard(Vector<Widget> v);
    Vector<Widget> getGroupClipboard();
    // 0 = none, 1 = single widget, 2 = group of widgets
    int getClipboardMode();

    // the view toggle buttons; isSelected() is the flag
    JButton getShowGrid();
    JButton getSnapGrid();
    JButton getShowCross();
    JButton getShowGridValues();
    JButton getShowLineMeasurements();
    JButton getShowAngles();
    JButton getShowArea();
    JButton getShowPerim();
    JButton getShowLabel();

    /**
     * The editing actions act on the holder's current sketch.
     */
    void doCut();
    void doCopy();
    void doPaste();
    void doDelete();
    void doGridModifier();
    void doPrint();
    void doLineColor();
    void doFillColor();
    void doSendToFront();
    void doSendToBack();
    void doAutoTrace();
    void doUndo();
    void doRedo();
    void doSelectAll();
    void doZoomIn();
    void doZoomOut();
    void doAutoCenter();
}
