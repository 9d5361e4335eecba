import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Launcher starts javaw, which the pom puts on PATH from stubs/.
public class LauncherTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Stands in for RalvoVia.jar's main: records its arguments in args.txt. */
	public static void main(String[] args) throws Exception
	{
		Files.write(new File("args.txt").toPath(), Arrays.asList(args));
	}

	// From a folder holding RalvoVia.jar, the file argument reaches the program started.
	@Test
	public void handsFileArgumentToProgram() throws Exception
	{
		File dir = tmp.getRoot();
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "LauncherTest");
		manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, new File("target/test-classes").toURI().toString());
		// An empty jar whose manifest names LauncherTest as its main class and points its class
		// path at the test classes, so starting the jar runs the main above.
		new JarOutputStream(new FileOutputStream(new File(dir, "RalvoVia.jar")), manifest).close();

		// Started in dir, so Launcher's relative check for RalvoVia.jar finds the jar just
		// written.
		Process launcher = new ProcessBuilder("java", "-cp", new File("target/classes").getAbsolutePath(), "Launcher", "plan.ask")
			.directory(dir).redirectErrorStream(true).start();
		launcher.getOutputStream().close();
		System.out.print(new String(launcher.getInputStream().readAllBytes()));
		assertEquals(0, launcher.waitFor());
		File args = new File(dir, "args.txt");
		// Launcher does not wait for javaw, so args.txt appears later. It is polled for up to 100
		// times 100 ms, then given 200 ms more for the write to finish.
		for (int i = 0; i < 100 && !args.exists(); i++)
			Thread.sleep(100);
		Thread.sleep(200);
		assertEquals(Arrays.asList("plan.ask"), Files.readAllLines(args.toPath()));
	}

	// From a folder without RalvoVia.jar, the error message shows and Launcher ends with status 1
	// (run in a JVM of its own, as Launcher then exits).
	@Test
	public void warnsWhenJarMissing() throws Exception
	{
		Process launcher = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				AnswersDialog.class.getName()).directory(tmp.getRoot()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String out = new String(launcher.getInputStream().readAllBytes());
		assertEquals(out, 1, launcher.waitFor());
		assertEquals("Error: Could not launch RalvoVia; application file not found", out.trim());
	}

	/** Run by warnsWhenJarMissing: Launcher's main, then prints its dialog's message and answers OK. */
	public static class AnswersDialog
	{
		public static void main(String[] args) throws Exception
		{
			// Launcher runs on its own thread because showMessageDialog blocks until it is
			// answered.
			Thread launcher = new Thread(() -> Launcher.main(new String[0]));
			launcher.start();
			JDialog dialog = null;
			for (int i = 0; i < 100 && dialog == null; i++)
			{
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
						dialog = (JDialog) w;
			}
			JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
			System.out.println(pane.getMessage());
			// Setting the value closes the dialog, so Launcher goes on to exit with 1. Status 3 is
			// reached only if Launcher never exits.
			pane.setValue(JOptionPane.OK_OPTION);
			launcher.join(10000);
			System.exit(3);
		}
	}
}
