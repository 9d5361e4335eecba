/*
 * Provides one shared Swing panel where a DesignableWidget's structure, item, height, floor and
 * room are picked from linked combo boxes, and passes each choice back to that widget through its
 * setters. Choosing a structure fills the item combo from myItems, and choosing an item fills the
 * height combo from myHeights, so selections cascade downward through the action handlers. The
 * option lists are static: they are built once from built-in values plus records read from
 * Custom.txt, and any label typed through a "Custom" entry is added to them and appended to that
 * file. A "Use defaults" checkbox disables floor and room, and its starting state for each widget
 * is learned from how users first touch it.
 */
package ralvovia.Widgets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Scanner;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * Only one panel exists and getInstance binds it to each widget in turn, so the combos and the
 * instance fields always describe whichever widget asked last.
 */
public class DRCPanel extends javax.swing.JPanel {
	
	/**
	 * How many first touches that leave the checkbox unlike the learned default are needed before
	 * cbUseDefaultsActionPerformed flips defaultUseMSB. With 3 and a default of false, three
	 * widgets whose first click leaves the box checked make it start checked for every later
	 * widget.
	 */
	public static final int CHECKBOX_DEFAULT_LIMIT = 3;
	
	// Variables that change depending on which DesignableWidget is using DRCPanel
	private DesignableWidget parent;	
	/**
	 * Static, so the last height chosen under Main, Wing 1 or Wing 2 outlasts the widget it was
	 * chosen for. Only comboHeightActionPerformed writes them, and never with the value "1".
	 */
	private static String lastMainHeight = null, lastWing1Height = null, lastWing2Height = null;
	
	// Variables for determining default checking of "Use defaults" checkbox in the future depending on user examples
	private boolean hasChangedMSB = false;
	/**
	 * Learned starting state of the checkbox for a newly bound widget. It is static so it outlasts
	 * the binding, while hasChangedMSB resets for each widget so that only the first click on a
	 * widget counts.
	 */
	private static boolean defaultUseMSB = false;
	
