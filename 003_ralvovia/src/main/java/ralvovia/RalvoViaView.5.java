package ralvovia;

import java.awt.event.ActionEvent;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MenuEvent;
import org.jdesktop.application.FrameView;

/**
 * The application's main frame.
 */
public class RalvoViaView extends FrameView implements RalvoViaContainer, RalvoViaHandler
{
    
    
    private JTabbedPane mainTabbedPane;
    private JCheckBoxMenuItem menuAutoSelect;
    private JCheckBoxMenuItem menuCBAutoCenter;
    private JCheckBoxMenuItem menuCBAutoTrace;
    private JCheckBoxMenuItem menuCBBold;
    private JCheckBoxMenuItem menuCBCopy;
    private JCheckBoxMenuItem menuCBCut;
    private JCheckBoxMenuItem menuCBDelete;
    private JCheckBoxMenuItem menuCBFillColor;
    private JCheckBoxMenuItem menuCBGrid;
    private JCheckBoxMenuItem menuCBImages;
    private JCheckBoxMenuItem menuCBItalic;
    private JCheckBoxMenuItem menuCBLabels;
    private JCheckBoxMenuItem menuCBLineColor;
    private JCheckBoxMenuItem menuCBNew;
    private JCheckBoxMenuItem menuCBOpen;
    private JCheckBoxMenuItem menuCBPaste;
    private JCheckBoxMenuItem menuCBPrint;
    private JCheckBoxMenuItem menuCBPrintPreview;
    private JCheckBoxMenuItem menuCBRedo;
    private JCheckBoxMenuItem menuCBRuler;
    private JCheckBoxMenuItem menuCBSave;
    private JCheckBoxMenuItem menuCBSendToBack;
    private JCheckBoxMenuItem menuCBSendToFront;
    private JCheckBoxMenuItem menuCBSymbols;
    private JCheckBoxMenuItem menuCBTextColor;
    private JCheckBoxMenuItem menuCBUnderline;
    private JCheckBoxMenuItem menuCBUndo;
    private JCheckBoxMenuItem menuCBZoomOut;
    private JButton toolbarAutoCenter;
    private JButton toolbarAutoTrace;
    private JButton toolbarBold;
    private JButton toolbarCopy;
    private JButton toolbarCut;
    private JButton toolbarDelete;
    private JButton toolbarFillColor;
    private JButton toolbarGrid;
    private JButton toolbarImages;
    private JButton toolbarItalic;
    private JButton toolbarLabels;
    private JButton toolbarLineColor;
    private JButton toolbarNew;
    private JButton toolbarOpen;
    private JButton toolbarPaste;
    private JButton toolbarPreview;
    private JButton toolbarPrint;
    private JButton toolbarRedo;
    private JButton toolbarRuler;
    private JButton toolbarSave;
    private JButton toolbarSendToBack;
    private JButton toolbarSendToFront;
    private JButton toolbarShowAngle;
    private JButton toolbarShowArea;
    private JButton toolbarShowCrosshair;
    private JButton toolbarShowGridValues;
    private JButton toolbarShowLineMeasurements;
    private JButton toolbarShowPerimeter;
    private JButton toolbarSnapGrid;
    private JButton toolbarSymbols;
    private JButton toolbarTextColor;
    private JButton toolbarUnderline;
    private JButton toolbarUndo;
    private JButton toolbarZoomOut;

    /**
     * Each menu item and its matching toolbar button call the same do* method, so behavior for an
     * action is defined in one place.
     */
    private void menuNewActionPerformed(ActionEvent evt) {
	this.doNew();
    }

    private void toolbarNewActionPerformed(ActionEvent evt) {
	this.doNew();
    }

    private void menuOpenActionPerformed(ActionEvent evt) {
	this.doOpen();
    }

    private void toolbarOpenActionPerformed(ActionEvent evt) {
	this.doOpen();
    }

    private void menuSaveActionPerformed(ActionEvent evt) {
	this.doSave();
    }

    private void menuSaveAsActionPerformed(ActionEvent evt) {
	this.doSaveAs();
    }

    private void toolbarSaveActionPerformed(ActionEvent evt) {
	this.doSave();
    }

