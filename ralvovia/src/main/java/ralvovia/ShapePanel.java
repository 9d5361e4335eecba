/*
 * Shows a modal tool palette of fifteen shape buttons and reports which one the user clicked.
 * getType builds a fresh modal dialog around one shared ShapePanel and blocks in setVisible until
 * that dialog goes away. Each button's handler stores its ToolType in the static curType and calls
 * closeDialog, which hides and disposes the dialog so the blocked call returns and getType hands
 * back the stored value. Closing the window instead leaves curType at NONE. The panel, the dialog
 * and the chosen type are all static, so every caller shares one palette state.
 */
package ralvovia;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * A single column of borderless icon buttons, one for each ToolType other than NONE. The buttons
 * are built and wired in initComponents and then laid out again by the constructor.
 */
public class ShapePanel extends JPanel {
    
    /**
     * Created lazily by getInstance and kept for as long as the class is loaded, so every dialog
     * shows this same panel and these same buttons.
     */
    private static ShapePanel myInstance = null;
    /**
     * Shared as preferred, minimum, maximum and current size by the panel and by every dialog: 40
     * pixels wide and 380 tall, so fifteen grid rows get roughly 25 pixels each (380 / 15 is about
     * 25.3).
     */
    private static Dimension myDim = new Dimension(40, 380);
    /**
     * The dialog currently open, or null. getType sets it and closeDialog clears it, and it is how
     * the button handlers reach the dialog they must close.
     */
    private static JDialog myDialog = null;
        
    /**
     * Shape choices the palette can return. NONE means nothing was chosen, and each other constant
     * is set by exactly one button handler.
     */
    public enum ToolType {
        NONE, RECT, ARC, CIRCLE, SEMICIRCLE, GENERIC, TRIANGLE, SQUARE, OVAL, PENTAGON, HEXAGON, HEPTAGON, OCTAGON, DECAGON, UNDECAGON, DODECAGON
    };

    /**
     * Result slot that the button handlers write and getType reads after its modal dialog returns.
     * getType resets it to NONE first, so an earlier choice is not returned for a showing that
     * ends without a click.
     */
    private static ToolType curType = ToolType.NONE;

    /**
     * Builds the buttons through initComponents, then drops the GroupLayout that method installed
     * and puts the same buttons into a fixed one-column grid in palette order.
     */
    public ShapePanel() {
        initComponents();
        // Setting preferred, maximum and minimum to the same Dimension asks any layout manager to
        // keep the palette at exactly 40 by 380.
        setPreferredSize(myDim);
        setMaximumSize(myDim);
        setMinimumSize(myDim);
        setSize(myDim);
        // Fifteen rows and one column, one cell per button. With a nonzero row count GridLayout
        // works out the column count as (n + rows - 1) / rows, so a sixteenth button would give
        // (16 + 14) / 15 = 2 columns inside the 40-pixel width.
        setLayout(new GridLayout(15,1));
        // Clears the children that the GroupLayout in initComponents attached, so the loop below
        // alone decides which buttons the grid holds and in what order.
        removeAll();
        // Grid order from top to bottom: rectangle, square, arc, triangle, generic, circle,
        // semicircle, oval, then the polygons by number of sides. Neither the enum order nor the
        // order in initComponents affects this.
        Vector<JButton> shapes = new Vector<JButton>();
        shapes.add(bRectangle);
        shapes.add(bSquare);
        shapes.add(bArc);
        shapes.add(bTriangle);
        shapes.add(bGeneric);
        shapes.add(bCircle);
        shapes.add(bSemicircle);
        shapes.add(bOval);
        shapes.add(bPentagon);
        shapes.add(bHexagon);
        shapes.add(bHeptagon);
        shapes.add(bOctagon);
        shapes.add(bDecagon);
        shapes.add(bUndecagon);
        shapes.add(bDodecagon);
        // Each add takes the next free cell, so the list's order becomes the top-to-bottom order
        // of the 15 by 1 grid.
        for(JButton b : shapes) {
            add(b);
        }
        // The children and the layout changed after construction began, so the panel is
        // revalidated, and updateUI resets its look-and-feel delegate so the new arrangement is
        // picked up.
        revalidate();
        updateUI();
    }

