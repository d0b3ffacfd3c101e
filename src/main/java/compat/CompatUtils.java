/*
 * Wraps platform calls: one builds a class loader that searches the given jar before its parent,
 * and one lets an activity show over the lock screen.
 */
package compat;

import android.app.Activity;

import dalvik.system.DelegateLastClassLoader;

public abstract class CompatUtils
{
	public static DelegateLastClassLoader createDelegateLoader(String jarPath, ClassLoader parentLoader)
	{
		return new DelegateLastClassLoader(jarPath, parentLoader);
	}

	public static void warmUp()
	{
	}

	public static void showOverLockScreen(Activity activity) {
		activity.setShowWhenLocked(true);
	}
}