    private void menuCloseActionPerformed(ActionEvent evt) {
	this.doClose();
    }

    private void menuExitActionPerformed(ActionEvent evt) {
        this.doExit();
    }

    private void menuCutActionPerformed(ActionEvent evt) {
	this.doCut();
    }

    private void menuCopyActionPerformed(ActionEvent evt) {
	this.doCopy();
    }

    private void menuPasteActionPerformed(ActionEvent evt) {
	this.doPaste();
    }

    private void menuDeleteActionPerformed(ActionEvent evt) {
	doDelete();
    }

    private void toolbarCutActionPerformed(ActionEvent evt) {
	this.doCut();
    }

    private void toolbarCopyActionPerformed(ActionEvent evt) {
	this.doCopy();
    }

    private void toolbarPasteActionPerformed(ActionEvent evt) {
	this.doPaste();
    }

    private void toolbarPrintActionPerformed(ActionEvent evt) {
	this.doPrint();
    }

    private void toolbarPreviewActionPerformed(ActionEvent evt) {
	this.doPrintPreview();
    }

    private void menuPrintActionPerformed(ActionEvent evt) {
	this.doPrint();
    }

    private void menuPrintPreviewActionPerformed(ActionEvent evt) {
	this.doPrintPreview();
    }

    private void toolbarBoldActionPerformed(ActionEvent evt) {
	this.doBold();
    }

    private void menuBoldActionPerformed(ActionEvent evt) {
	this.doBold();
    }

    private void menuItalicActionPerformed(ActionEvent evt) {
	this.doItalic();
    }

    private void toolbarItalicActionPerformed(ActionEvent evt) {
	this.doItalic();
    }

    private void toolbarUnderlineActionPerformed(ActionEvent evt) {
	this.doUnderline();
    }

    private void menuUnderlineActionPerformed(ActionEvent evt) {
	this.doUnderline();
    }

    private void toolbarLineColorActionPerformed(ActionEvent evt) {
	this.doLineColor();
    }

    private void menuLineColorActionPerformed(ActionEvent evt) {
	this.doLineColor();
    }

    private void toolbarFillColorActionPerformed(ActionEvent evt) {
	this.doFillColor();
    }

    private void menuFillColorActionPerformed(ActionEvent evt) {
	this.doFillColor();
    }

    private void menuTextColorActionPerformed(ActionEvent evt) {
	this.doTextColor();
    }

    private void toolbarTextColorActionPerformed(ActionEvent evt) {
	this.doTextColor();
    }

    private void toolbarSendToFrontActionPerformed(ActionEvent evt) {
	this.doSendToFront();
    }

    private void menuSendToFrontActionPerformed(ActionEvent evt) {
	this.doSendToFront();
    }

    private void toolbarSendToBackActionPerformed(ActionEvent evt) {
	this.doSendToBack();
    }

    private void menuSendToBackActionPerformed(ActionEvent evt) {
	this.doSendToBack();
    }

    private void toolbarAutoTraceActionPerformed(ActionEvent evt) {
	this.doAutoTrace();
    }

    private void menuAutoTraceActionPerformed(ActionEvent evt) {
	this.doAutoTrace();
    }

    private void toolbarUndoActionPerformed(ActionEvent evt) {
	this.doUndo();
    }

    private void toolbarRedoActionPerformed(ActionEvent evt) {
	this.doRedo();
    }

    private void menuUndoActionPerformed(ActionEvent evt) {
	this.doUndo();
    }

    private void menuRedoActionPerformed(ActionEvent evt) {
	this.doRedo();
    }

    /**
     * Auto-select is held per panel, so this writes only to the sketch in the selected tab. Other
     * open sketches keep their own setting.
     */
    private void menuAutoSelectActionPerformed(ActionEvent evt) {
	((SketchPanel) mainTabbedPane.getSelectedComponent()).interfacePanel.setAutoSelect(menuAutoSelect.isSelected());
    }

    /**
     * Runs each time the format menu opens. It reloads the checkbox from the current panel,
     * because switching tabs does not update it and it would otherwise show the previous sketch's
     * setting.
     */
    private void formatMenuMenuSelected(MenuEvent evt) {
	SketchPanel thisSketchPanel = (SketchPanel) mainTabbedPane.getSelectedComponent();
	menuAutoSelect.setSelected(thisSketchPanel.interfacePanel.isAutoSelect());
    }

