/*
 * Stand-in for the Windows registry JNI library (com.ice.jni.registry), which is Windows-only.
 * Keys and values live in a plain text file, in the style of a .reg export: a line "[key path]"
 * per key, then "name=data" per value ("@" names the default value). The file is the system
 * property registry.file, by default registry.txt in the user's home.
 */
package com.ice.jni.registry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class Registry
{
	public static RegistryKey getTopLevelKey(String keyName)
	{
		// Any name gives a key in this stub, while the library gives null for a name it does not
		// know.
		return new RegistryKey(keyName);
	}

	static File file()
	{
		return new File(System.getProperty("registry.file", System.getProperty("user.home") + File.separator + "registry.txt"));
	}

	/** Every key by its full path, with its values in the order they were set. */
	static TreeMap<String, Map<String, String>> load() throws RegistryException
	{
		TreeMap<String, Map<String, String>> keys = new TreeMap<>();
		try
		{
			if (!file().exists())
				return keys;
			Map<String, String> values = null;
			for (String line : Files.readAllLines(file().toPath()))
			{
				if (line.startsWith("["))
					keys.put(line.substring(1, line.length() - 1), values = new LinkedHashMap<>());
				else if (!line.isEmpty())
				{
					String name = line.substring(0, line.indexOf('='));
					values.put(name.equals("@") ? "" : name, line.substring(name.length() + 1));
				}
			}
			return keys;
		}
		catch (IOException e)
		{
			throw new RegistryException(e.toString());
		}
	}

	static void save(TreeMap<String, Map<String, String>> keys) throws RegistryException
	{
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Map<String, String>> key : keys.entrySet())
		{
			text.append('[').append(key.getKey()).append("]\n");
			for (Map.Entry<String, String> value : key.getValue().entrySet())
				text.append(value.getKey().isEmpty() ? "@" : value.getKey()).append('=').append(value.getValue()).append('\n');
			text.append('\n');
		}
		try
		{
			Files.writeString(file().toPath(), text);
		}
		catch (IOException e)
		{
			throw new RegistryException(e.toString());
		}
	}
}
