/*
 * Builds the About dialog by hand on a grid bag. The icon spans the left column, the title and
 * description span two columns to its right, three caption and value rows follow, and Close sits
 * at the bottom right. Every string and the icon come from the resource map for this class, looked
 * up by key.
 */
package ralvovia;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import org.jdesktop.application.Action;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

/**
 * The About dialog: the program's name, description, version, vendor and home page, all taken
 * from the resource map (its own keys, and the Application.* keys of RalvoViaApp's).
 */
public class RalvoViaAboutBox extends JDialog {

    public RalvoViaAboutBox(java.awt.Frame parent) {
        super(parent, true);
        ApplicationContext context = RalvoViaApp.getApplication().getContext();
        ResourceMap resourceMap = context.getResourceMap(RalvoViaAboutBox.class);
        setTitle(resourceMap.getString("title"));
        setName("aboutBox"); // NOI18N
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 8, 4, 8);
        c.anchor = GridBagConstraints.WEST;
        // The icon covers six rows, as many as the title, description, three caption rows and
        // button use.
        c.gridheight = 6;
        panel.add(new JLabel(resourceMap.getIcon("imageLabel.icon")), c);
        c.gridheight = 1;
        c.gridwidth = 2;
        JLabel appTitleLabel = new JLabel(resourceMap.getString("Application.title"));
        // Bold and four points larger than the label's default, so a 12-point font becomes 16.
        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(Font.BOLD, appTitleLabel.getFont().getSize() + 4));
        c.gridx = 1;
        panel.add(appTitleLabel, c);
        c.gridy = 1;
        panel.add(new JLabel(resourceMap.getString("Application.description")), c);
        c.gridwidth = 1;
        // caption key, value key
        String[][] rows = { { "versionLabel.text", "Application.version" },
                { "vendorLabel.text", "Application.vendor" },
                { "homepageLabel.text", "Application.homepage" } };
        for (int i = 0; i < rows.length; i++) {
            // Rows 2 to 4, caption in column 1 and value in column 2.
            c.gridy = 2 + i;
            c.gridx = 1;
            panel.add(new JLabel(resourceMap.getString(rows[i][0])), c);
            c.gridx = 2;
            panel.add(new JLabel(resourceMap.getString(rows[i][1])), c);
        }
        // The framework builds this button's action from the @Action method closeAboutBox below,
        // so pressing it disposes the dialog.
        JButton closeButton = new JButton(context.getActionMap(RalvoViaAboutBox.class, this).get("closeAboutBox"));
        closeButton.setName("closeButton"); // NOI18N
        c.gridy = 5;
        c.gridx = 2;
        c.anchor = GridBagConstraints.EAST;
        panel.add(closeButton, c);
        setContentPane(panel);
        // Enter presses Close.
        getRootPane().setDefaultButton(closeButton);
        pack();
    }

    @Action
    public void closeAboutBox() {
        dispose();
    }
}
