package ralvovia;
import ralvovia.Widgets.SymbolWidget;
import ralvovia.Widgets.Widget;
import ralvovia.symbol.SymbolEditor;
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
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import org.jdesktop.application.FrameView;

/**
 * The application's main frame.
 */
public class RalvoViaView extends FrameView implements RalvoViaContainer, RalvoViaHandler
{
	public static String symbolsDirectoryName = LoginPanel.settingsHome + "/Symbols";
	
	// contains a collection of custom symbols
	// the collections are organized by name
	// sharing the same name under different categories is permitted
	// same naming within a category will not work!
	private HashMap<String, Vector<SymbolWidget>> mySymbols;

	// main symbol window tab panel
	private JTabbedPane symbolPanel;
	private JFrame symbolFrame;
	
	// holds the current copied widget for immediate copy between two sketches (or the same sketch)
	private Widget globalClipboardWidget = null;
	private Vector<Widget> groupClipboard;
	
	// 0 = none, 1 = single widget, 2 = group of widgets
	private int clipboardMode = 0;

	// default symbol icon size
	private int xdimSymbol = 440, ydimSymbol = 600;
	
	// menus and toolbar button on the frame outside of the active RalvoViaSheet
	private JMenu fileMenu;
	private JMenu editMenu;
	private JMenu insertMenu;
	private JMenu formatMenu;
	private JMenu viewMenu;
	private JButton toolbarGrid;

	// the checkbox menu items
	private JCheckBoxMenuItem menuCBTextPage;
	private JCheckBoxMenuItem menuCBTagInfo;
	private JCheckBoxMenuItem menuCBHeaderFooter;
	private JCheckBoxMenuItem menuCBLegend;