    private void menuSelectAllActionPerformed(ActionEvent evt) {
	this.doSelectAll();
    }

    /**
     * The menuCB handlers only show or hide toolbar buttons. The checkbox's selected state decides
     * visibility, and the buttons' own actions are unaffected.
     */
    private void menuCBNewActionPerformed(ActionEvent evt) {
	toolbarNew.setVisible(menuCBNew.isSelected());
    }

    private void menuCBOpenActionPerformed(ActionEvent evt) {
	toolbarOpen.setVisible(menuCBOpen.isSelected());
    }

    private void menuCBSaveActionPerformed(ActionEvent evt) {
	toolbarSave.setVisible(menuCBSave.isSelected());
    }

    private void menuCBPrintActionPerformed(ActionEvent evt) {
	toolbarPrint.setVisible(menuCBPrint.isSelected());
    }

    private void menuCBPrintPreviewActionPerformed(ActionEvent evt) {
	toolbarPreview.setVisible(menuCBPrintPreview.isSelected());
    }

    private void menuCBCutActionPerformed(ActionEvent evt) {
	toolbarCut.setVisible(menuCBCut.isSelected());
    }

    private void menuCBCopyActionPerformed(ActionEvent evt) {
	toolbarCopy.setVisible(menuCBCopy.isSelected());
    }

    private void menuCBPasteActionPerformed(ActionEvent evt) {
	toolbarPaste.setVisible(menuCBPaste.isSelected());
    }

    private void menuCBUndoActionPerformed(ActionEvent evt) {
	toolbarUndo.setVisible(menuCBUndo.isSelected());
    }

    private void menuCBRedoActionPerformed(ActionEvent evt) {
	toolbarRedo.setVisible(menuCBRedo.isSelected());
    }

    private void menuCBShapesActionPerformed(ActionEvent evt) {
	// Intentionally does nothing.
    }

    private void menuCBLabelsActionPerformed(ActionEvent evt) {
        toolbarLabels.setVisible(menuCBLabels.isSelected());
    }

    private void menuCBSymbolsActionPerformed(ActionEvent evt) {
        toolbarSymbols.setVisible(menuCBSymbols.isSelected());
    }

    private void menuCBImagesActionPerformed(ActionEvent evt) {
        toolbarImages.setVisible(menuCBImages.isSelected());
    }

    private void menuCBRulerActionPerformed(ActionEvent evt) {
        toolbarRuler.setVisible(menuCBRuler.isSelected());
    }

    private void menuCBBoldActionPerformed(ActionEvent evt) {
        toolbarBold.setVisible(menuCBBold.isSelected());
    }

    private void menuCBItalicActionPerformed(ActionEvent evt) {
        toolbarItalic.setVisible(menuCBItalic.isSelected());
    }

    private void menuCBUnderlineActionPerformed(ActionEvent evt) {
        toolbarUnderline.setVisible(menuCBUnderline.isSelected());
    }

    private void menuCBLineColorActionPerformed(ActionEvent evt) {
        toolbarLineColor.setVisible(menuCBLineColor.isSelected());
    }

    private void menuCBFillColorActionPerformed(ActionEvent evt) {
        toolbarFillColor.setVisible(menuCBFillColor.isSelected());
    }

    private void menuCBTextColorActionPerformed(ActionEvent evt) {
        toolbarTextColor.setVisible(menuCBTextColor.isSelected());
    }

    private void menuCBAutoCenterActionPerformed(ActionEvent evt) {
        toolbarAutoCenter.setVisible(menuCBAutoCenter.isSelected());
    }

    private void menuCBAutoTraceActionPerformed(ActionEvent evt) {
        toolbarAutoTrace.setVisible(menuCBAutoTrace.isSelected());
    }

    private void menuCBSendToFrontActionPerformed(ActionEvent evt) {
        toolbarSendToFront.setVisible(menuCBSendToFront.isSelected());
    }

    private void menuCBSendToBackActionPerformed(ActionEvent evt) {
        toolbarSendToBack.setVisible(menuCBSendToBack.isSelected());
    }

