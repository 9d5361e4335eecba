/*
 * Shows a modal dialog around a private ARGB copy of a picture. Every tool button builds a new
 * image from the current one and swaps it in through apply, which marks the copy changed and
 * redraws the scaled preview. OK or Cancel only hides the dialog. That lets getEditedImage,
 * blocked in setVisible, carry on, dispose the window and decide from the accepted and changed
 * flags what to return.
 */
package ralvovia.ImageEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Small modal picture editor: flip, grayscale, brighter, darker, each keeping the picture's
 * proportions, as the edited picture takes the old one's frame. It works on a copy; the caller
 * gets the edited copy, or null when the editor was cancelled or nothing was changed.
 */
public class ImageEditor extends JDialog {

    private static final int PREVIEW_SIZE = 400;

    private BufferedImage image;
    private boolean changed = false;
    private boolean accepted = false;
    private JLabel preview = new JLabel();

    private ImageEditor(BufferedImage original) {
        super((java.awt.Frame) null, "Edit Image", true);
        // Drawing the original into a fresh ARGB image gives the editor its own pixels, so the
        // tools never write into the caller's image and every later step works on one image type.
        image = newImage(original.getWidth(), original.getHeight());
        Graphics2D g = image.createGraphics();
        g.drawImage(original, 0, 0, null);
        g.dispose();

        // one listener for every button, told apart by the button's text
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String command = e.getActionCommand();
                // The command is the button's text, since JButton uses its label as the action
                // command when none is set.
                if (command.equals("Flip"))
                    apply(flip(image));
                else if (command.equals("Grayscale"))
                    apply(grayscale(image));
                else if (command.equals("Brighter"))
                    apply(new RescaleOp(1.2f, 0, null).filter(image, null));
                else if (command.equals("Darker"))
                    apply(new RescaleOp(0.8f, 0, null).filter(image, null));
                else {
                    // OK or Cancel
                    accepted = command.equals("OK");
                    // OK sets accepted; Cancel, like closing the window with HIDE_ON_CLOSE, leaves
                    // it false. Hiding ends the modal wait in getEditedImage.
                    setVisible(false);
                }
            }
        };
        JPanel tools = new JPanel(new FlowLayout());
        addButton(tools, "Flip", listener);
        addButton(tools, "Grayscale", listener);
        addButton(tools, "Brighter", listener);
        addButton(tools, "Darker", listener);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        addButton(buttons, "OK", listener);
        addButton(buttons, "Cancel", listener);

        preview.setHorizontalAlignment(JLabel.CENTER);
        getContentPane().add(tools, BorderLayout.NORTH);
        getContentPane().add(preview, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        showPreview();
    }

    /**
     * Opens the editor on a copy of the image and waits until it is closed.
     */
    public static BufferedImage getEditedImage(BufferedImage original) {
        ImageEditor editor = new ImageEditor(original);
        editor.setLocationRelativeTo(null);
        editor.setVisible(true);
        editor.dispose();
        // Flip pressed twice still counts as changed, so a copy equal to the original is returned
        // then.
        return editor.accepted && editor.changed ? editor.image : null;
    }

    private static void addButton(JPanel panel, String text, ActionListener listener) {
        JButton b = new JButton(text);
        b.addActionListener(listener);
        panel.add(b);
    }

    /**
     * Every tool result goes through here, so changed turns true at the first tool press and stays
     * so.
     */
    private void apply(BufferedImage edited) {
        image = edited;
        changed = true;
        showPreview();
    }

    private void showPreview() {
        // Shrinks only: a 1000 by 500 picture gets scale 0.4 and shows as 400 by 200, while a 300
        // by 200 one keeps scale 1.0.
        double scale = Math.min(1.0, (double) PREVIEW_SIZE / Math.max(image.getWidth(), image.getHeight()));
        // The floor of 1 keeps a very thin picture drawable: at 4000 by 5 the scale is 0.1, the
        // height 0.5 truncates to 0 and is raised to 1.
        int w = Math.max(1, (int) (image.getWidth() * scale));
        int h = Math.max(1, (int) (image.getHeight() * scale));
        preview.setIcon(new ImageIcon(image.getScaledInstance(w, h, Image.SCALE_SMOOTH)));
        pack();
    }

    private static BufferedImage newImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    // left to right
    private static BufferedImage flip(BufferedImage src) {
        BufferedImage dst = newImage(src.getWidth(), src.getHeight());
        Graphics2D g = dst.createGraphics();
        // A negative width drawn from x = width mirrors the picture into the same frame: source
        // column 0 lands at the right edge.
        g.drawImage(src, src.getWidth(), 0, -src.getWidth(), src.getHeight(), null);
        g.dispose();
        return dst;
    }

    // luminance of each pixel, alpha kept
    private static BufferedImage grayscale(BufferedImage src) {
        BufferedImage dst = newImage(src.getWidth(), src.getHeight());
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int argb = src.getRGB(x, y);
                // Weights of 299, 587 and 114 thousandths; pure red 255 gives 255 * 299 / 1000 =
                // 76 in integer division.
                int gray = (((argb >> 16) & 0xff) * 299 + ((argb >> 8) & 0xff) * 587 + (argb & 0xff) * 114) / 1000;
                dst.setRGB(x, y, (argb & 0xff000000) | (gray << 16) | (gray << 8) | gray);
            }
        }
        return dst;
    }
}
