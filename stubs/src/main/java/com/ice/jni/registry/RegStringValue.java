/*
 * Stand-in for the Windows registry JNI library: a string (REG_SZ) value.
 */
package com.ice.jni.registry;

public class RegStringValue
{
	private String data;

	/**
	 * The stub ignores key and name, while the library keeps them with the value.
	 */
	public RegStringValue(RegistryKey key, String name, String data)
	{
		this.data = data;
	}

	public String getData()
	{
		return data;
	}
}
