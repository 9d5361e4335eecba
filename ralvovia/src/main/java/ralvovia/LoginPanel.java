package ralvovia;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// The login form shown at start, and the session with the MLS PIN listing server.
// The server address is the setting ralvovia.mls.url; every request is <url><action>?session=..&..
// and every answer is "key=value" lines, "errorString=..." when the server refuses.
public class LoginPanel extends JPanel
{
	// Folder for the symbol library and the labels file.
	public static String settingsHome = System.getProperty("user.home") + "/.ralvovia";
	
	static
	{
		// Runs once, when the class loads.
		new File(settingsHome).mkdirs();
	}
	
	private String session;
	private boolean licensed;
	private JTextField userField = new JTextField(15);
	private JPasswordField passwordField = new JPasswordField(15);
	private JLabel messageLabel = new JLabel(" ");
	
	public LoginPanel(Frame owner)
	{
		// Not modal, so the main window stays usable while the form is open.
		final JDialog dialog = new JDialog(owner, "Log In to MLS PIN", false);
		final JButton loginButton = new JButton("Log In");
		JButton skipButton = new JButton("Continue Without Logging In");
		setLayout(new GridLayout(0, 2, 5, 5));
		add(new JLabel("User name:"));
		add(userField);
		add(new JLabel("Password:"));
		add(passwordField);
		add(loginButton);
		add(skipButton);
		add(messageLabel);
		// Continue Without Logging In closes the form; Log In closes it when the server lets the user in
		ActionListener buttonListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Any button other than Log In closes the form. Log In closes it only when doLogin
				// succeeds.
				if (e.getSource() != loginButton || doLogin(userField.getText(), new String(passwordField.getPassword())))
					dialog.dispose();
			}
		};
		loginButton.addActionListener(buttonListener);
		skipButton.addActionListener(buttonListener);
		// Enter in either field presses Log In.
		dialog.getRootPane().setDefaultButton(loginButton);
		dialog.add(this);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		// Shown only after the constructor has returned, so the panel is fully built first.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				dialog.setVisible(true);
			}
		});
	}
	
	// A refusal or an unreachable server leaves the user logged out, with the reason shown in the form.
	public boolean doLogin(String user, String password)
	{
		HashMap<String,String> answer = call("login", "user=" + encode(user) + "&password=" + encode(password), null);
		// With no session in the answer, the login was refused or the server was not reached, and
		// errorString holds the reason.
		if (answer.get("session") == null)
		{
			messageLabel.setText(answer.get("errorString"));
			return false;
		}
		session = answer.get("session");
		// Licensed only for the exact value "true", so a missing key counts as unlicensed.
		licensed = "true".equals(answer.get("licensed"));
		messageLabel.setText(" ");
		return true;
	}
	
	public boolean isLoggedIn()
	{
		return session != null;
	}
	
	public boolean isLicensed()
	{
		// A licence flag left over from an earlier session counts only while a session is held.
		return isLoggedIn() && licensed;
	}
	
	// false = the server could not be reached or refused; the session is kept then.
	public boolean doLogout()
	{
		if (call("logout", "", null).get("errorString") != null)
			return false;
		session = null;
		return true;
	}
	
	public HashMap<String,String> getPublishedFileData(String listingId)
	{
		return call("query", "id=" + encode(listingId), null);
	}
	
	// The .ask bytes and then the PDF bytes go as the request body.
	public void doUploadFile(String listingId, String title, byte[] ask, byte[] pdf) throws IOException
	{
		byte[] body = new byte[ask.length + pdf.length];
		System.arraycopy(ask, 0, body, 0, ask.length);
		System.arraycopy(pdf, 0, body, ask.length, pdf.length);
		// asksize tells the server where the split lies. For example, 300 .ask bytes and 1000 PDF
		// bytes make a 1300-byte body with asksize=300.
		HashMap<String,String> answer = call("upload", "id=" + encode(listingId) + "&title=" + encode(title) + "&asksize=" + ask.length, body);
		if (answer.get("errorString") != null)
			throw new IOException(answer.get("errorString"));
	}
	
	public HashMap getAllListings()
	{
		return call("list", "", null);
	}
	
	public boolean deleteListing(String listingId)
	{
		return call("delete", "id=" + encode(listingId), null).get("errorString") == null;
	}
	
	// Never null: an unreachable server gives an errorString.
	private HashMap<String,String> call(String action, String params, byte[] body)
	{
		HashMap<String,String> answer = new HashMap<String,String>();
		try
		{
			String url = System.getProperty("ralvovia.mls.url", "http://localhost:8765/");
			// Sends an empty session while logged out. With empty params the URL ends in "&".
			HttpURLConnection connection = (HttpURLConnection) new URL(url + action + "?session=" + encode(session == null ? "" : session) + "&" + params).openConnection();
			if (body != null)
			{
				connection.setDoOutput(true);
				// POST only when there is a body. Every other request is a GET.
				connection.setRequestMethod("POST");
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
			for (String line = in.readLine(); line != null; line = in.readLine())
				if (line.indexOf('=') != -1)
					answer.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
			in.close();
		}
		catch (IOException e)
		{
			// Any key read before the failure stays in the answer alongside this message.
			answer.put("errorString", "Could not contact the MLS PIN server");
		}
		return answer;
	}
	
	private static String encode(String s)
	{
		// UTF-8 form encoding, in which a space becomes '+' and '&' becomes %26.
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