    /**
     * Creates the panel on the first call and returns that same instance on every later call.
     * Building it runs initComponents, which reads the resource map of the running RalvoViaApp.
     */
    public static ShapePanel getInstance() {
        if (myInstance == null) {
            myInstance = new ShapePanel();
        }

        return myInstance;
    }

    /**
     * Shows the palette modally over parent and returns the chosen ToolType, or NONE if the window
     * is closed without a click. Each call makes a new JDialog, and the shared panel is moved into
     * it.
     */
    public static ToolType getType(JFrame parent) {
        // The third argument makes the dialog modal, so setVisible(true) further down does not
        // return until the dialog is hidden or disposed.
        myDialog = new JDialog(parent, "Tool Palette", true);
        myDialog.setResizable(false);
        // With DISPOSE_ON_CLOSE, the title-bar close button also ends the modal wait, and in that
        // case no handler runs and curType stays NONE.
        myDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // A window's location is in screen coordinates, so the palette always opens at 140, 85 on
        // the screen, wherever parent happens to be.
        myDialog.setLocation(140, 85);
        // Reset before showing, so the value returned is either a click made during this showing
        // or NONE.
        curType = ToolType.NONE;
        // Gets the shared panel. Adding it to this content pane below detaches it from any earlier
        // dialog, because a Swing component has only one parent.
        ShapePanel sp = getInstance();
        // The dialog gets the same 40 by 380 size as the panel. For a window that size includes
        // its decorations, so the grid inside gets somewhat less than 380 pixels of height.
        myDialog.setPreferredSize(myDim);
        myDialog.setMinimumSize(myDim);
        myDialog.setMaximumSize(myDim);
        myDialog.setSize(myDim);
        // A null background makes the content pane take its background from its parent instead of
        // having its own colour.
        myDialog.getContentPane().setBackground(null);
        myDialog.getContentPane().add(sp);
        // Blocks here, while events keep being dispatched, until a button handler calls
        // closeDialog or the user closes the window.
        myDialog.setVisible(true);
        // Still NONE unless a button handler replaced it during the modal wait.
        return curType;
    }
    