	// Singleton member (and relevant functions)
	public static DRCPanel getInstance(DesignableWidget parent)
	{
		// The static singletonInstance initializer has already created the panel with no parent by
		// the time any caller gets here, so this call rebinds it. setParent runs on every call so
		// that events are reported to the caller.
		if (DRCPanel.singletonInstance == null)
		{
			DRCPanel.singletonInstance = new DRCPanel(parent);
		}
		DRCPanel.singletonInstance.setParent(parent);
		return DRCPanel.singletonInstance;
	}	
	/**
	 * Rebinding touches only the checkbox and the per-widget click flag. The combo selections are
	 * left alone, so a new widget sees the previous widget's choices until the caller sets them,
	 * for example through setAll.
	 */
	public void setParent(DesignableWidget parent)
	{
		// Another widget starts from the learned default, and its first touch of the checkbox
		// counts; the same widget asking again keeps its state.
		if (this.parent != parent)
		{
			hasChangedMSB = false;
			// setSelected fires no action event, so this reset is not counted as a user touch. The
			// bindings still enable or disable floor and room to match.
			setUseDefaults(defaultUseMSB);
		}
		this.parent = parent;
	}
	// Disallow creating additional instances of DRCPanel, hence the private constructor
	private DRCPanel(DesignableWidget parent) {
		// Components are built before the list setup because the code below fills them. The parent
		// is stored directly, so construction skips setParent's reset of the checkbox and click
		// flag.
		this.parent = parent;
		initComponents();
		
		// The lists are static and filled only once. After the first construction isInit is true,
		// so any later construction would reuse them and refill only its own combos.
		if (!isInit) {
			myStructures = new Vector<String>();
			myItems = new HashMap<String, Vector<String>>();
			myHeights = new HashMap<String, Vector<String>>();
			myFloors = new Vector<String>();
			myRooms = new Vector<String>();
		
			// The blank first entry means no structure. The handlers go back to index 0 to clear a
			// refused or cancelled custom structure.
			myStructures.add("");
			myStructures.add("Main");
			myStructures.add("Wing 1");
			myStructures.add("Wing 2");
			myStructures.add("Overhang");
			myStructures.add("Garage");
			myStructures.add("Attached");
			myStructures.add("Detached");
			
			// Main, Wing 1, Wing 2 and Overhang each offer only "N/A", which
			// comboStructureActionPerformed then selects on its own.
			Vector<String> mainItems = new Vector<String>();
			mainItems.add("N/A");
			myItems.put("Main", mainItems);
			
			Vector<String> wing1Items = new Vector<String>();
			wing1Items.add("N/A");
			myItems.put("Wing 1", wing1Items);
			
			Vector<String> wing2Items = new Vector<String>();
			wing2Items.add("N/A");
			myItems.put("Wing 2", wing2Items);
			
			Vector<String> overhangItems = new Vector<String>();
			overhangItems.add("N/A");
			myItems.put("Overhang", overhangItems);
			
			Vector<String> garageItems = new Vector<String>();
			garageItems.add("Attached Garage");
			garageItems.add("Basement Garage");
			garageItems.add("Built-in Garage");
			garageItems.add("Carport");
			garageItems.add("Detached Garage");
			garageItems.add("Detached Garage w/ FA");
			myItems.put("Garage", garageItems);
			
			Vector<String> attachedItems = new Vector<String>();
			attachedItems.add("Balcony");
			attachedItems.add("Deck, Composite");
			attachedItems.add("Deck, Redwood");
			attachedItems.add("Deck, Wood");
			attachedItems.add("Enclosed Breezeway");
			attachedItems.add("Enclosed Porch");
			attachedItems.add("Greenhouse");
			attachedItems.add("Open Breezeway");
			attachedItems.add("Open Porch");
			attachedItems.add("Patio Cover");
			attachedItems.add("Pool Enclosure");
			attachedItems.add("Screened Breezeway");
			attachedItems.add("Screened Porch");
			attachedItems.add("Skirting, Hillside");
			attachedItems.add("Solar Room");
			myItems.put("Attached", attachedItems);
			
			Vector<String> detachedItems = new Vector<String>();
			detachedItems.add("Barn");
			detachedItems.add("Greenhouse");
			detachedItems.add("Patio Cover");
			detachedItems.add("Pool Enclosure");
			detachedItems.add("Shed");
			myItems.put("Detached", detachedItems);
			
			// "N/A" altHeights (for Main, Wing1, Wing2, Overhang)
			Vector<String> altHeightsSTR = new Vector<String>();
			altHeightsSTR.add("1");
			altHeightsSTR.add("1.5");
			altHeightsSTR.add("2");
			altHeightsSTR.add("2.5");
			altHeightsSTR.add("3");
			altHeightsSTR.add("3.5");
			altHeightsSTR.add("4");
			altHeightsSTR.add("4.5");
			altHeightsSTR.add("5");
			// myHeights is keyed by item name alone. The four structures that use "N/A" therefore
			// share this one list, and a custom height added under one of them appears under all
			// four.
			myHeights.put("N/A", altHeightsSTR);
			
			// "Attached Garage" altHeights (for Garage)
			Vector<String> attachedGHeightsSTR = new Vector<String>();
			attachedGHeightsSTR.add("1");
			myHeights.put("Attached Garage", attachedGHeightsSTR);

			// "Basement Garage" altHeights (for Garage)
			Vector<String> basementGHeightsSTR = new Vector<String>();
			basementGHeightsSTR.add("1");
			myHeights.put("Basement Garage", basementGHeightsSTR);

			// "Built-in Garage" altHeights (for Garage)
			Vector<String> builtInGHeightsSTR = new Vector<String>();
			builtInGHeightsSTR.add("1");
			myHeights.put("Built-in Garage", builtInGHeightsSTR);

			// "Carport" altHeights (for Garage)
			Vector<String> carportHeightsSTR = new Vector<String>();
			carportHeightsSTR.add("1");
			myHeights.put("Carport", carportHeightsSTR);

			// "Detached Garage" altHeights (for Garage)
			Vector<String> detachedGHeightsSTR = new Vector<String>();
			detachedGHeightsSTR.add("1");
			myHeights.put("Detached Garage", detachedGHeightsSTR);

			// "Detached Garage w/ FA" altHeights (for Garage)
			Vector<String> detachedGFAHeightsSTR = new Vector<String>();
			detachedGFAHeightsSTR.add("1");
			myHeights.put("Detached Garage w/ FA", detachedGFAHeightsSTR);

			// "Balcony" altHeights (for Attached)
			Vector<String> balconyHeightsSTR = new Vector<String>();
			balconyHeightsSTR.add("1");
			myHeights.put("Balcony", balconyHeightsSTR);

			// "Deck, Composite" altHeights (for Attached)
			Vector<String> deckCompHeightsSTR = new Vector<String>();
			deckCompHeightsSTR.add("1");
			myHeights.put("Deck, Composite", deckCompHeightsSTR);

			// "Deck, Redwood" altHeights (for Attached)
			Vector<String> deckRedHeightsSTR = new Vector<String>();
			deckRedHeightsSTR.add("1");
			myHeights.put("Deck, Redwood", deckRedHeightsSTR);

			// "Deck, Wood" altHeights (for Attached)
			Vector<String> deckWooHeightsSTR = new Vector<String>();
			deckWooHeightsSTR.add("1");
			myHeights.put("Deck, Wood", deckWooHeightsSTR);

			// "Enclosed Breezeway" altHeights (for Attached)
			Vector<String> enclBreezeHeightsSTR = new Vector<String>();
			enclBreezeHeightsSTR.add("1");
			myHeights.put("Enclosed Breezeway", enclBreezeHeightsSTR);

			// "Enclosed Porch" altHeights (for Attached)
			Vector<String> enclPorchHeightsSTR = new Vector<String>();
			enclPorchHeightsSTR.add("1");
			enclPorchHeightsSTR.add("1.5");
			enclPorchHeightsSTR.add("2");
			enclPorchHeightsSTR.add("2.5");
			enclPorchHeightsSTR.add("3");
			enclPorchHeightsSTR.add("3.5");
			enclPorchHeightsSTR.add("4");
			enclPorchHeightsSTR.add("4.5");
			enclPorchHeightsSTR.add("5");
			myHeights.put("Enclosed Porch", enclPorchHeightsSTR);

			// "Greenhouse" altHeights (for Attached)
			Vector<String> attGreenhouseHeightsSTR = new Vector<String>();
			// Greenhouse, Patio Cover and Pool Enclosure also appear under Detached, but each of
			// those keys is put only once. Both structures therefore share a single height list
			// for each of these items.
			attGreenhouseHeightsSTR.add("1");
			myHeights.put("Greenhouse", attGreenhouseHeightsSTR);

			// "Open Breezeway" altHeights (for Attached)
			Vector<String> openBreezeHeightsSTR = new Vector<String>();
			openBreezeHeightsSTR.add("1");
			myHeights.put("Open Breezeway", openBreezeHeightsSTR);

			// "Open Porch" altHeights (for Attached)
			Vector<String> openPorchHeightsSTR = new Vector<String>();
			openPorchHeightsSTR.add("1");
			openPorchHeightsSTR.add("1.5");
			openPorchHeightsSTR.add("2");
			openPorchHeightsSTR.add("2.5");
			openPorchHeightsSTR.add("3");
			openPorchHeightsSTR.add("3.5");
			openPorchHeightsSTR.add("4");
			openPorchHeightsSTR.add("4.5");
			openPorchHeightsSTR.add("5");
			myHeights.put("Open Porch", openPorchHeightsSTR);

			// "Patio Cover" altHeights (for Attached)
			Vector<String> attPatioHeightsSTR = new Vector<String>();
			attPatioHeightsSTR.add("1");
			myHeights.put("Patio Cover", attPatioHeightsSTR);

			// "Pool Enclosure" altHeights (for Attached)
			Vector<String> attPoolHeightsSTR = new Vector<String>();
			attPoolHeightsSTR.add("1");
			myHeights.put("Pool Enclosure", attPoolHeightsSTR);

			// "Screened Breezeway" altHeights (for Attached)
			Vector<String> screenBreezeHeightsSTR = new Vector<String>();
			screenBreezeHeightsSTR.add("1");
			myHeights.put("Screened Breezeway", screenBreezeHeightsSTR);

			// "Screened Porch" altHeights (for Attached)
			Vector<String> screenPorchHeightsSTR = new Vector<String>();
			screenPorchHeightsSTR.add("1");
			screenPorchHeightsSTR.add("1.5");
			screenPorchHeightsSTR.add("2");
			screenPorchHeightsSTR.add("2.5");
			screenPorchHeightsSTR.add("3");
			screenPorchHeightsSTR.add("3.5");
			screenPorchHeightsSTR.add("4");
			screenPorchHeightsSTR.add("4.5");
			screenPorchHeightsSTR.add("5");
			myHeights.put("Screened Porch", screenPorchHeightsSTR);

			// "Skirting, Hillside" altHeights (for Attached)
			Vector<String> skirtHillHeightsSTR = new Vector<String>();
			skirtHillHeightsSTR.add("1");
			myHeights.put("Skirting, Hillside", skirtHillHeightsSTR);

			// "Solar Room" altHeights (for Attached)
			Vector<String> solarRoomHeightsSTR = new Vector<String>();
			solarRoomHeightsSTR.add("1");
			myHeights.put("Solar Room", solarRoomHeightsSTR);

			// "Barn" altHeights (for Detached)
			Vector<String> barnHeightsSTR = new Vector<String>();
			barnHeightsSTR.add("1");
			barnHeightsSTR.add("1.5");
			barnHeightsSTR.add("2");
			barnHeightsSTR.add("2.5");
			barnHeightsSTR.add("3");
			barnHeightsSTR.add("3.5");
			barnHeightsSTR.add("4");
			barnHeightsSTR.add("4.5");
			barnHeightsSTR.add("5");
			myHeights.put("Barn", barnHeightsSTR);

			// "Shed" altHeights (for Detached)
			Vector<String> shedHeightsSTR = new Vector<String>();
			shedHeightsSTR.add("1");
			myHeights.put("Shed", shedHeightsSTR);
			
			// Floors keep the order given here; of the three plain lists, only rooms are sorted.
			myFloors.add("");
			myFloors.add("Basement");
			myFloors.add("First Floor");
			myFloors.add("Second Floor");
			myFloors.add("Third Floor");
			myFloors.add("Fourth Floor");
			myFloors.add("Fifth Floor");
			myFloors.add("Attic");
			
			myRooms.add("");
			myRooms.add("Atrium");
			myRooms.add("Bathroom");
			myRooms.add("Bedroom");
			myRooms.add("Kitchen");
			myRooms.add("Master Bedroom");
			myRooms.add("Master Bathroom");
			myRooms.add("Full Bathroom");
			myRooms.add("Half Bath");
			myRooms.add("Quarter Bathroom");
			myRooms.add("Utility Room");
			myRooms.add("Pantry");
			myRooms.add("Living Room");
			myRooms.add("Bonus Room");
			myRooms.add("Den");
			myRooms.add("Dining Room");
			myRooms.add("Hallway");
			myRooms.add("Closet");
			myRooms.add("Closet \u2013 Walk-in");
			myRooms.add("Exit");
			myRooms.add("Entrance");
			myRooms.add("Foyer");
			myRooms.add("Study");
			myRooms.add("Staircase");
			myRooms.add("Office");
			myRooms.add("Laundry Room");
			myRooms.add("Entertainment Room");
			myRooms.add("Gym");
			myRooms.add("Pool");
			myRooms.add("Stairs");
			
			// Sorting happens before Custom.txt is read, so custom rooms follow in file order
			// after the sorted built-ins. The blank entry sorts before any non-empty string and
			// stays first.
			Collections.sort(myRooms);
			
			// Read in Custom.txt from the path given
			Scanner fin = null;
			try
			{
				// Custom.txt is a sequence of records. Each record is a keyword line followed by
				// value lines: "structure" then name; "item" then item then structure; "height"
				// then height then item; "floor" then name; "room" then name. An item record
				// needs its structure to be known already, and a height record needs its item.
				// Otherwise get() returns null and the exception ends the read, keeping whatever
				// loaded before it. Lines with other keywords are passed over.
				fin = new Scanner(customFile);
				while (fin.hasNextLine())
				{
					// Keywords match in any letter case and every line is trimmed, so " Room " and
					// "room" both start a room record. A record cut short at the end of the file
					// makes nextLine throw, which ends the read in the same way as an unknown
					// name.
					String keyword = fin.nextLine().trim();
					if (keyword.equalsIgnoreCase("structure"))
					{
						String nextStructure = fin.nextLine().trim();
						myStructures.add(nextStructure);
						// As when it was typed in, a custom structure starts with the item "N/A".
						Vector<String> altItems = new Vector<String>();
						altItems.add("N/A");
						myItems.put(nextStructure, altItems);
					}
					else if (keyword.equalsIgnoreCase("item"))
					{
						String nextItem = fin.nextLine().trim();
						String nextStructure = fin.nextLine().trim();
						myItems.get(nextStructure).add(nextItem);
						// As when it was typed in, a new item starts with the height "1" and a
						// known item keeps its heights.
						if (myHeights.get(nextItem) == null)
						{
							Vector<String> altHeights = new Vector<String>();
							altHeights.add("1");
							myHeights.put(nextItem, altHeights);
						}
					}
					else if (keyword.equalsIgnoreCase("height"))
					{
						String nextHeight = fin.nextLine().trim();
						String nextItem = fin.nextLine().trim();
						// The list is shared by every structure that offers this item, so the
						// added height shows under all of them.
						myHeights.get(nextItem).add(nextHeight);
					}
					else if (keyword.equalsIgnoreCase("floor"))
					{
						String nextFloor = fin.nextLine().trim();
						myFloors.add(nextFloor);
					}
					else if (keyword.equalsIgnoreCase("room"))
					{
						String nextRoom = fin.nextLine().trim();
						myRooms.add(nextRoom);
					}
				}
			}
			catch (Exception e)
			{
				// catch FileNotFound
			}
			finally
			{
				// Closing the scanner here releases the file before it is reopened below for
				// appending.
				if (fin != null) fin.close();
			}
			
			// Custom entries are appended to the same file
			try
			{
				// The true flag opens the file for appending, so new custom entries add to what
				// was already read instead of replacing it. If opening fails, the user is told and
				// custom entries are kept for this session only.
				fout = new PrintStream(new FileOutputStream(customFile, true));
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(null, "Error: Could not open " + customFile.getAbsolutePath() + "; custom labels will not be kept");
				// A stream that discards its output lets every Custom branch call println and
				// flush without checking whether the file opened.
				fout = new PrintStream(OutputStream.nullOutputStream());
			}
			
			// The flag is set only after fout has a stream, so later handlers never meet an
			// unassigned fout.
			isInit = true;
		}
		
		// Fill the combos from the shared lists, which now include the labels from the file.
		// Adding to an empty combo can select the first entry and fire its handler, which is why
		// every handler checks for null and blank selections.
		comboStructure.removeAllItems();
		for (String s: myStructures)
			comboStructure.addItem(s);
		
		comboFloor.removeAllItems();
		for (String s: myFloors)
			comboFloor.addItem(s);
		
		comboRoom.removeAllItems();
		for (String s: myRooms)
			comboRoom.addItem(s);
		
		// "Custom" is added after the list entries so it is always last, and each Custom branch
		// inserts a typed label just before it. Clearing the selection leaves every combo unchosen
		// until the widget's values are set.
		comboStructure.setSelectedIndex(-1);
		comboStructure.addItem("Custom");
		comboFloor.setSelectedIndex(-1);
		comboRoom.setSelectedIndex(-1);
		comboFloor.addItem("Custom");
		comboRoom.addItem("Custom");
		comboItem.setSelectedIndex(-1);
		comboHeight.setSelectedIndex(-1);
		
		// Default usage of "MSB" checkbox
		if (defaultUseMSB) cbUseDefaults.setSelected(true);
	}
	
