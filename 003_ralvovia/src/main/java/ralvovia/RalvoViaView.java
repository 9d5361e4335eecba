package ralvovia;
import ralvovia.Widgets.SymbolWidget;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Scanner;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import org.jdesktop.application.FrameView;

public class RalvoViaView extends FrameView implements RalvoViaContainer, RalvoViaHandler {
	// Widget dimensions
	public static int xdimLabel = 400;
	public static int ydimLabel = 600;
	
	// Directory Locations
	public static String symbolsDirectoryName = LoginPanel.settingsHome +
			"/Symbols";
	public static String labelsDirectoryName = LoginPanel.settingsHome +
			"/Labels.txt";
	public static BufferedImage ralvoViaIcon;
	
	// Symbol Frame variables
	private HashMap<String, Vector<SymbolWidget>> mySymbols;
	private JFrame symbolFrame;
	
	// Label Frame variables
	private JFrame labelFrame;
	private HashMap<String, Vector<String>> myLabels;
	private File labelsDirectory;
	
	private int xdimSymbol = 440;
	private int ydimSymbol = 600;
	private JTabbedPane symbolPanel;
	private RalvoViaView myself;
	private JTabbedPane labelPanel;
	private SketchPanel defaultSketch;
	private JPanel symbolPanelHolder;
	private JTabbedPane mainTabbedPane;
	
