/*
 * One-shot flag in the default preferences. requestReload sets it, and consumeReloadRequest
 * returns true once and clears it, so only the first reader after a request reloads. Storage
 * errors read as false or are dropped.
 */
package ui;

import prefs.Preferences;

public class ReloadFlag
{
	private static final String KEY = "reload_ui";

	public static void requestReload()
	{
		setReloadPending(true);

	}

	public static boolean consumeReloadRequest()
	{
		try
		{
			Preferences prefs = new Preferences();
			boolean pending = prefs.getBoolean(KEY, false);
			if (pending)
				setReloadPending(false);
			return pending;
		}
		catch (Throwable ignored)
		{
			return false;
		}
	}

	public static void setReloadPending(boolean pending)
	{
		try
		{
			Preferences prefs = new Preferences();
			prefs.putBoolean(KEY, pending);
		}
		catch (Throwable ignored)
		{
		}
	}
}