    /**
     * Hides and disposes the dialog that getType opened and forgets it. A call made when no dialog
     * is open, or a repeated call, does nothing because of the null check.
     */
    public static void closeDialog() {
        if (myDialog != null) {
            // Hiding the modal dialog is what releases the setVisible(true) call that getType is
            // blocked in.
            myDialog.setVisible(false);
            myDialog.dispose();
            // Clearing the reference turns a second call, for example from a second click
            // dispatched before the window is gone, into a no-op.
            myDialog = null;
        }        
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates all fifteen buttons before any of them is configured. The fields are assigned
        // only here, so they stay null until the constructor has run this method.
        bArc = new JButton();
        bCircle = new JButton();
        bSemicircle = new JButton();
        bOval = new JButton();
        bSquare = new JButton();
        bRectangle = new JButton();
        bGeneric = new JButton();
        bPentagon = new JButton();
        bHexagon = new JButton();
        bHeptagon = new JButton();
        bOctagon = new JButton();
        bDecagon = new JButton();
        bUndecagon = new JButton();
        bDodecagon = new JButton();
        bTriangle = new JButton();

        setName("Form"); // NOI18N

        // Resource map for ShapePanel under the running RalvoViaApp. Every icon, rollover icon and
        // tooltip below, and the arc button's text, comes from keys of the form
        // buttonName.property in this map.
        ResourceMap resourceMap = Application.getInstance(RalvoViaApp.class).getContext().getResourceMap(ShapePanel.class);
        bArc.setIcon(resourceMap.getIcon("bArc.icon")); // NOI18N
        // Only the arc button reads a text key. The other fourteen buttons set only an icon and a
        // tooltip.
        bArc.setText(resourceMap.getString("bArc.text")); // NOI18N
        bArc.setToolTipText(resourceMap.getString("bArc.toolTipText")); // NOI18N
        // With no border, no content fill, no focus painting and no margin, only the icon is
        // drawn, so each button's look comes entirely from its icon and rollover icon.
        bArc.setBorder(null);
        bArc.setBorderPainted(false);
        bArc.setContentAreaFilled(false);
        bArc.setFocusPainted(false);
        bArc.setMargin(new Insets(0, 0, 0, 0));
        bArc.setName("bArc"); // NOI18N
        // Because nothing else is painted, the rollover icon is the only visual feedback when the
        // pointer moves over a button.
        bArc.setRolloverIcon(resourceMap.getIcon("bArc.rolloverIcon")); // NOI18N
        // Each listener only forwards to a private handler that records one ToolType and closes
        // the dialog.
        bArc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bArcActionPerformed(evt);
            }
        });

        bCircle.setIcon(resourceMap.getIcon("bCircle.icon")); // NOI18N
        bCircle.setToolTipText(resourceMap.getString("bCircle.toolTipText")); // NOI18N
        // Alignment Y of 0 aligns the top edge in layouts that honour alignment. The GridLayout
        // set by the constructor instead sizes each button to fill its cell.
        bCircle.setAlignmentY(0.0F);
        bCircle.setBorder(null);
        bCircle.setBorderPainted(false);
        bCircle.setContentAreaFilled(false);
        bCircle.setFocusPainted(false);
        bCircle.setMargin(new Insets(0, 0, 0, 0));
        bCircle.setName("bCircle"); // NOI18N
        bCircle.setRolloverIcon(resourceMap.getIcon("bCircle.rolloverIcon")); // NOI18N
        bCircle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bCircleActionPerformed(evt);
            }
        });

        bSemicircle.setIcon(resourceMap.getIcon("bSemicircle.icon")); // NOI18N
        bSemicircle.setToolTipText(resourceMap.getString("bSemicircle.toolTipText")); // NOI18N
        bSemicircle.setAlignmentY(0.0F);
        bSemicircle.setBorder(null);
        bSemicircle.setBorderPainted(false);
        bSemicircle.setContentAreaFilled(false);
        bSemicircle.setFocusPainted(false);
        bSemicircle.setMargin(new Insets(0, 0, 0, 0));
        bSemicircle.setName("bSemicircle"); // NOI18N
        bSemicircle.setRolloverIcon(resourceMap.getIcon("bSemicircle.rolloverIcon")); // NOI18N
        bSemicircle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bSemicircleActionPerformed(evt);
            }
        });

        bOval.setIcon(resourceMap.getIcon("bOval.icon")); // NOI18N
        bOval.setToolTipText(resourceMap.getString("bOval.toolTipText")); // NOI18N
        bOval.setAlignmentY(0.0F);
        bOval.setBorder(null);
        bOval.setBorderPainted(false);
        bOval.setContentAreaFilled(false);
        bOval.setFocusPainted(false);
        bOval.setMargin(new Insets(0, 0, 0, 0));
        bOval.setName("bOval"); // NOI18N
        bOval.setRolloverIcon(resourceMap.getIcon("bOval.rolloverIcon")); // NOI18N
        bOval.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOvalActionPerformed(evt);
            }
        });

        // Configured like the buttons above. Its handler maps it to SQUARE, and the constructor
        // places it second in the grid.
        bSquare.setIcon(resourceMap.getIcon("bSquare.icon")); // NOI18N
        bSquare.setToolTipText(resourceMap.getString("bSquare.toolTipText")); // NOI18N
        bSquare.setAlignmentY(0.0F);
        bSquare.setBorder(null);
        bSquare.setBorderPainted(false);
        bSquare.setContentAreaFilled(false);
        bSquare.setFocusPainted(false);
        bSquare.setMargin(new Insets(0, 0, 0, 0));
        bSquare.setName("bSquare"); // NOI18N
        bSquare.setRolloverIcon(resourceMap.getIcon("bSquare.rolloverIcon")); // NOI18N
        bSquare.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bSquareActionPerformed(evt);
            }
        });

        // Configured like the other buttons. It comes first in the grid, and its handler returns
        // RECT.
        bRectangle.setIcon(resourceMap.getIcon("bRectangle.icon")); // NOI18N
        bRectangle.setToolTipText(resourceMap.getString("bRectangle.toolTipText")); // NOI18N
        bRectangle.setAlignmentY(0.0F);
        bRectangle.setBorder(null);
        bRectangle.setBorderPainted(false);
        bRectangle.setContentAreaFilled(false);
        bRectangle.setFocusPainted(false);
        bRectangle.setMargin(new Insets(0, 0, 0, 0));
        bRectangle.setName("bRectangle"); // NOI18N
        bRectangle.setRolloverIcon(resourceMap.getIcon("bRectangle.rolloverIcon")); // NOI18N
        bRectangle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bRectangleActionPerformed(evt);
            }
        });

        bGeneric.setIcon(resourceMap.getIcon("bGeneric.icon")); // NOI18N
        bGeneric.setToolTipText(resourceMap.getString("bGeneric.toolTipText")); // NOI18N
        bGeneric.setAlignmentY(0.0F);
        bGeneric.setBorder(null);
        bGeneric.setBorderPainted(false);
        bGeneric.setContentAreaFilled(false);
        bGeneric.setFocusPainted(false);
        bGeneric.setMargin(new Insets(0, 0, 0, 0));
        bGeneric.setName("bGeneric"); // NOI18N
        bGeneric.setRolloverIcon(resourceMap.getIcon("bGeneric.rolloverIcon")); // NOI18N
        bGeneric.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bGenericActionPerformed(evt);
            }
        });

        bPentagon.setIcon(resourceMap.getIcon("bPentagon.icon")); // NOI18N
        bPentagon.setToolTipText(resourceMap.getString("bPentagon.toolTipText")); // NOI18N
        bPentagon.setAlignmentY(0.0F);
        bPentagon.setBorder(null);
        bPentagon.setBorderPainted(false);
        bPentagon.setContentAreaFilled(false);
        bPentagon.setFocusPainted(false);
        bPentagon.setMargin(new Insets(0, 0, 0, 0));
        bPentagon.setName("bPentagon"); // NOI18N
        bPentagon.setRolloverIcon(resourceMap.getIcon("bPentagon.rolloverIcon")); // NOI18N
        bPentagon.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bPentagonActionPerformed(evt);
            }
        });

        bHexagon.setIcon(resourceMap.getIcon("bHexagon.icon")); // NOI18N
        bHexagon.setToolTipText(resourceMap.getString("bHexagon.toolTipText")); // NOI18N
        bHexagon.setAlignmentY(0.0F);
        bHexagon.setBorder(null);
        bHexagon.setBorderPainted(false);
        bHexagon.setContentAreaFilled(false);
        bHexagon.setFocusPainted(false);
        bHexagon.setMargin(new Insets(0, 0, 0, 0));
        bHexagon.setName("bHexagon"); // NOI18N
        bHexagon.setRolloverIcon(resourceMap.getIcon("bHexagon.rolloverIcon")); // NOI18N
        bHexagon.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bHexagonActionPerformed(evt);
            }
        });

        bHeptagon.setIcon(resourceMap.getIcon("bHeptagon.icon")); // NOI18N
        bHeptagon.setToolTipText(resourceMap.getString("bHeptagon.toolTipText")); // NOI18N
        bHeptagon.setAlignmentY(0.0F);
        bHeptagon.setBorder(null);
        bHeptagon.setBorderPainted(false);
        bHeptagon.setContentAreaFilled(false);
        bHeptagon.setFocusPainted(false);
        bHeptagon.setMargin(new Insets(0, 0, 0, 0));
        bHeptagon.setName("bHeptagon"); // NOI18N
        bHeptagon.setRolloverIcon(resourceMap.getIcon("bHeptagon.rolloverIcon")); // NOI18N
        bHeptagon.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bHeptagonActionPerformed(evt);
            }
        });

        bOctagon.setIcon(resourceMap.getIcon("bOctagon.icon")); // NOI18N
        bOctagon.setToolTipText(resourceMap.getString("bOctagon.toolTipText")); // NOI18N
        bOctagon.setAlignmentY(0.0F);
        bOctagon.setBorder(null);
        bOctagon.setBorderPainted(false);
        bOctagon.setContentAreaFilled(false);
        bOctagon.setFocusPainted(false);
        bOctagon.setMargin(new Insets(0, 0, 0, 0));
        bOctagon.setName("bOctagon"); // NOI18N
        bOctagon.setRolloverIcon(resourceMap.getIcon("bOctagon.rolloverIcon")); // NOI18N
        bOctagon.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOctagonActionPerformed(evt);
            }
        });

        bDecagon.setIcon(resourceMap.getIcon("bDecagon.icon")); // NOI18N
        bDecagon.setToolTipText(resourceMap.getString("bDecagon.toolTipText")); // NOI18N
        bDecagon.setAlignmentY(0.0F);
        bDecagon.setBorder(null);
        bDecagon.setBorderPainted(false);
        bDecagon.setContentAreaFilled(false);
        bDecagon.setFocusPainted(false);
        bDecagon.setMargin(new Insets(0, 0, 0, 0));
        bDecagon.setName("bDecagon"); // NOI18N
        bDecagon.setRolloverIcon(resourceMap.getIcon("bDecagon.rolloverIcon")); // NOI18N
        bDecagon.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bDecagonActionPerformed(evt);
            }
        });

        bUndecagon.setIcon(resourceMap.getIcon("bUndecagon.icon")); // NOI18N
        bUndecagon.setToolTipText(resourceMap.getString("bUndecagon.toolTipText")); // NOI18N
        bUndecagon.setAlignmentY(0.0F);
        bUndecagon.setBorder(null);
        bUndecagon.setBorderPainted(false);
        bUndecagon.setContentAreaFilled(false);
        bUndecagon.setFocusPainted(false);
        bUndecagon.setMargin(new Insets(0, 0, 0, 0));
        bUndecagon.setName("bUndecagon"); // NOI18N
        bUndecagon.setRolloverIcon(resourceMap.getIcon("bUndecagon.rolloverIcon")); // NOI18N
        bUndecagon.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bUndecagonActionPerformed(evt);
            }
        });

        bDodecagon.setIcon(resourceMap.getIcon("bDodecagon.icon")); // NOI18N
        bDodecagon.setToolTipText(resourceMap.getString("bDodecagon.toolTipText")); // NOI18N
        bDodecagon.setAlignmentY(0.0F);
        bDodecagon.setBorder(null);
        bDodecagon.setBorderPainted(false);
        bDodecagon.setContentAreaFilled(false);
        bDodecagon.setFocusPainted(false);
        bDodecagon.setMargin(new Insets(0, 0, 0, 0));
        bDodecagon.setName("bDodecagon"); // NOI18N
        bDodecagon.setRolloverIcon(resourceMap.getIcon("bDodecagon.rolloverIcon")); // NOI18N
        bDodecagon.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bDodecagonActionPerformed(evt);
            }
        });

        // The triangle button is configured last here but sits fourth in the grid, because grid
        // position comes only from the constructor's list.
        bTriangle.setIcon(resourceMap.getIcon("bTriangle.icon")); // NOI18N
        bTriangle.setToolTipText(resourceMap.getString("bTriangle.toolTipText")); // NOI18N
        bTriangle.setAlignmentY(0.0F);
        bTriangle.setBorder(null);
        bTriangle.setBorderPainted(false);
        bTriangle.setContentAreaFilled(false);
        bTriangle.setFocusPainted(false);
        bTriangle.setMargin(new Insets(0, 0, 0, 0));
        bTriangle.setName("bTriangle"); // NOI18N
        bTriangle.setRolloverIcon(resourceMap.getIcon("bTriangle.rolloverIcon")); // NOI18N
        bTriangle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bTriangleActionPerformed(evt);
            }
        });

        // GroupLayout arrangement for the form designer. The constructor replaces it with a
        // GridLayout as soon as this method returns, so this arrangement only applies if that
        // replacement is removed.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(bOctagon)
            .addComponent(bOval)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(bCircle)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(bGeneric)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(bTriangle)
                            .addComponent(bArc)
                            .addComponent(bSquare)))
                    .addComponent(bRectangle)))
            .addComponent(bSemicircle)
            .addComponent(bPentagon)
            .addComponent(bHexagon)
            .addComponent(bHeptagon)
            .addComponent(bDecagon)
            .addComponent(bUndecagon)
            .addComponent(bDodecagon)
        );
        // In this vertical group the oval button sits 203 pixels down, beside the sequential chain
        // from rectangle to semicircle, and the polygons follow below it. The horizontal group
        // above stacks all fifteen buttons in one column.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(203, 203, 203)
                        .addComponent(bOval))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(bRectangle)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bSquare)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bArc)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bTriangle)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bGeneric)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bCircle)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bSemicircle)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bPentagon)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bHexagon)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bHeptagon)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bOctagon)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bDecagon)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bUndecagon)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bDodecagon))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Every handler below follows the same pattern: it sets curType and then calls closeDialog.
     * Setting the value first means it is already in place when the modal wait in getType ends.
     */
    private void bArcActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bArcActionPerformed
        curType = ToolType.ARC;
        closeDialog();
    }//GEN-LAST:event_bArcActionPerformed

    /**
     * Circle button: records CIRCLE and ends the palette's modal wait.
     */
    private void bCircleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bCircleActionPerformed
        curType = ToolType.CIRCLE;
        closeDialog();
    }//GEN-LAST:event_bCircleActionPerformed

    private void bSemicircleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bSemicircleActionPerformed
        curType = ToolType.SEMICIRCLE;
        closeDialog();
    }//GEN-LAST:event_bSemicircleActionPerformed

    private void bOvalActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bOvalActionPerformed
        curType = ToolType.OVAL;
        closeDialog();
    }//GEN-LAST:event_bOvalActionPerformed

    private void bSquareActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bSquareActionPerformed
        curType = ToolType.SQUARE;
        closeDialog();
    }//GEN-LAST:event_bSquareActionPerformed

    /**
     * The rectangle button maps to RECT, the only constant whose name differs from its button's
     * name.
     */
    private void bRectangleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bRectangleActionPerformed
        curType = ToolType.RECT;
        closeDialog();
    }//GEN-LAST:event_bRectangleActionPerformed

    /**
     * GENERIC is chosen by the button that sits fifth in the grid, between triangle and circle.
     */
    private void bGenericActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bGenericActionPerformed
        curType = ToolType.GENERIC;
        closeDialog();
    }//GEN-LAST:event_bGenericActionPerformed

    private void bPentagonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bPentagonActionPerformed
        curType = ToolType.PENTAGON;
        closeDialog();
    }//GEN-LAST:event_bPentagonActionPerformed

    private void bHexagonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bHexagonActionPerformed
        curType = ToolType.HEXAGON;
        closeDialog();
    }//GEN-LAST:event_bHexagonActionPerformed

    private void bHeptagonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bHeptagonActionPerformed
        curType = ToolType.HEPTAGON;
        closeDialog();
    }//GEN-LAST:event_bHeptagonActionPerformed

    /**
     * Octagon button: records OCTAGON. Its handler, like the others, ignores the event argument.
     */
    private void bOctagonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bOctagonActionPerformed
        curType = ToolType.OCTAGON;
        closeDialog();
    }//GEN-LAST:event_bOctagonActionPerformed

    private void bDecagonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bDecagonActionPerformed
        curType = ToolType.DECAGON;
        closeDialog();
    }//GEN-LAST:event_bDecagonActionPerformed

    /**
     * Undecagon button: records UNDECAGON, which sits between DECAGON and DODECAGON in both the
     * enum and the grid.
     */
    private void bUndecagonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bUndecagonActionPerformed
        curType = ToolType.UNDECAGON;
        closeDialog();
    }//GEN-LAST:event_bUndecagonActionPerformed

    private void bDodecagonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bDodecagonActionPerformed
        curType = ToolType.DODECAGON;
        closeDialog();
    }//GEN-LAST:event_bDodecagonActionPerformed

    /**
     * Triangle button: records TRIANGLE. This is the last handler in the file, although the button
     * sits fourth in the grid.
     */
    private void bTriangleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bTriangleActionPerformed
        curType = ToolType.TRIANGLE;
        closeDialog();
    }//GEN-LAST:event_bTriangleActionPerformed

    // Variables declaration//GEN-BEGIN:variables
    private JButton bArc;
    /**
     * The button fields are assigned only in initComponents and are used both there and in the
     * constructor's list. A new shape needs a field here, a block in initComponents, a handler, an
     * enum constant and an entry in that list, and a sixteenth entry would change the grid
     * arithmetic.
     */
    private JButton bCircle;
    private JButton bDecagon;
    private JButton bDodecagon;
    private JButton bGeneric;
    private JButton bHeptagon;
    private JButton bHexagon;
    private JButton bOctagon;
    private JButton bOval;
    private JButton bPentagon;
    private JButton bRectangle;
    private JButton bSemicircle;
    private JButton bSquare;
    private JButton bTriangle;
    /**
     * The undecagon button sits fourteenth in the grid, just above the dodecagon button.
     */
    private JButton bUndecagon;
    // End of variables declaration//GEN-END:variables
}
