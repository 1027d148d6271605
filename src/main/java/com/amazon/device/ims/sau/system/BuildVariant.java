/*
 * Identifies the device's build variant from the ending of the incremental build version and
 * caches the first match. Every variant except User and Unknown is treated as a debug build.
 */
package com.amazon.device.ims.sau.system;

import android.os.Build;
import android.util.Log;

import com.amazon.device.ims.sau.Utils;

public enum BuildVariant
{
	Unknown(null),
	Engineering("00"),
	UserDebug("10"),
	User("20"),
	ReleaseDebug("30");
	
	private static final String INTERNAL_TAG = Utils.getTag(BuildVariant.class);
	private static BuildVariant current;
	
	private final String versionString;
	
	BuildVariant(String versionString)
	{
		this.versionString = versionString;
	}
	
	public static BuildVariant getCurrent()
	{
		if (current == null)
		{
			String ver = Build.VERSION.INCREMENTAL;
			
			for (BuildVariant version : BuildVariant.values())
			{
				// Unknown has no suffix and is skipped. An incremental ending in "10" yields
				// UserDebug, and one matching no suffix falls back to Unknown.
				if (version.versionString != null && ver.endsWith(version.versionString))
				{
					current = version;
					break;
				}
			}
			
			if (current == null)
				current = Unknown;
				
			Log.i(INTERNAL_TAG, "Device build variant: " + current.toString());
		}
		
		return current;
	}
	
	public static boolean isDebugBuild()
	{
		return getCurrent() != Unknown && getCurrent() != User;
	}
}