	/**
	 * Changes the box without firing its action handler, so floor and room keep their selections.
	 * Only the enabled state of those two combos follows, through the bindings.
	 */
	public void setUseDefaults(boolean set)
	{
		cbUseDefaults.setSelected(set);
	}
	public boolean getUseDefaults()
	{
		return this.cbUseDefaults.isSelected();
	}
	
	/**
	 * Order matters here. Selecting the structure refills the item combo, and selecting the item
	 * refills the height combo, so each value must be set after its parent. The floor and room must not be
	 * null. A non-empty floor or room turns "Use defaults" off so those combos are enabled.
	 */
	public void setAll(String structure, String item, String height, String floor, String room)
	{
		setSelectedStructure(structure);
		setSelectedItem(item);
		setSelectedHeight(height);
		setSelectedFloor(floor);
		setSelectedRoom(room);
		
		if (!floor.equals("") || !room.equals(""))
		{
			// Unchecking the box enables floor and room so a restored value can be edited. When
			// both are blank, the learned state set by setParent stays.
			setUseDefaults(false);
		}
	}
	
	public void setSelectedStructure(String s)
	{
		// JComboBox.setSelectedItem fires an action event even when the value is already selected.
		// This check keeps an unchanged structure from rerunning its handler, which would rebuild
		// the item list and drop the chosen item. s must not be null because it is compared with
		// equals.
		if (comboStructure.getSelectedItem() == null || !s.equals(comboStructure.getSelectedItem().toString()))
		{
			comboStructure.setSelectedItem(s);
		}
	}
	