    private void menuCBGridActionPerformed(ActionEvent evt) {
        toolbarGrid.setVisible(menuCBGrid.isSelected());
    }

    private void menuCBZoomOutActionPerformed(ActionEvent evt) {
        toolbarZoomOut.setVisible(menuCBZoomOut.isSelected());
    }

    private void toolbarZoomInActionPerformed(ActionEvent evt) {
	this.doZoomIn();
    }

    private void toolbarZoomOutActionPerformed(ActionEvent evt) {
	this.doZoomOut();
    }

    private void toolbarRulerActionPerformed(ActionEvent evt) {
	this.doAddRuler();
    }

    private void menuRulerActionPerformed(ActionEvent evt) {
	this.doAddRuler();
    }

    private void toolbarImagesActionPerformed(ActionEvent evt) {
	this.doAddImage();
    }

    private void menuImageActionPerformed(ActionEvent evt) {
	this.doAddImage();
    }

    private void toolbarAutoCenterActionPerformed(ActionEvent evt) {
	this.doAutoCenter();
    }

    private void menuAutoCenterActionPerformed(ActionEvent evt) {
	this.doAutoCenter();
    }

    private void toolbarDeleteActionPerformed(ActionEvent evt) {
	this.doDelete();
    }

    /**
     * Only hides or shows the delete button. Deleting itself stays reachable through the menu.
     */
    private void menuCBDeleteActionPerformed(ActionEvent evt) {
        toolbarDelete.setVisible(menuCBDelete.isSelected());
    }

    private void menuExportSymbolActionPerformed(ActionEvent evt) {
	this.doExportSymbol();
    }

    private void menuImportSymbolActionPerformed(ActionEvent evt) {
	this.doImportSymbol();
    }

    /**
     * The symbols toolbar button imports a symbol, the same as the import menu item.
     */
    private void toolbarSymbolsActionPerformed(ActionEvent evt) {
	this.doImportSymbol();
    }

    private void menuPageSetupActionPerformed(ActionEvent evt) {
	this.doPageSetup();
    }

    private void menuHeaderFooterActionPerformed(ActionEvent evt) {
	this.doHeaderFooter();
    }

    private void menuTagActionPerformed(ActionEvent evt) {
	this.doTag();
    }

    private void menuDRCActionPerformed(ActionEvent evt) {
	this.doDRC();
    }

    private void toolbarLabelsActionPerformed(ActionEvent evt) {
	this.doAddLabel();
    }

    private void menuLabelsActionPerformed(ActionEvent evt) {
	this.doAddLabel();
    }

    private void toolbarPostItActionPerformed(ActionEvent evt) {
	this.doAddPostIt();
    }

    private void menuPostItActionPerformed(ActionEvent evt) {
	this.doAddPostIt();
    }

    private void toolbarAnchorActionPerformed(ActionEvent evt) {
	this.doAddAnchor();
    }

    /**
     * This menu handler adds an anchor, the same as the anchor toolbar button.
     */
    private void menuRuler1ActionPerformed(ActionEvent evt) {
	this.doAddAnchor();
    }

    /**
     * The grid flag lives only in the button's selected state. The flip comes first so the redraw
     * already sees the new value. No value is passed to the panel here; only a full redraw is
     * requested.
     */
    private void toolbarGridActionPerformed(ActionEvent evt) {
	toolbarGrid.setSelected(!toolbarGrid.isSelected());
	((SketchPanel) mainTabbedPane.getSelectedComponent()).tellRedrawAll();
    }

    /**
     * JButton does not toggle its own selected state on click, so the handler flips it by hand.
     * The flip must come before the panel call so the panel receives the new value, not the old
     * one.
     */
    private void toolbarShowAngleActionPerformed(ActionEvent evt) {
	toolbarShowAngle.setSelected(!toolbarShowAngle.isSelected());

	((SketchPanel) mainTabbedPane.getSelectedComponent()).setShowAngles(toolbarShowAngle.isSelected());
    }

