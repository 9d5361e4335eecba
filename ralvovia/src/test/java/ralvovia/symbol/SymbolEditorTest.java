package ralvovia.symbol;

import static org.junit.Assert.*;
import static ralvovia.AppTestSupport.*;
import static ralvovia.EditJobsTest.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import org.junit.Test;
import ralvovia.SketchPanel;
import ralvovia.Widgets.SymbolWidget;

// The Symbol Editor as the program calls it: getNewSymbol waits until Save Symbol or Cancel.
public class SymbolEditorTest
{
	/**
	 * getNewSymbol blocks until the editor closes, so it runs elsewhere and these fields carry its
	 * result and its return back to the test.
	 */
	private final AtomicReference<SymbolWidget> result = new AtomicReference<>();
	private final CountDownLatch closed = new CountDownLatch(1);

	private JDialog open() throws Exception
	{
		view();
		// Run asynchronously so the test thread can find and work the dialog while getNewSymbol
		// waits.
		later(() -> {
			result.set(SymbolEditor.getNewSymbol());
			closed.countDown();
		});
		return waitForDialog("Save Symbol");
	}

	// A line drawn in the editor comes back from Save Symbol as one symbol holding it; Save
	// Symbol sits inside the editor's infobar, where the user can reach it.
	@Test
	public void saveReturnsDrawingAsSymbol() throws Exception
	{
		JDialog editor = open();
		line(find(editor, SketchPanel.class), 60, 60, 200, 60);
		AbstractButton save = labelled(editor, "Save Symbol");
		// The button's bottom edge must lie inside its parent.
		assertTrue(onEdt(() -> save.getY() + save.getHeight() <= save.getParent().getHeight()));
		onEdt(() -> save.doClick());
		assertTrue(closed.await(10, TimeUnit.SECONDS));
		assertEquals(1, result.get().getConstituentWidgets().size());
	}

	// Cancel returns nothing.
	@Test
	public void cancelReturnsNothing() throws Exception
	{
		open();
		answer("Save Symbol", "Cancel");
		assertTrue(closed.await(10, TimeUnit.SECONDS));
		assertNull(result.get());
	}

	/** Run in a JVM of its own by standaloneEditorEndsWithCancel: the editor's main, then Cancel. */
	public static void main(String[] args) throws Exception
	{
		SymbolEditor.main(args);
		JDialog editor = waitForDialog("Save Symbol");
		System.out.println("size=" + editor.getWidth() + "x" + editor.getHeight());
		later(() -> labelled(editor, "Cancel").doClick());
		// If Cancel does not end the JVM within 10 s, exit code 3 makes the test fail.
		Thread.sleep(10000);
		System.exit(3);
	}

	// Run on its own, the editor shows at its full size, and Cancel ends the program.
	@Test
	public void standaloneEditorEndsWithCancel() throws Exception
	{
		// The child JVM gets the same classpath and home directory as the test.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + System.getProperty("user.home"),
				"-cp", System.getProperty("java.class.path"), SymbolEditorTest.class.getName()).redirectErrorStream(true).start();
		// Reading all output before waitFor stops a full pipe from stalling the child.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		// The size is printed by main before Cancel is pressed.
		assertTrue(out, out.contains("size=830x730"));
	}
}