	public void deleteCategory(String categoryName)
	{
		try
		{
			// just in case, because otherwise, it might blow up
			File symbDir = new File(symbolsDirectoryName);
			if (!symbDir.exists())
				symbDir.mkdir();			
			
			// The category's file name must match the name saveSymbols writes, "<category>.asc",
			// or the stale file would remain.
			File f = new File(symbDir, categoryName + "." + "asc");
			if (f.exists()) f.delete();
			mySymbols.remove(categoryName);
			refreshSymbolPanel();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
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
				File myFile = new File(symbDir, myKey + "." + "asc");
				
				// Each category is written to its own "<category>.asc" file, replacing any earlier
				// contents. A failure on one category skips all later categories, because the
				// single catch covers the whole loop.
				DataOutputStream out = new DataOutputStream(new FileOutputStream(myFile));
				
				// file version
				out.writeInt(7);
				
				out.writeInt(myV.size());
				Iterator<SymbolWidget> sit = myV.iterator();
				while (sit.hasNext())
				{
					SymbolWidget s = sit.next();
		
					// entry delineators: 0xFADEDFAD before, 0xDEADBEEF after
					out.writeInt(0xFADEDFAD);
					s.saveToFile(out);
					out.writeInt(0xDEADBEEF);
				}
		
				out.close();			

			}
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Error: Could not update the symbols file", "File Error", JOptionPane.ERROR_MESSAGE);
		}
	}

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
		return (fileMenu.isPopupMenuVisible() ||
				editMenu.isPopupMenuVisible() ||
				insertMenu.isPopupMenuVisible() ||
				formatMenu.isPopupMenuVisible() ||
				viewMenu.isPopupMenuVisible());
	}
	
	@Override
	public void setClipboardWidget(Widget w)
	{
		// Storing a single widget switches the mode to 1. The group clipboard is kept, but
		// getClipboardMode tells callers which one is current.
		clipboardMode = 1;
		globalClipboardWidget = w;
	}

	@Override
	public Widget getClipboardWidget() { return globalClipboardWidget; }
	
	// group clipboard
	@Override
	public void setGroupClipboard(Vector<Widget> wV)
	{
		clipboardMode = 2;
		groupClipboard = wV;
	}
	
	@Override
	public Vector<Widget> getGroupClipboard() { return groupClipboard; }

	
	// clipboard mode: 
	// [0]: nothing
	// [1]: single Widget
	// [2]: group Widget
	
	@Override
	public int getClipboardMode() { return clipboardMode; }

	@Override
	public void refreshSymbolPanel()
	{
		// refresh the symbol panel with new symbols
		symbolPanel.removeAll();
		
		// With no categories, the tabs stay cleared and nothing is saved. Deleting the last
		// category therefore leaves the files of earlier categories alone; only deleteCategory
		// removes a file.
		if (mySymbols.size() == 0) return;
		
		// the Vector is responsible for ordering the tabpanels left to right
		Vector<String> sortedKeys = new Vector<String>(mySymbols.keySet());
		Collections.sort(sortedKeys);
		Iterator<String> keyIterator = sortedKeys.iterator();
		
		while (keyIterator.hasNext())
		{
			final String myKey = keyIterator.next();
			final Vector<SymbolWidget> myV = mySymbols.get(myKey);
			
			final JPanel myHolder = new JPanel();
			myHolder.setPreferredSize(new Dimension(xdimSymbol, myV.size() * 70));
			myHolder.setMaximumSize(new Dimension(xdimSymbol, ydimSymbol));

			Color myColor = new Color(200, 200, 200);
			
			myHolder.setBackground(myColor);
			
			final JPanel tempPanel = new JPanel();
			tempPanel.setLayout(new GridBagLayout());
			
			tempPanel.setBackground(myColor);
			addSymbolsToPanel(tempPanel, myV);
			
			final JScrollPane tempScroll = new JScrollPane(tempPanel);
			// At 70 pixels per symbol row, more than 8 symbols (8 * 70 = 560 = 600 - 40) caps the
			// scroll pane at 400 x 560 and scrolls. Fewer symbols get an exact fit, e.g. 3 symbols
			// give 400 x 210.
			if (myV.size() * 70 > ydimSymbol - 40)
				tempScroll.setPreferredSize(new Dimension(xdimSymbol - 40, ydimSymbol - 40));
			else tempScroll.setPreferredSize(new Dimension(xdimSymbol - 40, myV.size() * 70));
			
			tempScroll.setMaximumSize(new Dimension(xdimSymbol - 40, ydimSymbol - 40));
			tempScroll.setBackground(myColor);
			
			// add in add symbol button with textfield
			JButton addButton = new JButton("Add Custom Symbol:");
			final JTextField newNameField = new JTextField("", 10);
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
					int x = symbolPanel.getSelectedIndex();
					String key = symbolPanel.getTitleAt(x);

					// check if there is already a symbol of this name
					Vector<SymbolWidget> myV = mySymbols.get(key);
					
					if (myV != null)
					{
						boolean dup = false;
						Iterator<SymbolWidget> sit = myV.iterator();
						while (sit.hasNext())
						{
							SymbolWidget w = sit.next();
							// Names must be unique within one category only; the same name may
							// appear in other categories.
							if (w.getLabel().equals(name))
							{
								JOptionPane.showMessageDialog(null, "Error: Symbol with name " + w.getLabel() + " already exists!");
								dup = true;
								break;
							}
						}
						if (dup) return;
					}
					else
					{
						JOptionPane.showMessageDialog(null, "Error: Symbol Collection Corrupted");
						return;
					}
					
					// The symbol window is hidden while the editor runs and shown again
					// afterwards, even when the editor returns null.
					symbolFrame.setVisible(false);
					SymbolWidget mySym = SymbolEditor.getNewSymbol();
					symbolFrame.setVisible(true);
					
					if (mySym != null)
					{
						mySym.setLabel(name);
						myV.add(mySym);
					
						addSymbolsToPanel(tempPanel, myV);
						// directly update the label and re-add the components to the
						// panel
						
						if (myV.size() * 70 > ydimSymbol - 40)
							tempScroll.setPreferredSize(new Dimension(xdimSymbol - 40, ydimSymbol - 40));
						else tempScroll.setPreferredSize(new Dimension(xdimSymbol - 40, myV.size() * 70));

						tempScroll.setMaximumSize(new Dimension(xdimSymbol - 40, ydimSymbol - 40));
						tempScroll.revalidate();
						tempScroll.updateUI();
					
						myHolder.setPreferredSize(new Dimension(xdimSymbol - 40, myV.size() * 70));
						myHolder.setMaximumSize(new Dimension(xdimSymbol - 40, ydimSymbol));
					
						myHolder.revalidate();
						myHolder.updateUI();
					}
				}
			};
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
			myHolder.add(tempScroll);
			
			
			// The tab title is the category key, which is what the add, edit and delete handlers
			// look up.
			symbolPanel.add(myKey, myHolder);
		}
		
		symbolPanel.revalidate();
		symbolPanel.repaint();
		
		// Every rebuild of the panel writes all categories back to disk, so each add, edit, delete
		// or rename that calls this method is persisted right away.
		saveSymbols();
	}
	public void addSymbolsToPanel(JPanel tempPanel, Vector<SymbolWidget> myV)
	{
		// sort the symbols by name
		Collections.sort(myV, new Comparator<SymbolWidget>()
		{
			@Override
			public int compare(SymbolWidget s1, SymbolWidget s2)
			{ return s1.getLabel().compareTo(s2.getLabel()); }
		});
		
		tempPanel.removeAll();

		// tie a unit converter to all symbols on this page
		UnitConverter uc = new UnitConverter();
		
		// Each symbol tile is 280 x 67 pixels. The 70-pixel row height used for panel sizing
		// leaves a small gap between tiles.
		int xdim = 280, ydim = 67;
		
		Dimension padDim = new Dimension(xdim, ydim);
		
		uc.rulerWidth = 0; uc.scaleFactor = 1.0;
		
		// The symbol is scaled to fit a 62-pixel box centred at pad + sr = 4 + 31 = 35 on both
		// axes. For example, a 62 x 40 result spans x 4..66 and y 15..55.
		int sz = 62; int sr = sz / 2; int pad = 4;
		
		// uses JButtons so each symbol can handle mouse interaction
		int totalSymbols = myV.size();
		for (int index = 0; index < totalSymbols; index++)
		{
			final SymbolWidget w = myV.get(index);

			w.setUnitConverter(uc);
			Dimension d = UnitConverter.getScaledDimension(w.getAspectRatio(), sz);
			w.setBoundsNoLim(pad + sr - d.width / 2, pad + sr - d.height / 2, pad + sr + d.width / 2, pad + sr + d.height / 2); 
			BufferedImage myIm = new BufferedImage(xdim, ydim, BufferedImage.TYPE_INT_ARGB);
			Graphics g = myIm.getGraphics();
			g.setColor(new Color(240, 240, 240));
			g.fillRect(0, 0, xdim, ydim);
			g.setColor(Color.yellow);
			g.drawRect(1, 1, xdim - 2, ydim - 2);
			g.setColor(Color.black);
			g.drawRect(0, 0, xdim, ydim);
			
			w.draw(g);
			
			// The font height is 2/5 of the tile (26 for 67). The label starts at x = 280 / 4 + 10
			// = 80 so it clears the 66-pixel symbol area, with its baseline at y = 44.
			g.setFont(new Font("Times", Font.BOLD, ydim * 2 / 5));
			g.setColor(Color.black);
			g.drawString(w.getLabel(), xdim / 4 + 10, ydim * 2 / 3);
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
			Graphics g2 = myIR.getGraphics();
			g2.drawImage(myIm, 0, 0, null);
			g2.setColor(Color.blue);
			
			g2.drawRect(1, 1, xdim - 2, ydim - 2);
			myBut.setRolloverIcon(new ImageIcon(myIR));
			
			// a copy of the symbol is imported on click
			final SymbolWidget quickCopy = w.getCopy();
			myBut.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent ae)
				{
					doImportSymbol(quickCopy);
				}
			});

			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			// Each symbol takes three grid rows: the tile spans rows 3i..3i+2 in columns 0-3, and
			// Edit, Delete and Rename fill column 4 one row each.
			c.gridy = 3 * index;
			c.gridwidth = 4;
			c.gridheight = 3;
			c.weightx = 0.0;
			c.weighty = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.FIRST_LINE_START;
			tempPanel.add(myBut, c);
			
			JButton editBut = new JButton("Edit");
			editBut.setBackground(null);
			editBut.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent ae)
				{
					// get the currently selected tab group
					int x = symbolPanel.getSelectedIndex();
					String key = symbolPanel.getTitleAt(x);
					
					// symbols of the selected category
					Vector<SymbolWidget> myV = mySymbols.get(key);
					
					if (myV != null)
					{
						symbolFrame.setVisible(false);
						SymbolWidget mySym = SymbolEditor.getEditedSymbol(w);
						
						if (mySym != null)
						{
							mySym.setLabel(w.getLabel());
							// The edited copy replaces the original, and its label is carried over
							// because it is not taken from the editor. The full rebuild re-sorts
							// the list and creates a fresh tab set, so the previous tab index is
							// restored afterwards.
							myV.remove(w);
							myV.add(mySym);
						
							refreshSymbolPanel();
							symbolPanel.setSelectedIndex(x);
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
			tempPanel.add(editBut, c);
			
			JButton delBut = new JButton("Delete");
			delBut.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent ae)
				{
					symbolFrame.setAlwaysOnTop(false);
					// ask before deleting
					int x = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete this symbol?", "Delete", JOptionPane.YES_NO_OPTION);
					symbolFrame.setAlwaysOnTop(true);
					
					// get current tab
					if (x == JOptionPane.YES_OPTION)
					{
						x = symbolPanel.getSelectedIndex();
						String key = symbolPanel.getTitleAt(x);

						// symbols of the selected category
						Vector<SymbolWidget> myV = mySymbols.get(key);

						if (myV != null)
						{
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
			tempPanel.add(delBut, c);
			
			// add rename button
			JButton renameBut = new JButton("Rename");
			renameBut.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent ae)
				{
					String newName = JOptionPane.showInputDialog("New Symbol Name:");
					
					if (newName == null)
						return;
					
					newName = newName.trim();
					
					if (newName.length() == 0)
					{
						JOptionPane.showMessageDialog(null, "Name must be at least one character");
						return;
					}
					
					int x = symbolPanel.getSelectedIndex();

					// Renaming does not check for duplicate names in the category, unlike adding a
					// symbol.
					w.setLabel(newName);
					refreshSymbolPanel();
					symbolPanel.setSelectedIndex(x);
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
			tempPanel.add(renameBut, c);
		}
		
		// add in dummy label for anchor
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = totalSymbols;
		c.gridwidth = 11;
		c.weighty = 1.0;
		tempPanel.add(new JLabel(""), c);
		
		tempPanel.revalidate();
		tempPanel.repaint();
	}
	
	@Override
	public JButton getShowGrid() { return toolbarGrid; }
}
