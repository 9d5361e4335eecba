package ralvovia;

import static org.junit.Assert.*;
import static ralvovia.AppTestSupport.*;
import static ralvovia.EditJobsTest.*;
import static ralvovia.FileJobsTest.until;

import com.sun.net.httpserver.HttpServer;
import java.awt.Frame;
import java.awt.Window;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import mls.MlsServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// Log in, publish and manage listings through the login form and the MLS menu, against the stand-in server started here.
public class MlsJobsTest
{
	static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = MlsServer.start(0, "alice=pa,bob=pb,carol=pc");
		System.setProperty("ralvovia.mls.url", "http://localhost:" + server.getAddress().getPort() + "/");
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		// The shared login form is logged out before its server stops.
		form().doLogout();
		server.stop(0);
	}

	/** The login form the program showed at start. */
	static LoginPanel form() throws Exception
	{
		Frame main = view().getFrame();
		return onEdt(() -> {
			// The login form is the window owned by the main frame that contains a LoginPanel. The
			// result is null when no such window exists.
			for (Window w : Window.getWindows())
				if (w.getOwner() == main && find(w, LoginPanel.class) != null)
					return find(w, LoginPanel.class);
			return null;
		});
	}

	static LoginPanel login(String user, String password) throws Exception
	{
		LoginPanel form = form();
		onEdt(() -> {
			find(form, JTextField.class).setText(user);
			find(form, JPasswordField.class).setText(password);
			labelled(form, "Log In").doClick();
		});
		return form;
	}

	/** MLS › Publish with the listing id; answers the overwrite question when asked, then the PDF settings. */
	static void publish(String id, String overwrite) throws Exception
	{
		start("menuPublishMls");
		JDialog d = waitForDialog("listing id");
		onEdt(() -> {
			find(d, JTextField.class).setText(id);
			labelled(d, "OK").doClick();
		});
		// A null overwrite means a new id, so no overwrite question is expected.
		if (overwrite != null)
			answer("File already exists! Overwrite?", overwrite);
		answer("Fit canvas to page", "OK");
	}

	// Publishing needs a login; a wrong password is refused; a new listing id is published, the
	// same one again after Overwrite, and one owned by another account is refused.
	@Test
	public void publishThroughMenu() throws Exception
	{
		SketchPanel s = sketch();
		line(s, 100, 100, 300, 100);
		LoginPanel form = form();
		// Logged out first so the menu shows the log-in message.
		form.doLogout();
		start("menuPublishMls");
		answer("You must be logged in and online", "OK");
		login("alice", "wrong");
		assertFalse(view().isLoggedIn());
		assertTrue(onEdt(() -> text(form)).contains("Wrong user name or password"));
		login("alice", "pa");
		assertTrue(view().isLoggedIn());
		// alice has no licence, so the session is a trial.
		assertTrue(view().isTrial());
		publish("h1", null);
		// Publishing finishes after the dialogs close; ownership of h1 shows the upload is done.
		until(() -> "true".equals(form.getPublishedFileData("h1").get("user_owns_file")));
		publish("h1", "Yes");
		// A second panel logs bob in directly. Its window is disposed so it does not get in the
		// way of the form lookup.
		LoginPanel bob = new LoginPanel(null);
		onEdt(() -> SwingUtilities.getWindowAncestor(bob).dispose());
		bob.doLogin("bob", "pb");
		bob.doUploadFile("b1", "barn", new byte[1], new byte[1]);
		start("menuPublishMls");
		JDialog d = waitForDialog("listing id");
		onEdt(() -> {
			find(d, JTextField.class).setText("b1");
			labelled(d, "OK").doClick();
		});
		answer("Listing id 'b1' already taken by another user", "OK");
	}

	// Manage listings says when there are none, lists the account's listings, and Delete removes one.
	@Test
	public void manageListsAndDeletes() throws Exception
	{
		LoginPanel form = login("carol", "pc");
		start("menuManageMls");
		answer("Found no published files for this account", "OK");
		form.doUploadFile("c1", "house", new byte[1], new byte[1]);
		form.doUploadFile("c2", "shed", new byte[1], new byte[1]);
		click("menuManageMls");
		Frame list = onEdt(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f.getTitle().equals("Published MLS Listings"))
					return f;
			return null;
		});
		String shown = onEdt(() -> text(list));
		assertTrue(shown, shown.contains("'house' - MLS #: c1") && shown.contains("'shed' - MLS #: c2"));
		onEdt(() -> labelled(list, "Delete").doClick());
		// Delete removes the first listing, c1, so c2 becomes id0.
		onEdt(() -> list.dispose());
		assertEquals("c2", form.getAllListings().get("id0"));
		assertNull(form.getAllListings().get("id1"));
	}
}
