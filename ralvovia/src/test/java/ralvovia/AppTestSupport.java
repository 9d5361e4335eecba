package ralvovia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Starts RalvoVia once per test JVM the way RalvoViaApp.main does, and answers its dialogs as a
 * user would. Needs a display (Xvfb in CI).
 */
public class AppTestSupport
{
	/**
	 * Shared by every test in the JVM, so the application starts once and later tests see earlier
	 * tests' tabs and windows.
	 */
	private static RalvoViaView view;

	public static synchronized RalvoViaView view() throws Exception
	{
		if (view == null)
		{
			RalvoViaApp.main(new String[0]);
			// Polls for up to 20 s, 200 tries of 100 ms; returns null if the frame never shows.
			for (int i = 0; i < 200 && view == null; i++)
			{
				Thread.sleep(100);
				view = onEdt(() -> (RalvoViaView) RalvoViaApp.getApplication().getMainView());
				// A view whose frame is not yet showing counts as not ready, so callers only get a
				// visible window.
				if (view != null && !view.getFrame().isShowing())
					view = null;
			}
		}
		return view;
	}

	/** A new empty sketch tab, selected, as File › New makes it. */
	public static SketchPanel newSketch() throws Exception
	{
		RalvoViaView v = view();
		return onEdt(() -> {
			v.doNew();
			return selected(v);
		});
	}

	public static SketchPanel selected(RalvoViaView v)
	{
		JTabbedPane tabs = find(v.getComponent(), JTabbedPane.class);
		return (SketchPanel) tabs.getSelectedComponent();
	}

	public static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * invokeAndWait takes a Runnable, so the result and any exception travel through these
	 * references and the exception is rethrown on the calling thread. Like invokeAndWait, this
	 * must not be called from the event thread.
	 */
	public static <T> T onEdt(Callable<T> c) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.set(c.call());
			}
			catch (Exception e)
			{
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/** Runs on the event thread without waiting, for a call that opens a modal dialog. */
	public static void later(Runnable r)
	{
		// invokeAndWait would block here until the modal dialog closed.
		SwingUtilities.invokeLater(r);
	}

	/** The first component of the type under c, depth first. */
	public static <T> T find(Component c, Class<T> type)
	{
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
			{
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** All the text shown by labels, buttons and text fields under c. */
	public static String text(Component c)
	{
		StringBuilder sb = new StringBuilder();
		if (c instanceof JLabel)
			sb.append(((JLabel) c).getText()).append('\n');
		if (c instanceof AbstractButton)
			sb.append(((AbstractButton) c).getText()).append('\n');
		if (c instanceof JTextComponent)
			sb.append(((JTextComponent) c).getText()).append('\n');
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				sb.append(text(child));
		return sb.toString();
	}

	/** Waits up to 10 s for a showing dialog whose text holds the given words; null if none. */
	public static JDialog waitForDialog(String words) throws Exception
	{
		// 100 polls of 100 ms give the 10 s.
		for (int i = 0; i < 100; i++)
		{
			JDialog d = onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && text(w).contains(words))
						return (JDialog) w;
				return null;
			});
			if (d != null)
				return d;
			Thread.sleep(100);
		}
		return null;
	}

	/** Waits for the dialog showing the words and presses its button labelled answer; returns the dialog's text. */
	public static String answer(String words, String answer) throws Exception
	{
		JDialog d = waitForDialog(words);
		if (d == null)
			throw new AssertionError("no dialog showing \"" + words + "\"");
		String shown = onEdt(() -> text(d));
		onEdt(() -> press(d, answer));
		return shown;
	}

	private static boolean press(Component c, String answer)
	{
		// The first button with exactly this label, depth first; if none matches, nothing is
		// pressed.
		if (c instanceof AbstractButton && answer.equals(((AbstractButton) c).getText()))
		{
			((AbstractButton) c).doClick();
			return true;
		}
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				if (press(child, answer))
					return true;
		return false;
	}

	/** The showing file chooser, waited for up to 10 s. */
	public static JFileChooser chooser() throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			JFileChooser c = onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing() && find(w, JFileChooser.class) != null)
						return find(w, JFileChooser.class);
				return null;
			});
			if (c != null)
				return c;
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser showing");
	}

	/** Waits for a file chooser and approves the file, or cancels when file is null. */
	public static void choose(File file) throws Exception
	{
		JFileChooser chooser = chooser();
		onEdt(() -> {
			if (file == null)
				chooser.cancelSelection();
			else
			{
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}
}