	/**
	 * Same guard as setSelectedStructure. Reselecting an unchanged item would otherwise rebuild
	 * the height list and lose the chosen height.
	 */
	public void setSelectedItem(String s)
	{
		if (comboItem.getSelectedItem() == null || !s.equals(comboItem.getSelectedItem().toString()))
			comboItem.setSelectedItem(s);
	}
	
	public void setSelectedHeight(String s)
	{
		if (comboHeight.getSelectedItem() == null || !s.equals(comboHeight.getSelectedItem().toString()))
			comboHeight.setSelectedItem(s);
	}
	
	public void setSelectedFloor(String s)
	{
		if (comboFloor.getSelectedItem() == null || !s.equals(comboFloor.getSelectedItem().toString()))
			comboFloor.setSelectedItem(s);
	}
	
	public void setSelectedRoom(String s)
	{
		if (comboRoom.getSelectedItem() == null || !s.equals(comboRoom.getSelectedItem().toString()))
			comboRoom.setSelectedItem(s);
	}
	
	/**
	 * Returns "" instead of null when nothing is selected, so callers can compare the result with
	 * equals. The four getters below work the same way.
	 */
	public String getSelectedStructure()
	{
		String s = "";
		if (comboStructure.getSelectedItem() != null) s = comboStructure.getSelectedItem().toString();
		return s;
	}
	
