/*
 * Stand-in for the Windows registry JNI library: a failed registry operation.
 */
package com.ice.jni.registry;

public class RegistryException extends Exception
{
	public RegistryException(String message)
	{
		super(message);
	}
}