	public void initSymbolFrame() {
		// Initialize the symbol frame
		symbolFrame = new JFrame("Symbols");
		symbolFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		symbolFrame.setIconImage(ralvoViaIcon);
		
		// Create a hash map to store the sketch Widgets
		mySymbols = new HashMap<String, Vector<SymbolWidget>>();
		
		// Main panel creation
		Dimension panelSize = new Dimension(xdimSymbol+100,ydimSymbol+40);
		Dimension tbDim = new Dimension(xdimSymbol+100,ydimSymbol);
		symbolPanelHolder = new JPanel();
		symbolPanelHolder.setPreferredSize(panelSize);
		symbolPanelHolder.setMaximumSize(panelSize);
		symbolPanelHolder.setMinimumSize(panelSize);
		
		// Category tabs creation
		symbolPanel = new JTabbedPane(JTabbedPane.LEFT);
		symbolPanel.setPreferredSize(tbDim);
		symbolPanel.setMaximumSize(tbDim);
		symbolPanel.setMinimumSize(tbDim);
		symbolPanelHolder.add(symbolPanel);
		
		// Close button creation
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				symbolFrame.setVisible(false);
			}
		});
		symbolPanelHolder.add(closeButton);
		
		// Category creation
		JButton addButton = new JButton("New Category:");
		final JTextField fcustomCategory = new JTextField("",20);
		ActionListener addButtonActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String category = fcustomCategory.getText().trim();
				if (category.length() > 0) {
					boolean addIt = true;
					// Category names are matched exactly, so names differing only in case become
					// separate tabs.
					for (String v : mySymbols.keySet()) {
						if (v.equals(category)) {
							JOptionPane.showMessageDialog(null, "Category already exists!");
							addIt = false;
						}
					}
					if (addIt) {
						mySymbols.put(category, new Vector<SymbolWidget>());
						refreshSymbolPanel();
						symbolPanelHolder.revalidate();
						
						// Select the newly added tab
						int index = symbolPanel.indexOfTab(category);
						if (index > -1) {
							symbolPanel.setSelectedIndex(index);
						}
					}
				}
			}
		};
		addButton.addActionListener(addButtonActionListener);
		fcustomCategory.addActionListener(addButtonActionListener);
		symbolPanelHolder.add(addButton);
		symbolPanelHolder.add(fcustomCategory);
		
		JButton restoreButton = new JButton("Restore Defaults");
		ActionListener restoreListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					// The index lists one category per line, and each name maps to "<name>.asc"
					// beside it; a missing category only warns and the rest still load.
					Scanner sc = new Scanner(myself.getClass().getResourceAsStream("resources/default_symbols/index.txt"));
					while (sc.hasNextLine()) {
						String category = sc.nextLine().trim();
						try {
							loadSymbolCollection(myself.getClass().getResourceAsStream("resources/default_symbols/" + category + "." + "asc"), category);
						}
						catch (Exception ioe) {
							JOptionPane.showMessageDialog(null, "Warning: Could not find category: " + category);
						}
					}
					refreshSymbolPanel();
				}
				catch (Exception e) {
					JOptionPane.showMessageDialog(null, "Error: Could not find default symbol library");
				}
			}
		};
		restoreButton.addActionListener(restoreListener);
		symbolPanelHolder.add(restoreButton);
		
		// Set the symbol frame content
		symbolFrame.getContentPane().add(symbolPanelHolder);
		symbolFrame.pack();
		symbolFrame.setResizable(false);
		symbolFrame.setAlwaysOnTop(true);

		// Create the symbols directory if it does not exist
		File fdir = new File(symbolsDirectoryName);
		if (!fdir.exists()) {
			try {
				fdir.mkdir();
				// A new symbols directory is filled from the bundled defaults; the listener
				// ignores its event, so passing null is fine here.
				restoreListener.actionPerformed(null);
			}
			catch (Exception e) {
				JOptionPane.showMessageDialog(null, "Error: Could not create symbols directory");
			}
		}
		else {
			// populate symbols list
			File[] children = fdir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// Only the text after the first dot is checked, so "a.asc" is accepted but
					// "a.b.asc" is not; the category name is the part before that same dot.
					if (name.indexOf('.') != -1) {
						String ext = name.substring(name.indexOf('.') + 1, name.length());
						if (ext.equalsIgnoreCase("asc")) {
							return true;
						}
					}
					return false;
				}
			});

			for (File f : children) {
				String tribe = f.getName();
				if (tribe.indexOf('.') != -1) {
					tribe = tribe.substring(0,tribe.indexOf('.'));
				}
				try {
					loadSymbolCollection(new FileInputStream(f),tribe);
				}
				catch (Exception e) {
					JOptionPane.showMessageDialog(null, "Error: Could not load symbol collection: " + tribe);
				}
			}
			
			// populate initial symbol panel
			refreshSymbolPanel();
		}
	}

	public void loadSymbolCollection(InputStream in, String tribe) {
		// The category entry is created before reading so that a failed or empty stream still
		// leaves a visible tab.
		Vector<SymbolWidget> syms = mySymbols.get(tribe);
		if (syms == null) {
			syms = new Vector<SymbolWidget>();
			mySymbols.put(tribe, syms);
		}

		DataInputStream din = null;
		try {
			din = new DataInputStream(in);
			// The stream opens with two ints, the format version and the record count; the version
			// is passed to every SymbolWidget so it can parse older layouts, and a negative or
			// zero count loads nothing.
			int fileFormatVersion = din.readInt();
			int tSize = din.readInt();

			// Read each widget's data
			boolean duplicates = false;
			Vector<String> dupNames = new Vector<String>();
			for (int i = 0; i < tSize; i++) {
				// skip two leading values of each record
				din.readInt();
				din.readInt();
				
				// create/read symbol
				SymbolWidget w = new SymbolWidget(din, fileFormatVersion, defaultSketch.myUnitConverter, null);
				
				// Add it to the Vector if its not already in the set
				boolean match = false;
				// Labels are unique within a category: a symbol whose label is already present is
				// dropped and reported, so loading the same collection twice adds nothing.
				for (SymbolWidget tw : syms) {
					if (tw.getLabel().equals(w.getLabel())) {
						match = true;
						duplicates = true;
						dupNames.add(tw.getLabel());
						break;
					}
				}
				if (!match) {
					syms.add(w);
				}
				// skip the trailing value of each record
				din.readInt();
			}
			if (duplicates) {
				String notice = "Warning: " + "The following symbol names already existed and were not loaded: ";
				for (String dupName : dupNames) {
					notice += dupName + ",";
				}
				// The last character is always the trailing comma added in the loop above, so
				// cutting one character removes it.
				JOptionPane.showMessageDialog(null, notice.substring(0,notice.length()-1));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (din != null) {
			try {
				din.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * This method initializes the label dialog box. 
	 */
	public void initLabelFrame() {
		// Frame setup
		labelFrame = new JFrame("Labels");
		labelFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		labelFrame.setIconImage(ralvoViaIcon);
		
		// Main Panel
		JPanel labelPanelHolder = new JPanel();
		labelPanelHolder.setPreferredSize(new Dimension(xdimLabel,ydimLabel+70));
		labelPanelHolder.setMaximumSize(new Dimension(xdimLabel,ydimLabel+70));
		labelPanelHolder.setMinimumSize(new Dimension(xdimLabel,ydimLabel+70));
		
		// Category tabs
		labelPanel = new JTabbedPane(JTabbedPane.LEFT);
		labelPanel.setPreferredSize(new Dimension(xdimLabel,ydimLabel));
		labelPanel.setMaximumSize(new Dimension(xdimLabel,ydimLabel));
		labelPanel.setMinimumSize(new Dimension(xdimLabel,ydimLabel));
		labelPanelHolder.add(labelPanel);
		
		// Close button creation
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				labelFrame.setVisible(false);
			}
		});
		labelPanelHolder.add(closeButton);
		
		// Custom label creation
		JButton customLabelButton = new JButton("Add Custom Label:");
		final JTextField fcustomLabel = new JTextField("",20);
		ActionListener customButtonActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String label = fcustomLabel.getText().trim();
				if (label.length() > 0) {
					// find current tab
					String tabTitle = labelPanel.getTitleAt(labelPanel.getSelectedIndex());
					Vector<String> currLabels = myLabels.get(tabTitle);
					currLabels.add(label);
					// Labels are kept sorted in memory so the saved file and the rebuilt panel
					// show the same order.
					Collections.sort(currLabels); // sort it before writing it to file
					saveLabels(labelsDirectory);
					
					// update view without saving
					Vector<String> cLabels =  myLabels.get(tabTitle);
					// Each tab is a JScrollPane whose view is the GridBag panel built in
					// updateLabels, so the panel can be rebuilt in place without recreating the
					// tabs.
					addLabelsToPanel((JPanel)((JScrollPane)labelPanel.getSelectedComponent()).getViewport().getView(), cLabels);
					labelPanel.getSelectedComponent().validate();
				}
			}
		};
		customLabelButton.addActionListener(customButtonActionListener);
		fcustomLabel.addActionListener(customButtonActionListener);
		// set layout and add to window
		labelPanelHolder.add(customLabelButton);
		labelPanelHolder.add(fcustomLabel);
		
		// Add the restore defaults button
		JButton restoreButton = new JButton("Restore Defaults");
		ActionListener restoreListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					InputStream din = myself.getClass().getResourceAsStream("resources/Default_Labels.txt");
					addLabels(din);
					updateLabels();
				}
				catch (Exception e) {
					JOptionPane.showMessageDialog(null, "Could not load default labels", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		restoreButton.addActionListener(restoreListener);
		labelPanelHolder.add(restoreButton);
		
		// Write the default labels if the labels file does not exist yet
		labelsDirectory = new File(labelsDirectoryName);
		try {
			// A missing labels file is seeded from the bundled defaults; updateLabels then writes
			// it via saveLabels.
			if (!labelsDirectory.exists()) { // Default labels don't exist yet. write defaults.
				restoreListener.actionPerformed(null);
			}
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error: Could not create default labels file");
		}
		
		// Create and add category
		JButton addCatButton = new JButton("Create Category");
		addCatButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String name = JOptionPane.showInputDialog("Enter Category Name:");
				if (name != null) {
					name = name.trim();
					if (name.length() > 0) {
						if (myLabels.get(name) != null) {
							JOptionPane.showMessageDialog(null, "Category already exists!", "No action taken", JOptionPane.INFORMATION_MESSAGE);
						}
						else {
							myLabels.put(name, new Vector<String>());
							updateLabels();
						}
					}
				}
			}
		});
		JButton delCatButton = new JButton("Delete Category");
		delCatButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String title = labelPanel.getTitleAt(labelPanel.getSelectedIndex());
				int response = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete '" + title + "'?");
				if(response == JOptionPane.YES_OPTION) {
					myLabels.remove(title);
					updateLabels();
				}
			}
		});
		labelPanelHolder.add(addCatButton);
		labelPanelHolder.add(delCatButton);
		
		// finish making frame
		labelFrame.getContentPane().add(labelPanelHolder);
		labelFrame.pack();
		labelFrame.setResizable(false);
		labelFrame.setAlwaysOnTop(true);
		
		// Load the current labels
		if (labelsDirectory.exists()) {
			loadLabels(labelsDirectory);
			updateLabels();
		}
	}
	
	// ------------------------------------------------------------------------
	
	public void updateLabels() {
		// Tabs are rebuilt from scratch, with category keys sorted so tab order does not depend on
		// HashMap order.
		labelPanel.removeAll();
		Vector<String> keys = new Vector<String>(myLabels.keySet());
		Collections.sort(keys);
		for (String key : keys) {
			Vector<String> curLabels = myLabels.get(key);
			Collections.sort(curLabels);
			// For each category
			JPanel tabPanel = new JPanel();
			tabPanel.setLayout(new GridBagLayout());
			addLabelsToPanel(tabPanel, curLabels);
			JScrollPane scrollPane = new JScrollPane(tabPanel);
			// About 20 pixels per label, e.g. 15 labels give a preferred height of 300; the
			// maximum caps it at ydimLabel so longer lists scroll.
			scrollPane.setPreferredSize(new Dimension(xdimLabel, curLabels.size()*20));
			scrollPane.setMaximumSize(new Dimension(xdimLabel,ydimLabel));
			labelPanel.add(key, scrollPane);
		}
		// Every rebuild also rewrites the labels file, so create, delete and restore changes
		// persist immediately.
		saveLabels(labelsDirectory);
	}

	/**
	 * loadLabels() is a public void method that attempts
	 * to load labels from a file.
	 * @param file to load labels from
	 */
	@Override
	public void loadLabels(File file) {
		// Create labels file and set directory and file variables
		myLabels = new HashMap<String, Vector<String>>();
		Vector<String> currentLabels = new Vector<String>();
		try {
			// scan and add labels
			Scanner sc = new Scanner(file);
			while (sc.hasNextLine()) {
				String curLine = sc.nextLine().trim();
				int cLineLength = curLine.length();
				// A line like "**Roads**" starts category "Roads"; at least 4 characters are
				// needed so the opening and closing markers do not overlap, so "***" is read as a
				// plain label.
				if (cLineLength >= 4 && curLine.substring(0, 2).equals("**") && curLine.substring(cLineLength-2, cLineLength).equals("**")) {
					currentLabels = new Vector<String>();
					myLabels.put(curLine.substring(2, cLineLength-2), currentLabels);
				}
				else {
					// Lines before the first header go into a vector that is never stored, so they
					// are discarded; blank lines become empty labels.
					currentLabels.add(curLine);
				}
			}
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error: Could not read the labels file", "File Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/** 
	 * addLabels() is a public void method that adds labels read
	 * from a stream to the label categories.
	 */
	public void addLabels(InputStream in) {
		// Merges into existing categories instead of replacing them, so restoring defaults keeps
		// custom labels.
		if (myLabels  == null) {
			myLabels = new HashMap<String, Vector<String>>();
		}
		Vector<String> currLabels = new Vector<String>();
		try {
			// scan and add labels
			Scanner sc = new Scanner(in);
			while (sc.hasNextLine()) {
				String curLine = sc.nextLine().trim();
				int cLineLength = curLine.length();
				if (cLineLength >= 4 && curLine.substring(0, 2).equals("**") && curLine.substring(cLineLength-2, cLineLength).equals("**")) {
					String cat = curLine.substring(2, cLineLength-2);
					currLabels = myLabels.get(cat);
					if (currLabels == null) {
						currLabels = new Vector<String>();
						myLabels.put(curLine.substring(2, cLineLength-2), currLabels);
					}
				}
				else {
					// Duplicate labels within a category are skipped, so repeated restores do not
					// add copies.
					if (!currLabels.contains(curLine)) {
						currLabels.add(curLine);
					}
				}
			}
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error: Could not read the labels file", "File Error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
	
	/**
	 * addLabelsToPanel() is a public void method that adds
	 * labels from a vector of strings to a JPanel.
	 * @param tempPanel is the JPanel to be added to
	 * @param singleLabels is the Vector<String> to be added
	 */
	public void addLabelsToPanel(final JPanel tempPanel, final Vector<String> singleLabels) {
		// The panel is cleared first because this is also used to redraw after an add or delete.
		tempPanel.removeAll();
		int length = singleLabels.size();
		// For each label in vector
		for (int i = 0; i < length; i++) {
			// Create text button and delete button
			final String entry = singleLabels.get(i);
			JButton cButton = new JButton(entry);
			JButton dButton = new JButton("X");
			
			// cButton functionality
			cButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					((SketchPanel)mainTabbedPane.getSelectedComponent()).doAddLabel(entry);
				}
			});
			
			// dButton functionality
			dButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Remove label and save to file
					singleLabels.remove(entry);
					saveLabels(labelsDirectory);
					
					// Now update the panel
					addLabelsToPanel(tempPanel, singleLabels);
					labelPanel.getSelectedComponent().validate();
				    labelPanel.repaint();
				}
			});
			
			// Add buttons with different gridbag constraints
			GridBagConstraints c1 = new GridBagConstraints();
			c1.gridx = 0;
			c1.gridy = i;
			c1.gridwidth = 5;
			c1.gridheight = 1;
			c1.weightx = 1;
			c1.fill = GridBagConstraints.HORIZONTAL;
			c1.anchor = GridBagConstraints.FIRST_LINE_START;
			tempPanel.add(cButton, c1);
			// Remove button
			c1 = new GridBagConstraints();
			c1.gridx = 5;
			c1.gridy = i;
			c1.gridwidth = 1;
			c1.gridheight = 1;
			c1.weightx = 0;
			c1.fill = GridBagConstraints.HORIZONTAL;
			c1.anchor = GridBagConstraints.FIRST_LINE_START;
			tempPanel.add(dButton, c1);
		}
		// Add a back label for sizing
		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridy = length;
		c2.gridwidth = 11;
		c2.weighty = 1.0;
		tempPanel.add(new JLabel(""), c2);
	}
	
	/**
	 * saveLabels() is a public void method that is used
	 * to update the labels file when labels are changed.
	 */
	@Override
	public void saveLabels(File file) {
		try {
			PrintStream p = new PrintStream(new FileOutputStream(file));
			// Written in HashMap key order with the same "**name**" header format that loadLabels
			// reads; the whole file is overwritten on each save.
			for (String key : myLabels.keySet()) {
				p.println("**" + key + "**");
				for (String label : myLabels.get(key)) {
					p.println(label);
				}
			}
			p.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error: Could not update the labels file " + e.toString(), "File Error", JOptionPane.ERROR_MESSAGE);
		}
	}

}
