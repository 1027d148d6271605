/*
 * Orders log severities from lowest to highest and picks a default threshold from the build
 * variant.
 */
package com.amazon.device.ims.sau.logging;

import com.amazon.device.ims.sau.system.BuildVariant;

public enum LogLevel {
	Verbose, Debug, Info, Warning, Error, Wtf;
	
	public static LogLevel getDefault() {
		return BuildVariant.isDebugBuild() ? LogLevel.Debug : LogLevel.Warning;
	}
}
