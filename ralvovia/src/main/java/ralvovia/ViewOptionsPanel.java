package ralvovia;

import ralvovia.util.UnitConverter;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Units, grid increment and zoom of one sketch. The sketch moves the three combos into its infobar.
 * A change by the user goes to the sketch and is logged (changes 22, 23, 24) so it can be undone.
 */
public class ViewOptionsPanel extends JPanel {

    // Units per grid line and zoom factors. The converter's starting indices (currentGridSpacing 3,
    // currentZoom 4) point at 1.0 in both lists.
    static final double[] SPACINGS = {0.1, 0.2, 0.5, 1.0, 2.0, 5.0, 10.0};
    static final double[] ZOOMS = {0.2, 0.4, 0.6, 0.8, 1.0, 1.5, 2.0, 3.0, 4.0};

    private SketchPanel sketch;
    private JComboBox comboBaseUnits = new JComboBox();
    private JComboBox comboGridSpacing = new JComboBox();
    private JComboBox comboZoom = new JComboBox();
    private JLabel lWidth = new JLabel();
    private JLabel lHeight = new JLabel();
    // true while the combos only show values, so their listeners do nothing
    private boolean showing = false;

    // The sketch's display is not built yet, so nothing here may call the sketch's setters.
    public ViewOptionsPanel(SketchPanel sketch) {
        this.sketch = sketch;
        // The combo index is used as the unit value in showValues and changeUnits, so the
        // constants from FEET to YARDS must run from 0 without gaps.
        for (int i = UnitConverter.FEET; i <= UnitConverter.YARDS; i++) {
            comboBaseUnits.addItem(UnitConverter.toLongString(i));
        }
        for (double s : SPACINGS) {
            // Item i stands for SPACINGS[i]; only the index is stored in the converter.
            comboGridSpacing.addItem(Double.toString(s));
        }
        for (double z : ZOOMS) {
            // Rounded rather than cast, so a product just under a whole number still shows the
            // intended percent; 1.5 shows as "150%".
            comboZoom.addItem((int) Math.round(z * 100) + "%");
        }
        // Runs before the listeners are added, so the first selection logs nothing.
        showValues();
        comboBaseUnits.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeUnits();
            }
        });
        comboGridSpacing.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeGridSpacing();
            }
        });
        comboZoom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeZoom();
            }
        });
        setLayout(new GridLayout(0, 2, 6, 6));
        add(new JLabel("Measurement:"));
        add(comboBaseUnits);
        add(new JLabel("Increment:"));
        add(comboGridSpacing);
        add(new JLabel("Scale/Zoom:"));
        add(comboZoom);
        add(lWidth);
        add(lHeight);
    }

    public JComboBox getComboBaseUnits() {
        return comboBaseUnits;
    }

    public JComboBox getComboGridSpacing() {
        return comboGridSpacing;
    }

    public JComboBox getComboZoom() {
        return comboZoom;
    }

    /**
     * Selecting fires the zoom listener, which logs and applies the step; at the last entry
     * nothing happens.
     */
    public void incrementZoom() {
        int i = comboZoom.getSelectedIndex() + 1;
        if (i < comboZoom.getItemCount()) {
            comboZoom.setSelectedIndex(i);
        }
    }

    public void decrementZoom() {
        int i = comboZoom.getSelectedIndex() - 1;
        if (i >= 0) {
            comboZoom.setSelectedIndex(i);
        }
    }

    // only shows the units (undo and redo have already converted the sketch)
    public void setUnits(int units) {
        // The flag keeps the listener from logging a second change and setting the units again.
        showing = true;
        comboBaseUnits.setSelectedIndex(units);
        showing = false;
    }

    // The sketch tells its size after every units, spacing or zoom change, undo and redo
    // included, so the combos follow the converter here.
    public void tellWidth(double width) {
        lWidth.setText("Width: " + sketch.myUnitConverter.format(width));
        showValues();
    }

    public void tellHeight(double height) {
        lHeight.setText("Height: " + sketch.myUnitConverter.format(height));
    }

    private void showValues() {
        UnitConverter uc = sketch.myUnitConverter;
        // Setting a selection fires the listeners; the flag makes them return without logging.
        showing = true;
        comboBaseUnits.setSelectedIndex(uc.currentUnits);
        comboGridSpacing.setSelectedIndex(uc.currentGridSpacing);
        comboZoom.setSelectedIndex(uc.currentZoom);
        showing = false;
    }

    private void changeUnits() {
        int oldUnits = sketch.myUnitConverter.currentUnits;
        int units = comboBaseUnits.getSelectedIndex();
        // Reselecting the current entry logs nothing.
        if (showing || units == oldUnits) {
            return;
        }
        sketch.myChangeLogger.logChange(ChangeLogger.CHANGE_SET_UNITS, oldUnits, units);
        sketch.setUnits(units);
    }

    private void changeGridSpacing() {
        UnitConverter uc = sketch.myUnitConverter;
        int i = comboGridSpacing.getSelectedIndex();
        if (showing || i == uc.currentGridSpacing) {
            return;
        }
        // Old index and factor are read before the sketch gets the new spacing, so undo can
        // restore both.
        sketch.myChangeLogger.logChange(ChangeLogger.CHANGE_SET_SPACING, uc.currentGridSpacing, uc.spacingFactor, i, SPACINGS[i]);
        // Set before setGridSpacing: the sketch then calls tellWidth, whose showValues selects
        // currentGridSpacing, and an old index would put the combo back.
        uc.currentGridSpacing = i;
        sketch.setGridSpacing(SPACINGS[i]);
    }

    private void changeZoom() {
        UnitConverter uc = sketch.myUnitConverter;
        int i = comboZoom.getSelectedIndex();
        if (showing || i == uc.currentZoom) {
            return;
        }
        sketch.myChangeLogger.logChange(ChangeLogger.CHANGE_SET_ZOOM, uc.currentZoom, uc.zoomFactor, i, ZOOMS[i]);
        // Set before setZoom for the same reason as the spacing index.
        uc.currentZoom = i;
        sketch.setZoom(ZOOMS[i]);
    }
}