    /**
     * Same pattern as the grid toggle: flip the button's selected state, then redraw the current
     * sketch so the crosshair appears or disappears at once.
     */
    private void toolbarShowCrosshairActionPerformed(ActionEvent evt) {
	toolbarShowCrosshair.setSelected(!toolbarShowCrosshair.isSelected());
	((SketchPanel) mainTabbedPane.getSelectedComponent()).tellRedrawAll();
    }

    /**
     * Flip the stored flag first, then redraw, so grid values are drawn according to the new
     * state.
     */
    private void toolbarShowGridValuesActionPerformed(ActionEvent evt) {
    	toolbarShowGridValues.setSelected(!toolbarShowGridValues.isSelected());
	((SketchPanel) mainTabbedPane.getSelectedComponent()).tellRedrawAll();
    }

    /**
     * Flip first, then push the new state to the current panel. Reversing the two steps would pass
     * the stale value.
     */
    private void toolbarShowLineMeasurementsActionPerformed(ActionEvent evt) {
	toolbarShowLineMeasurements.setSelected(!toolbarShowLineMeasurements.isSelected());
	
	((SketchPanel) mainTabbedPane.getSelectedComponent()).setShowLineMeasurements(toolbarShowLineMeasurements.isSelected());
    }

    /**
     * Snap only changes the button's selected state. Nothing is redrawn, because snapping does not
     * change what is on screen until the next edit.
     */
    private void toolbarSnapGridActionPerformed(ActionEvent evt) {
    	toolbarSnapGrid.setSelected(!toolbarSnapGrid.isSelected());
    }

    /**
     * The selected component can be null, for example when no tab is open. Only this handler
     * checks for that. Every other handler that casts the selected tab assumes one is open and is
     * a SketchPanel.
     */
    private void mainTabbedPaneStateChanged(ChangeEvent evt) {
	// Redraw the newly shown sketch so it picks up any display toggles changed while another tab
	// was active.
	SketchPanel thisSketchPanel = (SketchPanel) mainTabbedPane.getSelectedComponent();
	if (thisSketchPanel != null)
	    thisSketchPanel.tellRedrawAll();
    }

    /**
     * The menu item routes through doClick so the toolbar handler stays the single place where the
     * grid flag is flipped. doClick fires that handler's action event at once, so menu and toolbar
     * never disagree.
     */
    private void menuGridActionPerformed(ActionEvent evt) {
	toolbarGrid.doClick();
    }

    /**
     * Delegates to the toolbar button so the crosshair flag is flipped in one place only.
     */
    private void menuShowCrosshairActionPerformed(ActionEvent evt) {
	toolbarShowCrosshair.doClick();
    }

    /**
     * Delegates to the toolbar button. Calling setSelected here as well would flip the flag twice
     * and leave it unchanged.
     */
    private void menuSnapGridActionPerformed(ActionEvent evt) {
    	toolbarSnapGrid.doClick();
    }

    /**
     * Delegates to the toolbar button so the grid-values toggle and its redraw happen in one
     * handler.
     */
    private void menuShowGridValuesActionPerformed(ActionEvent evt) {
        toolbarShowGridValues.doClick();
    }

    /**
     * Delegates to the toolbar button so the angle flag and the panel update stay in step.
     */
    private void menuShowAngleActionPerformed(ActionEvent evt) {
    	toolbarShowAngle.doClick();
    }

    /**
     * Delegates to the toolbar button so the measurement flag and the panel update stay in step.
     */
    private void menuShowLineMeasurementsActionPerformed(ActionEvent evt) {
	toolbarShowLineMeasurements.doClick();
    }

    /**
     * Flip the area flag, then hand the new value to the current sketch.
     */
    private void toolbarShowAreaActionPerformed(ActionEvent evt) {
    	toolbarShowArea.setSelected(!toolbarShowArea.isSelected());
	((SketchPanel) mainTabbedPane.getSelectedComponent()).setShowArea(toolbarShowArea.isSelected());
    }

    /**
     * Flip the perimeter flag, then hand the new value to the current sketch.
     */
    private void toolbarShowPerimeterActionPerformed(ActionEvent evt) {
	toolbarShowPerimeter.setSelected(!toolbarShowPerimeter.isSelected());
	((SketchPanel) mainTabbedPane.getSelectedComponent()).setShowPerim(toolbarShowPerimeter.isSelected());
    }
}
