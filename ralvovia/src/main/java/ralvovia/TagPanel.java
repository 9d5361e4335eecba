/*
 * Keeps a sketch's tags as two parallel vectors and edits them through a two-column table. The
 * constructor builds the table and the OK button, and refreshStrings fills the table from the
 * vectors. OK commits the table back into the vectors and hides the enclosing window. saveToFile
 * and loadFromFile store a tag count followed by field and value strings, and loading shows the
 * result in the table at once.
 */
package ralvovia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Field/value tags of a sketch, printed in the tag column. The table edits them; OK keeps the
 * rows that have a field or a value, and refreshStrings shows the kept tags again.
 */
public class TagPanel extends JPanel {

    /**
     * The table always has at least this many rows, padded with blank ones, so there are empty
     * lines to type new tags into.
     */
    private static final int MIN_ROWS = 10;

    /**
     * Index i of fields and index i of values form one tag; only OK and loadFromFile change these
     * vectors.
     */
    private Vector<String> fields = new Vector<String>();
    private Vector<String> values = new Vector<String>();
    private DefaultTableModel model = new DefaultTableModel(new Object[] {"Field", "Value"}, 0);
    private JTable table = new JTable(model);

    public TagPanel() {
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ends the edit of a cell still being typed into so its text reaches the model;
                // without this the last entry would be read as its old value.
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
                fields.clear();
                values.clear();
                for (int i = 0; i < model.getRowCount(); i++) {
                    // A row is kept when either side has text after trimming, so a row of spaces
                    // is dropped and a field with no value is kept.
                    String field = text(i, 0), value = text(i, 1);
                    if (field.length() > 0 || value.length() > 0) {
                        fields.add(field);
                        values.add(value);
                    }
                }
                Window w = SwingUtilities.getWindowAncestor(TagPanel.this);
                if (w != null) {
                    w.setVisible(false);
                }
            }
        });
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(360, 200));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        setLayout(new BorderLayout());
        add(scroll, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        refreshStrings();
    }

    private String text(int row, int column) {
        Object o = model.getValueAt(row, column);
        return o == null ? "" : o.toString().trim();
    }

    /**
     * These return the live vectors rather than copies.
     */
    public Vector getFields() {
        return fields;
    }

    public Vector getValues() {
        return values;
    }

    // shows the kept tags, dropping edits that were not confirmed with OK
    public void refreshStrings() {
        model.setRowCount(0);
        for (int i = 0; i < fields.size(); i++) {
            model.addRow(new Object[] {fields.get(i), values.get(i)});
        }
        // For example, 3 kept tags give 3 filled rows and 7 blank ones; 12 kept tags give 12 rows
        // and no padding.
        while (model.getRowCount() < MIN_ROWS) {
            model.addRow(new Object[] {"", ""});
        }
    }

    public void saveToFile(DataOutputStream dos) throws IOException {
        dos.writeInt(fields.size());
        for (int i = 0; i < fields.size(); i++) {
            writeString(dos, fields.get(i));
            writeString(dos, values.get(i));
        }
    }

    public void loadFromFile(DataInputStream dis) throws IOException {
        fields.clear();
        values.clear();
        // A count of zero or less reads nothing and leaves no tags.
        for (int n = dis.readInt(); n > 0; n--) {
            fields.add(readString(dis));
            values.add(readString(dis));
        }
        refreshStrings();
    }

    private static void writeString(DataOutputStream dos, String s) throws IOException {
        // Writes the length in chars and then two bytes per char, so "ab" takes 4 + 4 = 8 bytes;
        // readString reads the same layout back.
        dos.writeInt(s.length());
        dos.writeChars(s);
    }

    private static String readString(DataInputStream dis) throws IOException {
        StringBuilder s = new StringBuilder();
        for (int n = dis.readInt(); n > 0; n--) {
            s.append(dis.readChar());
        }
        return s.toString();
    }
}