	public String getSelectedItem()
	{
		String s = "";
		if (comboItem.getSelectedItem() != null) s = comboItem.getSelectedItem().toString();
		return s;
	}
	
	public String getSelectedHeight()
	{
		String s = "";
		if (comboHeight.getSelectedItem() != null) s = comboHeight.getSelectedItem().toString();
		return s;
	}
	
	public String getSelectedFloor()
	{
		String s = "";
		if (comboFloor.getSelectedItem() != null) s = comboFloor.getSelectedItem().toString();
		return s;
	}
	
	public String getSelectedRoom()
	{
		String s = "";
		if (comboRoom.getSelectedItem() != null) s = comboRoom.getSelectedItem().toString();
		return s;
	}
	
	// Private non-singleton member
	private JCheckBox cbUseDefaults;
	private JComboBox comboHeight;
	private JComboBox comboItem;
	private JComboBox comboStructure;
	private JComboBox comboFloor;
	private JComboBox comboRoom;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	
	/**
	 * Catalogs shared across constructions. The structure, floor and room lists fill their combos,
	 * myItems maps a structure name to its items, and myHeights maps an item name to its heights.
	 */
	private static Vector<String> myStructures;
	private static HashMap<String, Vector<String>> myItems, myHeights;
	private static Vector<String> myFloors;
	private static Vector<String> myRooms;
	
	/**
	 * Static fields are initialized in textual order, and the singletonInstance initializer below
	 * runs the constructor while the class is being set up. This flag and customFile must
	 * therefore stay declared above it, or the constructor would see customFile as null.
	 */
	private static boolean isInit = false;
	
	// Reference to user set list of custom strings
	private static File customFile = new File("Custom.txt");
	/**
	 * Append stream to customFile, or a discarding stream if the file could not be opened. Each
	 * Custom branch writes its record here in the same line order that the constructor reads back.
	 */
	private static PrintStream fout;
	
	// Singleton declaration
	private static DRCPanel singletonInstance = new DRCPanel(null);
	
	// For keeping track of MSB usage
	private static int useMSBCount = 0;

	// Start natively generated code
	private org.jdesktop.beansbinding.BindingGroup bindingGroup;
	/**
	 * Builds the controls, connects each one to its handler, binds the enabled state of floor and
	 * room to the checkbox, and lays everything out. The constructor must call it before touching
	 * any combo.
	 */
	private void initComponents() {
		bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

		jLabel1 = new javax.swing.JLabel();
		cbUseDefaults = new javax.swing.JCheckBox();
		comboStructure = new javax.swing.JComboBox();
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		comboItem = new javax.swing.JComboBox();
		jLabel4 = new javax.swing.JLabel();
		comboHeight = new javax.swing.JComboBox();
		comboFloor = new javax.swing.JComboBox();
		jLabel5 = new javax.swing.JLabel();
		comboRoom = new javax.swing.JComboBox();
		jLabel6 = new javax.swing.JLabel();

		setName("Form"); // NOI18N

		// The label texts and the heading font come from this class's resource map in the
		// application context, looked up by the keys given here.
		org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ralvovia.RalvoViaApp.class).getContext().getResourceMap(DRCPanel.class);
		jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
		jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
		jLabel1.setName("jLabel1"); // NOI18N

