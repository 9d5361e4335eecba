package ralvovia;
import java.awt.event.MouseEvent;
import org.jdesktop.application.FrameView;

/**
 * The application's main frame.
 */
public class RalvoViaView extends FrameView implements RalvoViaContainer, RalvoViaHandler {

    private void mainTabbedPaneMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_mainTabbedPaneMouseClicked
        // The tab index is taken once, when the click happens, and the Close action below closes
        // that tab even if the selection changes before it is chosen. indexAtLocation returns -1
        // when the click is not over a tab, and that value is passed on unchanged.
        int index = mainTabbedPane.indexAtLocation(evt.getX(),evt.getY());
        // Only the right button (BUTTON3) opens the tab menu. Other clicks fall through and do
        // nothing here.
        if (evt.getButton()==MouseEvent.BUTTON3)
        {
          // The popup is built fresh on every right-click, so no listener state is carried over
          // between clicks.
          final javax.swing.JPopupMenu popup=new javax.swing.JPopupMenu();
          // The popup is placed at the click's x and 70 pixels below its y.
          popup.setLocation(evt.getX(), evt.getY()+70);
          javax.swing.JMenuItem item1 = new javax.swing.JMenuItem("Close");
          item1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
              // The captured index, not the current selection, decides which tab is closed.
              doClose(index);
              // The popup is hidden explicitly once the close has run.
              popup.setVisible(false);
            }
          });
          popup.add(item1);
          popup.setVisible(true);
        }

    }//GEN-LAST:event_mainTabbedPaneMouseClicked

    private void menuShowAreaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuShowAreaActionPerformed
      // Forwarding to the toolbar button runs that button's action, so the menu and the toolbar
      // share one code path.
      toolbarShowArea.doClick();
    }//GEN-LAST:event_menuShowAreaActionPerformed

    private void menuShowPerimetereterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuShowPerimetereterActionPerformed
      // As with Show Area, the toolbar button's action does the work.
      toolbarShowPerimeter.doClick();
    }//GEN-LAST:event_menuShowPerimetereterActionPerformed

    private void menuCBCrosshairsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBCrosshairsActionPerformed
      // The menu check boxes only show or hide toolbar buttons. They never switch the feature
      // itself on or off.
      toolbarShowCrosshair.setVisible(menuCBCrosshairs.isSelected());
    }//GEN-LAST:event_menuCBCrosshairsActionPerformed

    private void menuCBGridValuesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBGridValuesActionPerformed
      toolbarShowGridValues.setVisible(menuCBGridValues.isSelected());
    }//GEN-LAST:event_menuCBGridValuesActionPerformed

    private void menuCBAnglesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBAnglesActionPerformed
      toolbarShowAngle.setVisible(menuCBAngles.isSelected());
    }//GEN-LAST:event_menuCBAnglesActionPerformed

    private void menuCBLinesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBLinesActionPerformed
      toolbarShowLineMeasurements.setVisible(menuCBLines.isSelected());
    }//GEN-LAST:event_menuCBLinesActionPerformed

    private void menuCBAreaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBAreaActionPerformed
      toolbarShowArea.setVisible(menuCBArea.isSelected());
    }//GEN-LAST:event_menuCBAreaActionPerformed

    private void menuCBPerimeterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBPerimeterActionPerformed
      toolbarShowPerimeter.setVisible(menuCBPerimeter.isSelected());
    }//GEN-LAST:event_menuCBPerimeterActionPerformed

    private void menuCBSnapGridActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBSnapGridActionPerformed
      toolbarSnapGrid.setVisible(menuCBSnapGrid.isSelected());
    }//GEN-LAST:event_menuCBSnapGridActionPerformed

    private void toolbarShowLabelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarShowLabelActionPerformed
      // A JButton does not keep a toggle state of its own, so this handler flips the selected flag
      // itself. The panel then gets the new value. Clicking once turns labels on and clicking
      // again turns them off.
      toolbarShowLabel.setSelected(!toolbarShowLabel.isSelected());
      ((SketchPanel)mainTabbedPane.getSelectedComponent()).setShowLabel(toolbarShowLabel.isSelected());
    }//GEN-LAST:event_toolbarShowLabelActionPerformed

    private void menuShowLabeleterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuShowLabeleterActionPerformed
      // The menu entry goes through doClick, so it uses the same toggle as the toolbar button and
      // the two cannot drift apart.
      toolbarShowLabel.doClick();
    }//GEN-LAST:event_menuShowLabeleterActionPerformed

    private void menuCBShowLabelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBShowLabelActionPerformed
      toolbarShowLabel.setVisible(menuCBShowLabel.isSelected());
    }//GEN-LAST:event_menuCBShowLabelActionPerformed

    /**
     * Like every tool action here, this acts on the selected tab and casts it to SketchPanel. With
     * no tab open, getSelectedComponent returns null and the call fails.
     */
    private void toolbarFlipHorizontalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarFlipHorizontalActionPerformed
      ((SketchPanel)mainTabbedPane.getSelectedComponent()).doFlipHorizontal();
    }//GEN-LAST:event_toolbarFlipHorizontalActionPerformed

    private void toolbarFlipVerticalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarFlipVerticalActionPerformed
      ((SketchPanel)mainTabbedPane.getSelectedComponent()).doFlipVertical();
    }//GEN-LAST:event_toolbarFlipVerticalActionPerformed

    private void menuCBZoomInActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBZoomInActionPerformed
      toolbarZoomIn.setVisible(menuCBZoomIn.isSelected());
    }//GEN-LAST:event_menuCBZoomInActionPerformed

    private void toolbarKnifeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarKnifeActionPerformed
      ((SketchPanel)mainTabbedPane.getSelectedComponent()).doKnifeTool();
    }//GEN-LAST:event_toolbarKnifeActionPerformed

    private void toolbarGlueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarGlueActionPerformed
      ((SketchPanel)mainTabbedPane.getSelectedComponent()).doGlueTool();
    }//GEN-LAST:event_toolbarGlueActionPerformed

    /**
     * Export works on the selected sketch only, not on all open tabs.
     */
    private void menuExportCSVActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuExportCSVActionPerformed
      ((SketchPanel)mainTabbedPane.getSelectedComponent()).doExportCSV();
    }//GEN-LAST:event_menuExportCSVActionPerformed

    private void toolbarAutoFillActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarAutoFillActionPerformed
      ((SketchPanel)mainTabbedPane.getSelectedComponent()).doAutoFill();
    }//GEN-LAST:event_toolbarAutoFillActionPerformed

    private void menuCBAutoFillActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBAutoFillActionPerformed
      toolbarAutoFill.setVisible(menuCBAutoFill.isSelected());
    }//GEN-LAST:event_menuCBAutoFillActionPerformed

    /**
     * The menu and toolbar knife actions call the same panel method, so they behave the same.
     */
    private void menuKnifeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuKnifeActionPerformed
      ((SketchPanel)mainTabbedPane.getSelectedComponent()).doKnifeTool();
    }//GEN-LAST:event_menuKnifeActionPerformed

    private void menuGlueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuGlueActionPerformed
      ((SketchPanel)mainTabbedPane.getSelectedComponent()).doGlueTool();
    }//GEN-LAST:event_menuGlueActionPerformed

    private void menuShapesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuShapesActionPerformed
    ((SketchPanel)mainTabbedPane.getSelectedComponent()).doShapes();
  }//GEN-LAST:event_menuShapesActionPerformed

    private void menuAutoFillActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuAutoFillActionPerformed
      ((SketchPanel)mainTabbedPane.getSelectedComponent()).doAutoFill();
    }//GEN-LAST:event_menuAutoFillActionPerformed

    private void menuFlipHorizontalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuFlipHorizontalActionPerformed
      ((SketchPanel)mainTabbedPane.getSelectedComponent()).doFlipHorizontal();
    }//GEN-LAST:event_menuFlipHorizontalActionPerformed

    private void menuFlipVerticalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuFlipVerticalActionPerformed
      ((SketchPanel)mainTabbedPane.getSelectedComponent()).doFlipVertical();
    }//GEN-LAST:event_menuFlipVerticalActionPerformed

    private void menuCBGlueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBGlueActionPerformed
      toolbarGlue.setVisible(menuCBGlue.isSelected());
    }//GEN-LAST:event_menuCBGlueActionPerformed

    private void menuCBKnifeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBKnifeActionPerformed
      toolbarKnife.setVisible(menuCBKnife.isSelected());
  }//GEN-LAST:event_menuCBKnifeActionPerformed

    private void menuCBAnchorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBAnchorActionPerformed
      toolbarAnchor.setVisible(menuCBAnchor.isSelected());
  }//GEN-LAST:event_menuCBAnchorActionPerformed

    private void menuCBPostItActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBPostItActionPerformed
      toolbarPostIt.setVisible(menuCBPostIt.isSelected());
  }//GEN-LAST:event_menuCBPostItActionPerformed

    private void menuCBFlipHorizontalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBFlipHorizontalActionPerformed
      toolbarFlipHorizontal.setVisible(menuCBFlipHorizontal.isSelected());
    }//GEN-LAST:event_menuCBFlipHorizontalActionPerformed

    private void menuCBFlipVerticalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBFlipVerticalActionPerformed
      toolbarFlipVertical.setVisible(menuCBFlipVertical.isSelected());
    }//GEN-LAST:event_menuCBFlipVerticalActionPerformed

  private void menuAutoSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuAutoSaveActionPerformed
    // Checking the item starts a new timer and unchecking cancels it. A cancelled java.util.Timer
    // cannot be scheduled again, which is why a new one is created each time.
    if (menuAutoSave.isSelected()) {
      // The period is read from whichever panel is selected when auto-save is turned on. Switching
      // tabs later does not change it. This line requires a selected tab that is a SketchPanel.
      SketchPanel myPanel = (SketchPanel)mainTabbedPane.getSelectedComponent();
      // A daemon timer (true), so it does not keep the JVM running after the frame closes.
      autoSaveTimer = new java.util.Timer(true);
      // A delay of 0 runs the first save at once. scheduleAtFixedRate rejects a period of zero or
      // less with an IllegalArgumentException, so autoSavePeriod must be positive.
      autoSaveTimer.scheduleAtFixedRate(autoSaveTask, (long) 0, myPanel.myUnitConverter.autoSavePeriod);
    } else autoSaveTimer.cancel();
  }//GEN-LAST:event_menuAutoSaveActionPerformed

  private void toolbarPathActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarPathActionPerformed
    // Toolbar and menu both go through doAddPath, so path creation has one entry point.
    doAddPath();
  }//GEN-LAST:event_toolbarPathActionPerformed

  private void menuPathActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuPathActionPerformed
    doAddPath();
  }//GEN-LAST:event_menuPathActionPerformed

  private void menuCBPathActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBPathActionPerformed
    toolbarPath.setVisible(menuCBPath.isSelected());
  }//GEN-LAST:event_menuCBPathActionPerformed

  private void menuPublishMlsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuPublishMlsActionPerformed
    // Menu item that delegates to doPublishMls.
    doPublishMls();
  }//GEN-LAST:event_menuPublishMlsActionPerformed

  private void menuManageMlsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuManageMlsActionPerformed
    // Menu item that delegates to doManageMls.
    doManageMls();
  }//GEN-LAST:event_menuManageMlsActionPerformed

  /**
   * Every tab in this pane is expected to be a SketchPanel, since the handlers cast the selected
   * component without checking.
   */
  private javax.swing.JTabbedPane mainTabbedPane;

  /**
   * Each menuCB check box pairs with the toolbar button of the same feature and controls only
   * whether that button is visible.
   */
  private javax.swing.JCheckBoxMenuItem menuCBKnife;
  private javax.swing.JCheckBoxMenuItem menuCBGlue;
  private javax.swing.JCheckBoxMenuItem menuCBAutoFill;
  private javax.swing.JCheckBoxMenuItem menuCBFlipHorizontal;
  private javax.swing.JCheckBoxMenuItem menuCBFlipVertical;
  private javax.swing.JCheckBoxMenuItem menuCBPostIt;
  private javax.swing.JCheckBoxMenuItem menuCBAnchor;
  /**
   * menuAutoSave is not a visibility toggle like the others. It starts and stops autoSaveTimer.
   */
  private javax.swing.JCheckBoxMenuItem menuAutoSave;

  private javax.swing.JCheckBoxMenuItem menuCBShowLabel;
  private javax.swing.JCheckBoxMenuItem menuCBSnapGrid;
  private javax.swing.JCheckBoxMenuItem menuCBPerimeter;
  private javax.swing.JCheckBoxMenuItem menuCBArea;
  private javax.swing.JCheckBoxMenuItem menuCBLines;
  private javax.swing.JCheckBoxMenuItem menuCBAngles;
  private javax.swing.JCheckBoxMenuItem menuCBGridValues;
  private javax.swing.JCheckBoxMenuItem menuCBCrosshairs;
  private javax.swing.JCheckBoxMenuItem menuCBZoomIn;
  private javax.swing.JCheckBoxMenuItem menuCBPath;

  /**
   * The toolbar buttons are plain JButtons. Any on or off state they show is kept by their
   * handlers, as toolbarShowLabel does.
   */
  private javax.swing.JButton toolbarSnapGrid;
  private javax.swing.JButton toolbarZoomIn;
  private javax.swing.JButton toolbarShowCrosshair;
  private javax.swing.JButton toolbarShowGridValues;
  private javax.swing.JButton toolbarShowAngle;
  private javax.swing.JButton toolbarShowLineMeasurements;
  private javax.swing.JButton toolbarShowArea;
  private javax.swing.JButton toolbarShowPerimeter;
  private javax.swing.JButton toolbarShowLabel;
  private javax.swing.JButton toolbarAutoFill;
  private javax.swing.JButton toolbarKnife;
  private javax.swing.JButton toolbarGlue;
  private javax.swing.JButton toolbarFlipHorizontal;
  private javax.swing.JButton toolbarFlipVertical;
  private javax.swing.JButton toolbarPostIt;
  private javax.swing.JButton toolbarAnchor;
  private javax.swing.JButton toolbarPath;

/**
 * Null until auto-save is first enabled. It is replaced with a new Timer each time auto-save is
 * switched on.
 */
private java.util.Timer autoSaveTimer;
/**
 * The single task that autoSaveTimer runs at the fixed rate taken from the unit converter.
 */
private java.util.TimerTask autoSaveTask;
// End of variables declaration//GEN-END:variables

}
