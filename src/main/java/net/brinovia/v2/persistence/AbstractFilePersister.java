/*
 * Builds file paths from a FileLocation and FileSettings, then readies them for writing by
 * creating parent directories, or for reading by passing them through FileUtil.fileReadCheck with
 * the virtual directory settings.
 */
package net.brinovia.v2.persistence;

import java.io.File;
import java.util.List;

import net.brinovia.v2.util.FileUtil;

public abstract class AbstractFilePersister 
{
	protected String getFilePath(FileLocation location, String extension, boolean write) throws Exception
	{
		String retVal = toFilePath(location, extension);

		if(write)
		{
			//make sure path to parent exists
			File f = new File(retVal);

			FileUtil.makePathToParent(f);
		}
		else
			retVal = FileUtil.fileReadCheck(retVal, FileSettings.getVirtualDirLink(), FileSettings.getVirtualDirTarget(), FileSettings.getLocalDir(), FileSettings.getDirSeparator());

		return retVal;
	}

	public static String toFilePath(FileLocation location, String extension)
	{
		List<String> subDirs = location.getSubDirs();
		String dirPath = FileSettings.getLocalDir();
		for(String subDir : subDirs)
		{
			dirPath += (FileSettings.getDirSeparator() + subDir);
		}

		String fileName = location.getFileName();
		// The extension is added only if missing: with local dir /data, separator /, subDirs [a,
		// b] and name cfg, ".json" gives /data/a/b/cfg.json, and a name of cfg.json stays as it
		// is.
		if(!fileName.endsWith(extension))
			fileName += extension;

		return dirPath + FileSettings.getDirSeparator() + fileName;
	}
	
}