		// A null background makes the checkbox take its parent's background.
		cbUseDefaults.setBackground(null);
		cbUseDefaults.setText(resourceMap.getString("cbUseDefaults.text")); // NOI18N
		cbUseDefaults.setName("cbUseDefaults"); // NOI18N
		// Action events come from user clicks and not from setSelected, so
		// cbUseDefaultsActionPerformed learns only from real touches.
		cbUseDefaults.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbUseDefaultsActionPerformed(evt);
			}
		});

		comboStructure.setName("comboStructure"); // NOI18N
		comboStructure.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				comboStructureActionPerformed(evt);
			}
		});

		jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
		jLabel2.setName("jLabel2"); // NOI18N

		jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
		jLabel3.setName("jLabel3"); // NOI18N

		comboItem.setName("comboItem"); // NOI18N
		comboItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				comboItemActionPerformed(evt);
			}
		});

		jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
		jLabel4.setName("jLabel4"); // NOI18N

		comboHeight.setName("comboHeight"); // NOI18N
		comboHeight.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				comboHeightActionPerformed(evt);
			}
		});

		comboFloor.setName("comboFloor"); // NOI18N

		// A READ_WRITE binding from the inverted selected property to enabled. Checking "Use
		// defaults" disables comboFloor, and unchecking it enables comboFloor again; comboRoom
		// gets the same binding below.
		org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, cbUseDefaults, org.jdesktop.beansbinding.ELProperty.create("${!selected}"), comboFloor, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		comboFloor.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				comboFloorActionPerformed(evt);
			}
		});

		jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
		jLabel5.setName("jLabel5"); // NOI18N

		comboRoom.setName("comboRoom"); // NOI18N

		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, cbUseDefaults, org.jdesktop.beansbinding.ELProperty.create("${!selected}"), comboRoom, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		comboRoom.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				comboRoomActionPerformed(evt);
			}
		});

		jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
		jLabel6.setName("jLabel6"); // NOI18N

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// All labels and combos share one left-aligned column. Each combo has a preferred width of
		// 109 and can grow with the panel.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
			.addContainerGap()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jLabel1)
			.addComponent(jLabel2)
			.addComponent(comboStructure, 0, 109, Short.MAX_VALUE)
			.addComponent(jLabel3)
			.addComponent(comboItem, 0, 109, Short.MAX_VALUE)
			.addComponent(jLabel5)
			.addComponent(comboFloor, 0, 109, Short.MAX_VALUE)
			.addComponent(jLabel4)
			.addComponent(comboHeight, 0, 109, Short.MAX_VALUE)
			.addComponent(jLabel6)
			.addComponent(comboRoom, 0, 109, Short.MAX_VALUE)))
			.addComponent(cbUseDefaults))
			.addContainerGap())
			);
		// The vertical order is structure, floor, item, room, then height. A stretchable gap
		// before the height label pushes the height controls to the bottom.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
			.addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(cbUseDefaults)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jLabel2)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(comboStructure, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jLabel5)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(comboFloor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jLabel3)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(comboItem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jLabel6)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(comboRoom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addComponent(jLabel4)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(comboHeight, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			.addContainerGap())
			);

		// Activating the group makes floor and room follow the checkbox from the start.
		bindingGroup.bind();
	}

	/**
	 * Rebuilds the item combo for the chosen structure, handles the "Custom" entry and reports the
	 * structure to the parent. Refilling comboItem can change its selection, which runs
	 * comboItemActionPerformed and, through it, rebuilds the heights.
	 */
	private void comboStructureActionPerformed(java.awt.event.ActionEvent evt) {
		// If comboStructure ActionEvent is triggered then comboItem is also triggered...
		
        if (comboStructure.getSelectedItem() == null || comboStructure.getSelectedItem().toString().length() == 0)
        {
        	// With no structure, both dependent combos hold only a blank and are disabled, and the
        	// parent's structure is cleared.
        	comboItem.removeAllItems();
        	comboItem.addItem("");
        	comboHeight.removeAllItems();
        	comboHeight.addItem("");
        	if ((comboRoom.getSelectedItem() != null && comboRoom.getSelectedItem().toString().length() > 0)|| (comboFloor.getSelectedItem() != null && comboFloor.getSelectedItem().toString().length() > 0))
        	{
        		// When a floor or room is already chosen, height gets a single "1" entry. Removing
        		// it first keeps it from appearing twice.
        		comboHeight.removeItem("1");
        		comboHeight.addItem("1");
        		comboHeight.setEnabled(false);
        	}
        	
        	if (parent != null) parent.setStructure("");
        	comboItem.setEnabled(false);
            comboHeight.setEnabled(false);
            return;
        }
        
        boolean shouldAutoSelect = false;
        // These four structures offer only their item list, normally just "N/A", so the item combo
        // is locked and index 1, the first entry after the blank, is selected below. Main, for
        // instance, shows blank then "N/A", and selecting "N/A" loads heights 1 to 5.
        if (comboStructure.getSelectedItem().equals("Main") ||
        		comboStructure.getSelectedItem().equals("Wing 1") || 
        		comboStructure.getSelectedItem().equals("Wing 2") || 
        		comboStructure.getSelectedItem().equals("Overhang"))
        {
	    	comboItem.setEnabled(false);
        	shouldAutoSelect = true;
        }
	    else if (!comboItem.isEnabled()) comboItem.setEnabled(true);

        String currStructure = comboStructure.getSelectedItem().toString();
        
        if (currStructure.equals("Custom"))
        {
        	// While "Use defaults" is on, a custom structure is refused and the choice falls back
        	// to the blank at index 0.
        	if (cbUseDefaults.isSelected())
        	{
        		comboStructure.setSelectedIndex(0);
        		return;
        	}
        	
        	currStructure = JOptionPane.showInputDialog(this, "Custom Structure:", "Custom Label", JOptionPane.PLAIN_MESSAGE);
        	if (currStructure == null || currStructure.trim().length() == 0)
        	{
        		comboStructure.setSelectedIndex(0);
        		return;
        	}
        	
        	// Lines go out as keyword then name, the order the constructor's reader expects for a
        	// structure record.
        	fout.println("structure");
        	fout.println(currStructure);
        	fout.flush();
        	
        	myStructures.add(currStructure);
        	comboStructure.removeItem("Custom");
        	comboStructure.addItem(currStructure);
        	comboStructure.addItem("Custom");
        	// Selecting the new entry fires no second action event while this handler runs, so
        	// its items are filled in below.
        	comboStructure.setSelectedItem(currStructure);
        	
        	Vector<String> altItems = new Vector<String>();
            altItems.add("N/A");
            myItems.put(currStructure, altItems);
        }
        
        // The constructor, the file reader and the Custom branch each give every structure they
        // add an item list, so this lookup finds one for any listed name.
        Vector<String> altItems = myItems.get(currStructure);
        // The shared vector is sorted in place, so the sorted order is kept for later lookups as
        // well.
        Collections.sort(altItems);
        if (comboItem.getItemCount() > 0) comboItem.removeAllItems();
        // The blank first entry lets the user clear the item. "Custom" is appended after the items
        // so typed items can go just before it.
        comboItem.addItem("");
        for (String s: altItems) comboItem.addItem(s);
        if (altItems.size() > 0) {
            comboItem.addItem("Custom");
        	if (shouldAutoSelect)
        	{
        		comboItem.setSelectedIndex(1);
        	}
        }
        else
        {
        	// With an empty item list only the blank remains, and the heights are reset to a
        	// single blank.
        	comboItem.setSelectedIndex(0);
        	comboHeight.removeAllItems();
        	comboHeight.addItem("");
        }
        
        // The combo is read again instead of currStructure, so the parent gets the selected text,
        // which is the new label after a custom entry.
        if (parent != null) parent.setStructure(comboStructure.getSelectedItem().toString());
	}                                                  

	/**
	 * Rebuilds the height combo for the chosen item, handles the "Custom" entry and reports the
	 * item to the parent. A blank structure or item clears the parent's item and locks height.
	 */
	private void comboItemActionPerformed(java.awt.event.ActionEvent evt) { 
        if (comboStructure.getSelectedItem() == null || comboStructure.getSelectedItem().toString().length() == 0 ||
        		comboItem.getSelectedItem() == null || comboItem.getSelectedItem().toString().length() == 0)
        {
        	if (parent != null) parent.setItem("");
            try
            {
            	// setSelectedIndex(0) throws IllegalArgumentException when the height combo is
            	// empty. The exception is ignored so that height is still disabled.
            	comboHeight.setSelectedIndex(0);
            }
            catch (IllegalArgumentException e)
            {
            	
            }
            comboHeight.setEnabled(false);
            return;
        }
        comboHeight.setEnabled(true);
        
        String currItem = comboItem.getSelectedItem().toString();
        // Looked up before the Custom branch. For a newly typed item that has no heights yet, the
        // branch below supplies a list holding "1".
        Vector<String> altHeights = myHeights.get(currItem);
        
        String currStructure = comboStructure.getSelectedItem().toString();
        Vector<String> altItems = myItems.get(currStructure);

        if (currItem.equals("Custom"))
	    {

	    	if (cbUseDefaults.isSelected())
	    	{
	    		comboItem.setSelectedIndex(0);
	            return;
	    	}
	    	
	    	currItem = JOptionPane.showInputDialog(this, "Custom Item:", "Custom Label", JOptionPane.PLAIN_MESSAGE);
	        if (currItem == null || currItem.trim().length() == 0)
	        {
	            comboItem.setSelectedIndex(0);
	            return;
	        }
	        
	        altItems.add(currItem);
	        
	        // Lines go out as keyword, item name, then structure, matching the item record the
	        // constructor reads.
	        fout.println("item");
        	fout.println(currItem);
        	fout.println(currStructure);
        	fout.flush();
        	
        	comboItem.removeItem("Custom");
		    comboItem.addItem(currItem);
		    comboItem.addItem("Custom");
		    // Selecting the new item fires no second action event while this handler runs
		    comboItem.setSelectedItem(currItem);
	        
	        // An item name that is already known, such as "Shed" typed under Garage, keeps its
	        // existing heights.
	        if (altHeights == null)
	        {
	        	altHeights = new Vector<String>();
	        	altHeights.add("1");
	        	myHeights.put(currItem, altHeights);
	        }
	    }
	    
        // Heights are sorted as strings, so a custom "10" lands between "1.5" and "2", because '.'
        // sorts before '0' and "10" sorts before "2".
        Collections.sort(altHeights);
        comboHeight.removeAllItems();
        comboHeight.addItem("");
        for (String s: altHeights) comboHeight.addItem(s);
        if (altHeights.size() > 0) comboHeight.addItem("Custom");
        else
        {
        	comboHeight.setSelectedIndex(0);
        }
        
        if (parent != null) parent.setItem(comboItem.getSelectedItem().toString());
    }                                         

	/**
	 * Reports the chosen height to the parent, remembers it for Main and the two wings, and
	 * handles the "Custom" entry. A blank item or height clears the parent's height.
	 */
	private void comboHeightActionPerformed(java.awt.event.ActionEvent evt) {
		if (comboItem.getSelectedItem() == null || comboItem.getSelectedItem().toString().length() == 0 ||
        		comboHeight.getSelectedItem() == null || comboHeight.getSelectedItem().toString().length() == 0)
        {
			if (parent != null) parent.setHeight("");
            return;
        }
        
        String currHeight = comboHeight.getSelectedItem().toString();
        
        // Only heights other than "1" are recorded, and structures other than Main, Wing 1 and
        // Wing 2 leave the fields unchanged.
        if (!currHeight.equals("1") && comboStructure.getSelectedItem() != null)
        {
        	String structure = comboStructure.getSelectedItem().toString(); 
        	if (structure.equals("Main")) lastMainHeight = currHeight;
        	else if (structure.equals("Wing 1")) lastWing1Height = currHeight;
        	else if (structure.equals("Wing 2")) lastWing2Height = currHeight;
        }	
        
        String currItem = comboItem.getSelectedItem().toString();
        Vector<String> altHeights = myHeights.get(currItem);
        

        if (currHeight.equals("Custom"))
	    {
        	// Unlike structure and item, a refused or cancelled custom height leaves no selection
        	// at all (index -1), and the method returns before updating the parent.
        	if (cbUseDefaults.isSelected())
        	{
        		comboHeight.setSelectedIndex(-1);
	            return;
        	}
        	
        	currHeight = JOptionPane.showInputDialog(this, "Custom Height:", "Custom Label", JOptionPane.PLAIN_MESSAGE);
	        if (currHeight == null || currHeight.trim().length() == 0)
	        {
	            comboHeight.setSelectedIndex(-1);
	            return;
	        }
	        
	        // Lines go out as keyword, height value, then item, matching the height record the
	        // constructor reads.
	        fout.println("height");
        	fout.println(currHeight);
        	fout.println(currItem);
        	fout.flush();
        	
	        // altHeights is the shared list for this item name, so the new height shows under
	        // every structure that offers the item.
	        altHeights.add(currHeight);
	        comboHeight.removeItem("Custom");
	        comboHeight.addItem(currHeight);
	        comboHeight.addItem("Custom");
	        comboHeight.setSelectedItem(currHeight);
	    }
        
        if (parent != null) parent.setHeight(comboHeight.getSelectedItem().toString());
	}

	/**
	 * A null selection comes from setSelectedIndex(-1), for example after a cancelled custom
	 * floor, and is ignored.
	 */
	private void comboFloorActionPerformed(java.awt.event.ActionEvent evt) {
		if (comboFloor.getSelectedItem() == null) {
        	return;
        }
		
		// By this point it has been selected
		String currFloor = comboFloor.getSelectedItem().toString();
		
        // Height is re-enabled only when the room is blank or unselected too and an item is
        // chosen. A blank floor while a room is still set leaves height as it is.
        if (currFloor.length() == 0)
        {
        	if (comboRoom.getSelectedItem() == null)
        	{
        		if (comboItem.getSelectedItem() != null && comboItem.getSelectedItem().toString().length() > 0) comboHeight.setEnabled(true);
        	}
        	else if (comboRoom.getSelectedItem().toString().length() == 0)
        	{
        		if (comboItem.getSelectedItem() != null && comboItem.getSelectedItem().toString().length() > 0) comboHeight.setEnabled(true);
        	}
        	
        }
        else if (currFloor.length() > 0)
        {
        	// A floor with no structure locks height to "1". Removing it first leaves exactly one
        	// copy, placed last in the list, and then selects it.
        	if (comboStructure.getSelectedItem() == null || comboStructure.getSelectedItem().toString().length() == 0)
        	{
        		comboHeight.removeItem("1");
        		comboHeight.addItem("1");
        		comboHeight.setSelectedItem("1");
        		comboHeight.setEnabled(false);
        	}
        }
        
        if (currFloor.equals("Custom"))
        {
        	// While "Use defaults" is on, the binding disables this combo, and the prompt is
        	// skipped.
        	if (!cbUseDefaults.isSelected())
        	{
        		currFloor = JOptionPane.showInputDialog(this, "Custom Floor:", "Custom Label", JOptionPane.PLAIN_MESSAGE);
		        if (currFloor == null || currFloor.trim().length() == 0)
		        {
		            comboFloor.setSelectedIndex(-1);
		            return;
		        }
		        
		        fout.println("floor");
	        	fout.println(currFloor);
	        	fout.flush();
		        
		        myFloors.add(currFloor);
		        comboFloor.removeItem("Custom");
		        comboFloor.addItem(currFloor);
		        comboFloor.addItem("Custom");
		        comboFloor.setSelectedItem(currFloor);
        	}
        }
        
        // After a custom entry the combo holds the new label, so the parent receives that label
        // instead of "Custom".
        if (parent != null) parent.setFloor(comboFloor.getSelectedItem().toString());
	}

	/**
	 * Mirrors comboFloorActionPerformed with the roles of room and floor swapped, writing "room"
	 * records and updating myRooms.
	 */
	private void comboRoomActionPerformed(java.awt.event.ActionEvent evt) {
		if (comboRoom.getSelectedItem() == null) {
        	return;
        }
		
		// By this point it has been selected
		String currRoom = comboRoom.getSelectedItem().toString();
		
		if (currRoom.length() == 0)
        {
        	if (comboFloor.getSelectedItem() == null)
        	{
        		if (comboItem.getSelectedItem() != null && comboItem.getSelectedItem().toString().length() > 0) comboHeight.setEnabled(true);
        	}
        	else if (comboFloor.getSelectedItem().toString().length() == 0)
        	{
        		if (comboItem.getSelectedItem() != null && comboItem.getSelectedItem().toString().length() > 0) comboHeight.setEnabled(true);
        	}
        }
        else if (currRoom.length() > 0)
        {
        	if (comboStructure.getSelectedItem() == null || comboStructure.getSelectedItem().toString().length() == 0)
        	{
        		comboHeight.removeItem("1");
        		comboHeight.addItem("1");
        		comboHeight.setSelectedItem("1");
        		comboHeight.setEnabled(false);
        	}
        }
		
		if (currRoom.equals("Custom"))
        {
        	if (!cbUseDefaults.isSelected())
        	{
        		currRoom = JOptionPane.showInputDialog(this, "Custom Room:", "Custom Label", JOptionPane.PLAIN_MESSAGE);
		        if (currRoom == null || currRoom.trim().length() == 0)
		        {
		            comboRoom.setSelectedIndex(-1);
		            return;
		        }
		        
		        fout.println("room");
	        	fout.println(currRoom);
	        	fout.flush();
		        
		        myRooms.add(currRoom);
		        comboRoom.removeItem("Custom");
		        comboRoom.addItem(currRoom);
		        comboRoom.addItem("Custom");
		        comboRoom.setSelectedItem(currRoom);
        	}
        }
        
        if (parent != null) parent.setRoom(comboRoom.getSelectedItem().toString());
	}

	/**
	 * On the first click after each rebinding, a box left unlike the learned default adds one to
	 * the shared count. Starting from a default of false with a count of 0, a user who checks it
	 * on three widgets reaches 3, which resets the count and makes the default true. Later clicks
	 * on the same widget are not counted.
	 */
	private void cbUseDefaultsActionPerformed(java.awt.event.ActionEvent evt) {                                              
		// If "Use Defaults" checkbox is selected by user, clear Room and Floor
		if (!hasChangedMSB)
		{
			hasChangedMSB = true;
			if (defaultUseMSB ^ cbUseDefaults.isSelected())
			{
				useMSBCount++;
			}
			if (useMSBCount >= CHECKBOX_DEFAULT_LIMIT)
			{
				useMSBCount = 0;
				defaultUseMSB = !defaultUseMSB;
			}
		}
		// Checking the box clears room and then floor. Each setSelected call fires its handler,
		// which reports the blank to the parent and may re-enable height.
		if (cbUseDefaults.isSelected())
		{
			setSelectedRoom("");
			setSelectedFloor("");
		}
	}

}
