/*
 * Builds two identical editor rows, one for the header and one for the footer, each with text, a
 * size spinner and three style boxes, above a right-aligned OK button. The panel keeps no applied
 * values of its own. The listener given to the constructor is both the OK button's action and what
 * loadFromFile fires after reading, so the sketch reads the values back through the getters each
 * time. saveLine and loadFromFile share one binary layout, with the header first and then the
 * footer.
 */
package ralvovia;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Editor of the printed header and footer: text, font size, bold, italic, underline. OK hands the
 * values to the listener (the sketch), and so does loading them from a file.
 */
public class HeaderFooterPanel extends JPanel {

    /**
     * Fired by OK and again by loadFromFile, whose event carries the command "load" and this panel
     * as its source.
     */
    private ActionListener onApply;
    private Line header = new Line("Header");
    private Line footer = new Line("Footer");

    // one header or footer line of the editor
    private static class Line extends JPanel {
        JTextField text = new JTextField(30);
        /**
         * Starts at 12 and steps by 1 between 4 and 72; its values are Integers, which the font
         * size getters cast to.
         */
        JSpinner size = new JSpinner(new SpinnerNumberModel(12, 4, 72, 1));
        JCheckBox bold = new JCheckBox("Bold");
        JCheckBox italic = new JCheckBox("Italic");
        JCheckBox underline = new JCheckBox("Underline");

        Line(String title) {
            // Two rows: the text field on top, the style controls under it.
            setLayout(new GridLayout(2, 1));
            setBorder(BorderFactory.createTitledBorder(title));
            JPanel style = new JPanel(new FlowLayout(FlowLayout.LEFT));
            style.add(new JLabel("Size"));
            style.add(size);
            style.add(bold);
            style.add(italic);
            style.add(underline);
            add(text);
            add(style);
        }

        /**
         * Reads the layout saveLine writes: a char count, that many two-byte chars, the size, then
         * bold, italic and underline. A count of zero or below gives empty text. An early end of
         * stream throws EOFException out of loadFromFile before the listener is fired.
         */
        void load(DataInputStream dis) throws IOException {
            StringBuilder s = new StringBuilder();
            for (int n = dis.readInt(); n > 0; n--) {
                s.append(dis.readChar());
            }
            text.setText(s.toString());
            size.setValue(dis.readInt());
            bold.setSelected(dis.readBoolean());
            italic.setSelected(dis.readBoolean());
            underline.setSelected(dis.readBoolean());
        }
    }

    public HeaderFooterPanel(ActionListener onApply) {
        this.onApply = onApply;
        JButton ok = new JButton("OK");
        ok.addActionListener(onApply);
        JPanel lines = new JPanel(new GridLayout(2, 1));
        lines.add(header);
        lines.add(footer);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        setLayout(new BorderLayout());
        add(lines, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    public String getHeader() { return header.text.getText(); }
    public String getFooter() { return footer.text.getText(); }
    public int getHeaderFontSize() { return (Integer) header.size.getValue(); }
    public int getFooterFontSize() { return (Integer) footer.size.getValue(); }
    public boolean getHeaderBold() { return header.bold.isSelected(); }
    public boolean getHeaderItalic() { return header.italic.isSelected(); }
    public boolean getHeaderUnderline() { return header.underline.isSelected(); }
    public boolean getFooterBold() { return footer.bold.isSelected(); }
    public boolean getFooterItalic() { return footer.italic.isSelected(); }
    public boolean getFooterUnderline() { return footer.underline.isSelected(); }

    public void setHeader(String s) { header.text.setText(s); }
    public void setFooter(String s) { footer.text.setText(s); }
    public void setHeaderFontSize(int size) { header.size.setValue(size); }
    public void setFooterFontSize(int size) { footer.size.setValue(size); }
    public void setHeaderBold(boolean b) { header.bold.setSelected(b); }
    public void setHeaderItalic(boolean b) { header.italic.setSelected(b); }
    public void setHeaderUnderline(boolean b) { header.underline.setSelected(b); }
    public void setFooterBold(boolean b) { footer.bold.setSelected(b); }
    public void setFooterItalic(boolean b) { footer.italic.setSelected(b); }
    public void setFooterUnderline(boolean b) { footer.underline.setSelected(b); }

    // One line as loadFromFile reads it. The sketch saves the values that were applied, which
    // the editor's fields may no longer show.
    public static void saveLine(DataOutputStream dos, String text, int size, boolean bold, boolean italic, boolean underline) throws IOException {
        // The length is a char count and writeChars spends two bytes per char, so "Hi" at size 12
        // takes 4 + 4 + 4 + 3 = 15 bytes.
        dos.writeInt(text.length());
        dos.writeChars(text);
        dos.writeInt(size);
        dos.writeBoolean(bold);
        dos.writeBoolean(italic);
        dos.writeBoolean(underline);
    }

    // The sketch keeps its own copy of the values (initHeaderFooter writes it back into this
    // panel), so the loaded values are handed to it as OK does.
    public void loadFromFile(DataInputStream dis) throws IOException {
        // Header before footer, the same order in which the sketch has to call saveLine.
        header.load(dis);
        footer.load(dis);
        onApply.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "load"));
    }
}
