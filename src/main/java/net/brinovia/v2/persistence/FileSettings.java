/*
 * Holds process-wide file settings in static fields that the persisters read when building paths.
 * Setters normalize empty input: the admin and config dirs fall back to their defaults, and the
 * rest fall back to an empty string. setLogDir also creates the log directory under the local dir,
 * so the local dir and the separator must be set before it is called.
 */
package net.brinovia.v2.persistence;

import java.io.File;

import net.brinovia.v2.util.StringUtil;

public class FileSettings 
{
	
	public static final String DEFAULT_ADMIN_DIR = "_admin_";
	public static final String DEFAULT_CONFIG_DIR = "WEB-INF";
	
	private static String adminDir = DEFAULT_ADMIN_DIR;
	private static String configDir = DEFAULT_CONFIG_DIR;
	private static String logDir = "";
		
	private static String localDir = "";
	private static String virtualDirLink = "";
	private static String virtualDirTarget = "";
	private static String dirSeparator = "";

	
	public static String getAdminDir() {
		return adminDir;
	}

	public static void setAdminDir(String myAdminDir) {
		// Example: setAdminDir("") leaves _admin_ in place, while setAdminDir("x") stores x.
		adminDir = (!StringUtil.isEmpty(myAdminDir)) ? getStringValue(myAdminDir) : DEFAULT_ADMIN_DIR;
	}

	public static String getConfigDir() {
		return configDir;
	}

	public static void setConfigDir(String myConfigDir) {
		configDir = (!StringUtil.isEmpty(myConfigDir)) ? getStringValue(myConfigDir) : DEFAULT_CONFIG_DIR;
	}

	public static String getLogDir() {
		return logDir;
	}

	public static void setLogDir(String myLogDir) throws Exception {
		logDir = getStringValue(myLogDir);
		
		if(!StringUtil.isEmpty(myLogDir))
		{ 
			// The raw argument is used here; it is known to be non-empty and equals the stored
			// logDir. mkdir creates only the last level, so the log directory appears only if the
			// local dir already exists.
			File logfilesDir = new File(getLocalDir() + getDirSeparator() + myLogDir);
			if(!logfilesDir.exists())
				logfilesDir.mkdir();
		}
		
	}

	public static String getLocalDir() {
		return localDir;
	}

	public static void setLocalDir(String myLocalDir) {
		localDir = getStringValue(myLocalDir);
	}

	public static String getVirtualDirLink() {
		return virtualDirLink;
	}

	public static void setVirtualDirLink(String virtualDirLink) {
		FileSettings.virtualDirLink = getStringValue(virtualDirLink);
	}

	public static String getVirtualDirTarget() {
		return virtualDirTarget;
	}

	public static void setVirtualDirTarget(String virtualDirTarget) {
		FileSettings.virtualDirTarget = getStringValue(virtualDirTarget);
	}

	public static String getDirSeparator() {
		return dirSeparator;
	}

	public static void setDirSeparator(String dirSeparator) {
		FileSettings.dirSeparator = getStringValue(dirSeparator);
	}




	//---- Private Methods ----//
	
	private static String getStringValue(String myString)
	{
		// Input that StringUtil.isEmpty reports as empty becomes "", so each setter stores either
		// the argument as given or an empty string.
		return (!StringUtil.isEmpty(myString)) ? myString : "";
	}
	
	
}
