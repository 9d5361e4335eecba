/*
 * Stand-in for the Windows registry JNI library: a key handle. Every change is written to the
 * registry file at once, so flushKey and closeKey have nothing left to do.
 */
package com.ice.jni.registry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class RegistryKey
{
	public static final int ACCESS_ALL = 0xF003F;

	private String path;

	RegistryKey(String path)
	{
		this.path = path;
	}

	/** Opens the subkey, creating it when it does not exist. */
	public RegistryKey createSubKey(String subkey, String className, int access) throws RegistryException
	{
		// className and access are ignored in this stub, while the library passes them to Windows
		// when it creates the key.
		RegistryKey key = new RegistryKey(path + "\\" + subkey);
		TreeMap<String, Map<String, String>> keys = Registry.load();
		if (!keys.containsKey(key.path))
		{
			keys.put(key.path, new LinkedHashMap<>());
			Registry.save(keys);
		}
		return key;
	}

	public void setValue(String valueName, RegStringValue value) throws RegistryException
	{
		TreeMap<String, Map<String, String>> keys = Registry.load();
		if (!keys.containsKey(path))
			keys.put(path, new LinkedHashMap<String, String>());
		keys.get(path).put(valueName, value.getData());
		Registry.save(keys);
	}

	/** As in the real registry, a key that still has subkeys is not deleted. */
	public void deleteSubKey(String subkey) throws RegistryException
	{
		String sub = path + "\\" + subkey;
		TreeMap<String, Map<String, String>> keys = Registry.load();
		if (!keys.containsKey(sub))
			throw new RegistryException("No such key: " + sub);
		for (String k : keys.keySet())
			if (k.startsWith(sub + "\\"))
				throw new RegistryException("Key has subkeys: " + sub);
		keys.remove(sub);
		Registry.save(keys);
	}

	public void flushKey()
	{
	}

	public void closeKey()
	{
	}
}
