package ralvovia;

import ralvovia.Widgets.PostItWidget;
import ralvovia.Widgets.SymbolWidget;
import ralvovia.symbol.SymbolEditor;
import ralvovia.util.PrintHandler;
import ralvovia.util.UnitConverter;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.print.PrinterJob;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;

/**
 * The application's main frame.
 */
public class RalvoViaView extends FrameView implements RalvoViaContainer, RalvoViaHandler
{
	/**
	 * Open sketches, kept in the same set as the tabs in mainTabbedPane; every add or remove below
	 * touches both so the two stay in step.
	 */
	private Vector<SketchPanel> mySketches;
	
	private JTabbedPane mainTabbedPane;
	
	private JFrame symbolFrame;
	private JFrame labelFrame;
	private JTabbedPane symbolPanel;
	private JTabbedPane labelPanel;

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
		SketchPanel newPanel = new SketchPanel(this);
		mySketches.add(newPanel);
		mainTabbedPane.add(newPanel,newPanel.getTitle());
		mainTabbedPane.setSelectedComponent(newPanel);
		newPanel.assertRecentlySaved();  //Don't prompt user to save an untouched sketch
	}
	
	@Override
	public void doOpen()
	{		
		SketchPanel newPanel = new SketchPanel(this);
		// Marked saved before doOpen so that a cancelled or failed open leaves no unsaved state
		// that could prompt for a save.
		newPanel.assertRecentlySaved(); //Don't save an unititialized panel
		mySketches.add(newPanel);
		mainTabbedPane.add(newPanel,newPanel.getTitle());
		mainTabbedPane.setSelectedComponent(newPanel);
		
		newPanel.doOpen();
		int index;
		// A null saveFile after doOpen means no file was chosen or loaded, so the empty tab is
		// taken out again.
		if (newPanel.saveFile != null)
		{
			newPanel.assertRecentlySaved(); //Don't prompt user to save a file that was just opened
			index = mainTabbedPane.indexOfComponent(newPanel);
			// The title is set again because the tab was added with the title the panel had before
			// the file was loaded.
			mainTabbedPane.setTitleAt(index,newPanel.getTitle());
		}
		else
		{
			mySketches.remove(newPanel);
			mainTabbedPane.remove(newPanel);
		}
	}
	
	/**
	 * Asks whether to check labels first only when checkLabelRequest is true; Cancel aborts before
	 * anything is saved, Yes runs doDRC and then saves.
	 */
	public void doSave(boolean checkLabelRequest)
	{
		int index;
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
		selected.doSave();
		
		//Update tab panel title
		if (selected.saveFile != null)
		{
			index = mainTabbedPane.indexOfComponent(selected);
			mainTabbedPane.setTitleAt(index,selected.getTitle());
		}
	}
	
	@Override
	public void doSave()
	{
		doSave(true);
	}
	
	@Override
	public void doSaveAs()
	{
		int index;
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		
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
			index = mainTabbedPane.indexOfComponent(selected);
			mainTabbedPane.setTitleAt(index,selected.getTitle());
		}
	}
	
	@Override
	public void doClose()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		
		int response = JOptionPane.showConfirmDialog(null,"Would you like to check the object labels first?");
		if (response == JOptionPane.CANCEL_OPTION)
			return;
		if (response == JOptionPane.YES_OPTION)
		{
			selected.doDRC();
		}
		
		// The sketch is removed only when trySaveChanges returns true; otherwise the tab stays
		// open.
		if (selected.trySaveChanges())
		{
			mySketches.remove(selected);
			mainTabbedPane.remove(selected);
		}
	}
	
	@Override
	public void doClose(int clickLocation)
	{
		// clickLocation is used as a tab index, so it must lie within the range of
		// mainTabbedPane's tabs.
		SketchPanel selected = (SketchPanel) mainTabbedPane.getComponentAt(clickLocation);
		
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
		// changes.
		if (!selected.recentlySaved)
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
			boolean exitCanceled = false;
			
			// Removals are collected and applied after the loop, because removing from mySketches
			// while iterating over it would break the for-each.
			Vector<SketchPanel> removeKeys = new Vector<SketchPanel>();
			
			for (SketchPanel entry : mySketches)
			{
				if (entry.trySaveChanges())
				{
					removeKeys.add(entry);
					// The tab is removed straight away, so sketches that are already handled
					// vanish even if a later one cancels the exit.
					mainTabbedPane.remove(entry);
				}
				else
				{
					//Stop at the first sketch whose save was cancelled
					exitCanceled = true;
					break;
				}
			}
			
			for (SketchPanel key : removeKeys)
			{
				mySketches.remove(key);
			}
			
			// If the exit is cancelled, sketches already handled stay closed and the rest stay
			// open; symbols are not saved and there is no logout.
			if (exitCanceled)
			{
				return;
			}
			
			saveSymbols();
			
			// The server logout is skipped when the user chose to stay logged in; if it fails, the
			// user is warned but the exit still goes ahead.
			if (myLoginPanel.isLoggedIn() && !cbStayLoggedIn.isSelected())
			{
				if (!myLoginPanel.doLogout())
					JOptionPane.showMessageDialog(null,"Warning: Could not contact server to log out");
			}

			System.exit(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void doCut()
	{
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
		
		PrintHandler printer = new PrintHandler(selected,selected.myPageFormat);
		// isTextPage is checked on this view, not on the selected sketch.
		if (isTextPage())
		{
			printer.setHasTextPage(true);
		}
		printer.doPrint();
	}
	
	@Override
	public void doPrintPreview()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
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
		// SymbolEditor.getNewSymbol returns null when no symbol is produced, and then nothing is
		// added; otherwise the new symbol is inserted into the current sketch.
		SymbolWidget newSymbol = SymbolEditor.getNewSymbol();
		if (newSymbol != null)
		{
			doImportSymbol(newSymbol);
		}
	}
	
	@Override
	public void doImportSymbol()
	{
		// Changes the look-and-feel default for the selected tab colour, so every tabbed pane
		// updated afterwards picks it up, not only symbolPanel.
		UIManager.put("TabbedPane.selected", new ColorUIResource(Color.RED)); 
		SwingUtilities.updateComponentTreeUI(symbolPanel); 
		// The custom UI draws no content border around the symbol tabs; the rest of the painting
		// follows Metal.
		symbolPanel.setUI(new MetalTabbedPaneUI()
		{
		  @Override
		  protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {}
		});
		
		symbolFrame.setVisible(true);
	}
	
	@Override
	public void doImportSymbol(SymbolWidget newSymbol)
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		// A copy is inserted so the source symbol is not tied to this sketch's unit converter or
		// bounds.
		SymbolWidget symbolCopy = newSymbol.getCopy();
		UnitConverter currentUnits = selected.myUnitConverter;
		symbolCopy.setUnitConverter(currentUnits);
		
		// The size is derived from the symbol's aspect ratio and the sketch's defaultSymbolSize,
		// so symbols with different proportions get matching sizes.
		Dimension scaledSym = UnitConverter.getScaledDimension(symbolCopy.getAspectRatio(),currentUnits.defaultSymbolSize);
		int initialWidth = scaledSym.width;
		int initialHeight = scaledSym.height;
		
		// Adding rulerWidth before converting makes the size measured from the ruler edge; without
		// it the symbol would shrink by the ruler offset. setBoundsNoLim is used so the placement
		// at the origin is not clamped.
		symbolCopy.setBoundsNoLim(0,0,
				currentUnits.xpixelToCoord(initialWidth+currentUnits.rulerWidth),
				currentUnits.ypixelToCoord(initialHeight+currentUnits.rulerWidth));

		selected.doAddSymbol(symbolCopy);
	}
	
	@Override
	public void doAddPostIt()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		UnitConverter currentUnits = selected.myUnitConverter;
		
		// A new note is always 200 by 200 pixels at the current zoom, converted into sketch
		// coordinates in the same way as a symbol.
		int initialWidth = 200;
		int initialHeight = 200;
		
		double coordWidth = currentUnits.xpixelToCoord(initialWidth+currentUnits.rulerWidth);
		double coordHeight = currentUnits.ypixelToCoord(initialHeight+currentUnits.rulerWidth);
		
		selected.doAddPostIt(new PostItWidget(0,0,coordWidth,coordHeight,currentUnits));
	}
	
	@Override
	public void doPageSetup()
	{
		SketchPanel selected = (SketchPanel) mainTabbedPane.getSelectedComponent();
		// pageDialog returns the format that was passed in when the user cancels, so cancelling
		// leaves the page format as it was.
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
		UIManager.put("TabbedPane.selected", new ColorUIResource(Color.RED)); 
		SwingUtilities.updateComponentTreeUI(labelPanel); 
		labelPanel.setUI(new MetalTabbedPaneUI()
		{
		  @Override
		  protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {}
		});
		labelFrame.setVisible(true);
	}
	
	private JButton toolbarSnapGrid;
	private JButton toolbarShowCrosshair;
	private JButton toolbarShowGridValues;
	private JButton toolbarShowLineMeasurements;
	private JButton toolbarShowAngle;
	private JButton toolbarShowArea;
	private JButton toolbarShowPerimeter;
	
	private JButton toolbarShowLabel;
	
	private LoginPanel myLoginPanel;
	
	private JCheckBoxMenuItem cbStayLoggedIn;

    @Action
    public void showAboutBox()
    {
        // The about box is created once and reused on later calls.
        if (aboutBox == null)
        {
            JFrame mainFrame = RalvoViaApp.getApplication().getMainFrame();
            aboutBox = new RalvoViaAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        RalvoViaApp.getApplication().show(aboutBox);
    }

    private JDialog aboutBox;
    
}
