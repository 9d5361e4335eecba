/*
 * Builds the main window, a tabbed set of SketchPanel documents under menus and toolbars, and
 * forwards nearly every command to the sketch in the selected tab. Two always-on-top tool windows
 * hold libraries: symbols, stored as one binary .asc file per category in the Symbols folder, and
 * labels, stored in one text file of **category** headers each followed by its labels. Both
 * libraries are kept as maps from category name to a sorted Vector, shown as one tab per category
 * and written back to disk as they change. Clicking a symbol tile or a label inserts it into the
 * selected sketch, and mySketches mirrors the open tabs.
 */
package ralvovia;
import ralvovia.Widgets.PostItWidget;
import ralvovia.Widgets.SymbolWidget;
import ralvovia.Widgets.Widget;
import ralvovia.symbol.SymbolEditor;
import ralvovia.util.PrintHandler;
import ralvovia.util.UnitConverter;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MenuEvent;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalTabbedPaneUI;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * The application's main frame.
 */
public class RalvoViaView extends FrameView implements RalvoViaContainer, RalvoViaHandler {
	// Widget dimensions
	public static int xdimLabel = 400;
	/**
	 * Together with xdimLabel, sizes the label window's tab area at 400 by 600 pixels;
	 * initLabelFrame makes the window 110 pixels taller for the rows of buttons, and updateLabels
	 * uses the width for each category's scroll pane.
	 */
	public static int ydimLabel = 600;
	
	// Directory Locations
	public static String symbolsDirectoryName = LoginPanel.settingsHome +
			"/Symbols";
	/**
	 * Despite the name, this is the path of one text file, not a folder: initLabelFrame wraps it
	 * in labelsDirectory, loadLabels reads it and saveLabels overwrites it after every change.
	 * Both paths are built when the class is initialised, so LoginPanel.settingsHome must already
	 * hold its value by then.
	 */
	public static String labelsDirectoryName = LoginPanel.settingsHome +
			"/Labels.txt";
	/**
	 * Static, so each constructed view loads it again for all; it is the icon of the main frame
	 * and of both tool windows, and stays null if the resource cannot be read.
	 */
	public static BufferedImage ralvoViaIcon;
	// tiled over print, preview, PDF and picture export in the trial
	public static BufferedImage ralvoViaLogo;
	
	// Symbol Frame variables
	private JFrame symbolFrame;
	
	// Label Frame variables
	private JFrame labelFrame;
	/**
	 * Category name to its labels. loadLabels replaces the whole map from the file, addLabels
	 * merges into it, and updateLabels sorts each Vector in place, so the Vectors held here are
	 * the very objects the tab buttons add to and remove from.
	 */
	private HashMap<String, Vector<String>> myLabels;
	/**
	 * The File for labelsDirectoryName, set once in initLabelFrame and passed to every loadLabels
	 * and saveLabels call, so there is exactly one labels file per run.
	 */
	private File labelsDirectory;
	
	/**
	 * The same object as this; the anonymous listeners use it because inside them this names the
	 * listener, and getClass() on it anchors the relative resource paths used by both Restore
	 * Defaults buttons.
	 */
	private RalvoViaView myself;
	/**
	 * Left-side tabs of the label window, one per category in sorted order. updateLabels clears
	 * and refills it, which resets the selected tab, and several listeners read the selected tab's
	 * title to find the category they change.
	 */
	private JTabbedPane labelPanel;
	/**
	 * Besides lending its unit converter to the symbol library, it supplies the auto-save period
	 * in menuAutoSaveActionPerformed when no tab is open.
	 */
	private SketchPanel defaultSketch;
	/**
	 * Content of the symbol window: the category tabs followed by the Close, New Category and
	 * Restore Defaults controls, which the panel's default flow layout wraps into rows beneath the
	 * tabs.
	 */
	private JPanel symbolPanelHolder;
	
	/**
	 * Builds the window, opens the documents, then builds the two tool windows; the order matters
	 * because the symbol library is read with the unit converter of defaultSketch, and every open
	 * path needs mySketches and mainTabbedPane to exist.
	 */
	public RalvoViaView(SingleFrameApplication app) {
		super(app);
		myself = this;
		// The images are read before any frame is shown because every frame's icon is set from
		// ralvoViaIcon.
		ralvoViaIcon = loadImage("/ralvovia/resources/ralvoViaIcon.png");
		ralvoViaLogo = loadImage("/ralvovia/resources/ralvoViaLogo.png");
		// Must exist before the sketches are opened below, since doOpen and doNew add every new
		// panel to it.
		mySketches = new Vector<SketchPanel>();
		initComponents();
		// isTrial, isLoggedIn, the Mls commands and doExit all go through this panel; it takes the
		// main frame, which initComponents has just filled, as its owner.
		myLoginPanel = new LoginPanel(getFrame());
		// holds the unit converter for the symbol library; never shown
		defaultSketch = new SketchPanel(this);
		// the first tab: the files named on the command line, else a new sketch
		for (String arg : ((RalvoViaApp) app).args)
			doOpen(new File(arg));
		// Empty both when no arguments were given and when every named file failed to load,
		// because doOpen removes a tab whose panel ends without a saveFile; either way one blank
		// sketch is opened so there is always a selected tab at start.
		if (mySketches.isEmpty())
			doNew();
		// initSymbolFrame reads library files into SymbolWidgets built with
		// defaultSketch.myUnitConverter, so defaultSketch must be created before this call.
		initSymbolFrame();
		// Builds the label window and loads or creates the labels file; it uses nothing from the
		// symbol window, so the two could run in either order.
		initLabelFrame();
		// The main window gets the same icon as the tool windows; a null image leaves the
		// platform's default.
		getFrame().setIconImage(ralvoViaIcon);
		// the window's close box runs the same steps as File > Exit; doExit ends the program
		// itself, and when it returns the exit was cancelled, so the framework's exit is refused
		app.addExitListener(new Application.ExitListener() {
			// Vetoes every framework exit: doExit either ends the process itself with System.exit
			// or returns because the user cancelled a prompt, and in both cases the framework must
			// not go on to shut down on its own.
			public boolean canExit(EventObject e) {
				doExit();
				return false;
			}
			public void willExit(EventObject e) {
			}
		});
	}
	
