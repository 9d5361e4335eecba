/*
 * Starts the application jar in a separate javaw process with fixed heap limits, passes on the
 * launcher's own arguments, and shows an error dialog with exit status 1 if launching fails.
 */
import java.io.File;

import javax.swing.JOptionPane;

public class Launcher
{
	public static void main(String[] args)
	{
		String arguments = "";
		for (int i = 0 ; i < args.length ; i++)
		{
			// Each argument is wrapped in double quotes, with single spaces between them, so args
			// {a, b} become "a" "b".
			arguments += "\"" + args[i] + "\"";
			if (i != args.length - 1)
				arguments += " ";
		}
		try
		{
			// Without the application file nothing is launched, and the exit status says so.
			if (!new File("RalvoVia.jar").exists())
			{
				JOptionPane.showMessageDialog(null, "Error: Could not launch RalvoVia; application file not found", "Launch Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		}
		catch (Exception ex) { }

		try
		{
			// Does not wait for the child process; main returns right after it starts.
			Runtime.getRuntime().exec("javaw -Xms256m -Xmx512m -jar RalvoVia.jar " + arguments);
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(null, "Error: Could not launch RalvoVia", "Launch Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
}
