/*
 * Lays out the tool buttons and insert options at the top of the column, and the selected widget's
 * control panel in a scroll pane below. The canvas reads the tool state and options through the
 * getters; nothing here notifies it of changes. setTool is the one place that sets the state, and
 * it keeps the lit button matching that state. Choosing Shapes opens a palette through ShapePanel.
 * Its answer sets the state and, for polygons, the vertex count the canvas reads through
 * getNumVertices.
 */
package ralvovia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Tool column on the left of each sketch. The buttons at the top pick the drawing tool (the mouse
 * state the canvas reads), the check boxes hold the insert options, and the scroll pane below
 * shows the control panel of the selected widget.
 */
public class InterfacePanel extends JPanel {

    private SketchPanel sketch;
    private int mouseState = SketchPanel.STATE_DEFAULT;
    /**
     * Set only by doShapes for polygon choices; other shapes leave the last polygon's count in
     * place.
     */
    private int numVertices = 3;
    /**
     * Pale yellow default, changed only through the color chooser button.
     */
    private Color autoColor = new Color(255, 255, 204);

    private JToggleButton bSelect = new JToggleButton("Select");
    private JToggleButton bLine = new JToggleButton("Line");
    private JToggleButton bText = new JToggleButton("Text");
    private JToggleButton bShapes = new JToggleButton("Shapes");
    private JCheckBox cbAutoSelect = new JCheckBox("Auto select", true);
    private JCheckBox cbPasteMarker = new JCheckBox("Paste at click");
    private JCheckBox cbAutoColor = new JCheckBox("Auto color");
    private JButton bAutoColor = new JButton(" ");
    /**
     * One column with as many rows as options.
     */
    private JPanel options = new JPanel(new GridLayout(0, 1));
    private JScrollPane scrollPane = new JScrollPane();

    public InterfacePanel(SketchPanel sketch) {
        this.sketch = sketch;
        setLayout(new BorderLayout());
        // Two columns, so the four tool buttons make two rows.
        JPanel tools = new JPanel(new GridLayout(0, 2));
        // The group keeps only one tool button lit at a time.
        ButtonGroup group = new ButtonGroup();
        for (AbstractButton b : new AbstractButton[] {bSelect, bLine, bText, bShapes}) {
            b.setMargin(new Insets(1, 1, 1, 1));
            group.add(b);
            tools.add(b);
        }
        // Matches the initial STATE_DEFAULT of mouseState.
        bSelect.setSelected(true);
        bSelect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setTool(SketchPanel.STATE_DEFAULT);
            }
        });
        bLine.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setTool(SketchPanel.STATE_LINE_TOOL);
            }
        });
        bText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setTool(SketchPanel.STATE_TEXT_TOOL);
            }
        });
        bShapes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Shapes is already lit by the click at this point; doShapes decides whether it
                // stays so.
                doShapes();
            }
        });
        bAutoColor.setBackground(autoColor);
        bAutoColor.setPreferredSize(new Dimension(16, 16));
        bAutoColor.setToolTipText("Fill color given to new shapes");
        bAutoColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chooser returns null on cancel, which leaves the color and check box
                // untouched; picking a color also switches Auto color on.
                Color c = JColorChooser.showDialog(InterfacePanel.this, "Auto Color", autoColor);
                if (c != null) {
                    autoColor = c;
                    bAutoColor.setBackground(c);
                    cbAutoColor.setSelected(true);
                }
            }
        });
        JPanel autoColorRow = new JPanel(new BorderLayout());
        autoColorRow.add(cbAutoColor, BorderLayout.CENTER);
        autoColorRow.add(bAutoColor, BorderLayout.EAST);
        options.add(cbAutoSelect);
        options.add(cbPasteMarker);
        options.add(autoColorRow);
        // Transparent panels and check boxes let the column's own background show through behind
        // them.
        for (JPanel p : new JPanel[] {tools, options, autoColorRow}) {
            p.setOpaque(false);
        }
        for (AbstractButton b : new AbstractButton[] {cbAutoSelect, cbPasteMarker, cbAutoColor}) {
            b.setOpaque(false);
        }
        JPanel top = new JPanel(new BorderLayout());
        top.setOpaque(false);
        top.add(tools, BorderLayout.NORTH);
        top.add(options, BorderLayout.SOUTH);
        add(top, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    public int getMouseState() {
        return mouseState;
    }

    // back to the select tool
    public void setDefault() {
        setTool(SketchPanel.STATE_DEFAULT);
    }

    // the scroll pane takes whatever height the tools leave
    public void layoutButtons() {
        revalidate();
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    // the symbol editor has no text or insert options
    public void setSymbolEditorMode(boolean symbolEditorMode) {
        // Hiding the whole options panel also hides the Auto color row and its button.
        bText.setVisible(!symbolEditorMode);
        options.setVisible(!symbolEditorMode);
        // A hidden Text button must not stay the active tool, so the state falls back to select.
        if (symbolEditorMode && mouseState == SketchPanel.STATE_TEXT_TOOL) {
            setDefault();
        }
    }

    public boolean isAutoSelect() {
        return cbAutoSelect.isSelected();
    }

    public void setAutoSelect(boolean autoSelect) {
        cbAutoSelect.setSelected(autoSelect);
    }

    public boolean isPasteMarker() {
        return cbPasteMarker.isSelected();
    }

    public boolean isAutoColor() {
        return cbAutoColor.isSelected();
    }

    public Color getAutoColor() {
        return autoColor;
    }

    public int getNumVertices() {
        return numVertices;
    }

    /**
     * Opens the shapes palette; the chosen shape becomes the tool (state 12 + its ordinal).
     * Closing the palette without a choice keeps the current tool.
     */
    public void doShapes() {
        Window w = SwingUtilities.getWindowAncestor(this);
        // The palette gets the enclosing JFrame as parent, or null when the column sits in another
        // kind of window.
        ShapePanel.ToolType type = ShapePanel.getType(w instanceof JFrame ? (JFrame) w : null);
        switch (type) {
            case NONE:
                // The click on Shapes has already lit that button in the group; applying the
                // current state again lights the button that matches it.
                setTool(mouseState);
                return;
            case GENERIC:
                // The generic choice shows the demo and then still becomes the tool below.
                sketch.showGeneralWidgetDemo();
                break;
            case TRIANGLE: numVertices = 3; break;
            case PENTAGON: numVertices = 5; break;
            case HEXAGON: numVertices = 6; break;
            case HEPTAGON: numVertices = 7; break;
            case OCTAGON: numVertices = 8; break;
            case DECAGON: numVertices = 10; break;
            case UNDECAGON: numVertices = 11; break;
            case DODECAGON: numVertices = 12; break;
            default: break;
        }
        // Each palette entry maps to its own state by ordinal, so reordering ShapePanel.ToolType
        // changes the states the canvas receives.
        setTool(SketchPanel.STATE_SHAPE_TOOL + type.ordinal());
    }

    private void setTool(int state) {
        mouseState = state;
        if (state == SketchPanel.STATE_LINE_TOOL) {
            bLine.setSelected(true);
        } else if (state == SketchPanel.STATE_TEXT_TOOL) {
            bText.setSelected(true);
        } else if (state > SketchPanel.STATE_SHAPE_TOOL) {
            bShapes.setSelected(true);
        } else {
            bSelect.setSelected(true);
        }
    }
}