	// auto save's task: saves each open sketch that has a file, on the event thread; a TimerTask
	// runs on one timer only once, so each start of auto save takes a new one
	private java.util.TimerTask newAutoSaveTask() {
		// scheduleAtFixedRate in menuAutoSaveActionPerformed runs this once per period on the
		// timer's own background thread; the body only posts work to the event thread and returns
		// at once.
		return new java.util.TimerTask() {
			public void run() {
				// The timer thread must not touch Swing components or the sketches, so the work is
				// queued on the event thread, where the menu handlers that add and remove sketches
				// also run.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// saveFile is null for a sketch that has never been saved or opened from a
						// file; auto save leaves those alone and calls each other sketch's own
						// doSave, without the label-check prompt that this view's doSave would
						// show.
						for (SketchPanel sketch : mySketches)
							if (sketch.saveFile != null)
								sketch.doSave();
					}
				});
			}
		};
	}
	
	// null when the image resource is missing
	private static BufferedImage loadImage(String name) {
		try {
			// getResource gives null for a missing resource, ImageIO.read throws on a null URL,
			// and the catch turns that, or any decoding failure, into a null image.
			return ImageIO.read(RalvoViaView.class.getResource(name));
		}
		catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public boolean isTrial() {
		// true unless the server said the logged-in account is licensed
		return !myLoginPanel.isLicensed();
	}
	
	@Override
	public boolean isLoggedIn() {
		return myLoginPanel.isLoggedIn();
	}
	
	/**
	 * Builds the hidden symbol window and fills mySymbols: on the first run, when the Symbols
	 * folder is absent, it creates the folder and merges in the bundled defaults; otherwise it
	 * loads every .asc file found there. Either path ends in refreshSymbolPanel, which also
	 * rewrites every library file.
	 */
	public void initSymbolFrame() {
		// Initialize the symbol frame
		symbolFrame = new JFrame("Symbols");
		// Closing the window only hides it, keeping its tabs and the library in memory;
		// doImportSymbol shows it again.
		symbolFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		symbolFrame.setIconImage(ralvoViaIcon);
		
		// Create a hash map to store the sketch Widgets
		mySymbols = new HashMap<String, Vector<SymbolWidget>>();
		
		// Main panel creation; the buttons below the tabs take two rows
		Dimension panelSize = new Dimension(xdimSymbol+100,ydimSymbol+80);
		// Tab area size, 540 by 600 with the default xdimSymbol of 440 and ydimSymbol of 600; the
		// holder above is 80 pixels taller to fit the control rows under the tabs.
		Dimension tbDim = new Dimension(xdimSymbol+100,ydimSymbol);
		symbolPanelHolder = new JPanel();
		symbolPanelHolder.setPreferredSize(panelSize);
		symbolPanelHolder.setMaximumSize(panelSize);
		symbolPanelHolder.setMinimumSize(panelSize);
		
		// Category tabs creation
		symbolPanel = new JTabbedPane(JTabbedPane.LEFT);
		// Preferred, maximum and minimum are all the same size, so the tab pane neither stretches
		// nor shrinks when the window is packed.
		symbolPanel.setPreferredSize(tbDim);
		symbolPanel.setMaximumSize(tbDim);
		symbolPanel.setMinimumSize(tbDim);
		symbolPanelHolder.add(symbolPanel);
		
		// Close button creation
		JButton closeButton = new JButton("Close");
		// Close hides the window the same way the title-bar close box does.
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				symbolFrame.setVisible(false);
			}
		});
		symbolPanelHolder.add(closeButton);
		
		// Category creation
		JButton addButton = new JButton("New Category:");
		// final so the listener below can read it; 20 columns wide, holding the name of the
		// category to create.
		final JTextField fcustomCategory = new JTextField("",20);
		// Registered on both the button and the text field, so pressing Enter in the field adds
		// the category too.
		ActionListener addButtonActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Surrounding spaces are dropped and an empty name is ignored without any message.
				String category = fcustomCategory.getText().trim();
				if (category.length() > 0) {
					boolean addIt = true;
					// Exact, case-sensitive comparison against every existing category; since map
					// keys are unique at most one warning is shown.
					for (String existing : mySymbols.keySet()) {
						if (existing.equals(category)) {
							JOptionPane.showMessageDialog(null, "Category already exists!");
							addIt = false;
						}
					}
					if (addIt) {
						// A new category starts empty; refreshSymbolPanel rebuilds all tabs and,
						// through saveSymbols, writes a file for it holding only the version and a
						// zero count.
						mySymbols.put(category, new Vector<SymbolWidget>());
						refreshSymbolPanel();
						symbolPanelHolder.revalidate();
						
						// Select the newly added tab
						int index = symbolPanel.indexOfTab(category);
						// indexOfTab returns -1 when no tab has that title, in which case the
						// selection is left as refreshSymbolPanel set it, on the first tab.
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
		
		// Merges the bundled default library into mySymbols; existing symbols with the same name
		// win and the clashing defaults are reported rather than loaded, so restoring never
		// overwrites a user's own symbol.
		JButton restoreButton = new JButton("Restore Defaults");
		ActionListener restoreListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					// A relative name resolves against the package of this class, so the index is
					// looked up in the resources folder beside it; each line of the index names
					// one category.
					Scanner sc = new Scanner(myself.getClass().getResourceAsStream("resources/default_symbols/index.txt"));
					while (sc.hasNextLine()) {
						// Lines are trimmed before use as both the tab title and the resource
						// name.
						String category = sc.nextLine().trim();
						try {
							// A missing .asc resource gives a null stream; the first read on it
							// fails inside loadSymbolCollection, which rethrows and leaves the
							// empty category it already added to mySymbols.
							loadSymbolCollection(myself.getClass().getResourceAsStream("resources/default_symbols/" + category + "." + "asc"), category);
						}
						catch (Exception ioe) {
							// One warning per failing category; the loop goes on with the next
							// line of the index.
							JOptionPane.showMessageDialog(null, "Warning: Could not find category: " + category);
						}
					}
					sc.close();
					// One rebuild after all categories are merged, which also writes every
					// category back to the Symbols folder.
					refreshSymbolPanel();
				}
				catch (Exception e) {
					// Reached when the index resource itself is absent, since Scanner rejects a
					// null stream with a NullPointerException.
					JOptionPane.showMessageDialog(null, "Error: Could not find default symbol library");
				}
			}
		};
		restoreButton.addActionListener(restoreListener);
		symbolPanelHolder.add(restoreButton);
		
		// Set the symbol frame content
		symbolFrame.getContentPane().add(symbolPanelHolder);
		// pack sizes the window to the preferred sizes set above; it is then fixed in size and
		// kept above other windows.
		symbolFrame.pack();
		symbolFrame.setResizable(false);
		symbolFrame.setAlwaysOnTop(true);

		// Create the symbols directory if it does not exist
		File fdir = new File(symbolsDirectoryName);
		// A missing folder is taken as the first run: the folder is created and the defaults are
		// merged in through the same listener the Restore Defaults button uses.
		if (!fdir.exists()) {
			try {
				fdir.mkdir();
				// That listener never reads its event argument, so null is passed.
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
					// Only the text after the last dot is checked; the category name is the part
					// before that same dot, so "St. Louis.asc" is the category "St. Louis".
					if (name.indexOf('.') != -1) {
						// Substring after the last dot, compared ignoring case, so Doors.ASC is
						// accepted while Doors.asc.bak is not.
						String ext = name.substring(name.lastIndexOf('.') + 1, name.length());
						if (ext.equalsIgnoreCase("asc")) {
							return true;
						}
					}
					return false;
				}
			});

			// Each accepted file becomes one category, read in the order listFiles returns them; a
			// symbol name already loaded in that category is reported and skipped.
			for (File f : children) {
				String category = f.getName();
				if (category.indexOf('.') != -1) {
					// Strips the extension, so Doors.asc gives the category Doors and the tab
					// title Doors.
					category = category.substring(0,category.lastIndexOf('.'));
				}
				try {
					// loadSymbolCollection closes this stream in its finally block.
					loadSymbolCollection(new FileInputStream(f),category);
				}
				catch (Exception e) {
					// A failure in one file is reported and the others still load; symbols read
					// from it before the failure stay in the category.
					JOptionPane.showMessageDialog(null, "Error: Could not load symbol collection: " + category);
				}
			}
			
			// populate initial symbol panel
			refreshSymbolPanel();
		}
	}

	/**
	 * Reads one library stream into the category's Vector, creating the category if needed. The
	 * stream holds an int format version and an int symbol count, then that many records whose
	 * marker ints the loop skips; the version is handed to every SymbolWidget it constructs. A
	 * symbol whose label already exists in the category is read and dropped. Any failure is
	 * rethrown as a RuntimeException after the stream is closed.
	 */
	public void loadSymbolCollection(InputStream in, String category) {
		Vector<SymbolWidget> syms = mySymbols.get(category);
		// The category is registered before anything is read, so a stream that fails at once still
		// leaves an empty category behind.
		if (syms == null) {
			syms = new Vector<SymbolWidget>();
			mySymbols.put(category, syms);
		}

		DataInputStream din = null;
		try {
			din = new DataInputStream(in);
			int fileFormatVersion = din.readInt();
			// symbolCount alone drives the loop; nothing after the last record is read.
			int symbolCount = din.readInt();

			// Read each widget's data
			boolean duplicates = false;
			// Names are collected across the whole stream so the user gets one message listing
			// them all, not one per clash.
			Vector<String> dupNames = new Vector<String>();
			for (int i = 0; i < symbolCount; i++) {
				// skip two leading values of each record
				din.readInt();
				din.readInt();
				
				// create/read symbol
				SymbolWidget w = new SymbolWidget(din, fileFormatVersion, defaultSketch.myUnitConverter, null);
				
				// Add it to the Vector if its not already in the set
				boolean match = false;
				// Matching is by label only, exact and case-sensitive; the first equal label marks
				// the new symbol as a duplicate.
				for (SymbolWidget tw : syms) {
					if (tw.getLabel().equals(w.getLabel())) {
						match = true;
						duplicates = true;
						dupNames.add(tw.getLabel());
						break;
					}
				}
				// Only unique names are kept, so this loader never puts two symbols with the same
				// label in one category.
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
				// The loop leaves a comma after the last name and the substring cuts it, so
				// clashes on Door and Window read ...not loaded: Door,Window.
				JOptionPane.showMessageDialog(null, notice.substring(0,notice.length()-1));
			}
		}
		catch (Exception e) {
			// Wrapping keeps the method free of checked exceptions; each caller in this class
			// catches Exception and shows its own message.
			throw new RuntimeException(e);
		}
		finally {
			// Closing the DataInputStream also closes the stream it wraps, so the FileInputStream
			// or resource stream passed in is released here.
			if (din != null) {
				try {
					din.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * This method initializes the label dialog box. 
	 */
	public void initLabelFrame() {
		// Frame setup
		labelFrame = new JFrame("Labels");
		// Hidden, not disposed, on close; doAddLabel shows it again with its tabs intact.
		labelFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		labelFrame.setIconImage(ralvoViaIcon);
		
		// Main Panel; the buttons below the tabs take three rows
		JPanel labelPanelHolder = new JPanel();
		// The holder is 400 by 710 with the defaults, leaving 110 pixels under the 400 by 600 tab
		// pane for the button rows.
		labelPanelHolder.setPreferredSize(new Dimension(xdimLabel,ydimLabel+110));
		labelPanelHolder.setMaximumSize(new Dimension(xdimLabel,ydimLabel+110));
		labelPanelHolder.setMinimumSize(new Dimension(xdimLabel,ydimLabel+110));
		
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
		// final so the listener can read it; holds the label text to add to the selected category.
		final JTextField fcustomLabel = new JTextField("",20);
		// Shared by the button and the text field, so Enter adds the label as well.
		ActionListener customButtonActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Trimmed; an empty entry is ignored without a message.
				String label = fcustomLabel.getText().trim();
				if (label.length() > 0) {
					// find current tab
					String tabTitle = labelPanel.getTitleAt(labelPanel.getSelectedIndex());
					// The selected tab's title doubles as the category key in myLabels.
					Vector<String> currLabels = myLabels.get(tabTitle);
					// The label is appended even if the category already holds it; then the Vector
					// is sorted so both the file and the rebuilt panel show it in order.
					currLabels.add(label);
					Collections.sort(currLabels); // sort it before writing it to file
					// The whole map is rewritten to the labels file at once.
					saveLabels(labelsDirectory);
					
					// update view without saving
					// Each tab is a JScrollPane whose view is the GridBag panel built in
					// updateLabels, so the panel can be rebuilt in place without recreating the
					// tabs.
					addLabelsToPanel((JPanel)((JScrollPane)labelPanel.getSelectedComponent()).getViewport().getView(), myLabels.get(tabTitle));
					// validate lays out the rebuilt buttons; updateLabels is not called, so the
					// other tabs and the tab selection are left untouched.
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
		// Merges the bundled label list into myLabels, then rebuilds all tabs, which also saves
		// the file. Existing categories and labels are kept; only labels not already in a category
		// are appended.
		ActionListener restoreListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					// Relative to this class's package, like the symbol defaults.
					addLabels(myself.getClass().getResourceAsStream("resources/Default_Labels.txt"));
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
			// On the first run the labels file does not exist yet; restoring defaults creates it,
			// because updateLabels ends with saveLabels.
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
				// showInputDialog returns null when cancelled, which leaves everything as it is.
				String name = JOptionPane.showInputDialog("Enter Category Name:");
				if (name != null) {
					name = name.trim();
					if (name.length() > 0) {
						// Existing names are refused; the map lookup makes the comparison exact
						// and case-sensitive.
						if (myLabels.get(name) != null) {
							JOptionPane.showMessageDialog(null, "Category already exists!", "No action taken", JOptionPane.INFORMATION_MESSAGE);
						}
						else {
							// An empty category is added and updateLabels rebuilds every tab and
							// saves; the new category is written as a header line with no labels
							// under it.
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
				// The category to delete is the selected tab, whose title is its key.
				String title = labelPanel.getTitleAt(labelPanel.getSelectedIndex());
				// The dialog offers Yes, No and Cancel; only Yes deletes, and closing the dialog
				// counts as none of them.
				int response = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete '" + title + "'?");
				if(response == JOptionPane.YES_OPTION) {
					// Removal drops the category with all its labels; updateLabels then rewrites
					// the file without them.
					myLabels.remove(title);
					updateLabels();
				}
			}
		});
		labelPanelHolder.add(addCatButton);
		labelPanelHolder.add(delCatButton);
		
		// finish making frame
		labelFrame.getContentPane().add(labelPanelHolder);
		// pack fits the window to the fixed holder size, after which it cannot be resized and
		// stays above other windows.
		labelFrame.pack();
		labelFrame.setResizable(false);
		labelFrame.setAlwaysOnTop(true);
		
		// Load the current labels
		if (labelsDirectory.exists()) {
			// After the first-run branch above has written the file, this reads it back, so the
			// map always comes from disk: loadLabels replaces myLabels with a fresh map and
			// updateLabels builds the tabs and saves again.
			loadLabels(labelsDirectory);
			updateLabels();
		}
	}
	
	// ------------------------------------------------------------------------
	
	public void updateLabels() {
		// Rebuilds the label window from myLabels: every tab is removed and recreated, so the
		// selection falls back to the first tab. Categories are shown in sorted order, each
		// category's labels are sorted in place, and the map is then written to the labels file.
		labelPanel.removeAll();
		Vector<String> keys = new Vector<String>(myLabels.keySet());
		// The key copy is sorted, not the map, so tabs run alphabetically while saveLabels still
		// writes categories in the map's own order.
		Collections.sort(keys);
		for (String key : keys) {
			Vector<String> curLabels = myLabels.get(key);
			// Sorts the Vector stored in the map, so later reads of it, including the save below,
			// see the sorted order.
			Collections.sort(curLabels);
			// For each category
			JPanel tabPanel = new JPanel();
			tabPanel.setLayout(new GridBagLayout());
			addLabelsToPanel(tabPanel, curLabels);
			JScrollPane scrollPane = new JScrollPane(tabPanel);
			// Preferred height grows 20 pixels per label, for example 240 for 12 labels; the
			// maximum below is the full tab area.
			scrollPane.setPreferredSize(new Dimension(xdimLabel, curLabels.size()*20));
			scrollPane.setMaximumSize(new Dimension(xdimLabel,ydimLabel));
			// add(String, Component) uses the category as the tab title, which the listeners later
			// read back as the map key.
			labelPanel.add(key, scrollPane);
		}
		// Every rebuild also saves, so callers that change myLabels and then call this need no
		// save of their own.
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
		// Lines before the first header go into this Vector, which is never put in the map, so
		// they are dropped.
		Vector<String> currentLabels = new Vector<String>();
		try {
			// scan and add labels
			Scanner sc = new Scanner(file);
			while (sc.hasNextLine()) {
				// Trimmed, so surrounding spaces on headers and labels are ignored.
				String curLine = sc.nextLine().trim();
				int cLineLength = curLine.length();
				// A header is a line of at least four characters that starts and ends with two
				// asterisks; the four-character minimum keeps the opening and closing pairs from
				// overlapping.
				if (cLineLength >= 4 && curLine.substring(0, 2).equals("**") && curLine.substring(cLineLength-2, cLineLength).equals("**")) {
					currentLabels = new Vector<String>();
					// The text between the asterisks names the category, so **Rooms** opens Rooms;
					// a later header with the same name replaces the earlier Vector in the map.
					myLabels.put(curLine.substring(2, cLineLength-2), currentLabels);
				}
				else {
					// Every other line, a blank one included, becomes a label of the current
					// category.
					currentLabels.add(curLine);
				}
			}
			sc.close();
		}
		catch (Exception e) {
			// A missing or unreadable file leaves myLabels as the empty map made above, or holding
			// whatever was read before the failure.
			JOptionPane.showMessageDialog(null, "Error: Could not read the labels file", "File Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/** 
	 * addLabels() is a public void method that adds labels read
	 * from a stream to the label categories.
	 */
	public void addLabels(InputStream in) {
		// Unlike loadLabels, this keeps the existing map and merges into it; the map is created
		// here when defaults are restored before any file was loaded.
		if (myLabels  == null) {
			myLabels = new HashMap<String, Vector<String>>();
		}
		// As in loadLabels, labels before the first header go to a Vector outside the map and are
		// dropped.
		Vector<String> currLabels = new Vector<String>();
		try {
			// scan and add labels
			Scanner sc = new Scanner(in);
			while (sc.hasNextLine()) {
				String curLine = sc.nextLine().trim();
				int cLineLength = curLine.length();
				if (cLineLength >= 4 && curLine.substring(0, 2).equals("**") && curLine.substring(cLineLength-2, cLineLength).equals("**")) {
					String cat = curLine.substring(2, cLineLength-2);
					// An existing category is reused, so merged labels join it rather than
					// replacing it.
					currLabels = myLabels.get(cat);
					if (currLabels == null) {
						currLabels = new Vector<String>();
						// A category seen for the first time gets a new Vector under the name
						// between the asterisks.
						myLabels.put(curLine.substring(2, cLineLength-2), currLabels);
					}
				}
				else {
					// contains uses equals, so a label already in the category is not added a
					// second time.
					if (!currLabels.contains(curLine)) {
						currLabels.add(curLine);
					}
				}
			}
			sc.close();
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error: Could not read the labels file", "File Error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
	
	/**
	 * addLabelsToPanel() is a public void method that adds
	 * labels from a vector of strings to a JPanel.
	 * @param tabPanel is the JPanel to be added to
	 * @param singleLabels is the Vector<String> to be added
	 */
	public void addLabelsToPanel(final JPanel tabPanel, final Vector<String> singleLabels) {
		// Cleared first, so the method can be called again on the same panel to redraw it after
		// the Vector changed.
		tabPanel.removeAll();
		int length = singleLabels.size();
		// For each label in vector
		for (int i = 0; i < length; i++) {
			// Create text button and delete button
			final String entry = singleLabels.get(i);
			// Clicking a label inserts its text into the sketch of the selected main tab through
			// that panel's doAddLabel.
			JButton cButton = new JButton(entry);
			// The X button on the same row removes this label from the Vector, saves, and redraws
			// this panel.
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
					// saveLabels reports its own errors, and the redraw happens either way.
					saveLabels(labelsDirectory);
					
					// Now update the panel
					addLabelsToPanel(tabPanel, singleLabels);
					// The selected tab is the one holding this panel, since its X button was just
					// clicked, so validating it lays out the redrawn rows.
					labelPanel.getSelectedComponent().validate();
				    labelPanel.repaint();
				}
			});
			
			// Add buttons with different gridbag constraints
			GridBagConstraints c1 = new GridBagConstraints();
			// Row i holds the label button in columns 0 to 4; weightx 1 gives it all spare width,
			// while the X button in column 5 has weightx 0 and stays at its own size.
			c1.gridx = 0;
			c1.gridy = i;
			c1.gridwidth = 5;
			c1.gridheight = 1;
			c1.weightx = 1;
			c1.fill = GridBagConstraints.HORIZONTAL;
			c1.anchor = GridBagConstraints.FIRST_LINE_START;
			tabPanel.add(cButton, c1);
			// Remove button
			c1 = new GridBagConstraints();
			// Same row as the label button, one column to the right, so each label and its X stay
			// aligned.
			c1.gridx = 5;
			c1.gridy = i;
			c1.gridwidth = 1;
			c1.gridheight = 1;
			c1.weightx = 0;
			c1.fill = GridBagConstraints.HORIZONTAL;
			c1.anchor = GridBagConstraints.FIRST_LINE_START;
			tabPanel.add(dButton, c1);
		}
		// Add a back label for sizing
		GridBagConstraints c2 = new GridBagConstraints();
		// A blank JLabel in the row after the last label takes weighty 1, so all extra height
		// falls below the buttons and they stay packed at the top; gridwidth 11 spans past both
		// button columns.
		c2.gridy = length;
		c2.gridwidth = 11;
		c2.weighty = 1.0;
		tabPanel.add(new JLabel(""), c2);
	}
	
	/**
	 * saveLabels() is a public void method that is used
	 * to update the labels file when labels are changed.
	 */
	@Override
	public void saveLabels(File file) {
		try {
			// FileOutputStream truncates the file, so it is rewritten in full each time.
			PrintStream out = new PrintStream(new FileOutputStream(file));
			// Categories come out in HashMap order, each as a **name** header followed by its
			// labels one per line, the format loadLabels and addLabels parse.
			for (String key : myLabels.keySet()) {
				out.println("**" + key + "**");
				for (String label : myLabels.get(key)) {
					out.println(label);
				}
			}
			out.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			// The error is shown but not rethrown, so callers carry on with the in-memory map
			// unchanged.
			JOptionPane.showMessageDialog(null, "Error: Could not update the labels file " + e.toString(), "File Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	// contains a collection of custom symbols
	// the collections are organized by name
	// sharing the same name under different categories is permitted
	// same naming within a category will not work!
	private HashMap<String, Vector<SymbolWidget>> mySymbols;

	// main symbol window tab panel
	private JTabbedPane symbolPanel;
	
	// holds the current copied widget for immediate copy between two sketches (or the same sketch)
	private Widget globalClipboardWidget = null;
	/**
	 * Group copy target; set by setGroupClipboard and handed back by getGroupClipboard as the same
	 * Vector.
	 */
	private Vector<Widget> groupClipboard;
	
	// 0 = none, 1 = single widget, 2 = group of widgets
	private int clipboardMode = SketchPanel.CLIPBOARD_NONE;

	// default symbol icon size
	private int xdimSymbol = 440, ydimSymbol = 600;
	
	// menus and toolbar button on the frame outside of the active RalvoViaSheet
	private JMenu fileMenu;
	/**
	 * With fileMenu, these are the top-level menus that hasOpenMenu checks.
	 */
	private JMenu editMenu;
	private JMenu insertMenu;
	private JMenu formatMenu;
	private JMenu viewMenu;
	/**
	 * Grid toggle button, returned by getShowGrid; its selected flag is the grid setting.
	 */
	private JButton toolbarGrid;

	// the checkbox menu items
	private JCheckBoxMenuItem menuCBTextPage;
	/**
	 * Print setup check boxes from the File menu; the four is-methods below report their ticks and
	 * doPrint reads the text page one.
	 */
	private JCheckBoxMenuItem menuCBTagInfo;
	private JCheckBoxMenuItem menuCBHeaderFooter;
	private JCheckBoxMenuItem menuCBLegend;

	/**
	 * Removes a category from disk and memory: its .asc file is deleted, then the map entry, then
	 * refreshSymbolPanel rebuilds the tabs and rewrites the remaining files. Errors are printed
	 * only.
	 */
	public void deleteCategory(String categoryName)
	{
		try
		{
			// just in case, because otherwise, it might blow up
			File symbDir = new File(symbolsDirectoryName);
			// Recreates the folder if it is gone, so the File below has a parent directory to
			// resolve against.
			if (!symbDir.exists())
				symbDir.mkdir();			
			
			File f = new File(symbDir, categoryName + "." + "asc");
			// The file must be deleted here because refreshSymbolPanel only writes the categories
			// still in the map and never removes a file.
			if (f.exists()) f.delete();
			mySymbols.remove(categoryName);
			refreshSymbolPanel();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Writes each category in mySymbols to its own name.asc file in the Symbols folder,
	 * overwriting it: a format version int, the symbol count, then each symbol between the start
	 * and end marker ints. Categories are written in map order; a failure shows one message and
	 * the categories not yet reached are not written.
	 */
	public void saveSymbols()
	{
		try
		{
			// just in case, because otherwise, it might blow up
			File symbDir = new File(symbolsDirectoryName);
			if (!symbDir.exists())
				symbDir.mkdir();			
			
			for (String myKey : mySymbols.keySet())
			{
				Vector<SymbolWidget> myV = mySymbols.get(myKey);
				// The category name becomes the file name, which initSymbolFrame turns back into
				// the category by cutting at the last dot.
				File myFile = new File(symbDir, myKey + "." + "asc");
				
				DataOutputStream out = new DataOutputStream(new FileOutputStream(myFile));
				
				// file version
				out.writeInt(SketchPanel.fileFormatVersion);
				
				// The count must equal the records that follow, since loadSymbolCollection reads
				// exactly that many.
				out.writeInt(myV.size());
				Iterator<SymbolWidget> sit = myV.iterator();
				while (sit.hasNext())
				{
					SymbolWidget s = sit.next();
		
					// entry delineators: 0xFADEDFAD before, 0xDEADBEEF after
					out.writeInt(UnitConverter.FILE_MARKER_START_SEGMENT);
					// The symbol writes its own data; SketchPanel.fileFormatVersion written above
					// is what loadSymbolCollection hands to the SymbolWidget constructor when
					// reading it back.
					s.saveToFile(out);
					out.writeInt(UnitConverter.FILE_MARKER_END_SEGMENT);
				}
		
				// Each category's file is closed before the next one is opened.
				out.close();			

			}
		}
		catch (Exception e)
		{
			// One message covers any failure; it does not name the category that failed.
			JOptionPane.showMessageDialog(null, "Error: Could not update the symbols file", "File Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Report the print setup check boxes; the menu items keep the state and nothing is copied
	 * here.
	 */
	@Override
	public boolean isTextPage() { return menuCBTextPage.isSelected(); }
	@Override
	public boolean isTagInfo() { return menuCBTagInfo.isSelected(); }
	@Override
	public boolean isHeaderFooter() { return menuCBHeaderFooter.isSelected(); }
	@Override
	public boolean isLegend() { return menuCBLegend.isSelected(); }
	
	// filemenu etc
	@Override
	public boolean hasOpenMenu()
	{
		// True while the popup of any of these five top-level menus is open; the menu built as
		// jMenu2 is not part of the check.
		return (fileMenu.isPopupMenuVisible() ||
				editMenu.isPopupMenuVisible() ||
				insertMenu.isPopupMenuVisible() ||
				formatMenu.isPopupMenuVisible() ||
				viewMenu.isPopupMenuVisible());
	}
	
	@Override
	public void setClipboardWidget(Widget w)
	{
		// The mode records which clipboard was filled last; the single widget and the group are
		// kept separately and neither setter clears the other.
		clipboardMode = SketchPanel.CLIPBOARD_SINGLE;
		globalClipboardWidget = w;
	}

	/**
	 * Returns the last widget given to setClipboardWidget, even after a group copy has changed the
	 * mode.
	 */
	@Override
	public Widget getClipboardWidget() { return globalClipboardWidget; }
	
	// group clipboard
	@Override
	public void setGroupClipboard(Vector<Widget> wV)
	{
		// Stores the caller's Vector itself, so later changes the caller makes to it show up here
		// too.
		clipboardMode = SketchPanel.CLIPBOARD_GROUP;
		groupClipboard = wV;
	}
	
	/**
	 * Returns the last group given to setGroupClipboard, whatever the current mode.
	 */
	@Override
	public Vector<Widget> getGroupClipboard() { return groupClipboard; }

	
	// clipboard mode: 
	// [0]: nothing
	// [1]: single Widget
	// [2]: group Widget
	
	@Override
	public int getClipboardMode() { return clipboardMode; }

	/**
	 * Rebuilds every category tab of the symbol window from mySymbols in name order, each with its
	 * tiles, an Add Custom Symbol field and a Delete button, then writes the whole library to
	 * disk. Because the tabs are recreated the selection resets, so callers that want to stay on a
	 * category reselect its index afterwards.
	 */
	@Override
	public void refreshSymbolPanel()
	{
		// refresh the symbol panel with new symbols
		symbolPanel.removeAll();
		
		// With no categories the pane is left empty and nothing is saved.
		if (mySymbols.size() == 0) return;
		
		// the Vector is responsible for ordering the tabpanels left to right
		Vector<String> sortedKeys = new Vector<String>(mySymbols.keySet());
		// Sorting a copy of the keys orders the tabs by name; the map itself keeps no order.
		Collections.sort(sortedKeys);
		Iterator<String> keyIterator = sortedKeys.iterator();
		
		while (keyIterator.hasNext())
		{
			final String myKey = keyIterator.next();
			final Vector<SymbolWidget> myV = mySymbols.get(myKey);
			
			final JPanel myHolder = new JPanel();
			// Holder height is 70 pixels per symbol, close to the 67-pixel tile height used in
			// addSymbolsToPanel.
			myHolder.setPreferredSize(new Dimension(xdimSymbol, myV.size() * 70));
			myHolder.setMaximumSize(new Dimension(xdimSymbol, ydimSymbol));

			Color myColor = new Color(200, 200, 200);
			
			myHolder.setBackground(myColor);
			
			final JPanel tilePanel = new JPanel();
			tilePanel.setLayout(new GridBagLayout());
			
			tilePanel.setBackground(myColor);
			// Fills the tile grid and, as a side effect, sorts myV in place by label.
			addSymbolsToPanel(tilePanel, myV);
			
			final JScrollPane tileScroll = new JScrollPane(tilePanel);
			// The scroll area is capped at 560 pixels, ydimSymbol minus 40: 8 symbols need exactly
			// 560 and keep their own height, while 9 need 630 and get the capped size with a
			// scroll bar.
			if (myV.size() * 70 > ydimSymbol - 40)
				tileScroll.setPreferredSize(new Dimension(xdimSymbol - 40, ydimSymbol - 40));
			else tileScroll.setPreferredSize(new Dimension(xdimSymbol - 40, myV.size() * 70));
			
			tileScroll.setMaximumSize(new Dimension(xdimSymbol - 40, ydimSymbol - 40));
			tileScroll.setBackground(myColor);
			
			// add in add symbol button with textfield
			JButton addButton = new JButton("Add Custom Symbol:");
			// Name field for the new symbol, 10 columns wide, read when the button is pressed or
			// Enter is typed.
			final JTextField newNameField = new JTextField("", 10);
			// Creates a symbol in the selected category: the name is checked, the editor is opened
			// with the symbol window hidden, and a finished symbol is added, shown and saved.
			ActionListener bl = new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent ae)
				{
					String name = newNameField.getText().trim();
					if (name.length() == 0)
					{
						JOptionPane.showMessageDialog(null, "You must specify a name for the symbol!");
						return;
					}
					// get the current selected tab
					int tabIndex = symbolPanel.getSelectedIndex();
					// Looked up from the selected tab at click time; the tab holding this button
					// is the one selected when it is pressed.
					String key = symbolPanel.getTitleAt(tabIndex);

					// check if there is already a symbol of this name
					Vector<SymbolWidget> myV = mySymbols.get(key);
					
					if (myV != null)
					{
						// symbolNameTaken shows its own message, so a taken name just ends the
						// action here.
						if (symbolNameTaken(myV, name)) return;
					}
					else
					{
						JOptionPane.showMessageDialog(null, "Error: Symbol Collection Corrupted");
						return;
					}
					
					// The always-on-top symbol window is hidden while the editor is open and shown
					// again after, whether or not a symbol was made.
					symbolFrame.setVisible(false);
					// A null result means the editor was closed without making a symbol.
					SymbolWidget mySym = SymbolEditor.getNewSymbol();
					symbolFrame.setVisible(true);
					
					if (mySym != null)
					{
						// The name typed in the field is given to the symbol before it joins the
						// category.
						mySym.setLabel(name);
						myV.add(mySym);
					
						// Only this tab's tiles are rebuilt, so the tab selection is kept; the
						// tile list is sorted again, placing the new symbol by name.
						addSymbolsToPanel(tilePanel, myV);
						// written to the library file at once, as the other symbol changes are
						saveSymbols();
						// directly update the label and re-add the components to the
						// panel
						
						if (myV.size() * 70 > ydimSymbol - 40)
							tileScroll.setPreferredSize(new Dimension(xdimSymbol - 40, ydimSymbol - 40));
						else tileScroll.setPreferredSize(new Dimension(xdimSymbol - 40, myV.size() * 70));

						// The scroll area is resized by the same 560-pixel rule used when the tab
						// was first built, then laid out and redrawn.
						tileScroll.setMaximumSize(new Dimension(xdimSymbol - 40, ydimSymbol - 40));
						tileScroll.revalidate();
						tileScroll.updateUI();
					
						// The holder is resized to 70 pixels per symbol, as in the first build, so
						// a growing category keeps room for its tiles.
						myHolder.setPreferredSize(new Dimension(xdimSymbol - 40, myV.size() * 70));
						myHolder.setMaximumSize(new Dimension(xdimSymbol - 40, ydimSymbol));
					
						myHolder.revalidate();
						myHolder.updateUI();
					}
				}
			};
			// A null background makes the button take its parent's background, the grey of the
			// holder.
			addButton.setBackground(null);		
			addButton.addActionListener(bl);
			newNameField.addActionListener(bl);
			myHolder.add(addButton);
			myHolder.add(newNameField);
			
			// add delete group button next to the add button
			JButton delButton = new JButton("Delete '" + myKey  + "'");
			// make translucent
			delButton.setBackground(null);
			delButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent ae)
				{
					// ask to delete category
					symbolFrame.setAlwaysOnTop(false);
					// The window's always-on-top flag is dropped while this parentless dialog is
					// up, so the dialog is not hidden behind it; only Yes deletes, and closing the
					// dialog does not.
					if (JOptionPane.showConfirmDialog(null, "Are you sure you want to delete '" + myKey + "'?", 
								"Delete Category", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					{
						// delete
						deleteCategory(myKey);
					}
					symbolFrame.setAlwaysOnTop(true);
				}
			});
			myHolder.add(delButton);
			myHolder.add(tileScroll);
			
			
			// The category name is the tab title, which the listeners read back as the map key.
			symbolPanel.add(myKey, myHolder);
		}
		
		symbolPanel.revalidate();
		symbolPanel.repaint();
		
		// Every refresh ends by writing all categories, so any change to mySymbols followed by
		// this call is saved.
		saveSymbols();
	}
	
	// Tells the user and returns true when the category already holds a symbol of this name. Names
	// must be unique within one category only; the same name may appear in other categories.
	private boolean symbolNameTaken(Vector<SymbolWidget> myV, String name)
	{
		Iterator<SymbolWidget> sit = myV.iterator();
		while (sit.hasNext())
		{
			SymbolWidget w = sit.next();
			// Exact, case-sensitive comparison, so Door and door can both exist in one category.
			if (w.getLabel().equals(name))
			{
				JOptionPane.showMessageDialog(null, "Error: Symbol with name " + w.getLabel() + " already exists!");
				return true;
			}
		}
		return false;
	}
	/**
	 * Fills tilePanel with one entry per symbol of myV: a clickable picture of the symbol with its
	 * name, plus Edit, Delete and Rename buttons. myV is sorted in place by label first, so the
	 * library Vector itself is reordered, and each symbol's unit converter is replaced by one
	 * converter shared by the whole panel.
	 */
	public void addSymbolsToPanel(JPanel tilePanel, Vector<SymbolWidget> myV)
	{
		// sort the symbols by name
		Collections.sort(myV, new Comparator<SymbolWidget>()
		{
			@Override
			public int compare(SymbolWidget s1, SymbolWidget s2)
			{ return s1.getLabel().compareTo(s2.getLabel()); }
		});
		
		// Cleared first, so the method also refreshes a panel that already holds tiles.
		tilePanel.removeAll();

		// tie a unit converter to all symbols on this page
		UnitConverter uc = new UnitConverter();
		
		// Each tile image is 280 by 67 pixels, also used as the button's fixed size.
		int xdim = 280, ydim = 67;
		
		Dimension padDim = new Dimension(xdim, ydim);
		
		// rulerWidth 0 and scaleFactor 1.0 are set on this converter, the one every symbol of the
		// panel is drawn with.
		uc.rulerWidth = 0; uc.scaleFactor = 1.0;
		
		// The symbol fits in a 62-pixel square centred at 4 + 31 = 35 on both axes of the tile.
		int sz = 62; int sr = sz / 2; int pad = 4;
		
		// uses JButtons so each symbol can handle mouse interaction
		int totalSymbols = myV.size();
		for (int index = 0; index < totalSymbols; index++)
		{
			final SymbolWidget w = myV.get(index);

			// The library symbol itself gets the shared converter, which stays set on it after the
			// panel is built.
			w.setUnitConverter(uc);
			// getScaledDimension gives the symbol's drawn size from its aspect ratio and the
			// 62-pixel size.
			Dimension d = UnitConverter.getScaledDimension(w.getAspectRatio(), sz);
			// Centres the symbol on (35, 35): a 62 by 31 result spans x 4 to 66 and y 20 to 50,
			// with the halves rounded down by integer division.
			w.setBoundsNoLim(pad + sr - d.width / 2, pad + sr - d.height / 2, pad + sr + d.width / 2, pad + sr + d.height / 2); 
			// ARGB image of the whole tile, drawn once here and used as the button's icon.
			BufferedImage myIm = new BufferedImage(xdim, ydim, BufferedImage.TYPE_INT_ARGB);
			Graphics g = myIm.getGraphics();
			g.setColor(new Color(240, 240, 240));
			g.fillRect(0, 0, xdim, ydim);
			g.setColor(Color.yellow);
			// Light grey fill with a yellow border inset one pixel and a black outline; the
			// rollover copy below redraws the inset border in blue.
			g.drawRect(1, 1, xdim - 2, ydim - 2);
			g.setColor(Color.black);
			g.drawRect(0, 0, xdim, ydim);
			
			// The symbol is drawn before the name, so the text lies on top where they overlap.
			w.draw(g);
			
			// Bold text 26 points high, two fifths of 67 rounded down, starting at x 80, a quarter
			// of 280 plus 10, on the baseline at y 44, two thirds of 67.
			g.setFont(new Font("Times", Font.BOLD, ydim * 2 / 5));
			g.setColor(Color.black);
			g.drawString(w.getLabel(), xdim / 4 + 10, ydim * 2 / 3);
			// The tile picture is the whole button content; margins, gap, fill and opacity are
			// turned off below so only the image shows.
			final JButton myBut = new JButton(new ImageIcon(myIm));
			myBut.setPreferredSize(padDim);
			myBut.setFocusPainted(false);
			myBut.setMaximumSize(padDim);
			myBut.setMinimumSize(padDim);
			myBut.setIconTextGap(0);
			myBut.setMargin(new Insets(0, 0, 0, 0));
			myBut.setOpaque(false);
			myBut.setContentAreaFilled(false);
			
			// set rollover icon
			// add a rollover anywhere within the JButton of course
			BufferedImage myIR = new BufferedImage(xdim, ydim, BufferedImage.TYPE_INT_ARGB);
			// The rollover picture starts as a copy of the finished tile.
			Graphics g2 = myIR.getGraphics();
			g2.drawImage(myIm, 0, 0, null);
			g2.setColor(Color.blue);
			
			// Same inset rectangle as the yellow one, so hovering swaps the yellow border for
			// blue.
			g2.drawRect(1, 1, xdim - 2, ydim - 2);
			myBut.setRolloverIcon(new ImageIcon(myIR));
			
			// a copy of the symbol is imported on click
			final SymbolWidget quickCopy = w.getCopy();
			// quickCopy is taken when the tile is built, so a click places a copy of the symbol as
			// it was then; edits and renames rebuild the panel and so make a fresh copy.
			myBut.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent ae)
				{
					// doImportSymbol copies again and fits that copy to the selected sketch.
					doImportSymbol(quickCopy);
				}
			});

			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			// Each symbol takes three grid rows: the tile spans rows 3i to 3i+2 over columns 0 to
			// 3, and the Edit, Delete and Rename buttons sit in column 4 on rows 3i, 3i+1 and
			// 3i+2.
			c.gridy = 3 * index;
			c.gridwidth = 4;
			c.gridheight = 3;
			c.weightx = 0.0;
			c.weighty = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.FIRST_LINE_START;
			tilePanel.add(myBut, c);
			
			JButton editBut = new JButton("Edit");
			editBut.setBackground(null);
			editBut.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent ae)
				{
					// get the currently selected tab group
					int tabIndex = symbolPanel.getSelectedIndex();
					// The category is taken from the selected tab when clicked rather than from
					// the myV passed in, though while this tab is selected they are the same
					// Vector.
					String key = symbolPanel.getTitleAt(tabIndex);
					
					// symbols of the selected category
					Vector<SymbolWidget> myV = mySymbols.get(key);
					
					if (myV != null)
					{
						// Hidden while the editor runs and shown again afterwards in either case.
						symbolFrame.setVisible(false);
						// The editor gets the library symbol; a null result means the edit was
						// abandoned and nothing changes.
						SymbolWidget mySym = SymbolEditor.getEditedSymbol(w);
						
						if (mySym != null)
						{
							// The edited result keeps the old name, so the category's names stay
							// unique.
							mySym.setLabel(w.getLabel());
							// remove finds the old symbol by equals, the new one is appended, and
							// the refresh sorts it back into place.
							myV.remove(w);
							myV.add(mySym);
						
							// The refresh rebuilds all tabs and saves, which resets the selection,
							// so the previous index is selected again; it still names the same
							// category because tabs are ordered by name and no category changed.
							refreshSymbolPanel();
							symbolPanel.setSelectedIndex(tabIndex);
						}
						symbolFrame.setVisible(true);
					
					}
					else
					{
						JOptionPane.showMessageDialog(null, "Error: Symbol Collection Corrupted");
						return;
					}
					

				}
			});		
			
			c = new GridBagConstraints();
			c.gridx = 4;
			c.gridy = 3 * index;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.weightx = 0.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.FIRST_LINE_START;
			tilePanel.add(editBut, c);
			
			JButton delBut = new JButton("Delete");
			delBut.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent ae)
				{
					// Always-on-top is lifted only while the parentless confirm dialog is up, so
					// the dialog is not covered by this window.
					symbolFrame.setAlwaysOnTop(false);
					// ask before deleting
					int x = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete this symbol?", "Delete", JOptionPane.YES_NO_OPTION);
					symbolFrame.setAlwaysOnTop(true);
					
					// get current tab
					if (x == JOptionPane.YES_OPTION)
					{
						// x is reused for the tab index once the answer has been read.
						x = symbolPanel.getSelectedIndex();
						String key = symbolPanel.getTitleAt(x);

						// symbols of the selected category
						Vector<SymbolWidget> myV = mySymbols.get(key);

						if (myV != null)
						{
							// Removal, then a full refresh that also writes the shortened category
							// to disk, then the same tab is selected again.
							myV.remove(w);
							refreshSymbolPanel();
							symbolPanel.setSelectedIndex(x);
						}
						else
						{
							JOptionPane.showMessageDialog(null, "Error: Symbol Collection Corrupted");
							return;
						}							
					}
				}
			});
			c = new GridBagConstraints();
			c.gridx = 4;
			c.gridy = 3 * index + 1;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.weightx = 0.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.FIRST_LINE_START;
			tilePanel.add(delBut, c);
			
			// add rename button
			JButton renameBut = new JButton("Rename");
			renameBut.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent ae)
				{
					// null when the dialog is cancelled, which ends the rename.
					String newName = JOptionPane.showInputDialog("New Symbol Name:");
					
					if (newName == null)
						return;
					
					newName = newName.trim();
					
					if (newName.length() == 0)
					{
						JOptionPane.showMessageDialog(null, "Name must be at least one character");
						return;
					}
					
					// Kept before the refresh below resets the selected tab.
					int tabIndex = symbolPanel.getSelectedIndex();

					// Checked against myV, the category this tile was built from; renaming to the
					// symbol's own current name is also reported as taken.
					if (symbolNameTaken(myV, newName))
						return;
					// The label is changed on the library symbol in place; the refresh then
					// re-sorts the category by the new name and saves it.
					w.setLabel(newName);
					refreshSymbolPanel();
					symbolPanel.setSelectedIndex(tabIndex);
				}
			});
			c = new GridBagConstraints();
			c.gridx = 4;
			c.gridy = 3 * index + 2;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.weightx = 0.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.FIRST_LINE_START;
			tilePanel.add(renameBut, c);
		}
		
		// add in dummy label for anchor
		GridBagConstraints c = new GridBagConstraints();
		// Placed after the last triple of rows with weighty 1, this empty label takes the spare
		// height so the tiles stay at the top.
		c.gridy = 3 * totalSymbols;
		c.gridwidth = 11;
		c.weighty = 1.0;
		tilePanel.add(new JLabel(""), c);
		
		// revalidate and repaint so a panel rebuilt while visible shows its new contents.
		tilePanel.revalidate();
		tilePanel.repaint();
	}
	
	/**
	 * The grid button's selected flag is the grid setting, flipped by toolbarGridActionPerformed.
	 */
	@Override
	public JButton getShowGrid() { return toolbarGrid; }

	/**
	 * Every open sketch in the order opened; kept in step with mainTabbedPane's tabs by doNew,
	 * doOpen, the close commands and doExit, and walked by auto save and doExit.
	 */
	private Vector<SketchPanel> mySketches;

	/**
	 * These getters hand out the view-option toolbar buttons; each one's handler below flips its
	 * selected flag, so the flag holds the setting.
	 */
	@Override
	public JButton getSnapGrid()
	{
		return toolbarSnapGrid;
	}

	@Override
	public JButton getShowCross()
	{
		return toolbarShowCrosshair;
	}

	@Override
	public JButton getShowGridValues()
	{
		return toolbarShowGridValues;
	}

	@Override
	public JButton getShowLineMeasurements()
	{
		return toolbarShowLineMeasurements;
	}

	@Override
	public JButton getShowAngles()
	{
		return toolbarShowAngle;
	}

	@Override
	public JButton getShowArea()
	{
		return toolbarShowArea;
	}

	@Override
	public JButton getShowPerim()
	{
		return toolbarShowPerimeter;
	}
	
	@Override
	public JButton getShowLabel()
	{
		return toolbarShowLabel;
	}
	
	@Override
	public void doNew()
	{
		// The panel is registered in mySketches and as a tab titled by its getTitle, then selected
		// so the commands act on it.
		SketchPanel newPanel = new SketchPanel(this);
		mySketches.add(newPanel);
		mainTabbedPane.add(newPanel,newPanel.getTitle());
		mainTabbedPane.setSelectedComponent(newPanel);
		newPanel.assertRecentlySaved();  //Don't prompt user to save an untouched sketch
	}
	
	@Override
	public void doOpen()
	{
		doOpen(null);
	}
	
	/**
	 * Opens theFile in a new tab, or the file the user picks when theFile is null.
	 */
	public void doOpen(File theFile)
	{		
		// The tab is added and selected before loading, so the panel sits in the window while it
		// loads; assertRecentlySaved marks it unchanged from the start.
		SketchPanel newPanel = new SketchPanel(this);
		newPanel.assertRecentlySaved(); //Don't save an unititialized panel
		mySketches.add(newPanel);
		mainTabbedPane.add(newPanel,newPanel.getTitle());
		mainTabbedPane.setSelectedComponent(newPanel);
		
		// With no file given, the panel's own doOpen chooses one; otherwise the named file is
		// loaded directly.
		if (theFile == null)
			newPanel.doOpen();
		else
			newPanel.loadFile(theFile);
		// A saveFile after loading means the load took place; the tab is retitled, since its title
		// was taken before the file was known.
		if (newPanel.saveFile != null)
		{
			newPanel.assertRecentlySaved(); //Don't prompt user to save a file that was just opened
			mainTabbedPane.setTitleAt(mainTabbedPane.indexOfComponent(newPanel),newPanel.getTitle());
		}
		else
		{
			// Without a saveFile the open was cancelled or failed, so the panel is taken out of
			// both the list and the tabs again.
			mySketches.remove(newPanel);
			mainTabbedPane.remove(newPanel);
		}
	}
	
	/**
	 * Saves the selected sketch, first offering doDRC when checkLabelRequest is true. Cancel stops
	 * before saving; No, or closing the dialog, saves without the check.
	 */
	public void doSave(boolean checkLabelRequest)
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		if (checkLabelRequest)
		{
			int response = JOptionPane.showConfirmDialog(null,"Would you like to check the object labels first?");
			if (response == JOptionPane.CANCEL_OPTION)
				return;
			if (response == JOptionPane.YES_OPTION)
			{
				selected.doDRC();
			}
		}
		// The sketch's own doSave does the writing; afterwards a saveFile means the sketch is tied
		// to a file and its tab title is refreshed.
		selected.doSave();
		
		//Update tab panel title
		if (selected.saveFile != null)
		{
			mainTabbedPane.setTitleAt(mainTabbedPane.indexOfComponent(selected),selected.getTitle());
		}
	}
	
	@Override
	public void doSave()
	{
		// The menu and toolbar Save always ask about the label check.
		doSave(true);
	}
	
	@Override
	public void doSaveAs()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		
		// Same three-way prompt as doSave: Cancel stops, Yes runs doDRC first, No or closing the
		// dialog goes straight on.
		int response = JOptionPane.showConfirmDialog(null,"Would you like to check the object labels first?");
		if (response == JOptionPane.CANCEL_OPTION)
			return;
		if (response == JOptionPane.YES_OPTION)
		{
			selected.doDRC();
		}
		selected.doSaveAs();
		
		//Update tab panel title
		if (selected.saveFile != null)
		{
			mainTabbedPane.setTitleAt(mainTabbedPane.indexOfComponent(selected),selected.getTitle());
		}
	}
	
	@Override
	public void doClose()
	{
		// Closes the selected tab after the same label-check prompt. Only when trySaveChanges
		// returns true is the sketch dropped from mySketches and its tab removed; otherwise it
		// stays open.
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		
		int response = JOptionPane.showConfirmDialog(null,"Would you like to check the object labels first?");
		if (response == JOptionPane.CANCEL_OPTION)
			return;
		if (response == JOptionPane.YES_OPTION)
		{
			selected.doDRC();
		}
		
		if (selected.trySaveChanges())
		{
			mySketches.remove(selected);
			mainTabbedPane.remove(selected);
		}
	}
	
	@Override
	public void doClose(int tabIndex)
	{
		// tabIndex must lie within the range of mainTabbedPane's tabs.
		SketchPanel selected = (SketchPanel) mainTabbedPane.getComponentAt(tabIndex);
		
		// The prompt is shown and doDRC runs on the sketch at tabIndex, which may differ from the
		// selected one.
		int response = JOptionPane.showConfirmDialog(null,"Would you like to check the object labels first?");
		if (response == JOptionPane.CANCEL_OPTION)
			return;
		if (response == JOptionPane.YES_OPTION)
		{
			selected.doDRC();
		}
		
		if (selected.trySaveChanges())
		{
			mySketches.remove(selected);
			mainTabbedPane.remove(selected);
		}
	}
	
	@Override
	public void doExit()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		// Only the selected sketch is offered the label check, and only when it has unsaved
		// changes; with no tab open there is none.
		if (selected != null && !selected.recentlySaved)
		{
			int response = JOptionPane.showConfirmDialog(null,"Would you like to check the object labels first?");
			if (response == JOptionPane.CANCEL_OPTION)
				return;
			if (response == JOptionPane.YES_OPTION)
			{
				selected.doDRC();
			}
		}
		
		try
		{
			// Each sketch in turn is given its save prompt, and one that may close loses its tab
			// at once.
			boolean exitCanceled = false;
			
			// Sketches are collected and removed from mySketches only after the loop, since
			// removing from a Vector during a for-each over it would throw
			// ConcurrentModificationException.
			Vector<SketchPanel> closedSketches = new Vector<SketchPanel>();
			
			for (SketchPanel entry : mySketches)
			{
				// A true result lets the sketch go; false is taken as the user cancelling.
				if (entry.trySaveChanges())
				{
					closedSketches.add(entry);
					mainTabbedPane.remove(entry);
				}
				else
				{
					//Stop at the first sketch whose save was cancelled
					exitCanceled = true;
					break;
				}
			}
			
			for (SketchPanel sketch : closedSketches)
			{
				mySketches.remove(sketch);
			}
			
			// A cancelled exit keeps the sketches already closed closed; the remaining ones stay
			// open and the program keeps running.
			if (exitCanceled)
			{
				return;
			}
			
			// The symbol library is written only when every sketch was let go.
			saveSymbols();
			
			// Logs out unless the stay-logged-in item is ticked; a failed logout is reported but
			// does not stop the exit.
			if (myLoginPanel.isLoggedIn() && !cbStayLoggedIn.isSelected())
			{
				if (!myLoginPanel.doLogout())
					JOptionPane.showMessageDialog(null,"Warning: Could not contact server to log out");
			}

			// Ends the process directly, so the framework's own shutdown never runs; the exit
			// listener in the constructor refuses it for the same reason.
			System.exit(0);
		}
		catch (Exception e)
		{
			// Any exception lands here, after which the program stays open.
			e.printStackTrace();
		}
	}
	
	@Override
	public void doCut()
	{
		// Cut, copy, paste and delete each forward to the method of the same name on the sketch in
		// the selected tab.
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doCut();
	}
	
	@Override
	public void doCopy()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doCopy();
	}
	
	@Override
	public void doPaste()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doPaste();
	}
	
	@Override
	public void doDelete()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doDelete();
	}
	
	@Override
	public void doGridModifier()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doGridModifier();
	}
	
	@Override
	public void doPrint()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();

		int response = JOptionPane.showConfirmDialog(null,"Would you like to check the object labels first?");
		if (response == JOptionPane.CANCEL_OPTION)
			return;
		if (response == JOptionPane.YES_OPTION)
		{
			selected.doDRC();
		}
		
		// The print job uses the sketch and its own page format, which doPageSetup sets.
		PrintHandler printer = new PrintHandler(selected,selected.myPageFormat);
		if (isTextPage())
		{
			// Only the text page option is passed to the printer here; the other print setup ticks
			// are exposed through isTagInfo, isHeaderFooter and isLegend.
			printer.setHasTextPage(true);
		}
		printer.doPrint();
	}
	
	@Override
	public void doPrintPreview()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		// Print preview skips the label-check prompt that doPrint shows.
		selected.doPrintPreview();
	}
	
	@Override
	public void doBold()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doBold();
	}
	
	@Override
	public void doItalic()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doItalic();
	}
	
	@Override
	public void doUnderline()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doUnderline();
	}
	
	@Override
	public void doLineColor()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doLineColor();
	}
	
	@Override
	public void doFillColor()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doFillColor();
	}
	
	@Override
	public void doTextColor()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doTextColor();
	}
	
	@Override
	public void doSendToFront()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doSendToFront();
	}
	
	@Override
	public void doSendToBack()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doSendToBack();
	}
	
	@Override
	public void doAutoTrace()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doAutoTrace();
	}
	
	@Override
	public void doUndo()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doUndo();
	}
	
	@Override
	public void doRedo()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doRedo();
	}
	
	@Override
	public void doSelectAll()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doSelectAll();
	}
	
	@Override
	public void doZoomIn()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		// Zoom lives in the sketch's view options panel rather than in the sketch itself.
		selected.myViewOptionsPanel.incrementZoom();
	}
	
	@Override
	public void doZoomOut()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.myViewOptionsPanel.decrementZoom();
	}
	
	@Override
	public void doAddRuler()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doAddRuler();
	}
	
	public void doAddPath()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doAddPath();
	}
	
	public void doPublishMls()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		// The login panel is handed to the sketch along with the command.
		selected.doPublishMls(myLoginPanel);
	}
	
	public void doManageMls()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doManageMls(myLoginPanel);
	}
	
	@Override
	public void doAddAnchor()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doAddAnchor();
	}
	
	@Override
	public void doAddImage()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doAddImage();
	}
	
	@Override
	public void doAutoCenter()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doAutoCenter();
	}
	
	@Override
	public void doExportSymbol()
	{
		// Opens the symbol editor for a new symbol and, unless it is cancelled, places a copy
		// straight into the selected sketch; nothing is added to the library.
		SymbolWidget newSymbol = SymbolEditor.getNewSymbol();
		if (newSymbol != null)
		{
			doImportSymbol(newSymbol);
		}
	}
	
	@Override
	public void doImportSymbol()
	{
		// UIManager.put changes a global default, read by tabbed-pane UIs installed after it,
		// which makes the selected tab red.
		UIManager.put("TabbedPane.selected", new ColorUIResource(Color.RED)); 
		// updateComponentTreeUI reinstalls the UIs of the pane and its children so the new default
		// is read.
		SwingUtilities.updateComponentTreeUI(symbolPanel); 
		// Then a Metal tabbed-pane UI with an empty paintContentBorder is set, dropping the border
		// around the tab content; this runs each time the window is opened.
		symbolPanel.setUI(new MetalTabbedPaneUI()
		{
		  @Override
		  protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {}
		});
		
		// The window keeps its tabs between openings, since closing only hides it.
		symbolFrame.setVisible(true);
	}
	
	@Override
	public void doImportSymbol(SymbolWidget newSymbol)
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		// A fresh copy, so the placed symbol is independent of the library symbol or tile copy it
		// came from.
		SymbolWidget symbolCopy = newSymbol.getCopy();
		UnitConverter uc = selected.myUnitConverter;
		symbolCopy.setUnitConverter(uc);
		
		// Initial size from the symbol's aspect ratio and the converter's defaultSymbolSize.
		Dimension scaledSym = UnitConverter.getScaledDimension(symbolCopy.getAspectRatio(),uc.defaultSymbolSize);
		int initialWidth = scaledSym.width;
		int initialHeight = scaledSym.height;
		
		// The symbol starts at coordinate 0,0; its far corner is the pixel width plus rulerWidth
		// and the pixel height plus rulerWidth, converted with the sketch's own converter, the
		// same form doAddPostIt uses.
		symbolCopy.setBoundsNoLim(0,0,
				uc.xpixelToCoord(initialWidth+uc.rulerWidth),
				uc.ypixelToCoord(initialHeight+uc.rulerWidth));

		// The sketch's doAddSymbol places the prepared copy.
		selected.doAddSymbol(symbolCopy);
	}
	
	@Override
	public void doAddPostIt()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		UnitConverter uc = selected.myUnitConverter;
		
		// A PostItWidget starts 200 by 200 pixels at the sketch's current conversion, turned into
		// coordinates with rulerWidth added as for symbols.
		int initialWidth = 200;
		int initialHeight = 200;
		
		double coordWidth = uc.xpixelToCoord(initialWidth+uc.rulerWidth);
		double coordHeight = uc.ypixelToCoord(initialHeight+uc.rulerWidth);
		
		selected.doAddPostIt(new PostItWidget(0,0,coordWidth,coordHeight,uc));
	}
	
	@Override
	public void doPageSetup()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		// pageDialog returns the format it was given when the dialog is cancelled, so cancelling
		// leaves the sketch's format as it was.
		selected.myPageFormat = PrinterJob.getPrinterJob().pageDialog(selected.myPageFormat);
	}
	
	@Override
	public void doHeaderFooter()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doHeaderFooter();
	}
	
	@Override
	public void doTag()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doTag();
	}
	
	@Override
	public void doDRC()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		selected.doDRC();
	}
	
	@Override
	public void doAddLabel()
	{
		// Same tab look as the symbol window: the red selected-tab default is set, the UI
		// reinstalled, and a borderless Metal UI applied before the label window is shown.
		UIManager.put("TabbedPane.selected", new ColorUIResource(Color.RED)); 
		SwingUtilities.updateComponentTreeUI(labelPanel); 
		labelPanel.setUI(new MetalTabbedPaneUI()
		{
		  @Override
		  protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {}
		});
		labelFrame.setVisible(true);
	}

	/**
	 * Created in the constructor after initComponents; holds the login and licence state used by
	 * isTrial, isLoggedIn, the Mls commands and doExit.
	 */
	private LoginPanel myLoginPanel;
	
	/**
	 * File menu check item with no listener of its own; doExit reads it to decide whether to log
	 * out.
	 */
	private JCheckBoxMenuItem cbStayLoggedIn;

    @Action
    public void showAboutBox()
    {
        // Built on first use and reused afterwards, centred on the main frame.
        if (aboutBox == null)
        {
            JFrame mainFrame = RalvoViaApp.getApplication().getMainFrame();
            aboutBox = new RalvoViaAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        // show is the application framework's way to display a window it manages.
        RalvoViaApp.getApplication().show(aboutBox);
    }

    /**
     * Null until showAboutBox first runs.
     */
    private JDialog aboutBox;
    

    /**
     * Sub-toolbars of mainToolBar, one per command group, built and filled in initComponents.
     */
    private JToolBar editToolBar;
    private JToolBar fileToolBar;
    private JToolBar formatToolBar;
    private JToolBar formatToolBar1;
    private JToolBar insertToolBar;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator10;
    private JSeparator jSeparator11;
    private JSeparator jSeparator12;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JSeparator jSeparator8;
    private JSeparator jSeparator9;
    private JToolBar jToolBar1;
    private JPanel mainPanel;
    private JToolBar mainToolBar;
    private JMenuItem menuAbout;
    private JMenuItem menuAutoCenter;
    private JMenuItem menuAutoFill;
    private JCheckBoxMenuItem menuAutoSelect;
    private JMenuItem menuAutoTrace;
    private JMenuBar menuBar;
    private JMenuItem menuBold;
    private JCheckBoxMenuItem menuCBAutoCenter;
    private JCheckBoxMenuItem menuCBAutoTrace;
    private JCheckBoxMenuItem menuCBBold;
    private JCheckBoxMenuItem menuCBCopy;
    private JCheckBoxMenuItem menuCBCut;
    private JCheckBoxMenuItem menuCBDelete;
    private JCheckBoxMenuItem menuCBFillColor;
    private JCheckBoxMenuItem menuCBGrid;
    private JCheckBoxMenuItem menuCBImages;
    private JCheckBoxMenuItem menuCBItalic;
    private JCheckBoxMenuItem menuCBLabels;
    private JCheckBoxMenuItem menuCBLineColor;
    private JCheckBoxMenuItem menuCBNew;
    private JCheckBoxMenuItem menuCBOpen;
    private JCheckBoxMenuItem menuCBPaste;
    private JCheckBoxMenuItem menuCBPrint;
    private JCheckBoxMenuItem menuCBPrintPreview;
    private JCheckBoxMenuItem menuCBRedo;
    private JCheckBoxMenuItem menuCBRuler;
    private JCheckBoxMenuItem menuCBSave;
    private JCheckBoxMenuItem menuCBSendToBack;
    private JCheckBoxMenuItem menuCBSendToFront;
    private JCheckBoxMenuItem menuCBShapes;
    private JCheckBoxMenuItem menuCBSymbols;
    private JCheckBoxMenuItem menuCBTextColor;
    private JCheckBoxMenuItem menuCBUnderline;
    private JCheckBoxMenuItem menuCBUndo;
    private JCheckBoxMenuItem menuCBZoomOut;
    private JMenuItem menuClose;
    private JMenuItem menuCopy;
    private JMenuItem menuCut;
    private JMenuItem menuDRC;
    private JMenuItem menuDelete;
    private JMenu menuEditIcons;
    private JMenuItem menuExit;
    private JMenuItem menuExportCSV;
    private JMenuItem menuExportSymbol;
    private JMenu menuFileIcons;
    private JMenuItem menuFillColor;
    private JMenuItem menuFlipHorizontal;
    private JMenuItem menuFlipVertical;
    private JMenu menuFormatIcons;
    private JMenuItem menuGlue;
    private JCheckBoxMenuItem menuGrid;
    private JMenuItem menuHeaderFooter;
    private JMenuItem menuImage;
    private JMenuItem menuImportSymbol;
    private JMenu menuInsertIcons;
    private JMenuItem menuItalic;
    private JMenuItem menuKnife;
    private JMenuItem menuLabels;
    private JMenuItem menuLineColor;
    private JMenuItem menuManageMls;
    private JMenuItem menuNew;
    private JMenuItem menuOpen;
    private JMenuItem menuPageSetup;
    private JMenuItem menuPaste;
    private JMenuItem menuPath;
    private JMenuItem menuPostIt;
    private JMenuItem menuPrint;
    private JMenuItem menuPrintPreview;
    private JMenu menuPrintSetup;
    private JMenuItem menuPublishMls;
    private JMenuItem menuRedo;
    private JMenuItem menuRuler;
    private JMenuItem menuRuler1;
    private JMenuItem menuSave;
    private JMenuItem menuSaveAs;
    private JMenuItem menuSelectAll;
    private JMenuItem menuSendToBack;
    private JMenuItem menuSendToFront;
    private JMenuItem menuShapes;
    private JCheckBoxMenuItem menuShowAngle;
    private JCheckBoxMenuItem menuShowArea;
    private JCheckBoxMenuItem menuShowCrosshair;
    private JCheckBoxMenuItem menuShowGridValues;
    private JCheckBoxMenuItem menuShowLabel;
    private JCheckBoxMenuItem menuShowLineMeasurements;
    private JCheckBoxMenuItem menuShowPerimeter;
    private JCheckBoxMenuItem menuSnapGrid;
    private JMenu menuSymbols;
    private JMenuItem menuTag;
    private JMenuItem menuTextColor;
    private JMenuItem menuUnderline;
    private JMenuItem menuUndo;
    private JMenu menuViewIcons;
    private JToolBar viewToolBar;
    private BindingGroup bindingGroup;

    /**
     * Creates every menu, menu item and toolbar button, wires each to a handler method further
     * down, places the toolbars above the tab pane, and installs panel and menu bar in the frame
     * view. Texts, tooltips and icons come from the view's resource map by key. The bindings
     * collected in bindingGroup take effect only when bind() runs at the end.
     */
    private void initComponents() {
        // Collects every binding made below so they can be activated together.
        bindingGroup = new BindingGroup();

        // Every component is created before any is configured, so later steps can refer to any of
        // them.
        mainPanel = new JPanel();
        mainToolBar = new JToolBar();
        fileToolBar = new JToolBar();
        toolbarNew = new JButton();
        toolbarOpen = new JButton();
        toolbarSave = new JButton();
        toolbarPrint = new JButton();
        toolbarPreview = new JButton();
        editToolBar = new JToolBar();
        toolbarCut = new JButton();
        toolbarCopy = new JButton();
        toolbarPaste = new JButton();
        toolbarUndo = new JButton();
        toolbarRedo = new JButton();
        toolbarDelete = new JButton();
        insertToolBar = new JToolBar();
        toolbarLabels = new JButton();
        toolbarSymbols = new JButton();
        toolbarImages = new JButton();
        toolbarRuler = new JButton();
        toolbarAnchor = new JButton();
        toolbarPath = new JButton();
        toolbarPostIt = new JButton();
        formatToolBar = new JToolBar();
        toolbarBold = new JButton();
        toolbarItalic = new JButton();
        toolbarUnderline = new JButton();
        toolbarLineColor = new JButton();
        toolbarFillColor = new JButton();
        toolbarTextColor = new JButton();
        toolbarAutoFill = new JButton();
        formatToolBar1 = new JToolBar();
        toolbarAutoCenter = new JButton();
        toolbarAutoTrace = new JButton();
        toolbarSendToFront = new JButton();
        toolbarSendToBack = new JButton();
        viewToolBar = new JToolBar();
        toolbarZoomIn = new JButton();
        toolbarZoomOut = new JButton();
        toolbarGrid = new JButton();
        toolbarShowCrosshair = new JButton();
        toolbarSnapGrid = new JButton();
        toolbarShowGridValues = new JButton();
        toolbarShowAngle = new JButton();
        toolbarShowLineMeasurements = new JButton();
        toolbarShowArea = new JButton();
        toolbarShowPerimeter = new JButton();
        toolbarShowLabel = new JButton();
        toolbarFlipHorizontal = new JButton();
        toolbarFlipVertical = new JButton();
        toolbarKnife = new JButton();
        toolbarGlue = new JButton();
        jToolBar1 = new JToolBar();
        mainTabbedPane = new JTabbedPane();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        menuNew = new JMenuItem();
        jSeparator1 = new JSeparator();
        menuOpen = new JMenuItem();
        menuSave = new JMenuItem();
        menuSaveAs = new JMenuItem();
        menuAutoSave = new JCheckBoxMenuItem();
        jSeparator6 = new JSeparator();
        menuDRC = new JMenuItem();
        menuExportCSV = new JMenuItem();
        jSeparator10 = new JSeparator();
        menuPrint = new JMenuItem();
        menuPrintSetup = new JMenu();
        menuPageSetup = new JMenuItem();
        menuCBHeaderFooter = new JCheckBoxMenuItem();
        menuCBTagInfo = new JCheckBoxMenuItem();
        menuCBLegend = new JCheckBoxMenuItem();
        menuCBTextPage = new JCheckBoxMenuItem();
        menuPrintPreview = new JMenuItem();
        jSeparator12 = new JSeparator();
        menuClose = new JMenuItem();
        cbStayLoggedIn = new JCheckBoxMenuItem();
        menuAbout = new JMenuItem();
        menuExit = new JMenuItem();
        editMenu = new JMenu();
        menuUndo = new JMenuItem();
        menuRedo = new JMenuItem();
        jSeparator3 = new JSeparator();
        menuCut = new JMenuItem();
        menuCopy = new JMenuItem();
        menuPaste = new JMenuItem();
        jSeparator4 = new JSeparator();
        menuSelectAll = new JMenuItem();
        menuDelete = new JMenuItem();
        jSeparator5 = new JSeparator();
        menuKnife = new JMenuItem();
        menuGlue = new JMenuItem();
        insertMenu = new JMenu();
        menuLabels = new JMenuItem();
        menuSymbols = new JMenu();
        menuImportSymbol = new JMenuItem();
        menuExportSymbol = new JMenuItem();
        menuImage = new JMenuItem();
        menuRuler = new JMenuItem();
        menuRuler1 = new JMenuItem();
        menuPath = new JMenuItem();
        menuPostIt = new JMenuItem();
        menuTag = new JMenuItem();
        menuHeaderFooter = new JMenuItem();
        menuShapes = new JMenuItem();
        formatMenu = new JMenu();
        menuBold = new JMenuItem();
        menuItalic = new JMenuItem();
        menuUnderline = new JMenuItem();
        jSeparator7 = new JSeparator();
        menuLineColor = new JMenuItem();
        menuFillColor = new JMenuItem();
        menuTextColor = new JMenuItem();
        jSeparator8 = new JSeparator();
        menuSendToFront = new JMenuItem();
        menuSendToBack = new JMenuItem();
        jSeparator9 = new JSeparator();
        menuAutoTrace = new JMenuItem();
        menuAutoCenter = new JMenuItem();
        menuAutoSelect = new JCheckBoxMenuItem();
        jSeparator11 = new JSeparator();
        menuAutoFill = new JMenuItem();
        menuFlipHorizontal = new JMenuItem();
        menuFlipVertical = new JMenuItem();
        viewMenu = new JMenu();
        menuFileIcons = new JMenu();
        menuCBNew = new JCheckBoxMenuItem();
        menuCBOpen = new JCheckBoxMenuItem();
        menuCBSave = new JCheckBoxMenuItem();
        menuCBPrint = new JCheckBoxMenuItem();
        menuCBPrintPreview = new JCheckBoxMenuItem();
        menuEditIcons = new JMenu();
        menuCBCut = new JCheckBoxMenuItem();
        menuCBCopy = new JCheckBoxMenuItem();
        menuCBPaste = new JCheckBoxMenuItem();
        menuCBUndo = new JCheckBoxMenuItem();
        menuCBRedo = new JCheckBoxMenuItem();
        menuCBDelete = new JCheckBoxMenuItem();
        menuCBGlue = new JCheckBoxMenuItem();
        menuCBKnife = new JCheckBoxMenuItem();
        menuInsertIcons = new JMenu();
        menuCBShapes = new JCheckBoxMenuItem();
        menuCBLabels = new JCheckBoxMenuItem();
        menuCBSymbols = new JCheckBoxMenuItem();
        menuCBImages = new JCheckBoxMenuItem();
        menuCBRuler = new JCheckBoxMenuItem();
        menuCBAnchor = new JCheckBoxMenuItem();
        menuCBPath = new JCheckBoxMenuItem();
        menuCBPostIt = new JCheckBoxMenuItem();
        menuFormatIcons = new JMenu();
        menuCBBold = new JCheckBoxMenuItem();
        menuCBItalic = new JCheckBoxMenuItem();
        menuCBUnderline = new JCheckBoxMenuItem();
        menuCBLineColor = new JCheckBoxMenuItem();
        menuCBFillColor = new JCheckBoxMenuItem();
        menuCBTextColor = new JCheckBoxMenuItem();
        menuCBAutoCenter = new JCheckBoxMenuItem();
        menuCBAutoTrace = new JCheckBoxMenuItem();
        menuCBSendToFront = new JCheckBoxMenuItem();
        menuCBSendToBack = new JCheckBoxMenuItem();
        menuCBAutoFill = new JCheckBoxMenuItem();
        menuCBFlipHorizontal = new JCheckBoxMenuItem();
        menuCBFlipVertical = new JCheckBoxMenuItem();
        menuViewIcons = new JMenu();
        menuCBCrosshairs = new JCheckBoxMenuItem();
        menuCBSnapGrid = new JCheckBoxMenuItem();
        menuCBGrid = new JCheckBoxMenuItem();
        menuCBGridValues = new JCheckBoxMenuItem();
        menuCBAngles = new JCheckBoxMenuItem();
        menuCBLines = new JCheckBoxMenuItem();
        menuCBArea = new JCheckBoxMenuItem();
        menuCBPerimeter = new JCheckBoxMenuItem();
        menuCBShowLabel = new JCheckBoxMenuItem();
        menuCBZoomIn = new JCheckBoxMenuItem();
        menuCBZoomOut = new JCheckBoxMenuItem();
        jMenu1 = new JMenu();
        menuShowCrosshair = new JCheckBoxMenuItem();
        menuSnapGrid = new JCheckBoxMenuItem();
        menuGrid = new JCheckBoxMenuItem();
        menuShowGridValues = new JCheckBoxMenuItem();
        menuShowAngle = new JCheckBoxMenuItem();
        menuShowLineMeasurements = new JCheckBoxMenuItem();
        menuShowArea = new JCheckBoxMenuItem();
        menuShowPerimeter = new JCheckBoxMenuItem();
        menuShowLabel = new JCheckBoxMenuItem();
        jMenu2 = new JMenu();
        menuPublishMls = new JMenuItem();
        menuManageMls = new JMenuItem();

        // BorderLayout: toolbar strip at the top, sketch tabs in the centre.
        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setLayout(new java.awt.BorderLayout());

        mainToolBar.setRollover(true);
        mainToolBar.setName("Main Tool Bar"); // NOI18N

        // Two-way background binding: mainToolBar takes the File menu's background, and a change
        // on either side is copied to the other.
        AutoBinding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, fileMenu, ELProperty.create("${background}"), mainToolBar, BeanProperty.create("background"));
        bindingGroup.addBinding(binding);

        fileToolBar.setRollover(true);
        fileToolBar.setName("File"); // NOI18N

        AutoBinding binding1 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, fileMenu, ELProperty.create("${background}"), fileToolBar, BeanProperty.create("background"));
        bindingGroup.addBinding(binding1);

        // Looks up resources for RalvoViaView from the running application's context; each key
        // below names an icon, text or tooltip entry.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ralvovia.RalvoViaApp.class).getContext().getResourceMap(RalvoViaView.class);
        toolbarNew.setIcon(resourceMap.getIcon("toolbarNew.icon")); // NOI18N
        toolbarNew.setText(resourceMap.getString("toolbarNew.text")); // NOI18N
        toolbarNew.setToolTipText(resourceMap.getString("toolbarNew.toolTipText")); // NOI18N
        // Not focusable, so clicking the button leaves keyboard focus where it was.
        toolbarNew.setFocusable(false);
        toolbarNew.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarNew.setIconTextGap(0);
        toolbarNew.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Fixed 28 by 28 size; all toolbar buttons below use the same settings.
        toolbarNew.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarNew.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarNew.setName("toolbarNew"); // NOI18N
        toolbarNew.setPreferredSize(new java.awt.Dimension(28, 28));
        // Icon shown while the pointer is over the button.
        toolbarNew.setRolloverIcon(resourceMap.getIcon("toolbarNew.rolloverIcon")); // NOI18N
        toolbarNew.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // Each button forwards to a private handler near the end of the class, which calls the
        // matching command method.
        toolbarNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarNewActionPerformed(evt);
            }
        });
        fileToolBar.add(toolbarNew);

        // Only toolbarNew also sets text; this and the later buttons show their icon alone.
        toolbarOpen.setIcon(resourceMap.getIcon("toolbarOpen.icon")); // NOI18N
        toolbarOpen.setToolTipText(resourceMap.getString("toolbarOpen.toolTipText")); // NOI18N
        toolbarOpen.setFocusable(false);
        toolbarOpen.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarOpen.setIconTextGap(0);
        toolbarOpen.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarOpen.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarOpen.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarOpen.setName("toolbarOpen"); // NOI18N
        toolbarOpen.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarOpen.setRolloverIcon(resourceMap.getIcon("toolbarOpen.rolloverIcon")); // NOI18N
        toolbarOpen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarOpenActionPerformed(evt);
            }
        });
        fileToolBar.add(toolbarOpen);

        toolbarSave.setIcon(resourceMap.getIcon("toolbarSave.icon")); // NOI18N
        toolbarSave.setToolTipText(resourceMap.getString("toolbarSave.toolTipText")); // NOI18N
        toolbarSave.setFocusable(false);
        toolbarSave.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarSave.setIconTextGap(0);
        toolbarSave.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarSave.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarSave.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarSave.setName("toolbarSave"); // NOI18N
        toolbarSave.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarSave.setRolloverIcon(resourceMap.getIcon("toolbarSave.rolloverIcon")); // NOI18N
        toolbarSave.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarSaveActionPerformed(evt);
            }
        });
        fileToolBar.add(toolbarSave);

        toolbarPrint.setIcon(resourceMap.getIcon("toolbarPrint.icon")); // NOI18N
        toolbarPrint.setToolTipText(resourceMap.getString("toolbarPrint.toolTipText")); // NOI18N
        toolbarPrint.setFocusable(false);
        toolbarPrint.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarPrint.setIconTextGap(0);
        toolbarPrint.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarPrint.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarPrint.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarPrint.setName("toolbarPrint"); // NOI18N
        toolbarPrint.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarPrint.setRolloverIcon(resourceMap.getIcon("toolbarPrint.rolloverIcon")); // NOI18N
        toolbarPrint.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarPrintActionPerformed(evt);
            }
        });
        fileToolBar.add(toolbarPrint);

        toolbarPreview.setIcon(resourceMap.getIcon("toolbarPreview.icon")); // NOI18N
        toolbarPreview.setToolTipText(resourceMap.getString("toolbarPreview.toolTipText")); // NOI18N
        toolbarPreview.setFocusable(false);
        toolbarPreview.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarPreview.setIconTextGap(0);
        toolbarPreview.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarPreview.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarPreview.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarPreview.setName("toolbarPreview"); // NOI18N
        toolbarPreview.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarPreview.setRolloverIcon(resourceMap.getIcon("toolbarPreview.rolloverIcon")); // NOI18N
        toolbarPreview.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarPreview.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarPreviewActionPerformed(evt);
            }
        });
        fileToolBar.add(toolbarPreview);

        // Each group is a JToolBar nested inside mainToolBar.
        mainToolBar.add(fileToolBar);

        editToolBar.setRollover(true);
        editToolBar.setName("Edit"); // NOI18N

        // Bound to the File menu's background like the main and file toolbars.
        AutoBinding binding2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, fileMenu, ELProperty.create("${background}"), editToolBar, BeanProperty.create("background"));
        bindingGroup.addBinding(binding2);

        toolbarCut.setIcon(resourceMap.getIcon("toolbarCut.icon")); // NOI18N
        toolbarCut.setToolTipText(resourceMap.getString("toolbarCut.toolTipText")); // NOI18N
        toolbarCut.setFocusable(false);
        toolbarCut.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarCut.setIconTextGap(0);
        toolbarCut.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarCut.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarCut.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarCut.setName("toolbarCut"); // NOI18N
        toolbarCut.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarCut.setRolloverIcon(resourceMap.getIcon("toolbarCut.rolloverIcon")); // NOI18N
        toolbarCut.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarCut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarCutActionPerformed(evt);
            }
        });
        editToolBar.add(toolbarCut);

        toolbarCopy.setIcon(resourceMap.getIcon("toolbarCopy.icon")); // NOI18N
        toolbarCopy.setToolTipText(resourceMap.getString("toolbarCopy.toolTipText")); // NOI18N
        toolbarCopy.setFocusable(false);
        toolbarCopy.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarCopy.setIconTextGap(0);
        toolbarCopy.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarCopy.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarCopy.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarCopy.setName("toolbarCopy"); // NOI18N
        toolbarCopy.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarCopy.setRolloverIcon(resourceMap.getIcon("toolbarCopy.rolloverIcon")); // NOI18N
        toolbarCopy.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarCopyActionPerformed(evt);
            }
        });
        editToolBar.add(toolbarCopy);

        toolbarPaste.setIcon(resourceMap.getIcon("toolbarPaste.icon")); // NOI18N
        toolbarPaste.setToolTipText(resourceMap.getString("toolbarPaste.toolTipText")); // NOI18N
        toolbarPaste.setFocusable(false);
        toolbarPaste.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarPaste.setIconTextGap(0);
        toolbarPaste.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarPaste.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarPaste.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarPaste.setName("toolbarPaste"); // NOI18N
        toolbarPaste.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarPaste.setRolloverIcon(resourceMap.getIcon("toolbarPaste.rolloverIcon")); // NOI18N
        toolbarPaste.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarPaste.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarPasteActionPerformed(evt);
            }
        });
        editToolBar.add(toolbarPaste);

        toolbarUndo.setIcon(resourceMap.getIcon("toolbarUndo.icon")); // NOI18N
        toolbarUndo.setToolTipText(resourceMap.getString("toolbarUndo.toolTipText")); // NOI18N
        toolbarUndo.setFocusable(false);
        toolbarUndo.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarUndo.setIconTextGap(0);
        toolbarUndo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarUndo.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarUndo.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarUndo.setName("toolbarUndo"); // NOI18N
        toolbarUndo.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarUndo.setRolloverIcon(resourceMap.getIcon("toolbarUndo.rolloverIcon")); // NOI18N
        toolbarUndo.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarUndo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarUndoActionPerformed(evt);
            }
        });
        editToolBar.add(toolbarUndo);

        toolbarRedo.setIcon(resourceMap.getIcon("toolbarRedo.icon")); // NOI18N
        toolbarRedo.setToolTipText(resourceMap.getString("toolbarRedo.toolTipText")); // NOI18N
        toolbarRedo.setFocusable(false);
        toolbarRedo.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarRedo.setIconTextGap(0);
        toolbarRedo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarRedo.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarRedo.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarRedo.setName("toolbarRedo"); // NOI18N
        toolbarRedo.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarRedo.setRolloverIcon(resourceMap.getIcon("toolbarRedo.rolloverIcon")); // NOI18N
        toolbarRedo.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarRedo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarRedoActionPerformed(evt);
            }
        });
        editToolBar.add(toolbarRedo);

        toolbarDelete.setIcon(resourceMap.getIcon("toolbarDelete.icon")); // NOI18N
        toolbarDelete.setToolTipText(resourceMap.getString("toolbarDelete.toolTipText")); // NOI18N
        toolbarDelete.setFocusable(false);
        toolbarDelete.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarDelete.setIconTextGap(0);
        toolbarDelete.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarDelete.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarDelete.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarDelete.setName("toolbarDelete"); // NOI18N
        toolbarDelete.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarDelete.setRolloverIcon(resourceMap.getIcon("toolbarDelete.rolloverIcon")); // NOI18N
        toolbarDelete.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarDeleteActionPerformed(evt);
            }
        });
        editToolBar.add(toolbarDelete);

        mainToolBar.add(editToolBar);

        insertToolBar.setRollover(true);
        // Unlike the file, edit, format and view toolbars, this one has no background binding.
        insertToolBar.setName("insertToolBar"); // NOI18N

        toolbarLabels.setIcon(resourceMap.getIcon("toolbarLabels.icon")); // NOI18N
        toolbarLabels.setToolTipText(resourceMap.getString("toolbarLabels.toolTipText")); // NOI18N
        toolbarLabels.setFocusable(false);
        toolbarLabels.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarLabels.setIconTextGap(0);
        toolbarLabels.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarLabels.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarLabels.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarLabels.setName("toolbarLabels"); // NOI18N
        toolbarLabels.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarLabels.setRolloverIcon(resourceMap.getIcon("toolbarLabels.rolloverIcon")); // NOI18N
        toolbarLabels.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarLabels.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarLabelsActionPerformed(evt);
            }
        });
        insertToolBar.add(toolbarLabels);

        toolbarSymbols.setIcon(resourceMap.getIcon("toolbarSymbols.icon")); // NOI18N
        toolbarSymbols.setToolTipText(resourceMap.getString("toolbarSymbols.toolTipText")); // NOI18N
        toolbarSymbols.setFocusable(false);
        toolbarSymbols.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarSymbols.setIconTextGap(0);
        toolbarSymbols.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarSymbols.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarSymbols.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarSymbols.setName("toolbarSymbols"); // NOI18N
        toolbarSymbols.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarSymbols.setRolloverIcon(resourceMap.getIcon("toolbarSymbols.rolloverIcon")); // NOI18N
        toolbarSymbols.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarSymbols.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarSymbolsActionPerformed(evt);
            }
        });
        insertToolBar.add(toolbarSymbols);

        toolbarImages.setIcon(resourceMap.getIcon("toolbarImages.icon")); // NOI18N
        toolbarImages.setToolTipText(resourceMap.getString("toolbarImages.toolTipText")); // NOI18N
        toolbarImages.setFocusable(false);
        toolbarImages.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarImages.setIconTextGap(0);
        toolbarImages.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarImages.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarImages.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarImages.setName("toolbarImages"); // NOI18N
        toolbarImages.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarImages.setRolloverIcon(resourceMap.getIcon("toolbarImages.rolloverIcon")); // NOI18N
        toolbarImages.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarImages.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarImagesActionPerformed(evt);
            }
        });
        insertToolBar.add(toolbarImages);

        toolbarRuler.setIcon(resourceMap.getIcon("toolbarRuler.icon")); // NOI18N
        toolbarRuler.setToolTipText(resourceMap.getString("toolbarRuler.toolTipText")); // NOI18N
        toolbarRuler.setFocusable(false);
        toolbarRuler.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarRuler.setIconTextGap(0);
        toolbarRuler.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarRuler.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarRuler.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarRuler.setName("toolbarRuler"); // NOI18N
        toolbarRuler.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarRuler.setRolloverIcon(resourceMap.getIcon("toolbarRuler.rolloverIcon")); // NOI18N
        toolbarRuler.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarRuler.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarRulerActionPerformed(evt);
            }
        });
        insertToolBar.add(toolbarRuler);

        toolbarAnchor.setIcon(resourceMap.getIcon("toolbarAnchor.icon")); // NOI18N
        toolbarAnchor.setToolTipText(resourceMap.getString("toolbarAnchor.toolTipText")); // NOI18N
        toolbarAnchor.setFocusable(false);
        toolbarAnchor.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarAnchor.setIconTextGap(0);
        toolbarAnchor.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarAnchor.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarAnchor.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarAnchor.setName("toolbarAnchor"); // NOI18N
        toolbarAnchor.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarAnchor.setRolloverIcon(resourceMap.getIcon("toolbarAnchor.rolloverIcon")); // NOI18N
        toolbarAnchor.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarAnchor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarAnchorActionPerformed(evt);
            }
        });
        insertToolBar.add(toolbarAnchor);

        toolbarPath.setIcon(resourceMap.getIcon("toolbarPath.icon")); // NOI18N
        toolbarPath.setToolTipText(resourceMap.getString("toolbarPath.toolTipText")); // NOI18N
        toolbarPath.setFocusable(false);
        toolbarPath.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarPath.setIconTextGap(0);
        toolbarPath.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarPath.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarPath.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarPath.setName("toolbarPath"); // NOI18N
        toolbarPath.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarPath.setRolloverIcon(resourceMap.getIcon("toolbarPath.rolloverIcon")); // NOI18N
        toolbarPath.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarPath.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarPathActionPerformed(evt);
            }
        });
        insertToolBar.add(toolbarPath);

        toolbarPostIt.setIcon(resourceMap.getIcon("toolbarPostIt.icon")); // NOI18N
        toolbarPostIt.setToolTipText(resourceMap.getString("toolbarPostIt.toolTipText")); // NOI18N
        toolbarPostIt.setFocusable(false);
        toolbarPostIt.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarPostIt.setIconTextGap(0);
        toolbarPostIt.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarPostIt.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarPostIt.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarPostIt.setName("toolbarPostIt"); // NOI18N
        toolbarPostIt.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarPostIt.setRolloverIcon(resourceMap.getIcon("toolbarPostIt.rolloverIcon")); // NOI18N
        toolbarPostIt.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarPostIt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarPostItActionPerformed(evt);
            }
        });
        insertToolBar.add(toolbarPostIt);

        mainToolBar.add(insertToolBar);

        formatToolBar.setRollover(true);
        formatToolBar.setName("Properties"); // NOI18N

        AutoBinding binding3 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, fileMenu, ELProperty.create("${background}"), formatToolBar, BeanProperty.create("background"));
        bindingGroup.addBinding(binding3);

        toolbarBold.setIcon(resourceMap.getIcon("toolbarBold.icon")); // NOI18N
        toolbarBold.setToolTipText(resourceMap.getString("toolbarBold.toolTipText")); // NOI18N
        toolbarBold.setFocusable(false);
        toolbarBold.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarBold.setIconTextGap(0);
        toolbarBold.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarBold.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarBold.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarBold.setName("toolbarBold"); // NOI18N
        toolbarBold.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarBold.setRolloverIcon(resourceMap.getIcon("toolbarBold.rolloverIcon")); // NOI18N
        toolbarBold.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarBold.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarBoldActionPerformed(evt);
            }
        });
        formatToolBar.add(toolbarBold);

        toolbarItalic.setIcon(resourceMap.getIcon("toolbarItalic.icon")); // NOI18N
        toolbarItalic.setToolTipText(resourceMap.getString("toolbarItalic.toolTipText")); // NOI18N
        toolbarItalic.setFocusable(false);
        toolbarItalic.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarItalic.setIconTextGap(0);
        toolbarItalic.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarItalic.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarItalic.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarItalic.setName("toolbarItalic"); // NOI18N
        toolbarItalic.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarItalic.setRolloverIcon(resourceMap.getIcon("toolbarItalic.rolloverIcon")); // NOI18N
        toolbarItalic.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarItalic.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarItalicActionPerformed(evt);
            }
        });
        formatToolBar.add(toolbarItalic);

        toolbarUnderline.setIcon(resourceMap.getIcon("toolbarUnderline.icon")); // NOI18N
        toolbarUnderline.setToolTipText(resourceMap.getString("toolbarUnderline.toolTipText")); // NOI18N
        toolbarUnderline.setFocusable(false);
        toolbarUnderline.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarUnderline.setIconTextGap(0);
        toolbarUnderline.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarUnderline.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarUnderline.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarUnderline.setName("toolbarUnderline"); // NOI18N
        toolbarUnderline.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarUnderline.setRolloverIcon(resourceMap.getIcon("toolbarUnderline.rolloverIcon")); // NOI18N
        toolbarUnderline.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarUnderline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarUnderlineActionPerformed(evt);
            }
        });
        formatToolBar.add(toolbarUnderline);

        toolbarLineColor.setIcon(resourceMap.getIcon("toolbarLineColor.icon")); // NOI18N
        toolbarLineColor.setToolTipText(resourceMap.getString("toolbarLineColor.toolTipText")); // NOI18N
        toolbarLineColor.setFocusable(false);
        toolbarLineColor.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarLineColor.setIconTextGap(0);
        toolbarLineColor.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarLineColor.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarLineColor.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarLineColor.setName("toolbarLineColor"); // NOI18N
        toolbarLineColor.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarLineColor.setRolloverIcon(resourceMap.getIcon("toolbarLineColor.rolloverIcon")); // NOI18N
        toolbarLineColor.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarLineColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarLineColorActionPerformed(evt);
            }
        });
        formatToolBar.add(toolbarLineColor);

        toolbarFillColor.setIcon(resourceMap.getIcon("toolbarFillColor.icon")); // NOI18N
        toolbarFillColor.setToolTipText(resourceMap.getString("toolbarFillColor.toolTipText")); // NOI18N
        toolbarFillColor.setFocusable(false);
        toolbarFillColor.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarFillColor.setIconTextGap(0);
        toolbarFillColor.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarFillColor.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarFillColor.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarFillColor.setName("toolbarFillColor"); // NOI18N
        toolbarFillColor.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarFillColor.setRolloverIcon(resourceMap.getIcon("toolbarFillColor.rolloverIcon")); // NOI18N
        toolbarFillColor.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarFillColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarFillColorActionPerformed(evt);
            }
        });
        formatToolBar.add(toolbarFillColor);

        toolbarTextColor.setIcon(resourceMap.getIcon("toolbarTextColor.icon")); // NOI18N
        toolbarTextColor.setToolTipText(resourceMap.getString("toolbarTextColor.toolTipText")); // NOI18N
        toolbarTextColor.setFocusable(false);
        toolbarTextColor.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarTextColor.setIconTextGap(0);
        toolbarTextColor.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarTextColor.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarTextColor.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarTextColor.setName("toolbarTextColor"); // NOI18N
        toolbarTextColor.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarTextColor.setRolloverIcon(resourceMap.getIcon("toolbarTextColor.rolloverIcon")); // NOI18N
        toolbarTextColor.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarTextColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarTextColorActionPerformed(evt);
            }
        });
        formatToolBar.add(toolbarTextColor);

        toolbarAutoFill.setIcon(resourceMap.getIcon("toolbarAutoFill.icon")); // NOI18N
        toolbarAutoFill.setToolTipText(resourceMap.getString("toolbarAutoFill.toolTipText")); // NOI18N
        toolbarAutoFill.setFocusable(false);
        toolbarAutoFill.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarAutoFill.setIconTextGap(0);
        toolbarAutoFill.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarAutoFill.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarAutoFill.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarAutoFill.setName("toolbarAutoFill"); // NOI18N
        toolbarAutoFill.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarAutoFill.setRolloverIcon(resourceMap.getIcon("toolbarAutoFill.rolloverIcon")); // NOI18N
        toolbarAutoFill.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarAutoFill.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarAutoFillActionPerformed(evt);
            }
        });
        formatToolBar.add(toolbarAutoFill);

        mainToolBar.add(formatToolBar);

        formatToolBar1.setRollover(true);
        // Shares the name Properties with formatToolBar and gets no background binding.
        formatToolBar1.setName("Properties"); // NOI18N

        toolbarAutoCenter.setIcon(resourceMap.getIcon("toolbarAutoCenter.icon")); // NOI18N
        toolbarAutoCenter.setToolTipText(resourceMap.getString("toolbarAutoCenter.toolTipText")); // NOI18N
        toolbarAutoCenter.setFocusable(false);
        toolbarAutoCenter.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarAutoCenter.setIconTextGap(0);
        toolbarAutoCenter.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarAutoCenter.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarAutoCenter.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarAutoCenter.setName("toolbarAutoCenter"); // NOI18N
        toolbarAutoCenter.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarAutoCenter.setRolloverIcon(resourceMap.getIcon("toolbarAutoCenter.rolloverIcon")); // NOI18N
        toolbarAutoCenter.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarAutoCenter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarAutoCenterActionPerformed(evt);
            }
        });
        formatToolBar1.add(toolbarAutoCenter);

        toolbarAutoTrace.setIcon(resourceMap.getIcon("toolbarAutoTrace.icon")); // NOI18N
        toolbarAutoTrace.setToolTipText(resourceMap.getString("toolbarAutoTrace.toolTipText")); // NOI18N
        toolbarAutoTrace.setFocusable(false);
        toolbarAutoTrace.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarAutoTrace.setIconTextGap(0);
        toolbarAutoTrace.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarAutoTrace.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarAutoTrace.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarAutoTrace.setName("toolbarAutoTrace"); // NOI18N
        toolbarAutoTrace.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarAutoTrace.setRolloverIcon(resourceMap.getIcon("toolbarAutoTrace.rolloverIcon")); // NOI18N
        toolbarAutoTrace.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarAutoTrace.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarAutoTraceActionPerformed(evt);
            }
        });
        formatToolBar1.add(toolbarAutoTrace);

        toolbarSendToFront.setIcon(resourceMap.getIcon("toolbarSendToFront.icon")); // NOI18N
        toolbarSendToFront.setToolTipText(resourceMap.getString("toolbarSendToFront.toolTipText")); // NOI18N
        toolbarSendToFront.setFocusable(false);
        toolbarSendToFront.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarSendToFront.setIconTextGap(0);
        toolbarSendToFront.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarSendToFront.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarSendToFront.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarSendToFront.setName("toolbarSendToFront"); // NOI18N
        toolbarSendToFront.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarSendToFront.setRolloverIcon(resourceMap.getIcon("toolbarSendToFront.rolloverIcon")); // NOI18N
        toolbarSendToFront.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarSendToFront.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarSendToFrontActionPerformed(evt);
            }
        });
        formatToolBar1.add(toolbarSendToFront);

        toolbarSendToBack.setIcon(resourceMap.getIcon("toolbarSendToBack.icon")); // NOI18N
        toolbarSendToBack.setToolTipText(resourceMap.getString("toolbarSendToBack.toolTipText")); // NOI18N
        toolbarSendToBack.setFocusable(false);
        toolbarSendToBack.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarSendToBack.setIconTextGap(0);
        toolbarSendToBack.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarSendToBack.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarSendToBack.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarSendToBack.setName("toolbarSendToBack"); // NOI18N
        toolbarSendToBack.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarSendToBack.setRolloverIcon(resourceMap.getIcon("toolbarSendToBack.rolloverIcon")); // NOI18N
        toolbarSendToBack.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarSendToBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarSendToBackActionPerformed(evt);
            }
        });
        formatToolBar1.add(toolbarSendToBack);

        mainToolBar.add(formatToolBar1);

        viewToolBar.setRollover(true);
        viewToolBar.setName("View"); // NOI18N

        AutoBinding binding4 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, fileMenu, ELProperty.create("${background}"), viewToolBar, BeanProperty.create("background"));
        bindingGroup.addBinding(binding4);

        toolbarZoomIn.setIcon(resourceMap.getIcon("toolbarZoomIn.icon")); // NOI18N
        toolbarZoomIn.setToolTipText(resourceMap.getString("toolbarZoomIn.toolTipText")); // NOI18N
        toolbarZoomIn.setFocusable(false);
        toolbarZoomIn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarZoomIn.setIconTextGap(0);
        toolbarZoomIn.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarZoomIn.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarZoomIn.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarZoomIn.setName("toolbarZoomIn"); // NOI18N
        toolbarZoomIn.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarZoomIn.setRolloverIcon(resourceMap.getIcon("toolbarZoomIn.rolloverIcon")); // NOI18N
        toolbarZoomIn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarZoomIn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarZoomInActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarZoomIn);

        toolbarZoomOut.setIcon(resourceMap.getIcon("toolbarZoomOut.icon")); // NOI18N
        toolbarZoomOut.setToolTipText(resourceMap.getString("toolbarZoomOut.toolTipText")); // NOI18N
        toolbarZoomOut.setFocusable(false);
        toolbarZoomOut.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarZoomOut.setIconTextGap(0);
        toolbarZoomOut.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarZoomOut.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarZoomOut.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarZoomOut.setName("toolbarZoomOut"); // NOI18N
        toolbarZoomOut.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarZoomOut.setRolloverIcon(resourceMap.getIcon("toolbarZoomOut.rolloverIcon")); // NOI18N
        toolbarZoomOut.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarZoomOut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarZoomOutActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarZoomOut);

        toolbarGrid.setIcon(resourceMap.getIcon("toolbarGrid.icon")); // NOI18N
        toolbarGrid.setToolTipText(resourceMap.getString("toolbarGrid.toolTipText")); // NOI18N
        toolbarGrid.setFocusable(false);
        toolbarGrid.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarGrid.setIconTextGap(0);
        toolbarGrid.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarGrid.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarGrid.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarGrid.setName("toolbarGrid"); // NOI18N
        toolbarGrid.setPreferredSize(new java.awt.Dimension(28, 28));
        // Starts selected, so the grid is on when the program starts.
        toolbarGrid.setSelected(true);
        // The toggle buttons here use a selected icon instead of a rollover icon, so each shows
        // its on state.
        toolbarGrid.setSelectedIcon(resourceMap.getIcon("toolbarGrid.selectedIcon")); // NOI18N
        toolbarGrid.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarGrid.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarGridActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarGrid);

        toolbarShowCrosshair.setIcon(resourceMap.getIcon("toolbarShowCrosshair.icon")); // NOI18N
        toolbarShowCrosshair.setToolTipText(resourceMap.getString("toolbarShowCrosshair.toolTipText")); // NOI18N
        toolbarShowCrosshair.setFocusable(false);
        toolbarShowCrosshair.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarShowCrosshair.setIconTextGap(0);
        toolbarShowCrosshair.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarShowCrosshair.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarShowCrosshair.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarShowCrosshair.setName("toolbarShowCrosshair"); // NOI18N
        toolbarShowCrosshair.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarShowCrosshair.setSelectedIcon(resourceMap.getIcon("toolbarShowCrosshair.selectedIcon")); // NOI18N
        toolbarShowCrosshair.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarShowCrosshair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarShowCrosshairActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarShowCrosshair);

        toolbarSnapGrid.setIcon(resourceMap.getIcon("toolbarSnapGrid.icon")); // NOI18N
        toolbarSnapGrid.setToolTipText(resourceMap.getString("toolbarSnapGrid.toolTipText")); // NOI18N
        toolbarSnapGrid.setFocusable(false);
        toolbarSnapGrid.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarSnapGrid.setIconTextGap(0);
        toolbarSnapGrid.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarSnapGrid.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarSnapGrid.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarSnapGrid.setName("toolbarSnapGrid"); // NOI18N
        toolbarSnapGrid.setPreferredSize(new java.awt.Dimension(28, 28));
        // Snap to grid also starts on; the crosshair and measurement buttons that follow start
        // off.
        toolbarSnapGrid.setSelected(true);
        toolbarSnapGrid.setSelectedIcon(resourceMap.getIcon("toolbarSnapGrid.selectedIcon")); // NOI18N
        toolbarSnapGrid.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarSnapGrid.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarSnapGridActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarSnapGrid);

        toolbarShowGridValues.setIcon(resourceMap.getIcon("toolbarShowGridValues.icon")); // NOI18N
        toolbarShowGridValues.setToolTipText(resourceMap.getString("toolbarShowGridValues.toolTipText")); // NOI18N
        toolbarShowGridValues.setFocusable(false);
        toolbarShowGridValues.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarShowGridValues.setIconTextGap(0);
        toolbarShowGridValues.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarShowGridValues.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarShowGridValues.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarShowGridValues.setName("toolbarShowGridValues"); // NOI18N
        toolbarShowGridValues.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarShowGridValues.setSelectedIcon(resourceMap.getIcon("toolbarShowGridValues.selectedIcon")); // NOI18N
        toolbarShowGridValues.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarShowGridValues.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarShowGridValuesActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarShowGridValues);

        toolbarShowAngle.setIcon(resourceMap.getIcon("toolbarShowAngle.icon")); // NOI18N
        toolbarShowAngle.setToolTipText(resourceMap.getString("toolbarShowAngle.toolTipText")); // NOI18N
        toolbarShowAngle.setFocusable(false);
        toolbarShowAngle.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarShowAngle.setIconTextGap(0);
        toolbarShowAngle.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarShowAngle.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarShowAngle.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarShowAngle.setName("toolbarShowAngle"); // NOI18N
        toolbarShowAngle.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarShowAngle.setSelectedIcon(resourceMap.getIcon("toolbarShowAngle.selectedIcon")); // NOI18N
        toolbarShowAngle.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarShowAngle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarShowAngleActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarShowAngle);

        toolbarShowLineMeasurements.setIcon(resourceMap.getIcon("toolbarShowLineMeasurements.icon")); // NOI18N
        toolbarShowLineMeasurements.setToolTipText(resourceMap.getString("toolbarShowLineMeasurements.toolTipText")); // NOI18N
        toolbarShowLineMeasurements.setFocusable(false);
        toolbarShowLineMeasurements.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarShowLineMeasurements.setIconTextGap(0);
        toolbarShowLineMeasurements.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarShowLineMeasurements.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarShowLineMeasurements.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarShowLineMeasurements.setName("toolbarShowLineMeasurements"); // NOI18N
        toolbarShowLineMeasurements.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarShowLineMeasurements.setSelectedIcon(resourceMap.getIcon("toolbarShowLineMeasurements.selectedIcon")); // NOI18N
        toolbarShowLineMeasurements.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarShowLineMeasurements.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarShowLineMeasurementsActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarShowLineMeasurements);

        toolbarShowArea.setIcon(resourceMap.getIcon("toolbarShowArea.icon")); // NOI18N
        toolbarShowArea.setToolTipText(resourceMap.getString("toolbarShowArea.toolTipText")); // NOI18N
        toolbarShowArea.setFocusable(false);
        toolbarShowArea.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarShowArea.setIconTextGap(0);
        toolbarShowArea.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarShowArea.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarShowArea.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarShowArea.setName("toolbarShowArea"); // NOI18N
        toolbarShowArea.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarShowArea.setSelectedIcon(resourceMap.getIcon("toolbarShowArea.selectedIcon")); // NOI18N
        toolbarShowArea.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarShowArea.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarShowAreaActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarShowArea);

        toolbarShowPerimeter.setIcon(resourceMap.getIcon("toolbarShowPerimeter.icon")); // NOI18N
        toolbarShowPerimeter.setToolTipText(resourceMap.getString("toolbarShowPerimeter.toolTipText")); // NOI18N
        toolbarShowPerimeter.setFocusable(false);
        toolbarShowPerimeter.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarShowPerimeter.setIconTextGap(0);
        toolbarShowPerimeter.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarShowPerimeter.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarShowPerimeter.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarShowPerimeter.setName("toolbarShowPerimeter"); // NOI18N
        toolbarShowPerimeter.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarShowPerimeter.setSelectedIcon(resourceMap.getIcon("toolbarShowPerimeter.selectedIcon")); // NOI18N
        toolbarShowPerimeter.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarShowPerimeter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarShowPerimeterActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarShowPerimeter);

        toolbarShowLabel.setIcon(resourceMap.getIcon("toolbarShowLabel.icon")); // NOI18N
        toolbarShowLabel.setToolTipText(resourceMap.getString("toolbarShowLabel.toolTipText")); // NOI18N
        toolbarShowLabel.setFocusable(false);
        toolbarShowLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarShowLabel.setIconTextGap(0);
        toolbarShowLabel.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarShowLabel.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarShowLabel.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarShowLabel.setName("toolbarShowLabel"); // NOI18N
        toolbarShowLabel.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarShowLabel.setSelectedIcon(resourceMap.getIcon("toolbarShowLabel.selectedIcon")); // NOI18N
        toolbarShowLabel.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarShowLabel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarShowLabelActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarShowLabel);

        toolbarFlipHorizontal.setIcon(resourceMap.getIcon("toolbarFlipHorizontal.icon")); // NOI18N
        toolbarFlipHorizontal.setToolTipText(resourceMap.getString("toolbarFlipHorizontal.toolTipText")); // NOI18N
        toolbarFlipHorizontal.setFocusable(false);
        toolbarFlipHorizontal.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarFlipHorizontal.setIconTextGap(0);
        toolbarFlipHorizontal.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarFlipHorizontal.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarFlipHorizontal.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarFlipHorizontal.setName("toolbarFlipHorizontal"); // NOI18N
        toolbarFlipHorizontal.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarFlipHorizontal.setRolloverIcon(resourceMap.getIcon("toolbarFlipHorizontal.rolloverIcon")); // NOI18N
        toolbarFlipHorizontal.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarFlipHorizontal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarFlipHorizontalActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarFlipHorizontal);

        toolbarFlipVertical.setIcon(resourceMap.getIcon("toolbarFlipVertical.icon")); // NOI18N
        toolbarFlipVertical.setToolTipText(resourceMap.getString("toolbarFlipVertical.toolTipText")); // NOI18N
        toolbarFlipVertical.setFocusable(false);
        toolbarFlipVertical.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarFlipVertical.setIconTextGap(0);
        toolbarFlipVertical.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarFlipVertical.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarFlipVertical.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarFlipVertical.setName("toolbarFlipVertical"); // NOI18N
        toolbarFlipVertical.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarFlipVertical.setRolloverIcon(resourceMap.getIcon("toolbarFlipVertical.rolloverIcon")); // NOI18N
        toolbarFlipVertical.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarFlipVertical.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarFlipVerticalActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarFlipVertical);

        toolbarKnife.setIcon(resourceMap.getIcon("toolbarKnife.icon")); // NOI18N
        toolbarKnife.setToolTipText(resourceMap.getString("toolbarKnife.toolTipText")); // NOI18N
        toolbarKnife.setFocusable(false);
        toolbarKnife.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarKnife.setIconTextGap(0);
        toolbarKnife.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarKnife.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarKnife.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarKnife.setName("toolbarKnife"); // NOI18N
        toolbarKnife.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarKnife.setRolloverIcon(resourceMap.getIcon("toolbarKnife.rolloverIcon")); // NOI18N
        toolbarKnife.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarKnife.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarKnifeActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarKnife);

        toolbarGlue.setIcon(resourceMap.getIcon("toolbarGlue.icon")); // NOI18N
        toolbarGlue.setToolTipText(resourceMap.getString("toolbarGlue.toolTipText")); // NOI18N
        toolbarGlue.setFocusable(false);
        toolbarGlue.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        toolbarGlue.setIconTextGap(0);
        toolbarGlue.setMargin(new java.awt.Insets(0, 0, 0, 0));
        toolbarGlue.setMaximumSize(new java.awt.Dimension(28, 28));
        toolbarGlue.setMinimumSize(new java.awt.Dimension(28, 28));
        toolbarGlue.setName("toolbarGlue"); // NOI18N
        toolbarGlue.setPreferredSize(new java.awt.Dimension(28, 28));
        toolbarGlue.setRolloverIcon(resourceMap.getIcon("toolbarGlue.rolloverIcon")); // NOI18N
        toolbarGlue.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolbarGlue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toolbarGlueActionPerformed(evt);
            }
        });
        viewToolBar.add(toolbarGlue);

        mainToolBar.add(viewToolBar);

        // An empty toolbar is added at the end of the strip.
        jToolBar1.setRollover(true);
        jToolBar1.setName("jToolBar1"); // NOI18N
        mainToolBar.add(jToolBar1);

        mainPanel.add(mainToolBar, java.awt.BorderLayout.PAGE_START);

        // Tabs along the bottom edge.
        mainTabbedPane.setTabPlacement(javax.swing.JTabbedPane.BOTTOM);
        mainTabbedPane.setName("mainTabbedPane"); // NOI18N
        // Right-clicks on a tab open a Close popup through mainTabbedPaneMouseClicked.
        mainTabbedPane.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                mainTabbedPaneMouseClicked(evt);
            }
        });
        // Any change of selected tab redraws the newly selected sketch.
        mainTabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                mainTabbedPaneStateChanged(evt);
            }
        });
        mainPanel.add(mainTabbedPane, java.awt.BorderLayout.CENTER);

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // Ctrl+N; Ctrl+O, Ctrl+S and Ctrl+Shift+S follow for open, save and save as.
        menuNew.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, java.awt.event.InputEvent.CTRL_MASK));
        menuNew.setText(resourceMap.getString("menuNew.text")); // NOI18N
        menuNew.setToolTipText(resourceMap.getString("menuNew.toolTipText")); // NOI18N
        menuNew.setName("menuNew"); // NOI18N
        menuNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuNewActionPerformed(evt);
            }
        });
        fileMenu.add(menuNew);

        jSeparator1.setName("jSeparator1"); // NOI18N
        fileMenu.add(jSeparator1);

        menuOpen.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK));
        menuOpen.setText(resourceMap.getString("menuOpen.text")); // NOI18N
        menuOpen.setToolTipText(resourceMap.getString("menuOpen.toolTipText")); // NOI18N
        menuOpen.setName("menuOpen"); // NOI18N
        menuOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuOpenActionPerformed(evt);
            }
        });
        fileMenu.add(menuOpen);

        menuSave.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK));
        menuSave.setText(resourceMap.getString("menuSave.text")); // NOI18N
        menuSave.setToolTipText(resourceMap.getString("menuSave.toolTipText")); // NOI18N
        menuSave.setName("menuSave"); // NOI18N
        menuSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSaveActionPerformed(evt);
            }
        });
        fileMenu.add(menuSave);

        menuSaveAs.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.SHIFT_MASK));
        menuSaveAs.setText(resourceMap.getString("menuSaveAs.text")); // NOI18N
        menuSaveAs.setToolTipText(resourceMap.getString("menuSaveAs.toolTipText")); // NOI18N
        menuSaveAs.setName("menuSaveAs"); // NOI18N
        menuSaveAs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSaveAsActionPerformed(evt);
            }
        });
        fileMenu.add(menuSaveAs);

        // Check item starting unticked; ticking starts the auto-save timer and unticking cancels
        // it.
        menuAutoSave.setText(resourceMap.getString("menuAutoSave.text")); // NOI18N
        menuAutoSave.setToolTipText(resourceMap.getString("menuAutoSave.toolTipText")); // NOI18N
        menuAutoSave.setName("menuAutoSave"); // NOI18N
        menuAutoSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAutoSaveActionPerformed(evt);
            }
        });
        fileMenu.add(menuAutoSave);

        jSeparator6.setName("jSeparator6"); // NOI18N
        fileMenu.add(jSeparator6);

        // Ctrl+R runs doDRC on the selected sketch.
        menuDRC.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R, java.awt.event.InputEvent.CTRL_MASK));
        menuDRC.setText(resourceMap.getString("menuDRC.text")); // NOI18N
        menuDRC.setName("menuDRC"); // NOI18N
        menuDRC.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuDRCActionPerformed(evt);
            }
        });
        fileMenu.add(menuDRC);

        menuExportCSV.setText(resourceMap.getString("menuExportCSV.text")); // NOI18N
        menuExportCSV.setName("menuExportCSV"); // NOI18N
        menuExportCSV.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExportCSVActionPerformed(evt);
            }
        });
        fileMenu.add(menuExportCSV);

        jSeparator10.setName("jSeparator10"); // NOI18N
        fileMenu.add(jSeparator10);

        menuPrint.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.event.InputEvent.CTRL_MASK));
        menuPrint.setText(resourceMap.getString("menuPrint.text")); // NOI18N
        menuPrint.setToolTipText(resourceMap.getString("menuPrint.toolTipText")); // NOI18N
        menuPrint.setName("menuPrint"); // NOI18N
        menuPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuPrintActionPerformed(evt);
            }
        });
        fileMenu.add(menuPrint);

        // Submenu holding Page Setup and the four print option ticks.
        menuPrintSetup.setText(resourceMap.getString("menuPrintSetup.text")); // NOI18N
        menuPrintSetup.setName("menuPrintSetup"); // NOI18N

        menuPageSetup.setText(resourceMap.getString("menuPageSetup.text")); // NOI18N
        menuPageSetup.setName("menuPageSetup"); // NOI18N
        menuPageSetup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuPageSetupActionPerformed(evt);
            }
        });
        menuPrintSetup.add(menuPageSetup);

        menuCBHeaderFooter.setText(resourceMap.getString("menuCBHeaderFooter.text")); // NOI18N
        menuCBHeaderFooter.setName("menuCBHeaderFooter"); // NOI18N
        menuPrintSetup.add(menuCBHeaderFooter);

        menuCBTagInfo.setText(resourceMap.getString("menuCBTagInfo.text")); // NOI18N
        menuCBTagInfo.setName("menuCBTagInfo"); // NOI18N
        menuPrintSetup.add(menuCBTagInfo);

        // The legend option starts ticked; header/footer, tag info and text page start unticked.
        menuCBLegend.setSelected(true);
        menuCBLegend.setText(resourceMap.getString("menuCBLegend.text")); // NOI18N
        menuCBLegend.setName("menuCBLegend"); // NOI18N
        menuPrintSetup.add(menuCBLegend);

        menuCBTextPage.setText(resourceMap.getString("menuCBTextPage.text")); // NOI18N
        menuCBTextPage.setName("menuCBTextPage"); // NOI18N
        menuPrintSetup.add(menuCBTextPage);

        fileMenu.add(menuPrintSetup);

        menuPrintPreview.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.SHIFT_MASK));
        menuPrintPreview.setText(resourceMap.getString("menuPrintPreview.text")); // NOI18N
        menuPrintPreview.setToolTipText(resourceMap.getString("menuPrintPreview.toolTipText")); // NOI18N
        menuPrintPreview.setName("menuPrintPreview"); // NOI18N
        menuPrintPreview.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuPrintPreviewActionPerformed(evt);
            }
        });
        fileMenu.add(menuPrintPreview);

        jSeparator12.setName("jSeparator12"); // NOI18N
        fileMenu.add(jSeparator12);

        // Ctrl+Q closes the current tab; Exit below is Ctrl+Shift+Q.
        menuClose.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Q, java.awt.event.InputEvent.CTRL_MASK));
        menuClose.setText(resourceMap.getString("menuClose.text")); // NOI18N
        menuClose.setToolTipText(resourceMap.getString("menuClose.toolTipText")); // NOI18N
        menuClose.setName("menuClose"); // NOI18N
        menuClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCloseActionPerformed(evt);
            }
        });
        fileMenu.add(menuClose);

        // No listener; its state is read only by doExit.
        cbStayLoggedIn.setText(resourceMap.getString("cbStayLoggedIn.text")); // NOI18N
        cbStayLoggedIn.setName("cbStayLoggedIn"); // NOI18N
        fileMenu.add(cbStayLoggedIn);

        menuAbout.setText(resourceMap.getString("menuAbout.text")); // NOI18N
        menuAbout.setName("menuAbout"); // NOI18N
        // About calls showAboutBox directly rather than through a separate handler.
        menuAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showAboutBox();
            }
        });
        fileMenu.add(menuAbout);

        menuExit.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Q, java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.SHIFT_MASK));
        menuExit.setText(resourceMap.getString("menuExit.text")); // NOI18N
        menuExit.setToolTipText(resourceMap.getString("menuExit.toolTipText")); // NOI18N
        menuExit.setName("menuExit"); // NOI18N
        menuExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExitActionPerformed(evt);
            }
        });
        fileMenu.add(menuExit);

        menuBar.add(fileMenu);

        editMenu.setText(resourceMap.getString("editMenu.text")); // NOI18N
        editMenu.setName("editMenu"); // NOI18N

        menuUndo.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Z, java.awt.event.InputEvent.CTRL_MASK));
        menuUndo.setText(resourceMap.getString("menuUndo.text")); // NOI18N
        menuUndo.setToolTipText(resourceMap.getString("menuUndo.toolTipText")); // NOI18N
        menuUndo.setName("menuUndo"); // NOI18N
        menuUndo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuUndoActionPerformed(evt);
            }
        });
        editMenu.add(menuUndo);

        menuRedo.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Y, java.awt.event.InputEvent.CTRL_MASK));
        menuRedo.setText(resourceMap.getString("menuRedo.text")); // NOI18N
        menuRedo.setName("menuRedo"); // NOI18N
        menuRedo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuRedoActionPerformed(evt);
            }
        });
        editMenu.add(menuRedo);

        jSeparator3.setName("jSeparator3"); // NOI18N
        editMenu.add(jSeparator3);

        menuCut.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_MASK));
        menuCut.setText(resourceMap.getString("menuCut.text")); // NOI18N
        menuCut.setName("menuCut"); // NOI18N
        menuCut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCutActionPerformed(evt);
            }
        });
        editMenu.add(menuCut);

        menuCopy.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK));
        menuCopy.setText(resourceMap.getString("menuCopy.text")); // NOI18N
        menuCopy.setName("menuCopy"); // NOI18N
        menuCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCopyActionPerformed(evt);
            }
        });
        editMenu.add(menuCopy);

        menuPaste.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_MASK));
        menuPaste.setText(resourceMap.getString("menuPaste.text")); // NOI18N
        menuPaste.setName("menuPaste"); // NOI18N
        menuPaste.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuPasteActionPerformed(evt);
            }
        });
        editMenu.add(menuPaste);

        jSeparator4.setName("jSeparator4"); // NOI18N
        editMenu.add(jSeparator4);

        menuSelectAll.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_A, java.awt.event.InputEvent.CTRL_MASK));
        menuSelectAll.setText(resourceMap.getString("menuSelectAll.text")); // NOI18N
        menuSelectAll.setName("menuSelectAll"); // NOI18N
        menuSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSelectAllActionPerformed(evt);
            }
        });
        editMenu.add(menuSelectAll);

        // The Delete key with no modifier.
        menuDelete.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DELETE, 0));
        menuDelete.setText(resourceMap.getString("menuDelete.text")); // NOI18N
        menuDelete.setName("menuDelete"); // NOI18N
        menuDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuDeleteActionPerformed(evt);
            }
        });
        editMenu.add(menuDelete);

        jSeparator5.setName("jSeparator5"); // NOI18N
        editMenu.add(jSeparator5);

        // Ctrl+K and Ctrl+G run the knife and glue tools of the selected sketch.
        menuKnife.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_K, java.awt.event.InputEvent.CTRL_MASK));
        menuKnife.setText(resourceMap.getString("menuKnife.text")); // NOI18N
        menuKnife.setName("menuKnife"); // NOI18N
        menuKnife.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuKnifeActionPerformed(evt);
            }
        });
        editMenu.add(menuKnife);

        menuGlue.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_G, java.awt.event.InputEvent.CTRL_MASK));
        menuGlue.setText(resourceMap.getString("menuGlue.text")); // NOI18N
        menuGlue.setName("menuGlue"); // NOI18N
        menuGlue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuGlueActionPerformed(evt);
            }
        });
        editMenu.add(menuGlue);

        menuBar.add(editMenu);

        insertMenu.setText(resourceMap.getString("insertMenu.text")); // NOI18N
        insertMenu.setName("insertMenu"); // NOI18N

        menuLabels.setText(resourceMap.getString("menuLabels.text")); // NOI18N
        menuLabels.setName("menuLabels"); // NOI18N
        menuLabels.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuLabelsActionPerformed(evt);
            }
        });
        insertMenu.add(menuLabels);

        menuSymbols.setText(resourceMap.getString("menuSymbols.text")); // NOI18N
        menuSymbols.setName("menuSymbols"); // NOI18N

        menuImportSymbol.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_I, java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.SHIFT_MASK));
        menuImportSymbol.setText(resourceMap.getString("menuImportSymbol.text")); // NOI18N
        menuImportSymbol.setName("menuImportSymbol"); // NOI18N
        menuImportSymbol.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuImportSymbolActionPerformed(evt);
            }
        });
        menuSymbols.add(menuImportSymbol);

        // Ctrl+E runs doExportSymbol.
        menuExportSymbol.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E, java.awt.event.InputEvent.CTRL_MASK));
        menuExportSymbol.setText(resourceMap.getString("menuExportSymbol.text")); // NOI18N
        menuExportSymbol.setName("menuExportSymbol"); // NOI18N
        menuExportSymbol.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExportSymbolActionPerformed(evt);
            }
        });
        menuSymbols.add(menuExportSymbol);

        insertMenu.add(menuSymbols);

        menuImage.setText(resourceMap.getString("menuImage.text")); // NOI18N
        menuImage.setName("menuImage"); // NOI18N
        menuImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuImageActionPerformed(evt);
            }
        });
        insertMenu.add(menuImage);

        menuRuler.setText(resourceMap.getString("menuRuler.text")); // NOI18N
        menuRuler.setName("menuRuler"); // NOI18N
        menuRuler.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuRulerActionPerformed(evt);
            }
        });
        insertMenu.add(menuRuler);

        // Despite its name, this item runs doAddAnchor through menuRuler1ActionPerformed.
        menuRuler1.setText(resourceMap.getString("menuRuler1.text")); // NOI18N
        menuRuler1.setName("menuRuler1"); // NOI18N
        menuRuler1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuRuler1ActionPerformed(evt);
            }
        });
        insertMenu.add(menuRuler1);

        menuPath.setText(resourceMap.getString("menuPath.text")); // NOI18N
        menuPath.setName("menuPath"); // NOI18N
        menuPath.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuPathActionPerformed(evt);
            }
        });
        insertMenu.add(menuPath);

        menuPostIt.setText(resourceMap.getString("menuPostIt.text")); // NOI18N
        menuPostIt.setName("menuPostIt"); // NOI18N
        menuPostIt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuPostItActionPerformed(evt);
            }
        });
        insertMenu.add(menuPostIt);

        menuTag.setText(resourceMap.getString("menuTag.text")); // NOI18N
        menuTag.setName("menuTag"); // NOI18N
        menuTag.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuTagActionPerformed(evt);
            }
        });
        insertMenu.add(menuTag);

        menuHeaderFooter.setText(resourceMap.getString("menuHeaderFooter.text")); // NOI18N
        menuHeaderFooter.setName("menuHeaderFooter"); // NOI18N
        menuHeaderFooter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuHeaderFooterActionPerformed(evt);
            }
        });
        insertMenu.add(menuHeaderFooter);

        // Shapes forwards to the selected sketch's doShapes; it has no toolbar button.
        menuShapes.setText(resourceMap.getString("menuShapes.text")); // NOI18N
        menuShapes.setName("menuShapes"); // NOI18N
        menuShapes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuShapesActionPerformed(evt);
            }
        });
        insertMenu.add(menuShapes);

        menuBar.add(insertMenu);

        formatMenu.setText(resourceMap.getString("formatMenu.text")); // NOI18N
        formatMenu.setName("formatMenu"); // NOI18N
        // Only menuSelected is handled: each time the Format menu opens, the auto-select tick is
        // refreshed from the selected sketch.
        formatMenu.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                formatMenuMenuSelected(evt);
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
        });

        menuBold.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_B, java.awt.event.InputEvent.CTRL_MASK));
        menuBold.setText(resourceMap.getString("menuBold.text")); // NOI18N
        menuBold.setName("menuBold"); // NOI18N
        menuBold.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuBoldActionPerformed(evt);
            }
        });
        formatMenu.add(menuBold);

        menuItalic.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_I, java.awt.event.InputEvent.CTRL_MASK));
        menuItalic.setText(resourceMap.getString("menuItalic.text")); // NOI18N
        menuItalic.setName("menuItalic"); // NOI18N
        menuItalic.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItalicActionPerformed(evt);
            }
        });
        formatMenu.add(menuItalic);

        menuUnderline.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_U, java.awt.event.InputEvent.CTRL_MASK));
        menuUnderline.setText(resourceMap.getString("menuUnderline.text")); // NOI18N
        menuUnderline.setName("menuUnderline"); // NOI18N
        menuUnderline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuUnderlineActionPerformed(evt);
            }
        });
        formatMenu.add(menuUnderline);

        jSeparator7.setName("jSeparator7"); // NOI18N
        formatMenu.add(jSeparator7);

        menuLineColor.setText(resourceMap.getString("menuLineColor.text")); // NOI18N
        menuLineColor.setName("menuLineColor"); // NOI18N
        menuLineColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuLineColorActionPerformed(evt);
            }
        });
        formatMenu.add(menuLineColor);

        menuFillColor.setText(resourceMap.getString("menuFillColor.text")); // NOI18N
        menuFillColor.setName("menuFillColor"); // NOI18N
        menuFillColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuFillColorActionPerformed(evt);
            }
        });
        formatMenu.add(menuFillColor);

        menuTextColor.setText(resourceMap.getString("menuTextColor.text")); // NOI18N
        menuTextColor.setName("menuTextColor"); // NOI18N
        menuTextColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuTextColorActionPerformed(evt);
            }
        });
        formatMenu.add(menuTextColor);

        jSeparator8.setName("jSeparator8"); // NOI18N
        formatMenu.add(jSeparator8);

        // Ctrl+Shift+Up and Ctrl+Shift+Down bring to front and send to back; Ctrl+Shift+Enter
        // below runs auto trace.
        menuSendToFront.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_UP, java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.SHIFT_MASK));
        menuSendToFront.setText(resourceMap.getString("menuSendToFront.text")); // NOI18N
        menuSendToFront.setName("menuSendToFront"); // NOI18N
        menuSendToFront.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSendToFrontActionPerformed(evt);
            }
        });
        formatMenu.add(menuSendToFront);

        menuSendToBack.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DOWN, java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.SHIFT_MASK));
        menuSendToBack.setText(resourceMap.getString("menuSendToBack.text")); // NOI18N
        menuSendToBack.setName("menuSendToBack"); // NOI18N
        menuSendToBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSendToBackActionPerformed(evt);
            }
        });
        formatMenu.add(menuSendToBack);

        jSeparator9.setName("jSeparator9"); // NOI18N
        formatMenu.add(jSeparator9);

        menuAutoTrace.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.SHIFT_MASK));
        menuAutoTrace.setText(resourceMap.getString("menuAutoTrace.text")); // NOI18N
        menuAutoTrace.setName("menuAutoTrace"); // NOI18N
        menuAutoTrace.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAutoTraceActionPerformed(evt);
            }
        });
        formatMenu.add(menuAutoTrace);

        menuAutoCenter.setText(resourceMap.getString("menuAutoCenter.text")); // NOI18N
        menuAutoCenter.setName("menuAutoCenter"); // NOI18N
        menuAutoCenter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAutoCenterActionPerformed(evt);
            }
        });
        formatMenu.add(menuAutoCenter);

        // Starts ticked; the real setting is per sketch, and formatMenuMenuSelected copies it in
        // when the menu opens.
        menuAutoSelect.setSelected(true);
        menuAutoSelect.setText(resourceMap.getString("menuAutoSelect.text")); // NOI18N
        menuAutoSelect.setName("menuAutoSelect"); // NOI18N
        menuAutoSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAutoSelectActionPerformed(evt);
            }
        });
        formatMenu.add(menuAutoSelect);

        jSeparator11.setName("jSeparator11"); // NOI18N
        formatMenu.add(jSeparator11);

        menuAutoFill.setText(resourceMap.getString("menuAutoFill.text")); // NOI18N
        menuAutoFill.setName("menuAutoFill"); // NOI18N
        menuAutoFill.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuAutoFillActionPerformed(evt);
            }
        });
        formatMenu.add(menuAutoFill);

        menuFlipHorizontal.setText(resourceMap.getString("menuFlipHorizontal.text")); // NOI18N
        menuFlipHorizontal.setName("menuFlipHorizontal"); // NOI18N
        menuFlipHorizontal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuFlipHorizontalActionPerformed(evt);
            }
        });
        formatMenu.add(menuFlipHorizontal);

        menuFlipVertical.setText(resourceMap.getString("menuFlipVertical.text")); // NOI18N
        menuFlipVertical.setName("menuFlipVertical"); // NOI18N
        menuFlipVertical.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuFlipVerticalActionPerformed(evt);
            }
        });
        formatMenu.add(menuFlipVertical);

        menuBar.add(formatMenu);

        viewMenu.setText(resourceMap.getString("viewMenu.text")); // NOI18N
        viewMenu.setName("viewMenu"); // NOI18N

        menuFileIcons.setText(resourceMap.getString("menuFileIcons.text")); // NOI18N
        menuFileIcons.setName("menuFileIcons"); // NOI18N

        // The View icon check items all start ticked, matching the visible toolbar buttons; each
        // hides or shows one button.
        menuCBNew.setSelected(true);
        menuCBNew.setText(resourceMap.getString("menuCBNew.text")); // NOI18N
        menuCBNew.setName("menuCBNew"); // NOI18N
        menuCBNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBNewActionPerformed(evt);
            }
        });
        menuFileIcons.add(menuCBNew);

        menuCBOpen.setSelected(true);
        menuCBOpen.setText(resourceMap.getString("menuCBOpen.text")); // NOI18N
        menuCBOpen.setName("menuCBOpen"); // NOI18N
        menuCBOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBOpenActionPerformed(evt);
            }
        });
        menuFileIcons.add(menuCBOpen);

        menuCBSave.setSelected(true);
        menuCBSave.setText(resourceMap.getString("menuCBSave.text")); // NOI18N
        menuCBSave.setName("menuCBSave"); // NOI18N
        menuCBSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBSaveActionPerformed(evt);
            }
        });
        menuFileIcons.add(menuCBSave);

        menuCBPrint.setSelected(true);
        menuCBPrint.setText(resourceMap.getString("menuCBPrint.text")); // NOI18N
        menuCBPrint.setName("menuCBPrint"); // NOI18N
        menuCBPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBPrintActionPerformed(evt);
            }
        });
        menuFileIcons.add(menuCBPrint);

        menuCBPrintPreview.setSelected(true);
        menuCBPrintPreview.setText(resourceMap.getString("menuCBPrintPreview.text")); // NOI18N
        menuCBPrintPreview.setName("menuCBPrintPreview"); // NOI18N
        menuCBPrintPreview.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBPrintPreviewActionPerformed(evt);
            }
        });
        menuFileIcons.add(menuCBPrintPreview);

        viewMenu.add(menuFileIcons);

        menuEditIcons.setText(resourceMap.getString("menuEditIcons.text")); // NOI18N
        menuEditIcons.setName("menuEditIcons"); // NOI18N

        menuCBCut.setSelected(true);
        menuCBCut.setText(resourceMap.getString("menuCBCut.text")); // NOI18N
        menuCBCut.setName("menuCBCut"); // NOI18N
        menuCBCut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBCutActionPerformed(evt);
            }
        });
        menuEditIcons.add(menuCBCut);

        menuCBCopy.setSelected(true);
        menuCBCopy.setText(resourceMap.getString("menuCBCopy.text")); // NOI18N
        menuCBCopy.setName("menuCBCopy"); // NOI18N
        menuCBCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBCopyActionPerformed(evt);
            }
        });
        menuEditIcons.add(menuCBCopy);

        menuCBPaste.setSelected(true);
        menuCBPaste.setText(resourceMap.getString("menuCBPaste.text")); // NOI18N
        menuCBPaste.setName("menuCBPaste"); // NOI18N
        menuCBPaste.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBPasteActionPerformed(evt);
            }
        });
        menuEditIcons.add(menuCBPaste);

        menuCBUndo.setSelected(true);
        menuCBUndo.setText(resourceMap.getString("menuCBUndo.text")); // NOI18N
        menuCBUndo.setName("menuCBUndo"); // NOI18N
        menuCBUndo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBUndoActionPerformed(evt);
            }
        });
        menuEditIcons.add(menuCBUndo);

        menuCBRedo.setSelected(true);
        menuCBRedo.setText(resourceMap.getString("menuCBRedo.text")); // NOI18N
        menuCBRedo.setName("menuCBRedo"); // NOI18N
        menuCBRedo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBRedoActionPerformed(evt);
            }
        });
        menuEditIcons.add(menuCBRedo);

        menuCBDelete.setSelected(true);
        menuCBDelete.setText(resourceMap.getString("menuCBDelete.text")); // NOI18N
        menuCBDelete.setName("menuCBDelete"); // NOI18N
        menuCBDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBDeleteActionPerformed(evt);
            }
        });
        menuEditIcons.add(menuCBDelete);

        menuCBGlue.setSelected(true);
        menuCBGlue.setText(resourceMap.getString("menuCBGlue.text")); // NOI18N
        menuCBGlue.setName("menuCBGlue"); // NOI18N
        menuCBGlue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBGlueActionPerformed(evt);
            }
        });
        menuEditIcons.add(menuCBGlue);

        menuCBKnife.setSelected(true);
        menuCBKnife.setText(resourceMap.getString("menuCBKnife.text")); // NOI18N
        menuCBKnife.setName("menuCBKnife"); // NOI18N
        menuCBKnife.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBKnifeActionPerformed(evt);
            }
        });
        menuEditIcons.add(menuCBKnife);

        viewMenu.add(menuEditIcons);

        menuInsertIcons.setText(resourceMap.getString("menuInsertIcons.text")); // NOI18N
        menuInsertIcons.setName("menuInsertIcons"); // NOI18N

        // Shapes has no toolbar button, so its handler does nothing.
        menuCBShapes.setSelected(true);
        menuCBShapes.setText(resourceMap.getString("menuCBShapes.text")); // NOI18N
        menuCBShapes.setName("menuCBShapes"); // NOI18N
        menuCBShapes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBShapesActionPerformed(evt);
            }
        });
        menuInsertIcons.add(menuCBShapes);

        menuCBLabels.setSelected(true);
        menuCBLabels.setText(resourceMap.getString("menuCBLabels.text")); // NOI18N
        menuCBLabels.setName("menuCBLabels"); // NOI18N
        menuCBLabels.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBLabelsActionPerformed(evt);
            }
        });
        menuInsertIcons.add(menuCBLabels);

        menuCBSymbols.setSelected(true);
        menuCBSymbols.setText(resourceMap.getString("menuCBSymbols.text")); // NOI18N
        menuCBSymbols.setName("menuCBSymbols"); // NOI18N
        menuCBSymbols.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBSymbolsActionPerformed(evt);
            }
        });
        menuInsertIcons.add(menuCBSymbols);

        menuCBImages.setSelected(true);
        menuCBImages.setText(resourceMap.getString("menuCBImages.text")); // NOI18N
        menuCBImages.setName("menuCBImages"); // NOI18N
        menuCBImages.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBImagesActionPerformed(evt);
            }
        });
        menuInsertIcons.add(menuCBImages);

        menuCBRuler.setSelected(true);
        menuCBRuler.setText(resourceMap.getString("menuCBRuler.text")); // NOI18N
        menuCBRuler.setName("menuCBRuler"); // NOI18N
        menuCBRuler.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBRulerActionPerformed(evt);
            }
        });
        menuInsertIcons.add(menuCBRuler);

        // Controls whether toolbarAnchor is shown.
        menuCBAnchor.setSelected(true);
        menuCBAnchor.setText(resourceMap.getString("menuCBAnchor.text")); // NOI18N
        menuCBAnchor.setName("menuCBAnchor"); // NOI18N
        menuCBAnchor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBAnchorActionPerformed(evt);
            }
        });
        menuInsertIcons.add(menuCBAnchor);

        menuCBPath.setSelected(true);
        menuCBPath.setText(resourceMap.getString("menuCBPath.text")); // NOI18N
        menuCBPath.setName("menuCBPath"); // NOI18N
        menuCBPath.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBPathActionPerformed(evt);
            }
        });
        menuInsertIcons.add(menuCBPath);

        menuCBPostIt.setSelected(true);
        menuCBPostIt.setText(resourceMap.getString("menuCBPostIt.text")); // NOI18N
        menuCBPostIt.setName("menuCBPostIt"); // NOI18N
        menuCBPostIt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBPostItActionPerformed(evt);
            }
        });
        menuInsertIcons.add(menuCBPostIt);

        viewMenu.add(menuInsertIcons);

        menuFormatIcons.setText(resourceMap.getString("menuFormatIcons.text")); // NOI18N
        menuFormatIcons.setName("menuFormatIcons"); // NOI18N

        menuCBBold.setSelected(true);
        menuCBBold.setText(resourceMap.getString("menuCBBold.text")); // NOI18N
        menuCBBold.setName("menuCBBold"); // NOI18N
        menuCBBold.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBBoldActionPerformed(evt);
            }
        });
        menuFormatIcons.add(menuCBBold);

        menuCBItalic.setSelected(true);
        menuCBItalic.setText(resourceMap.getString("menuCBItalic.text")); // NOI18N
        menuCBItalic.setName("menuCBItalic"); // NOI18N
        menuCBItalic.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBItalicActionPerformed(evt);
            }
        });
        menuFormatIcons.add(menuCBItalic);

        menuCBUnderline.setSelected(true);
        menuCBUnderline.setText(resourceMap.getString("menuCBUnderline.text")); // NOI18N
        menuCBUnderline.setName("menuCBUnderline"); // NOI18N
        menuCBUnderline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBUnderlineActionPerformed(evt);
            }
        });
        menuFormatIcons.add(menuCBUnderline);

        menuCBLineColor.setSelected(true);
        menuCBLineColor.setText(resourceMap.getString("menuCBLineColor.text")); // NOI18N
        menuCBLineColor.setName("menuCBLineColor"); // NOI18N
        menuCBLineColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBLineColorActionPerformed(evt);
            }
        });
        menuFormatIcons.add(menuCBLineColor);

        menuCBFillColor.setSelected(true);
        menuCBFillColor.setText(resourceMap.getString("menuCBFillColor.text")); // NOI18N
        menuCBFillColor.setName("menuCBFillColor"); // NOI18N
        menuCBFillColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBFillColorActionPerformed(evt);
            }
        });
        menuFormatIcons.add(menuCBFillColor);

        menuCBTextColor.setSelected(true);
        menuCBTextColor.setText(resourceMap.getString("menuCBTextColor.text")); // NOI18N
        menuCBTextColor.setName("menuCBTextColor"); // NOI18N
        menuCBTextColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBTextColorActionPerformed(evt);
            }
        });
        menuFormatIcons.add(menuCBTextColor);

        menuCBAutoCenter.setSelected(true);
        menuCBAutoCenter.setText(resourceMap.getString("menuCBAutoCenter.text")); // NOI18N
        menuCBAutoCenter.setName("menuCBAutoCenter"); // NOI18N
        menuCBAutoCenter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBAutoCenterActionPerformed(evt);
            }
        });
        menuFormatIcons.add(menuCBAutoCenter);

        menuCBAutoTrace.setSelected(true);
        menuCBAutoTrace.setText(resourceMap.getString("menuCBAutoTrace.text")); // NOI18N
        menuCBAutoTrace.setName("menuCBAutoTrace"); // NOI18N
        menuCBAutoTrace.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBAutoTraceActionPerformed(evt);
            }
        });
        menuFormatIcons.add(menuCBAutoTrace);

        menuCBSendToFront.setSelected(true);
        menuCBSendToFront.setText(resourceMap.getString("menuCBSendToFront.text")); // NOI18N
        menuCBSendToFront.setName("menuCBSendToFront"); // NOI18N
        menuCBSendToFront.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBSendToFrontActionPerformed(evt);
            }
        });
        menuFormatIcons.add(menuCBSendToFront);

        menuCBSendToBack.setSelected(true);
        menuCBSendToBack.setText(resourceMap.getString("menuCBSendToBack.text")); // NOI18N
        menuCBSendToBack.setName("menuCBSendToBack"); // NOI18N
        menuCBSendToBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBSendToBackActionPerformed(evt);
            }
        });
        menuFormatIcons.add(menuCBSendToBack);

        menuCBAutoFill.setSelected(true);
        menuCBAutoFill.setText(resourceMap.getString("menuCBAutoFill.text")); // NOI18N
        menuCBAutoFill.setName("menuCBAutoFill"); // NOI18N
        menuCBAutoFill.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBAutoFillActionPerformed(evt);
            }
        });
        menuFormatIcons.add(menuCBAutoFill);

        menuCBFlipHorizontal.setSelected(true);
        menuCBFlipHorizontal.setText(resourceMap.getString("menuCBFlipHorizontal.text")); // NOI18N
        menuCBFlipHorizontal.setName("menuCBFlipHorizontal"); // NOI18N
        menuCBFlipHorizontal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBFlipHorizontalActionPerformed(evt);
            }
        });
        menuFormatIcons.add(menuCBFlipHorizontal);

        menuCBFlipVertical.setSelected(true);
        menuCBFlipVertical.setText(resourceMap.getString("menuCBFlipVertical.text")); // NOI18N
        menuCBFlipVertical.setName("menuCBFlipVertical"); // NOI18N
        menuCBFlipVertical.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBFlipVerticalActionPerformed(evt);
            }
        });
        menuFormatIcons.add(menuCBFlipVertical);

        viewMenu.add(menuFormatIcons);

        menuViewIcons.setText(resourceMap.getString("menuViewIcons.text")); // NOI18N
        menuViewIcons.setName("menuViewIcons"); // NOI18N

        // Crosshairs controls whether toolbarShowCrosshair is shown, which is separate from
        // whether that toggle is pressed.
        menuCBCrosshairs.setSelected(true);
        menuCBCrosshairs.setText(resourceMap.getString("menuCBCrosshairs.text")); // NOI18N
        menuCBCrosshairs.setName("menuCBCrosshairs"); // NOI18N
        menuCBCrosshairs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBCrosshairsActionPerformed(evt);
            }
        });
        menuViewIcons.add(menuCBCrosshairs);

        menuCBSnapGrid.setSelected(true);
        menuCBSnapGrid.setText(resourceMap.getString("menuCBSnapGrid.text")); // NOI18N
        menuCBSnapGrid.setName("menuCBSnapGrid"); // NOI18N
        menuCBSnapGrid.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBSnapGridActionPerformed(evt);
            }
        });
        menuViewIcons.add(menuCBSnapGrid);

        menuCBGrid.setSelected(true);
        menuCBGrid.setText(resourceMap.getString("menuCBGrid.text")); // NOI18N
        menuCBGrid.setName("menuCBGrid"); // NOI18N
        menuCBGrid.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBGridActionPerformed(evt);
            }
        });
        menuViewIcons.add(menuCBGrid);

        menuCBGridValues.setSelected(true);
        menuCBGridValues.setText(resourceMap.getString("menuCBGridValues.text")); // NOI18N
        menuCBGridValues.setName("menuCBGridValues"); // NOI18N
        menuCBGridValues.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBGridValuesActionPerformed(evt);
            }
        });
        menuViewIcons.add(menuCBGridValues);

        menuCBAngles.setSelected(true);
        menuCBAngles.setText(resourceMap.getString("menuCBAngles.text")); // NOI18N
        menuCBAngles.setName("menuCBAngles"); // NOI18N
        menuCBAngles.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBAnglesActionPerformed(evt);
            }
        });
        menuViewIcons.add(menuCBAngles);

        menuCBLines.setSelected(true);
        menuCBLines.setText(resourceMap.getString("menuCBLines.text")); // NOI18N
        menuCBLines.setName("menuCBLines"); // NOI18N
        menuCBLines.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBLinesActionPerformed(evt);
            }
        });
        menuViewIcons.add(menuCBLines);

        menuCBArea.setSelected(true);
        menuCBArea.setText(resourceMap.getString("menuCBArea.text")); // NOI18N
        menuCBArea.setName("menuCBArea"); // NOI18N
        menuCBArea.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBAreaActionPerformed(evt);
            }
        });
        menuViewIcons.add(menuCBArea);

        menuCBPerimeter.setSelected(true);
        menuCBPerimeter.setText(resourceMap.getString("menuCBPerimeter.text")); // NOI18N
        menuCBPerimeter.setName("menuCBPerimeter"); // NOI18N
        menuCBPerimeter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBPerimeterActionPerformed(evt);
            }
        });
        menuViewIcons.add(menuCBPerimeter);

        menuCBShowLabel.setSelected(true);
        menuCBShowLabel.setText(resourceMap.getString("menuCBShowLabel.text")); // NOI18N
        menuCBShowLabel.setName("menuCBShowLabel"); // NOI18N
        menuCBShowLabel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBShowLabelActionPerformed(evt);
            }
        });
        menuViewIcons.add(menuCBShowLabel);

        // The zoom items show or hide the two zoom buttons.
        menuCBZoomIn.setSelected(true);
        menuCBZoomIn.setText(resourceMap.getString("menuCBZoomIn.text")); // NOI18N
        menuCBZoomIn.setName("menuCBZoomIn"); // NOI18N
        menuCBZoomIn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBZoomInActionPerformed(evt);
            }
        });
        menuViewIcons.add(menuCBZoomIn);

        menuCBZoomOut.setSelected(true);
        menuCBZoomOut.setText(resourceMap.getString("menuCBZoomOut.text")); // NOI18N
        menuCBZoomOut.setName("menuCBZoomOut"); // NOI18N
        menuCBZoomOut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuCBZoomOutActionPerformed(evt);
            }
        });
        menuViewIcons.add(menuCBZoomOut);

        viewMenu.add(menuViewIcons);

        jMenu1.setText(resourceMap.getString("jMenu1.text")); // NOI18N
        jMenu1.setName("jMenu1"); // NOI18N

        menuShowCrosshair.setText(resourceMap.getString("menuShowCrosshair.text")); // NOI18N
        menuShowCrosshair.setName("menuShowCrosshair"); // NOI18N

        // One-way binding: the menu item's tick follows the toolbar button's selected flag.
        // Clicking the item calls doClick on the button, whose handler flips the flag, and the
        // binding then sets the tick to match.
        AutoBinding binding5 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, toolbarShowCrosshair, ELProperty.create("${selected}"), menuShowCrosshair, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding5);

        menuShowCrosshair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuShowCrosshairActionPerformed(evt);
            }
        });
        jMenu1.add(menuShowCrosshair);

        menuSnapGrid.setText(resourceMap.getString("menuSnapGrid.text")); // NOI18N
        menuSnapGrid.setName("menuSnapGrid"); // NOI18N

        AutoBinding binding6 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, toolbarSnapGrid, ELProperty.create("${selected}"), menuSnapGrid, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding6);

        menuSnapGrid.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuSnapGridActionPerformed(evt);
            }
        });
        jMenu1.add(menuSnapGrid);

        menuGrid.setText(resourceMap.getString("menuGrid.text")); // NOI18N
        menuGrid.setName("menuGrid"); // NOI18N

        AutoBinding binding7 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, toolbarGrid, ELProperty.create("${selected}"), menuGrid, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding7);

        menuGrid.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuGridActionPerformed(evt);
            }
        });
        jMenu1.add(menuGrid);

        menuShowGridValues.setText(resourceMap.getString("menuShowGridValues.text")); // NOI18N
        menuShowGridValues.setName("menuShowGridValues"); // NOI18N

        AutoBinding binding8 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, toolbarShowGridValues, ELProperty.create("${selected}"), menuShowGridValues, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding8);

        menuShowGridValues.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuShowGridValuesActionPerformed(evt);
            }
        });
        jMenu1.add(menuShowGridValues);

        menuShowAngle.setText(resourceMap.getString("menuShowAngle.text")); // NOI18N
        menuShowAngle.setName("menuShowAngle"); // NOI18N

        AutoBinding binding9 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, toolbarShowAngle, ELProperty.create("${selected}"), menuShowAngle, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding9);

        menuShowAngle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuShowAngleActionPerformed(evt);
            }
        });
        jMenu1.add(menuShowAngle);

        menuShowLineMeasurements.setText(resourceMap.getString("menuShowLineMeasurements.text")); // NOI18N
        menuShowLineMeasurements.setName("menuShowLineMeasurements"); // NOI18N

        AutoBinding binding10 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, toolbarShowLineMeasurements, ELProperty.create("${selected}"), menuShowLineMeasurements, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding10);

        menuShowLineMeasurements.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuShowLineMeasurementsActionPerformed(evt);
            }
        });
        jMenu1.add(menuShowLineMeasurements);

        menuShowArea.setText(resourceMap.getString("menuShowArea.text")); // NOI18N
        menuShowArea.setName("menuShowArea"); // NOI18N

        AutoBinding binding11 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, toolbarShowArea, ELProperty.create("${selected}"), menuShowArea, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding11);

        menuShowArea.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuShowAreaActionPerformed(evt);
            }
        });
        jMenu1.add(menuShowArea);

        menuShowPerimeter.setText(resourceMap.getString("menuShowPerimeter.text")); // NOI18N
        menuShowPerimeter.setName("menuShowPerimeter"); // NOI18N

        AutoBinding binding12 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, toolbarShowPerimeter, ELProperty.create("${selected}"), menuShowPerimeter, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding12);

        menuShowPerimeter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuShowPerimeterActionPerformed(evt);
            }
        });
        jMenu1.add(menuShowPerimeter);

        menuShowLabel.setText(resourceMap.getString("menuShowLabel.text")); // NOI18N
        menuShowLabel.setName("menuShowLabel"); // NOI18N

        AutoBinding binding13 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, toolbarShowLabel, ELProperty.create("${selected}"), menuShowLabel, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding13);

        menuShowLabel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuShowLabelActionPerformed(evt);
            }
        });
        jMenu1.add(menuShowLabel);

        viewMenu.add(jMenu1);

        menuBar.add(viewMenu);

        // Holds the two Mls commands, which pass the login panel to the selected sketch.
        jMenu2.setText(resourceMap.getString("jMenu2.text")); // NOI18N
        jMenu2.setName("jMenu2"); // NOI18N

        menuPublishMls.setText(resourceMap.getString("menuPublishMls.text")); // NOI18N
        menuPublishMls.setName("menuPublishMls"); // NOI18N
        menuPublishMls.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuPublishMlsActionPerformed(evt);
            }
        });
        jMenu2.add(menuPublishMls);

        menuManageMls.setText(resourceMap.getString("menuManageMls.text")); // NOI18N
        menuManageMls.setName("menuManageMls"); // NOI18N
        menuManageMls.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuManageMlsActionPerformed(evt);
            }
        });
        jMenu2.add(menuManageMls);

        menuBar.add(jMenu2);

        // setComponent and setMenuBar hand the panel and menu bar to the FrameView.
        setComponent(mainPanel);
        setMenuBar(menuBar);

        // Activates all bindings; from here the toolbars share the File menu's background and the
        // view menu ticks follow the toolbar buttons.
        bindingGroup.bind();
    }

    /**
     * Toolbar buttons made in initComponents; several more are declared at the end of the class.
     */
    private JButton toolbarAutoCenter;
    private JButton toolbarAutoTrace;
    private JButton toolbarBold;
    private JButton toolbarCopy;
    private JButton toolbarCut;
    private JButton toolbarDelete;
    private JButton toolbarFillColor;
    private JButton toolbarImages;
    private JButton toolbarItalic;
    private JButton toolbarLabels;
    private JButton toolbarLineColor;
    private JButton toolbarNew;
    private JButton toolbarOpen;
    private JButton toolbarPaste;
    private JButton toolbarPreview;
    private JButton toolbarPrint;
    private JButton toolbarRedo;
    private JButton toolbarRuler;
    private JButton toolbarSave;
    private JButton toolbarSendToBack;
    private JButton toolbarSendToFront;
    private JButton toolbarSymbols;
    private JButton toolbarTextColor;
    private JButton toolbarUnderline;
    private JButton toolbarUndo;
    private JButton toolbarZoomOut;

    /**
     * The menu and toolbar handlers that follow each call the command method of the same action,
     * so both routes behave alike.
     */
    private void menuNewActionPerformed(ActionEvent evt) {
	this.doNew();
    }

    private void toolbarNewActionPerformed(ActionEvent evt) {
	this.doNew();
    }

    private void menuOpenActionPerformed(ActionEvent evt) {
	this.doOpen();
    }

    private void toolbarOpenActionPerformed(ActionEvent evt) {
	this.doOpen();
    }

    private void menuSaveActionPerformed(ActionEvent evt) {
	this.doSave();
    }

    private void menuSaveAsActionPerformed(ActionEvent evt) {
	this.doSaveAs();
    }

    private void toolbarSaveActionPerformed(ActionEvent evt) {
	this.doSave();
    }

    private void menuCloseActionPerformed(ActionEvent evt) {
	this.doClose();
    }

    private void menuExitActionPerformed(ActionEvent evt) {
        this.doExit();
    }

    private void menuCutActionPerformed(ActionEvent evt) {
	this.doCut();
    }

    private void menuCopyActionPerformed(ActionEvent evt) {
	this.doCopy();
    }

    private void menuPasteActionPerformed(ActionEvent evt) {
	this.doPaste();
    }

    private void menuDeleteActionPerformed(ActionEvent evt) {
	doDelete();
    }

    private void toolbarCutActionPerformed(ActionEvent evt) {
	this.doCut();
    }

    private void toolbarCopyActionPerformed(ActionEvent evt) {
	this.doCopy();
    }

    private void toolbarPasteActionPerformed(ActionEvent evt) {
	this.doPaste();
    }

    private void toolbarPrintActionPerformed(ActionEvent evt) {
	this.doPrint();
    }

    private void toolbarPreviewActionPerformed(ActionEvent evt) {
	this.doPrintPreview();
    }

    private void menuPrintActionPerformed(ActionEvent evt) {
	this.doPrint();
    }

    private void menuPrintPreviewActionPerformed(ActionEvent evt) {
	this.doPrintPreview();
    }

    private void toolbarBoldActionPerformed(ActionEvent evt) {
	this.doBold();
    }

    private void menuBoldActionPerformed(ActionEvent evt) {
	this.doBold();
    }

    private void menuItalicActionPerformed(ActionEvent evt) {
	this.doItalic();
    }

    private void toolbarItalicActionPerformed(ActionEvent evt) {
	this.doItalic();
    }

    private void toolbarUnderlineActionPerformed(ActionEvent evt) {
	this.doUnderline();
    }

    private void menuUnderlineActionPerformed(ActionEvent evt) {
	this.doUnderline();
    }

    private void toolbarLineColorActionPerformed(ActionEvent evt) {
	this.doLineColor();
    }

    private void menuLineColorActionPerformed(ActionEvent evt) {
	this.doLineColor();
    }

    private void toolbarFillColorActionPerformed(ActionEvent evt) {
	this.doFillColor();
    }

    private void menuFillColorActionPerformed(ActionEvent evt) {
	this.doFillColor();
    }

    private void menuTextColorActionPerformed(ActionEvent evt) {
	this.doTextColor();
    }

    private void toolbarTextColorActionPerformed(ActionEvent evt) {
	this.doTextColor();
    }

    private void toolbarSendToFrontActionPerformed(ActionEvent evt) {
	this.doSendToFront();
    }

    private void menuSendToFrontActionPerformed(ActionEvent evt) {
	this.doSendToFront();
    }

    private void toolbarSendToBackActionPerformed(ActionEvent evt) {
	this.doSendToBack();
    }

    private void menuSendToBackActionPerformed(ActionEvent evt) {
	this.doSendToBack();
    }

    private void toolbarAutoTraceActionPerformed(ActionEvent evt) {
	this.doAutoTrace();
    }

    private void menuAutoTraceActionPerformed(ActionEvent evt) {
	this.doAutoTrace();
    }

    private void toolbarUndoActionPerformed(ActionEvent evt) {
	this.doUndo();
    }

    private void toolbarRedoActionPerformed(ActionEvent evt) {
	this.doRedo();
    }

    private void menuUndoActionPerformed(ActionEvent evt) {
	this.doUndo();
    }

    private void menuRedoActionPerformed(ActionEvent evt) {
	this.doRedo();
    }

    /**
     * Pushes the tick into the selected sketch's interface panel; the setting is stored per
     * sketch, not here.
     */
    private void menuAutoSelectActionPerformed(ActionEvent evt) {
	((SketchPanel) mainTabbedPane.getSelectedComponent()).interfacePanel.setAutoSelect(menuAutoSelect.isSelected());
    }

    private void formatMenuMenuSelected(MenuEvent evt) {
	SketchPanel thisSketchPanel = (SketchPanel) mainTabbedPane.getSelectedComponent();
	// with no tab open there is no setting to show
	if (thisSketchPanel != null)
	    menuAutoSelect.setSelected(thisSketchPanel.interfacePanel.isAutoSelect());
    }

    private void menuSelectAllActionPerformed(ActionEvent evt) {
	this.doSelectAll();
    }

    /**
     * The View icon handlers only show or hide a toolbar button; the command stays available from
     * its menu.
     */
    private void menuCBNewActionPerformed(ActionEvent evt) {
	toolbarNew.setVisible(menuCBNew.isSelected());
    }

    private void menuCBOpenActionPerformed(ActionEvent evt) {
	toolbarOpen.setVisible(menuCBOpen.isSelected());
    }

    private void menuCBSaveActionPerformed(ActionEvent evt) {
	toolbarSave.setVisible(menuCBSave.isSelected());
    }

    private void menuCBPrintActionPerformed(ActionEvent evt) {
	toolbarPrint.setVisible(menuCBPrint.isSelected());
    }

    private void menuCBPrintPreviewActionPerformed(ActionEvent evt) {
	toolbarPreview.setVisible(menuCBPrintPreview.isSelected());
    }

    private void menuCBCutActionPerformed(ActionEvent evt) {
	toolbarCut.setVisible(menuCBCut.isSelected());
    }

    private void menuCBCopyActionPerformed(ActionEvent evt) {
	toolbarCopy.setVisible(menuCBCopy.isSelected());
    }

    private void menuCBPasteActionPerformed(ActionEvent evt) {
	toolbarPaste.setVisible(menuCBPaste.isSelected());
    }

    private void menuCBUndoActionPerformed(ActionEvent evt) {
	toolbarUndo.setVisible(menuCBUndo.isSelected());
    }

    private void menuCBRedoActionPerformed(ActionEvent evt) {
	toolbarRedo.setVisible(menuCBRedo.isSelected());
    }

    private void menuCBShapesActionPerformed(ActionEvent evt) {
	// Intentionally does nothing.
    }

    private void menuCBLabelsActionPerformed(ActionEvent evt) {
        toolbarLabels.setVisible(menuCBLabels.isSelected());
    }

    private void menuCBSymbolsActionPerformed(ActionEvent evt) {
        toolbarSymbols.setVisible(menuCBSymbols.isSelected());
    }

    private void menuCBImagesActionPerformed(ActionEvent evt) {
        toolbarImages.setVisible(menuCBImages.isSelected());
    }

    private void menuCBRulerActionPerformed(ActionEvent evt) {
        toolbarRuler.setVisible(menuCBRuler.isSelected());
    }

    private void menuCBBoldActionPerformed(ActionEvent evt) {
        toolbarBold.setVisible(menuCBBold.isSelected());
    }

    private void menuCBItalicActionPerformed(ActionEvent evt) {
        toolbarItalic.setVisible(menuCBItalic.isSelected());
    }

    private void menuCBUnderlineActionPerformed(ActionEvent evt) {
        toolbarUnderline.setVisible(menuCBUnderline.isSelected());
    }

    private void menuCBLineColorActionPerformed(ActionEvent evt) {
        toolbarLineColor.setVisible(menuCBLineColor.isSelected());
    }

    private void menuCBFillColorActionPerformed(ActionEvent evt) {
        toolbarFillColor.setVisible(menuCBFillColor.isSelected());
    }

    private void menuCBTextColorActionPerformed(ActionEvent evt) {
        toolbarTextColor.setVisible(menuCBTextColor.isSelected());
    }

    private void menuCBAutoCenterActionPerformed(ActionEvent evt) {
        toolbarAutoCenter.setVisible(menuCBAutoCenter.isSelected());
    }

    private void menuCBAutoTraceActionPerformed(ActionEvent evt) {
        toolbarAutoTrace.setVisible(menuCBAutoTrace.isSelected());
    }

    private void menuCBSendToFrontActionPerformed(ActionEvent evt) {
        toolbarSendToFront.setVisible(menuCBSendToFront.isSelected());
    }

    private void menuCBSendToBackActionPerformed(ActionEvent evt) {
        toolbarSendToBack.setVisible(menuCBSendToBack.isSelected());
    }

    private void menuCBGridActionPerformed(ActionEvent evt) {
        toolbarGrid.setVisible(menuCBGrid.isSelected());
    }

    private void menuCBZoomOutActionPerformed(ActionEvent evt) {
        toolbarZoomOut.setVisible(menuCBZoomOut.isSelected());
    }

    /**
     * The zoom buttons step the selected sketch's zoom through its view options panel.
     */
    private void toolbarZoomInActionPerformed(ActionEvent evt) {
	this.doZoomIn();
    }

    private void toolbarZoomOutActionPerformed(ActionEvent evt) {
	this.doZoomOut();
    }

    private void toolbarRulerActionPerformed(ActionEvent evt) {
	this.doAddRuler();
    }

    private void menuRulerActionPerformed(ActionEvent evt) {
	this.doAddRuler();
    }

    private void toolbarImagesActionPerformed(ActionEvent evt) {
	this.doAddImage();
    }

    private void menuImageActionPerformed(ActionEvent evt) {
	this.doAddImage();
    }

    private void toolbarAutoCenterActionPerformed(ActionEvent evt) {
	this.doAutoCenter();
    }

    private void menuAutoCenterActionPerformed(ActionEvent evt) {
	this.doAutoCenter();
    }

    private void toolbarDeleteActionPerformed(ActionEvent evt) {
	this.doDelete();
    }

    private void menuCBDeleteActionPerformed(ActionEvent evt) {
        toolbarDelete.setVisible(menuCBDelete.isSelected());
    }

    private void menuExportSymbolActionPerformed(ActionEvent evt) {
	this.doExportSymbol();
    }

    private void menuImportSymbolActionPerformed(ActionEvent evt) {
	this.doImportSymbol();
    }

    /**
     * The Symbols toolbar button does the same as the import menu item: it opens the symbol
     * window.
     */
    private void toolbarSymbolsActionPerformed(ActionEvent evt) {
	this.doImportSymbol();
    }

    private void menuPageSetupActionPerformed(ActionEvent evt) {
	this.doPageSetup();
    }

    private void menuHeaderFooterActionPerformed(ActionEvent evt) {
	this.doHeaderFooter();
    }

    private void menuTagActionPerformed(ActionEvent evt) {
	this.doTag();
    }

    private void menuDRCActionPerformed(ActionEvent evt) {
	this.doDRC();
    }

    private void toolbarLabelsActionPerformed(ActionEvent evt) {
	this.doAddLabel();
    }

    private void menuLabelsActionPerformed(ActionEvent evt) {
	this.doAddLabel();
    }

    private void toolbarPostItActionPerformed(ActionEvent evt) {
	this.doAddPostIt();
    }

    private void menuPostItActionPerformed(ActionEvent evt) {
	this.doAddPostIt();
    }

    private void toolbarAnchorActionPerformed(ActionEvent evt) {
	this.doAddAnchor();
    }

    /**
     * menuRuler1 places an anchor, the same command as the anchor button.
     */
    private void menuRuler1ActionPerformed(ActionEvent evt) {
	this.doAddAnchor();
    }

    /**
     * A JButton does not toggle itself, so each view toggle handler flips setSelected here; the
     * new grid state is then shown by redrawing the selected sketch.
     */
    private void toolbarGridActionPerformed(ActionEvent evt) {
	toolbarGrid.setSelected(!toolbarGrid.isSelected());
	((SketchPanel) mainTabbedPane.getSelectedComponent()).tellRedrawAll();
    }

    /**
     * Angles are pushed into the selected sketch with setShowAngles; other open sketches are not
     * told.
     */
    private void toolbarShowAngleActionPerformed(ActionEvent evt) {
	toolbarShowAngle.setSelected(!toolbarShowAngle.isSelected());

	((SketchPanel) mainTabbedPane.getSelectedComponent()).setShowAngles(toolbarShowAngle.isSelected());
    }

    /**
     * Crosshair and grid values only need a redraw of the selected sketch after the flip.
     */
    private void toolbarShowCrosshairActionPerformed(ActionEvent evt) {
	toolbarShowCrosshair.setSelected(!toolbarShowCrosshair.isSelected());
	((SketchPanel) mainTabbedPane.getSelectedComponent()).tellRedrawAll();
    }

    private void toolbarShowGridValuesActionPerformed(ActionEvent evt) {
    	toolbarShowGridValues.setSelected(!toolbarShowGridValues.isSelected());
	((SketchPanel) mainTabbedPane.getSelectedComponent()).tellRedrawAll();
    }

    private void toolbarShowLineMeasurementsActionPerformed(ActionEvent evt) {
	toolbarShowLineMeasurements.setSelected(!toolbarShowLineMeasurements.isSelected());
	
	((SketchPanel) mainTabbedPane.getSelectedComponent()).setShowLineMeasurements(toolbarShowLineMeasurements.isSelected());
    }

    /**
     * Only the flag flips; no sketch is redrawn or told.
     */
    private void toolbarSnapGridActionPerformed(ActionEvent evt) {
    	toolbarSnapGrid.setSelected(!toolbarSnapGrid.isSelected());
    }

    /**
     * The selected component can be null, for example when no tab is open. Only this handler,
     * formatMenuMenuSelected and menuAutoSaveActionPerformed check for that. Every other handler
     * that casts the selected tab assumes one is open and is a SketchPanel.
     */
    private void mainTabbedPaneStateChanged(ChangeEvent evt) {
	SketchPanel thisSketchPanel = (SketchPanel) mainTabbedPane.getSelectedComponent();
	if (thisSketchPanel != null)
	    thisSketchPanel.tellRedrawAll();
    }

    /**
     * The menu items route through doClick, which runs the toolbar handler, so the flip and redraw
     * happen in one place and the menu tick follows through its binding.
     */
    private void menuGridActionPerformed(ActionEvent evt) {
	toolbarGrid.doClick();
    }

    private void menuShowCrosshairActionPerformed(ActionEvent evt) {
	toolbarShowCrosshair.doClick();
    }

    private void menuSnapGridActionPerformed(ActionEvent evt) {
    	toolbarSnapGrid.doClick();
    }

    private void menuShowGridValuesActionPerformed(ActionEvent evt) {
        toolbarShowGridValues.doClick();
    }

    private void menuShowAngleActionPerformed(ActionEvent evt) {
    	toolbarShowAngle.doClick();
    }

    private void menuShowLineMeasurementsActionPerformed(ActionEvent evt) {
	toolbarShowLineMeasurements.doClick();
    }

    /**
     * Area, perimeter, line measurement and label toggles push their new state into the selected
     * sketch.
     */
    private void toolbarShowAreaActionPerformed(ActionEvent evt) {
    	toolbarShowArea.setSelected(!toolbarShowArea.isSelected());
	((SketchPanel) mainTabbedPane.getSelectedComponent()).setShowArea(toolbarShowArea.isSelected());
    }

    private void toolbarShowPerimeterActionPerformed(ActionEvent evt) {
	toolbarShowPerimeter.setSelected(!toolbarShowPerimeter.isSelected());
	((SketchPanel) mainTabbedPane.getSelectedComponent()).setShowPerim(toolbarShowPerimeter.isSelected());
    }


    private void mainTabbedPaneMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_mainTabbedPaneMouseClicked
        // The tab index is taken once, when the click happens, and the Close action below closes
        // that tab even if the selection changes before it is chosen. indexAtLocation returns -1
        // when the click is not over a tab, and then no menu is shown.
        int index = mainTabbedPane.indexAtLocation(evt.getX(),evt.getY());
        // Only the right mouse button over a tab opens the popup.
        if (evt.getButton()==MouseEvent.BUTTON3 && index != -1)
        {
          // A new popup is made for every right-click.
          final javax.swing.JPopupMenu popup=new javax.swing.JPopupMenu();
          javax.swing.JMenuItem closeItem = new javax.swing.JMenuItem("Close");
          closeItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
              // Goes through the same label-check prompt and save check as the menu Close.
              doClose(index);
              popup.setVisible(false);
            }
          });
          popup.add(closeItem);
          popup.show(mainTabbedPane, evt.getX(), evt.getY());
        }

    }//GEN-LAST:event_mainTabbedPaneMouseClicked

    private void menuShowAreaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuShowAreaActionPerformed
      toolbarShowArea.doClick();
    }//GEN-LAST:event_menuShowAreaActionPerformed

    private void menuShowPerimeterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuShowPerimeterActionPerformed
      toolbarShowPerimeter.doClick();
    }//GEN-LAST:event_menuShowPerimeterActionPerformed

    private void menuCBCrosshairsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBCrosshairsActionPerformed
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

    /**
     * Same flip-then-push pattern as the area toggle, with setShowLabel on the selected sketch.
     */
    private void toolbarShowLabelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarShowLabelActionPerformed
      toolbarShowLabel.setSelected(!toolbarShowLabel.isSelected());
      ((SketchPanel)mainTabbedPane.getSelectedComponent()).setShowLabel(toolbarShowLabel.isSelected());
    }//GEN-LAST:event_toolbarShowLabelActionPerformed

    private void menuShowLabelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuShowLabelActionPerformed
      toolbarShowLabel.doClick();
    }//GEN-LAST:event_menuShowLabelActionPerformed

    private void menuCBShowLabelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBShowLabelActionPerformed
      toolbarShowLabel.setVisible(menuCBShowLabel.isSelected());
    }//GEN-LAST:event_menuCBShowLabelActionPerformed

    /**
     * Flip, knife, glue, auto fill, CSV export and shapes forward straight to the selected
     * sketch's method.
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

    private void menuExportCSVActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuExportCSVActionPerformed
      ((SketchPanel)mainTabbedPane.getSelectedComponent()).doExportCSV();
    }//GEN-LAST:event_menuExportCSVActionPerformed

    private void toolbarAutoFillActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarAutoFillActionPerformed
      ((SketchPanel)mainTabbedPane.getSelectedComponent()).doAutoFill();
    }//GEN-LAST:event_toolbarAutoFillActionPerformed

    private void menuCBAutoFillActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBAutoFillActionPerformed
      toolbarAutoFill.setVisible(menuCBAutoFill.isSelected());
    }//GEN-LAST:event_menuCBAutoFillActionPerformed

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
    if (menuAutoSave.isSelected()) {
      // The period is read from whichever panel is selected when auto-save is turned on, or from
      // the symbol library's panel when no tab is open. Switching tabs later does not change it.
      SketchPanel myPanel = (SketchPanel)mainTabbedPane.getSelectedComponent();
      if (myPanel == null)
        myPanel = defaultSketch;
      // A daemon Timer, so it does not keep the program alive. A cancelled Timer cannot be
      // rescheduled, so each tick of the item makes a new one.
      autoSaveTimer = new java.util.Timer(true);
      // Delay 0 runs the first save pass at once, then one every autoSavePeriod milliseconds;
      // unticking the item cancels this timer.
      autoSaveTimer.scheduleAtFixedRate(newAutoSaveTask(), 0, myPanel.myUnitConverter.autoSavePeriod);
    } else autoSaveTimer.cancel();
  }//GEN-LAST:event_menuAutoSaveActionPerformed

  private void toolbarPathActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toolbarPathActionPerformed
    // Path, like the anchor, is added by the selected sketch's own method.
    doAddPath();
  }//GEN-LAST:event_toolbarPathActionPerformed

  private void menuPathActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuPathActionPerformed
    doAddPath();
  }//GEN-LAST:event_menuPathActionPerformed

  private void menuCBPathActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuCBPathActionPerformed
    toolbarPath.setVisible(menuCBPath.isSelected());
  }//GEN-LAST:event_menuCBPathActionPerformed

  /**
   * The Mls handlers pass through to the view's own methods, which add the login panel.
   */
  private void menuPublishMlsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuPublishMlsActionPerformed
    doPublishMls();
  }//GEN-LAST:event_menuPublishMlsActionPerformed

  private void menuManageMlsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuManageMlsActionPerformed
    doManageMls();
  }//GEN-LAST:event_menuManageMlsActionPerformed

  /**
   * Holds one SketchPanel per tab; every command finds its target through getSelectedComponent.
   */
  private javax.swing.JTabbedPane mainTabbedPane;

  private javax.swing.JCheckBoxMenuItem menuCBKnife;
  private javax.swing.JCheckBoxMenuItem menuCBGlue;
  private javax.swing.JCheckBoxMenuItem menuCBAutoFill;
  private javax.swing.JCheckBoxMenuItem menuCBFlipHorizontal;
  private javax.swing.JCheckBoxMenuItem menuCBFlipVertical;
  private javax.swing.JCheckBoxMenuItem menuCBPostIt;
  private javax.swing.JCheckBoxMenuItem menuCBAnchor;
  /**
   * Auto-save check item; its tick decides whether menuAutoSaveActionPerformed starts or cancels
   * the timer.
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
 * Set each time auto save is ticked; null until then.
 */
private java.util.Timer autoSaveTimer;
// End of variables declaration//GEN-END:variables

}
