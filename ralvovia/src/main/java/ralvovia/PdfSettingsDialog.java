/*
 * Holds two exclusive layout choices and a text-page box in a dialog that is hidden, not disposed,
 * on OK, Cancel or close. The same instance can therefore be prompted again and keeps the last
 * selections. promptForSettings resets the result, shows the dialog and returns what the OK
 * listener left in result.
 */
package ralvovia;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks how a sketch is laid out in a PDF: fitted to the printable page (1) or on a page the size
 * of the canvas (2), and whether the text page is added.
 */
public class PdfSettingsDialog extends JDialog {

    private JRadioButton rbFitToPage = new JRadioButton("Fit canvas to page", true);
    private JRadioButton rbCanvasSize = new JRadioButton("Page size is the canvas size");
    private JCheckBox cbTextPage = new JCheckBox("Add text page");
    // closing the window counts as cancel
    private int result = JOptionPane.CANCEL_OPTION;

    /**
     * Only a modal dialog makes promptForSettings wait for the user; shown non-modal, setVisible
     * returns at once and the result is still CANCEL_OPTION.
     */
    public PdfSettingsDialog(java.awt.Frame parent, boolean modal) {
        super(parent, "PDF Settings", modal);
        ButtonGroup layout = new ButtonGroup();
        layout.add(rbFitToPage);
        layout.add(rbCanvasSize);
        JPanel options = new JPanel(new GridLayout(0, 1));
        options.setBorder(BorderFactory.createTitledBorder("Layout"));
        options.add(rbFitToPage);
        options.add(rbCanvasSize);
        options.add(cbTextPage);
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = JOptionPane.OK_OPTION;
                setVisible(false);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(options, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setResizable(false);
        pack();
    }

    // shows the dialog; OK_OPTION when confirmed, CANCEL_OPTION otherwise
    public int promptForSettings() {
        // The reset keeps an OK from an earlier prompt from being returned after a later cancel.
        result = JOptionPane.CANCEL_OPTION;
        setVisible(true);
        return result;
    }

    public boolean isTextPage() {
        return cbTextPage.isSelected();
    }

    public int getLayoutMode() {
        // The button group keeps one of the two selected and fit to page starts selected, so
        // anything but fit to page means canvas size.
        return rbFitToPage.isSelected() ? 1 : 2;
    }
}
