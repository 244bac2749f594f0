package net.brinovia.v2.persistence;

import java.util.Arrays;
import java.util.List;

/**
 * A file name and the sub directories under FileSettings.localDir that hold it. The extension is
 * added by the persister when the name lacks it.
 */
public class FileLocation implements PersistableLocation
{
	private final String fileName;
	private final List<String> subDirs;

	public FileLocation(String fileName, String... subDirs)
	{
		this.fileName = fileName;
		this.subDirs = Arrays.asList(subDirs);
	}

	public String getFileName() {
		return fileName;
	}

	public List<String> getSubDirs() {
		return subDirs;
	}

	/**
	 * The sub directories and the name joined by "/", e.g. "_admin_/1234-cart". Equal locations
	 * give equal strings, so it serves as a map key.
	 */
	@Override
	public String toString() {
		return String.join("/", subDirs) + (subDirs.isEmpty() ? "" : "/") + fileName;
	}
}
