package ralvovia;

import static org.junit.Assert.*;
import static ralvovia.AppTestSupport.*;
import static ralvovia.EditJobsTest.*;

import com.sun.net.httpserver.HttpServer;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;
import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import mls.MlsServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// File jobs through the File menu; start and exit run RalvoVia in a JVM of its own. Auto save
// is tested by FileAndMenuFaultsTest.
public class FileJobsTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Polls for up to 5 seconds, in 50 steps of 100 ms. The last call decides, so a late success
	 * still passes.
	 */
	static void until(Callable<Boolean> done) throws Exception
	{
		for (int i = 0; i < 50 && !done.call(); i++)
			Thread.sleep(100);
		assertTrue(done.call());
	}

	static int tabs() throws Exception
	{
		RalvoViaView v = view();
		return onEdt(() -> find(v.getComponent(), JTabbedPane.class).getTabCount());
	}

	static String title(SketchPanel s) throws Exception
	{
		RalvoViaView v = view();
		return onEdt(() -> {
			JTabbedPane t = find(v.getComponent(), JTabbedPane.class);
			return t.getTitleAt(t.indexOfComponent(s));
		});
	}

	/** Starts a menu job that asks; answers No to the object labels check. */
	static void ask(String menu) throws Exception
	{
		// start returns before the job's dialog shows, and answer takes the labels question.
		start(menu);
		answer("check the object labels first?", "No");
	}

	/** Waits for the file chooser, picks the file type (null: keep the chooser's) and approves the file. */
	static void choose(File file, String type) throws Exception
	{
		JFileChooser c = chooser();
		onEdt(() -> {
			// A null type matches no description, so the chooser's own filter stays.
			for (FileFilter f : c.getChoosableFileFilters())
				if (f.getDescription().equals(type))
					c.setFileFilter(f);
			c.setSelectedFile(file);
			// Approving closes the chooser as if its button were pressed.
			c.approveSelection();
		});
	}

	// A new untouched sketch closes after the label check with no save prompt; an edited one
	// asks "Save changes to <title>?": Cancel keeps the tab, No closes it.
	@Test
	public void newThenClose() throws Exception
	{
		int tabs = tabs();
		click("menuNew");
		assertEquals(tabs + 1, tabs());
		assertTrue(title(selected(view())).startsWith("Untitled_"));
		ask("menuClose");
		// Closing runs after the answer, so the tab count is polled.
		until(() -> tabs() == tabs);
		SketchPanel s = sketch();
		line(s, 100, 100, 300, 100);
		ask("menuClose");
		// Cancel keeps the tab, and the dialog's text must name it.
		assertTrue(answer("Save changes", "Cancel").contains("Save changes to " + title(s) + "?"));
		ask("menuClose");
		answer("Save changes", "No");
		until(() -> tabs() == tabs);
	}

	// Save of a new sketch goes to Save As; the tab takes the file name; Save As onto it asks
	// to overwrite; Open shows the drawing in a new tab titled with the file name.
	@Test
	public void saveAsThenOpen() throws Exception
	{
		SketchPanel s = sketch();
		line(s, 100, 100, 300, 100);
		File plan = new File(dir.getRoot(), "plan.ask");
		ask("menuSave");
		choose(plan, ".ask");
		// Both the file and the saved flag are polled, because the save finishes after the chooser
		// closes.
		until(() -> plan.length() > 0 && s.recentlySaved);
		assertEquals("plan.ask", title(s));
		line(s, 100, 300, 300, 300);
		ask("menuSaveAs");
		choose(plan, ".ask");
		answer("File already exists! Overwrite it?", "Yes");
		until(() -> s.recentlySaved);
		int tabs = tabs();
		start("menuOpen");
		// Open keeps its default filter.
		choose(plan, null);
		until(() -> tabs() == tabs + 1);
		SketchPanel opened = selected(view());
		assertEquals("plan.ask", title(opened));
		assertEquals(2, opened.myWidgets.size());
	}

	// Other file names (no tab left) and bad headers are refused with their messages.
	@Test
	public void openRefusesUnknownAndCorruptFiles() throws Exception
	{
		File notes = dir.newFile("notes.txt"), bad = dir.newFile("bad.ask");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(bad)))
		{
			// Writes a header the loader does not take, then stray bytes. The message must say the
			// format is not recognised.
			out.writeInt(-1);
			out.writeInt(7);
			out.writeBytes("xyz");
		}
		int tabs = tabs();
		start("menuOpen");
		choose(notes, null);
		answer("Unknown file type 'notes.txt'. File not loaded", "OK");
		// A refused file leaves the tab count as it was.
		until(() -> tabs() == tabs);
		start("menuOpen");
		choose(bad, null);
		answer("File corrupt; internal file format not recognized", "OK");
	}

	// Save As with the .png type writes the canvas, without rulers, as a picture.
	@Test
	public void saveAsPictureWritesCanvas() throws Exception
	{
		SketchPanel s = sketch();
		line(s, 105, 105, 305, 105);
		// A click on empty canvas clears the selection left by line().
		click(s, 600, 400, java.awt.event.MouseEvent.BUTTON1, 0);
		File pic = new File(dir.getRoot(), "pic.png");
		ask("menuSaveAs");
		choose(pic, ".png");
		until(() -> pic.length() > 0 && s.recentlySaved);
		BufferedImage image = ImageIO.read(pic);
		assertEquals(s.xdimCanvas, image.getWidth());
		assertEquals(s.ydimCanvas, image.getHeight());
		int rw = s.myUnitConverter.rulerWidth;
		// The picture has no rulers, so a screen point (200, 105) is (200 - rw, 105 - rw) here, a
		// point on the line. A blue value under 100 means it is drawn dark.
		assertTrue((image.getRGB(200 - rw, 105 - rw) & 0xff) < 100);
	}

	/**
	 * RalvoVia in a JVM of its own, started as a user starts it: args[0] "stay" ticks Stay Logged In,
	 * "edit" draws a line first; the other args go on the command line. Logs in as alice through the
	 * login form, then exits, answering No; prints the tabs, the prompt and the login state. It ends
	 * with 0 only by the program's own exit.
	 */
	public static void main(String[] args) throws Exception
	{
		try
		{
			// args[0] is this harness's mode; the rest go to the program.
			RalvoViaApp.main(Arrays.copyOfRange(args, 1, args.length));
			RalvoViaView v = null;
			// Polls until the main view exists and its frame shows.
			while (v == null || !v.getFrame().isShowing())
			{
				Thread.sleep(100);
				v = onEdt(() -> (RalvoViaView) RalvoViaApp.getApplication().getMainView());
			}
			RalvoViaView view = v;
			// Each title ends with ";", so the parent can match the whole list, e.g.
			// "tabs=plan.ask;".
			System.out.println("tabs=" + onEdt(() -> {
				JTabbedPane t = find(view.getComponent(), JTabbedPane.class);
				String titles = "";
				for (int i = 0; i < t.getTabCount(); i++)
					titles += t.getTitleAt(i) + ";";
				return titles;
			}));
			// The login form is found by searching every window.
			LoginPanel login = onEdt(() -> {
				for (Window w : Window.getWindows())
					if (find(w, LoginPanel.class) != null)
						return find(w, LoginPanel.class);
				return null;
			});
			onEdt(() -> {
				find(login, JTextField.class).setText("alice");
				find(login, JPasswordField.class).setText("pa");
				labelled(login, "Log In").doClick();
				if (args[0].equals("stay"))
					named(view.getFrame().getRootPane(), "cbStayLoggedIn").doClick();
			});
			// The program's exit ends the JVM, so a shutdown hook is how the login state after
			// exit gets printed.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("loggedIn=" + login.isLoggedIn())));
			if (args[0].equals("edit"))
				line(selected(view), 100, 100, 300, 100);
			// the window's close box when staying logged in, File › Exit otherwise
			later(() -> {
				if (args[0].equals("stay"))
					view.getFrame().dispatchEvent(new WindowEvent(view.getFrame(), WindowEvent.WINDOW_CLOSING));
				else
					named(view.getFrame().getRootPane(), "menuExit").doClick();
			});
			// Only the edited sketch is answered here, and the save prompt's text is printed.
			if (args[0].equals("edit"))
			{
				answer("check the object labels first?", "No");
				System.out.println("asked=" + answer("Save changes", "No"));
			}
			// The program's exit should end the JVM within this wait. If it does not, main exits
			// with 3 and the parent's check for 0 fails.
			Thread.sleep(20000);
		}
		catch (Throwable t)
		{
			t.printStackTrace(System.out);
		}
		System.exit(3);
	}

	private static String runApp(File home, String... args) throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back from getAddress below.
		HttpServer server = MlsServer.start(0, "alice=pa");
		try
		{
			String[] command = {System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
					"-Dralvovia.mls.url=http://localhost:" + server.getAddress().getPort() + "/",
					"-cp", System.getProperty("java.class.path"), FileJobsTest.class.getName()};
			String[] all = Arrays.copyOf(command, command.length + args.length);
			System.arraycopy(args, 0, all, command.length, args.length);
			Process p = new ProcessBuilder(all).redirectErrorStream(true).start();
			// Reading to the end drains the child's output and waits for the child to close it, so
			// waitFor then only collects the code.
			String out = new String(p.getInputStream().readAllBytes());
			// The child's output is the failure message.
			assertEquals(out, 0, p.waitFor());
			return out;
		}
		finally
		{
			// The server stops even when the child fails.
			server.stop(0);
		}
	}

	// Started with a .ask, RalvoVia opens it in the only tab; Exit asks to save the edited
	// sketch, then logs out of the MLS server and ends.
	@Test
	public void startWithFileThenExitLogsOut() throws Exception
	{
		File plan = new File(dir.getRoot(), "plan.ask");
		SketchPanel s = sketch();
		line(s, 100, 100, 300, 100);
		// Returning null makes this a Callable, which may throw the stream's IOException.
		onEdt(() -> {
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(plan)))
			{
				s.saveAskToStream(out);
			}
			return null;
		});
		// The "edit" mode changes the opened sketch, so Exit has something to ask about.
		String out = runApp(dir.newFolder("home"), "edit", plan.getPath());
		assertTrue(out, out.contains("tabs=plan.ask;\n"));
		assertTrue(out, out.contains("Save changes to plan.ask?"));
		assertTrue(out, out.contains("loggedIn=false"));
	}

	// A first start shows one empty tab and makes the symbols folder and labels file; with
	// Stay Logged In, closing the window ends the program and keeps the server session.
	@Test
	public void firstStartThenExitStaysLoggedIn() throws Exception
	{
		File home = dir.newFolder("home");
		String out = runApp(home, "stay");
		assertTrue(out, out.contains("tabs=Untitled_1;\n"));
		assertTrue(out, out.contains("loggedIn=true"));
		assertTrue(new File(home, ".ralvovia/Symbols").isDirectory());
		assertTrue(new File(home, ".ralvovia/Labels.txt").isFile());
	}
}
