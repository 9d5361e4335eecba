package ralvovia;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.util.HashMap;
import mls.MlsServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// Runs against the MLS stand-in server, started here on a free port.
public class LoginPanelTest
{
	static HttpServer server;

	@BeforeClass
	public static void startServer() throws IOException
	{
		// Port 0 lets the system choose a free port. Accounts are given as name=password pairs.
		server = MlsServer.start(0, "alice=pa,bob=pb");
		// Set before any test builds a LoginPanel.
		System.setProperty("ralvovia.mls.url", "http://localhost:" + server.getAddress().getPort() + "/");
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop(0);
	}

	static LoginPanel login(String user, String password)
	{
		LoginPanel panel = new LoginPanel(null);
		assertTrue(panel.doLogin(user, password));
		return panel;
	}

	// A wrong password is refused; the right one logs in, logout ends the session.
	@Test
	public void logInRefusesWrongPassword()
	{
		LoginPanel panel = new LoginPanel(null);
		assertFalse(panel.doLogin("alice", "wrong"));
		assertFalse(panel.isLoggedIn());
		assertTrue(panel.doLogin("alice", "pa"));
		assertTrue(panel.isLoggedIn());
		// A logged-in account still need not be licensed.
		assertFalse(panel.isLicensed());
		assertTrue(panel.doLogout());
		assertFalse(panel.isLoggedIn());
	}

	// A new id is free; once uploaded it exists and is owned, and another account may not take it.
	@Test
	public void publishNewIdThenOwnedOnlyByUploader() throws IOException
	{
		LoginPanel alice = login("alice", "pa"), bob = login("bob", "pb");
		// Flags come back as the strings "true" and "false".
		assertEquals("false", alice.getPublishedFileData("x4").get("file_exists"));
		alice.doUploadFile("x4", "plan", new byte[] {1, 2}, new byte[] {3});
		HashMap<String,String> data = alice.getPublishedFileData("x4");
		assertEquals("true", data.get("file_exists"));
		assertEquals("true", data.get("user_owns_file"));
		assertEquals("false", bob.getPublishedFileData("x4").get("user_owns_file"));
		try
		{
			bob.doUploadFile("x4", "other", new byte[0], new byte[0]);
			// Reached only if the upload over another account's id did not throw.
			fail();
		}
		catch (IOException expected)
		{
		}
	}

	// The account's listings come numbered; a deleted one is gone.
	@Test
	public void listThenDelete() throws IOException
	{
		LoginPanel bob = login("bob", "pb");
		bob.doUploadFile("x5a", "house", new byte[0], new byte[0]);
		bob.doUploadFile("x5b", "barn", new byte[0], new byte[0]);
		HashMap listings = bob.getAllListings();
		// Keys are numbered from 0 in upload order: id0, filename1, and so on.
		assertEquals("x5a", listings.get("id0"));
		assertEquals("barn", listings.get("filename1"));
		assertTrue(bob.deleteListing("x5a"));
		listings = bob.getAllListings();
		// After a delete the remaining listings are renumbered from 0.
		assertEquals("x5b", listings.get("id0"));
		assertNull(listings.get("id1"));
	}
}
