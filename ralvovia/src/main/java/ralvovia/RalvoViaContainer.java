package ralvovia;

import ralvovia.Widgets.SymbolWidget;
import java.io.File;

/**
 * The main window's own jobs: the sketch tabs, the symbol and label libraries, and the actions
 * that only the main window offers.
 */
public interface RalvoViaContainer {
    /**
     * loadLabels replaces the whole label library from the file. saveLabels overwrites the file
     * with the current library.
     */
    void loadLabels(File file);
    void saveLabels(File file);
    /**
     * Rebuilds the symbol window's category tabs. In RalvoViaView this also writes the library
     * back to disk.
     */
    void refreshSymbolPanel();

    void doNew();
    void doOpen();
    void doSave();
    void doSaveAs();
    void doClose();
    /**
     * Closes the tab at tabIndex, which does not have to be the selected tab.
     */
    void doClose(int tabIndex);
    void doExit();
    void doPrintPreview();

    void doBold();
    void doItalic();
    void doUnderline();
    void doTextColor();

    void doAddRuler();
    void doAddAnchor();
    void doAddImage();
    void doExportSymbol();
    void doImportSymbol();
    /**
     * Inserts the given symbol into the current sketch. The form without an argument only opens
     * the symbol window.
     */
    void doImportSymbol(SymbolWidget newSymbol);
    void doAddPostIt();
    void doPageSetup();
    void doHeaderFooter();
    void doTag();
    void doDRC();
    void doAddLabel();
}
