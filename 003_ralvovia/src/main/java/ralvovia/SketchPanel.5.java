package ralvovia;
import ralvovia.Widgets.CompositeWidget;
import ralvovia.Widgets.DesignableWidget;
import ralvovia.Widgets.Widget;
import ralvovia.util.UnitConverter;
import com.lowagie.text.DocumentException;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class SketchPanel extends JPanel
{
	JMenuItem			myMenuItem = null;
	public ChangeLogger myChangeLogger;
	int					xdimCanvas = 300;
	int					ydimCanvas = 300;
	
	InterfacePanel		interfacePanel;
	DisplayPanel 		displayPanel;
	
	public Vector<Widget> myWidgets;
	Widget				clipboardWidget = null;	
	Vector<Widget>		groupClipboard = new Vector<Widget> ();
	Vector<Widget>		groupSelected = new Vector<Widget> ();
	Point				pastePoint = null;	
	UnitConverter		myUnitConverter;
	
	boolean				recentlySaved = true;
	File				saveFile = null;
	FileFilter			filterChoice = null;
	File				lastDirectory = null;
	boolean				isOneTimeInsert = false;
	public JButton		bsnapGrid;
	
	RalvoViaHandler	parent;
	PdfSettingsDialog	myPdfSettings = null;
	
	// file chooser that always lets directories through, whatever filter is active
	private class TraversableJFileChooser extends JFileChooser
	{
		public TraversableJFileChooser(File f) {
			super(f);
		}
		private TraversableJFileChooser() {
			super();
		}
		
		public boolean accept(File file) {
			if (file.isDirectory()) {
				return true;
			}
			return super.accept(file);
		}
	};
	
	public void doSave()
	{
		if (saveFile == null)
		{
			doSaveAs();
			return;
		}
		try
		{
			String description;
			if (filterChoice != null)
				description = filterChoice.getDescription();
			else
				description = saveFile.getName().substring(saveFile.getName().indexOf('.'), saveFile.getName().length());
			
			// with the accept-all filter the type comes from the file's own extension
			if (description.equalsIgnoreCase("All Files"))
			{
				String name = saveFile.getName();
				if (name.indexOf('.') != -1)
					description = name.substring(name.indexOf('.'), name.length());
				else
					description = "";
			}
			if (description.equalsIgnoreCase(".gif"))
			{
				String name = saveFile.getName();
				// The extension is appended only when the name's suffix from the first dot
				// differs, so "a.gif" is kept while "a.b.gif" becomes "a.b.gif.gif".
				if (name.indexOf('.') == -1 || !name.substring(name.indexOf('.'), name.length()).equalsIgnoreCase(".gif"))
					saveFile = new File(saveFile.getAbsolutePath() + ".gif");
				BufferedImage image = new BufferedImage(xdimCanvas, ydimCanvas, BufferedImage.TYPE_INT_ARGB);
				Graphics graphics = image.getGraphics();
				// The display buffer includes the rulers, so drawing it shifted up and left by
				// rulerWidth crops them off and leaves only the canvas at the image origin.
				graphics.drawImage(displayPanel.buffer2, 0 - myUnitConverter.rulerWidth, 0 - myUnitConverter.rulerWidth, null);
				if (parent.isTrial())
					addLogoTop((Graphics2D) graphics, image.getWidth(), image.getHeight());
				ImageIO.write(image, "gif", saveFile);
				recentlySaved = true;
				lastDirectory = saveFile.getParentFile();
				if (myMenuItem != null)
					myMenuItem.setText(saveFile.getName());
				return;
			}
			if (description.equalsIgnoreCase(".jpeg"))
			{
				String name = saveFile.getName();
				if (name.indexOf('.') == -1 || !name.substring(name.indexOf('.'), name.length()).equalsIgnoreCase(".jpeg"))
					saveFile = new File(saveFile.getAbsolutePath() + ".jpeg");
				// JPEG output uses TYPE_INT_RGB, while the GIF and PNG branches use ARGB.
				BufferedImage image = new BufferedImage(xdimCanvas, ydimCanvas, BufferedImage.TYPE_INT_RGB);
				Graphics graphics = image.getGraphics();
				graphics.drawImage(displayPanel.buffer2, 0 - myUnitConverter.rulerWidth, 0 - myUnitConverter.rulerWidth, null);
				if (parent.isTrial())
					addLogoTop((Graphics2D) graphics, image.getWidth(), image.getHeight());
				ImageIO.write(image, "jpeg", saveFile);
				recentlySaved = true;
				lastDirectory = saveFile.getParentFile();
				if (myMenuItem != null)
					myMenuItem.setText(saveFile.getName());
				return;
			}
			if (description.equalsIgnoreCase(".png"))
			{
				String name = saveFile.getName();
				if (name.indexOf('.') == -1 || !name.substring(name.indexOf('.'), name.length()).equalsIgnoreCase(".png"))
					saveFile = new File(saveFile.getAbsolutePath() + ".png");
				BufferedImage image = new BufferedImage(xdimCanvas, ydimCanvas, BufferedImage.TYPE_INT_ARGB);
				Graphics graphics = image.getGraphics();
				graphics.drawImage(displayPanel.buffer2, 0 - myUnitConverter.rulerWidth, 0 - myUnitConverter.rulerWidth, null);
				if (parent.isTrial())
					addLogoTop((Graphics2D) graphics, image.getWidth(), image.getHeight());
				ImageIO.write(image, "png", saveFile);
				recentlySaved = true;
				lastDirectory = saveFile.getParentFile();
				if (myMenuItem != null)
					myMenuItem.setText(saveFile.getName());
				return;
			}
			if (description.equalsIgnoreCase(".ask"))
			{
				String name = saveFile.getName();
				if (name.indexOf('.') == -1 || !name.substring(name.indexOf('.'), name.length()).equalsIgnoreCase(".ask"))
					saveFile = new File(saveFile.getAbsolutePath() + "." + "ask");
				// If saveAskToStream throws, close is skipped and the stream stays open. The outer
				// catch only prints the trace, and recentlySaved stays unchanged.
				DataOutputStream stream = new DataOutputStream(new FileOutputStream(saveFile));
				saveAskToStream(stream);
				stream.close();
				recentlySaved = true;
				lastDirectory = saveFile.getParentFile();
				if (myMenuItem != null)
					myMenuItem.setText(saveFile.getName());
				return;
			}
			// Any description not matched above, including the empty string from a dotless name
			// under "All Files", is refused here and nothing is written.
			if (!description.equalsIgnoreCase(".pdf"))
			{
				JOptionPane.showMessageDialog(this, "Unknown file type '" + description + "'. File not saved");
				return;
			}
			String name = saveFile.getName();
			if (name.indexOf('.') == -1 || !name.substring(name.indexOf('.'), name.length()).equalsIgnoreCase(".pdf"))
				saveFile = new File(saveFile.getAbsolutePath() + ".pdf");
			try
			{
				// recentlySaved, lastDirectory and the menu text change only when savePdfToStream
				// returns true, so a cancelled or failed PDF leaves the document marked as it was.
				if (savePdfToStream(new FileOutputStream(saveFile)))
				{
					recentlySaved = true;
					lastDirectory = saveFile.getParentFile();
					if (myMenuItem != null)
						myMenuItem.setText(saveFile.getName());
				}
			} catch (DocumentException e) {
				JOptionPane.showMessageDialog(this, "Error occurred! File not saved.");
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				JOptionPane.showMessageDialog(this, "Error occurred, file not accessible! File not saved.");
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void doSaveAs()
	{
		// Clearing saveFile, filterChoice and the PDF settings forces a fresh chooser. If the
		// dialog is cancelled, saveFile stays null and nothing is saved.
		saveFile = null;
		filterChoice = null;
		myPdfSettings = null;
		initSaveFile();
		if (saveFile != null)
		{
			if (saveFile.exists()
					&& JOptionPane.showConfirmDialog(this, "File already exists! Overwrite it?", "File Exists", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			{
				JOptionPane.showMessageDialog(this, "File not saved.");
				return;
			}
			// doSave runs with saveFile set, so it cannot recurse back into doSaveAs.
			doSave();
		}
	}
	
	public void doShapes()
	{
		interfacePanel.doShapes();
	}
	
	/**
	 * Sets the height of every DesignableWidget whose second property is "Main". The widgets'
	 * properties must have at least two entries.
	 */
	public void normalizeMainHeights(String height)
	{
		for (Widget widget : myWidgets)
		{
			if (widget instanceof DesignableWidget)
			{
				String[] properties = widget.getProperties();
				if (properties != null && properties[1].equals("Main"))
					((DesignableWidget) widget).setHeight(height);
			}
		}
	}
	
	public void normalizeWing1Heights(String height)
	{
		for (Widget widget : myWidgets)
		{
			if (widget instanceof DesignableWidget)
			{
				String[] properties = widget.getProperties();
				if (properties != null && properties[1].equals("Wing 1"))
					((DesignableWidget) widget).setHeight(height);
			}
		}
	}
	
	public void normalizeWing2Heights(String height)
	{
		for (Widget widget : myWidgets)
		{
			if (widget instanceof DesignableWidget)
			{
				String[] properties = widget.getProperties();
				if (properties != null && properties[1].equals("Wing 2"))
					((DesignableWidget) widget).setHeight(height);
			}
		}
	}
	
	/**
	 * Shows a save chooser that opens in the last used directory if there is one. On approve, it
	 * records the chosen file and the active filter that doSave uses to pick the format.
	 */
	public void initSaveFile()
	{
		JFileChooser chooser;
		if (lastDirectory == null)
			chooser = new TraversableJFileChooser();
		else
			chooser = new TraversableJFileChooser(lastDirectory);
		
		// one filter per supported output type; the description doubles as the extension
		chooser.addChoosableFileFilter(new FileFilter()
		{
			// Each filter matches on the suffix from the first dot, so "x.tar.png" is not listed
			// under ".png".
			public boolean accept(File file) {
				if (file.getName().indexOf('.') == -1)
					return false;
				String name = file.getName();
				return name.substring(name.indexOf('.'), name.length()).equalsIgnoreCase(".gif");
			}
			public String getDescription() {
				return ".gif";
			}
		});
		chooser.addChoosableFileFilter(new FileFilter()
		{
			public boolean accept(File file) {
				if (file.getName().indexOf('.') == -1)
					return false;
				String name = file.getName();
				return name.substring(name.indexOf('.'), name.length()).equalsIgnoreCase(".jpeg");
			}
			public String getDescription() {
				return ".jpeg";
			}
		});
		chooser.addChoosableFileFilter(new FileFilter()
		{
			public boolean accept(File file) {
				if (file.getName().indexOf('.') == -1)
					return false;
				String name = file.getName();
				return name.substring(name.indexOf('.'), name.length()).equalsIgnoreCase(".png");
			}
			public String getDescription() {
				return ".png";
			}
		});
		chooser.addChoosableFileFilter(new FileFilter()
		{
			public boolean accept(File file) {
				if (file.getName().indexOf('.') == -1)
					return false;
				String name = file.getName();
				return name.substring(name.indexOf('.'), name.length()).equalsIgnoreCase(".pdf");
			}
			public String getDescription() {
				return ".pdf";
			}
		});
		chooser.addChoosableFileFilter(new FileFilter()
		{
			public boolean accept(File file) {
				if (file.getName().indexOf('.') == -1)
					return false;
				String name = file.getName();
				return name.substring(name.indexOf('.'), name.length()).equalsIgnoreCase(".ask");
			}
			public String getDescription() {
				return ".ask";
			}
		});
		// Hidden files and directories are listed as well.
		chooser.setFileHidingEnabled(false);
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			saveFile = chooser.getSelectedFile();
			filterChoice = chooser.getFileFilter();
		}
	}
	
	/**
	 * Mode 1 pastes a single widget, mode 2 pastes a group, and any other mode does nothing. A
	 * single-item selection is dropped first so the pasted widget does not join it.
	 */
	public void doPaste()
	{
		int clipboardMode = parent.getClipboardMode();
		if (groupSelected.size() == 1 && clipboardMode != 0)
		{
			setInterfacePanel(null);
			groupSelected.clear();
		}
		switch (clipboardMode)
		{
		case 1:
		{
			// single widget clipboard shared through the handler
			Widget sharedWidget = parent.getClipboardWidget();
			// A widget in the handler's shared clipboard replaces the local one, after conversion
			// to this panel's units and converter, so pasting works across panels.
			if (sharedWidget != null)
			{
				Widget copy = sharedWidget.getCopy();
				copy.doConversion(myUnitConverter.currentUnits);
				copy.setUnitConverter(myUnitConverter);
				copy.calculatePixels();
				clipboardWidget = copy;
			}
			if (clipboardWidget != null)
			{
				// Each paste inserts a fresh copy, so repeated pastes never share one widget
				// instance.
				Widget copy = clipboardWidget.getCopy();
				if (pastePoint != null)
				{
					copy.setTranslate(myUnitConverter.xpixelToCoord(pastePoint.x),
							myUnitConverter.ypixelToCoord(pastePoint.y));
					if (bsnapGrid.isSelected())
						copy.snapMove();
				}
				doPasteWidget(copy);
				// The log index assumes doPasteWidget appended the copy at the end of myWidgets.
				myChangeLogger.logChange(0, copy, myWidgets.size() - 1);
				displayPanel.drawWidgets();
			}
			break;
		}
		case 2:
		{
			// group clipboard shared through the handler
			Vector sharedGroup = parent.getGroupClipboard();
			if (sharedGroup.size() > 0)
			{
				// The group is rebuilt only when the shared group is non-empty. Otherwise the
				// previous local groupClipboard is pasted again.
				groupClipboard = new Vector<Widget> ();
				for (Widget widget : (Vector<Widget>) sharedGroup)
				{
					Widget copy = widget.getCopy();
					copy.doConversion(myUnitConverter.currentUnits);
					copy.setUnitConverter(myUnitConverter);
					copy.calculatePixels();
					groupClipboard.add(copy);
				}
			}
			if (groupClipboard.size() > 0)
			{
				if (pastePoint != null)
				{
					// move the group so its top-left corner lands on the paste point
					double minX = Double.MAX_VALUE;
					double minY = Double.MAX_VALUE;
					for (Widget widget : groupClipboard)
					{
						double[][] points = widget.getPoints();
						if (points != null && points.length == 2)
						{
							for (int i = 0; i < points[0].length; i++)
							{
								if (points[0][i] < minX)
									minX = points[0][i];
								if (points[1][i] < minY)
									minY = points[1][i];
							}
						}
					}
					// Example: a group with minimum (10, 20) pasted at coordinate (50, 50) moves
					// every widget by (40, 30).
					double dx = myUnitConverter.xpixelToCoord(pastePoint.x) - minX;
					double dy = myUnitConverter.ypixelToCoord(pastePoint.y) - minY;
					for (Widget widget : groupClipboard)
					{
						widget.doTranslate(dx, dy);
						if (bsnapGrid.isSelected())
							widget.snapMove();
					}
				}
				// These same instances are added to the canvas and stay in groupClipboard, so
				// pasting again from the local group re-adds the same objects unless the shared
				// group refreshes it.
				myWidgets.addAll(groupClipboard);
				groupSelected.clear();
				groupSelected.addAll(groupClipboard);
				if (groupSelected.size() == 1)
				{
					interfacePanel.setDefault();
					setInterfacePanel(groupSelected.get(0));
				}
				myChangeLogger.logChange(29, new Vector<Widget> (groupClipboard));
				displayPanel.drawWidgets();
			}
			break;
		}
		default:
			break;
		}
	}

	public void doGridModifier() {
	}

	public void doBold()
	{
		// Formatting applies only in mouse state 0, and only to a non-empty selection.
		if (interfacePanel.getMouseState()==0) {
			if (groupSelected.size()>0)
			{
				Vector affectedWidgets = new Vector ();
				for (Widget myWidget : groupSelected) {
					affectedWidgets.add(myWidget);
					myWidget.setBold();
				}
				myChangeLogger.logChange(18,affectedWidgets);
				
				displayPanel.drawWidgets();
			}
		}
	}
	public void doItalic()
	{
		if (interfacePanel.getMouseState()==0) {
			if (groupSelected.size()>0)
			{
				Vector affectedWidgets = new Vector ();
				for (Widget myWidget : groupSelected) {
					affectedWidgets.add(myWidget);
					myWidget.setItalic();
				}
				myChangeLogger.logChange(19,affectedWidgets);
				
				displayPanel.drawWidgets();
			}
		}
	}
	public void doUnderline()
	{
		if (interfacePanel.getMouseState()==0) {
			if (groupSelected.size()>0) {
				Vector affectedWidgets = new Vector ();
				for (Widget myWidget : groupSelected) {
					affectedWidgets.add(myWidget);
					myWidget.setUnderline();
				}
				myChangeLogger.logChange(20,affectedWidgets);
				
				displayPanel.drawWidgets();
			}
		}
	}
	
	public void doLineColor()
	{
		if (interfacePanel.getMouseState()==0) {
			if (groupSelected.size()>0) {
				Color newColor =
					JColorChooser.showDialog(
							null,
							"Line Color",
							groupSelected.get(0).getLineColor());
				// A cancelled colour dialog returns null, and nothing is changed or logged.
				if (newColor == null) {
					return;
				}
				Vector changeFrom = new Vector ();
				Vector affectedWidgets = new Vector ();
				for (Widget myWidget : groupSelected) {
					// Old colours are saved in selection order, in step with affectedWidgets, so
					// the undo can restore each widget.
					changeFrom.add(myWidget.getLineColor());
					affectedWidgets.add(myWidget);
					myWidget.setLineColor(newColor);
				}
				myChangeLogger.logChange(15,affectedWidgets,changeFrom,newColor);
				
				displayPanel.drawWidgets();
			}
		}
	}
	public void doFillColor()
	{
		if (interfacePanel.getMouseState()==0) {
			if (groupSelected.size()>0) {
				Color newColor =
					JColorChooser.showDialog(
							null,
							"Fill Color",
							groupSelected.get(0).getFillColor());
				if (newColor == null) {
					return;
				}
				Vector changeFrom = new Vector ();
				Vector affectedWidgets = new Vector ();
				for (Widget myWidget : groupSelected) {
					changeFrom.add(myWidget.getFillColor());
					affectedWidgets.add(myWidget);
					myWidget.setFillColor(newColor);
				}
				myChangeLogger.logChange(16,affectedWidgets,changeFrom,newColor);
				
				displayPanel.drawWidgets();
			}
		}
	}

	public void doTextColor()
	{
		if (interfacePanel.getMouseState()==0) {
			if (groupSelected.size()>0) {
				Color newColor =
					JColorChooser.showDialog(
							null,
							"Text Color",
							groupSelected.get(0).getTextColor());
				if (newColor == null) {
					return;
				}
				Vector changeFrom = new Vector ();
				Vector affectedWidgets = new Vector ();
				for (Widget myWidget : groupSelected) {
					changeFrom.add(myWidget.getTextColor());
					affectedWidgets.add(myWidget);
					myWidget.setTextColor(newColor);
				}
				myChangeLogger.logChange(17,affectedWidgets,changeFrom,newColor);
				
				displayPanel.drawWidgets();
			}
		}
	}

	public void doSendToFront()
	{
		Widget myWidget = null;
		if (groupSelected.size()==1)
		{
			myWidget = (Widget) groupSelected.get(0);
		}
		
		int mouseState = interfacePanel.getMouseState();
		if (mouseState == 0 && myWidget!=null)
		{
			// Index 0 is the front of the drawing order, and the log records the old and new
			// positions for undo.
			myChangeLogger.logChange(5,myWidget,myWidgets.indexOf(myWidget),0);
			myWidgets.remove(myWidget);
			myWidgets.add(0,myWidget);
		} else if (mouseState == 0 && groupSelected.size()>1) {
			// The group path works on a new vector so the logger keeps the untouched old order for
			// undo.
			Vector oldWidgets = myWidgets;
			myWidgets = new Vector<Widget> (myWidgets);
			for (Widget widget : groupSelected)
			{
				myWidgets.remove(widget);
				// Each member is put at index 0 in turn, so the last selected widget ends up
				// frontmost.
				myWidgets.add(0,widget);	
			}
			myChangeLogger.logChangeGroupLayer(oldWidgets,myWidgets);
		}
	}

	public void doSendToBack()
	{
		Widget myWidget = null;
		if (groupSelected.size()==1)
		{
			myWidget = (Widget) groupSelected.get(0);
		}

		int mouseState = interfacePanel.getMouseState();
		if (mouseState == 0 && myWidget!=null)
		{
			myChangeLogger.logChange(5,myWidget,myWidgets.indexOf(myWidget),myWidgets.size()-1);
			myWidgets.remove(myWidget);
			myWidgets.add(myWidget);
		} else if (mouseState == 0 && groupSelected.size()>1) {
			Vector oldWidgets = myWidgets;
			myWidgets = new Vector<Widget> (myWidgets);
			for (Widget widget : groupSelected)
			{
				myWidgets.remove(widget);
				myWidgets.add(widget);
			}
			myChangeLogger.logChangeGroupLayer(oldWidgets,myWidgets);
		}
	}
	
	public void doUndo()
	{
		myChangeLogger.doUndo();
	}
	public void doRedo()
	{
		myChangeLogger.doRedo();
	}
	public void doSelectAll()
	{
		// Selects every widget. The interface panel shows the single widget, a composite of many,
		// or nothing when the canvas is empty.
		groupSelected.clear();
		for (Widget widget : this.myWidgets)
			groupSelected.add(widget);
		
		Widget myWidget = null;
		if (groupSelected.size()==1)
			myWidget = (Widget) groupSelected.get(0);
		
		if (myWidget != null)
			setInterfacePanel(myWidget);
		else if (groupSelected.size()>1)
			setInterfacePanel(new CompositeWidget (groupSelected,myUnitConverter));
		else
			setInterfacePanel(null);
		interfacePanel.setDefault();
		displayPanel.drawWidgets();		
	}

	public void doKnifeTool()
	{
		// Enters knife mode for one insert, with the selection cleared before the redraw.
		isOneTimeInsert = true;
		groupSelected.clear();
		displayPanel.drawWidgets();
		// knife mode
		displayPanel.mouseState = 11;
	}
}
