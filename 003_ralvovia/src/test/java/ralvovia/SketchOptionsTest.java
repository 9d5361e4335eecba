package ralvovia;

import static org.junit.Assert.*;

import ralvovia.ImageEditor.ImageEditor;
import ralvovia.util.UnitConverter;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The sketch's option panels and dialogs (needs a display).
public class SketchOptionsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static SketchPanel newSketch()
	{
		RalvoViaHandler handler = (RalvoViaHandler) Proxy.newProxyInstance(RalvoViaHandler.class.getClassLoader(),
				new Class<?>[] {RalvoViaHandler.class}, (proxy, method, args) ->
				method.getReturnType() == JButton.class ? new JButton()
				: method.getReturnType() == boolean.class ? (Object) false
				: method.getReturnType() == int.class ? (Object) 0 : null);
		return new SketchPanel(handler);
	}

	static <T> T find(Container c, Class<T> type, String text)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child) && (text == null || ((AbstractButton) child).getText().startsWith(text)))
				return type.cast(child);
			T found = child instanceof Container ? find((Container) child, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	// P4, P5, X2: header/footer and tags confirmed with OK are saved in the .ask and reach the
	// opened sketch, so it prints them.
	@Test
	public void headerFooterAndTagsComeBackWithTheFile() throws Exception
	{
		SketchPanel a = newSketch();
		a.myHeaderFooterPanel.setHeader("12 Elm St");
		a.myHeaderFooterPanel.setFooterItalic(false);
		find(a.myHeaderFooterPanel, JButton.class, "OK").doClick();
		JTable tags = find(a.myTagPanel, JTable.class, null);
		tags.setValueAt("Owner", 1, 0);
		tags.setValueAt("Smith", 1, 1);
		find(a.myTagPanel, JButton.class, "OK").doClick();
		File f = tmp.newFile("house.ask");
		try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(f)))
		{
			a.saveAskToStream(dos);
		}

		SketchPanel b = newSketch();
		b.loadFile(f);
		assertEquals("12 Elm St", b.header);
		assertFalse(b.footerItalic);
		assertEquals(Arrays.asList("Owner"), b.myTagPanel.getFields());
		assertEquals(Arrays.asList("Smith"), b.myTagPanel.getValues());
	}

	// X6, X7, zoom: each change is logged; undo restores the converter and the combos, redo repeats.
	@Test
	public void unitsIncrementAndZoomChangesAreUndoable()
	{
		SketchPanel s = newSketch();
		ViewOptionsPanel v = s.myViewOptionsPanel;
		UnitConverter uc = s.myUnitConverter;
		v.getComboBaseUnits().setSelectedIndex(UnitConverter.METERS);
		v.getComboGridSpacing().setSelectedIndex(5);
		v.incrementZoom();
		assertEquals(UnitConverter.METERS, uc.currentUnits);
		assertEquals(5.0, uc.spacingFactor, 0);
		assertEquals(1.5, uc.zoomFactor, 0);

		s.doUndo();
		s.doUndo();
		s.doUndo();
		assertEquals(UnitConverter.FEET, uc.currentUnits);
		assertEquals(1.0, uc.spacingFactor, 0);
		assertEquals(1.0, uc.zoomFactor, 0);
		assertEquals(UnitConverter.FEET, v.getComboBaseUnits().getSelectedIndex());
		assertEquals(3, v.getComboGridSpacing().getSelectedIndex());
		assertEquals(4, v.getComboZoom().getSelectedIndex());

		s.doRedo();
		assertEquals(UnitConverter.METERS, uc.currentUnits);
		assertEquals(UnitConverter.METERS, v.getComboBaseUnits().getSelectedIndex());
	}

	// Runs the modal editor and presses the buttons whose texts start with the given ones.
	static BufferedImage edit(BufferedImage image, String... presses) throws Exception
	{
		new Thread(() -> {
			try
			{
				JDialog d = null;
				while (d == null)
				{
					Thread.sleep(50);
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals("Edit Image"))
							d = (JDialog) w;
				}
				for (String press : presses)
					SwingUtilities.invokeAndWait(find(d, JButton.class, press)::doClick);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}).start();
		return ImageEditor.getEditedImage(image);
	}

	// X9: OK returns the edited copy; Cancel, or OK without an edit, returns null.
	@Test
	public void editPictureReturnsEditedCopyOrNull() throws Exception
	{
		BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		assertNull(edit(image, "Rotate", "Cancel"));
		assertNull(edit(image, "OK"));
		BufferedImage rotated = edit(image, "Rotate", "OK");
		assertEquals(2, rotated.getWidth());
		assertEquals(4, rotated.getHeight());
		assertEquals(4, image.getWidth());
	}
}
