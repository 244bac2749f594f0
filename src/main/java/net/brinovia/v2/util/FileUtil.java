/*
 * Static file-system helpers. They resolve content files across language, storefront and
 * build-path folders, record which object last wrote a location, copy, move, delete and zip files,
 * and build sitemap file names. getContentFiles is the main path: it lists candidate files per
 * folder into i18nCategory buckets, has i18nCategory.sort order the buckets, keeps the first file
 * seen for each name, and copies each kept file to a standard place under the local dir. Paths are
 * built from FileSettings' local dir and separator. The writer map is static state shared by
 * setLatestWriter and isLatestWriter.
 */
package net.brinovia.v2.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.brinovia.i18n.i18nCategory;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.FileSettings;

import org.apache.commons.io.FileUtils;

public class FileUtil {
    
    /**
     * Maps each file location (as a String) to the ID of the object that last called setLatestWriter for it.
     * setLatestWriter records the writer; isLatestWriter checks whether a given object is still the latest writer.
     * Access is synchronized on the class of the writer object.
     */
    private static Map<String, String> FILELOCATION_2_WRITERID = new HashMap();
    /**
     * Stores the writer's identity hash as the latest writer for this location, replacing any
     * earlier entry, so a later isLatestWriter call by any other object returns false.
     */
    public static void setLatestWriter(FileLocation fileLocation, Object writer) {
        synchronized(writer.getClass()) {
            FILELOCATION_2_WRITERID.put(fileLocation.toString(), getWriterID(writer));
        }
    }

    /**
     * True when no writer has been recorded for the location or when the caller's identity hash
     * matches the recorded one, so a writer can tell whether another object has written since it
     * did.
     */
    public static boolean isLatestWriter(FileLocation fileLocation, Object caller) {
        boolean isLatest;
        synchronized(caller.getClass()) {
            String currentWriterID = FILELOCATION_2_WRITERID.get(fileLocation.toString());
            isLatest = currentWriterID == null || StringUtil.nullEquals(getWriterID(caller), currentWriterID);
        }
        return isLatest;
    }

    /**
     * Identity hash in hex; distinct objects are not guaranteed distinct identity hashes, so this
     * compares identity only as far as the hash does.
     */
    private static String getWriterID(Object writer) {
        return Integer.toHexString(System.identityHashCode(writer)); 
    }

    /**
     * Filters on the exact file name and takes the first match from getContentFiles, whose result
     * is already in priority order with one file per name, so this also triggers its copy side
     * effect. Throws FileNotFoundException naming the file when nothing matches.
     */
    public static File getContentFile(final String contentFolder, final String contentFileName, String lang, String storefront, boolean useBuildPath) throws Exception {
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return StringUtil.nullEquals(name, contentFileName);
            }
        };
        List<File> contentFiles = getContentFiles(contentFolder, lang, storefront, filter, useBuildPath);
        if(contentFiles.isEmpty()) throw new FileNotFoundException(contentFileName);
        // get first. All others are duplicates.
        return contentFiles.get(0);
    }

    /**
     * Buckets are language plus storefront, language (plus its build-path twin), storefront, then
     * the generic and silver folders (plus build-path twins). With lang fr, storefront b2b and
     * folder content, the first directory tried is localDir/content-fr/b2b. Folders that do not
     * exist list as null and are skipped.
     */
    public static List<File> getContentFiles(String contentFolder, String lang, String storefront, FilenameFilter submittedFilter, boolean useBuildPath) throws Exception {
        // A lang equal to the default locale's language is blanked, so the language folders are
        // skipped and only the generic ones are searched.
        if(StringUtil.nullEquals(Constants.DEFAULT_LOCALE.getLanguage(), lang, false)) lang = "";

        // With no filter, any name containing a dot is accepted, so names without an extension are
        // left out.
        if(submittedFilter == null) {
            submittedFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.contains(".");
                }
            };
        }
        Map<i18nCategory, Object> allFiles = new HashMap();
        String localDir = FileSettings.getLocalDir();
        String sep = FileSettings.getDirSeparator();
        // Wraps the filter so that, between clear() calls, a name is accepted only the first time
        // it is listed; a build-path file whose name was already found in the local folder is
        // dropped.
        UniqueFilenameFilter uniqueNameFilter = new UniqueFilenameFilter(new HashSet(), submittedFilter);
        String contentDirPath = null;
        File[] files = null;
        // First, check lang and storefront
        if(!StringUtil.isEmpty(lang)) {
            if(!StringUtil.isEmpty(storefront)) {
                contentDirPath = localDir + sep + contentFolder + "-" + lang + sep + storefront;
                files = new File(contentDirPath).listFiles(submittedFilter);
                // Storefront folders use the plain filter, so their names are not recorded in
                // uniqueNameFilter and do not block the same names in the language folder; the
                // per-name pass below decides between them.
                if(files != null && files.length > 0) allFiles.put(i18nCategory.CUSTOM_LANG_STOREFRONT, Arrays.asList(files));
            }
            List<File> customLangFiles = new ArrayList();
            contentDirPath = localDir + sep + contentFolder + "-" + lang;
            files = new File(contentDirPath).listFiles(uniqueNameFilter);
            if(files != null && files.length > 0) customLangFiles.addAll(Arrays.asList(files));
            // Listed after the local language folder, so for a shared name the local file is kept
            // and the build-path one is rejected.
            if(useBuildPath) {
                // Also look in the build path.
                contentDirPath = FileUtil.webPathToBuildPath(contentDirPath, sep);
                files = new File(contentDirPath).listFiles(uniqueNameFilter);
                if(files != null && files.length > 0) customLangFiles.addAll(Arrays.asList(files));
            }
            allFiles.put(i18nCategory.CUSTOM_LANG, customLangFiles);

        }
        // Files in 2nd, generic folder and storefront (if applicable)
        if(!StringUtil.isEmpty(storefront)) {
            contentDirPath = localDir + sep + contentFolder + sep + storefront;
            files = new File(contentDirPath).listFiles(submittedFilter);
            if(files != null && files.length > 0) allFiles.put(i18nCategory.STANDARD_LANG_STOREFRONT, Arrays.asList(files));
        }
        // Reset so that names found in the language folders do not suppress the generic files;
        // priority between language and generic files is settled by the sort.
        uniqueNameFilter.clear();
        List<File> standardLangFiles = new ArrayList();
        contentDirPath = localDir + sep + contentFolder;
        files = new File(contentDirPath).listFiles(uniqueNameFilter);
        if(files != null && files.length > 0) standardLangFiles.addAll(Arrays.asList(files));
        // The silver folder is listed after the generic folder, so for a shared name the generic
        // folder's file wins.
        contentDirPath = localDir + sep + "silver" + sep + contentFolder;
        files = new File(contentDirPath).listFiles(uniqueNameFilter);
        if(files != null && files.length > 0) standardLangFiles.addAll(Arrays.asList(files));
        if(useBuildPath) {
            // Also look in the build path.
            contentDirPath = localDir + sep + contentFolder;
            contentDirPath = FileUtil.webPathToBuildPath(contentDirPath, sep);
            files = new File(contentDirPath).listFiles(uniqueNameFilter);
            if(files != null && files.length > 0) standardLangFiles.addAll(Arrays.asList(files));
            contentDirPath = localDir + sep + "silver" + sep + contentFolder;
            contentDirPath = FileUtil.webPathToBuildPath(contentDirPath, sep);
            files = new File(contentDirPath).listFiles(uniqueNameFilter);
            if(files != null && files.length > 0) standardLangFiles.addAll(Arrays.asList(files));
        }
        allFiles.put(i18nCategory.STANDARD_LANG, standardLangFiles);

        // The loop below depends on this order, because for each name only the first file seen is
        // kept.
        List <List<File>> sortedFileLists = i18nCategory.sort(allFiles);

        // Iterate, sorted by priority, keeping the first file found for each name.
        Set<String> fileNames = new HashSet();
        List<File> contentFiles = new ArrayList();
        for(List<File> fileList : sortedFileLists) {
            for(File f : fileList) {
                // Set.add returns false for a name already taken: a page.html found in both
                // content-fr and content keeps only the file from whichever bucket sorts earlier.
                if(fileNames.add(f.getName())) contentFiles.add(f);
            }
        }

        // Copy each chosen file to its standard location under the local dir.
        for(File thisContentFile : contentFiles) {
            // The standard place is the immediate parent folder's name under the local dir. For
            // example, .../build/web/content/page.html maps to localDir/content/page.html, and a
            // storefront file under content/b2b maps to localDir/b2b.
            String thisContentFolder = thisContentFile.getParentFile().getName();
            File standardFile = new File(FileUtil.file2Absolute(thisContentFolder + "/" + thisContentFile.getName()));
            // Compared as absolute files so that a file already at its standard place is not
            // copied onto itself.
            if(!thisContentFile.getAbsoluteFile().equals(standardFile.getAbsoluteFile())) {
                FileUtil.makePathToParent(standardFile);
                FileUtil.copy(thisContentFile, standardFile);
            }
        }

        return contentFiles;
    }

    /**
     * Prefixes the local dir and separator unless the name already starts with the local dir or
     * the separator, or has a colon at index 1 as in C:\x. With local dir /srv/site and separator
     * /, img/a.png becomes /srv/site/img/a.png, and a lone / is prefixed too.
     */
    public static String file2Absolute(String fname) {
        // resolve to local dir if file is not an absolute path or a path relative to the local dir
        if (fname != null && fname.equals("/")) {
            return FileSettings.getLocalDir() + FileSettings.getDirSeparator() + fname;
        }
        else if (fname.indexOf(FileSettings.getLocalDir()) != 0 && fname.indexOf(FileSettings.getDirSeparator()) != 0 &&  fname.indexOf(":") != 1) {
                return FileSettings.getLocalDir() + FileSettings.getDirSeparator() + fname;
        } else {
                return fname;
        }
    }

    public static void writeToFile(String filePath, String content) throws IOException {
        // Encodes with the platform default charset; the file is created if absent and its old
        // content is replaced.
        Files.write(Paths.get(filePath), content.getBytes());
    }

	/**
	 * Compresses the given files into the given .zip file.
	 * @throws Exception
	 */
	public static void writeToZipFile(File zipFile, List<File> filesToZip) throws Exception {
        FileOutputStream fos = null;
        ZipOutputStream zipOut = null;
        try {
            fos = new FileOutputStream(zipFile);
            zipOut = new ZipOutputStream(fos);
            for (File fileToZip : filesToZip) {
                FileInputStream fis = new FileInputStream(fileToZip);
                // Entries are named by file name alone, so two inputs with the same name in
                // different folders give a duplicate entry, which ZipOutputStream refuses with a
                // ZipException.
                ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
                zipOut.putNextEntry(zipEntry);
                byte[] bytes = new byte[1024];
                int length;
                // read returns -1 at end of stream; a zero-length read writes nothing and the loop
                // goes on.
                while((length = fis.read(bytes)) >= 0) {
                    zipOut.write(bytes, 0, length);
                }
                fis.close();
            }
        } finally {
            // The zip stream is closed first so that its trailing directory is written before the
            // underlying file stream closes.
            if(null != zipOut) zipOut.close();
            if(null != fos) fos.close();
        }
    }

    public static String getProductSiteMapFileName(String sitecode, Integer filenum) {
        String filename = "sitemap_products";
        if (!StringUtil.isEmpty(sitecode)) {
                filename += ("_"+ sitecode);
        }
        // With sitecode us and filenum 3 this gives sitemap_products_us_03.xml, or
        // sitemap_products_03.xml with no sitecode; %02d pads to at least two digits, so 123 stays
        // 123.
        filename += "_" + String.format("%02d", filenum) + ".xml";
        return filename;
    }

    /*  Determine if the file exists/readable, if not see if a file name change can result in success  */
    public static String fileReadCheck(String fileName, String virtualDirLink, String virtualDirTarget, String localDir, String dirSep) {
        // Maps a path under localDir/virtualDirLink onto virtualDirTarget, matching the prefix
        // without regard to case. With localDir /srv, separator /, link media and target
        // /mnt/media, /SRV/media/a.jpg becomes /mnt/media/a.jpg.
        if (!StringUtil.isEmpty(virtualDirLink) && !StringUtil.isEmpty(virtualDirTarget)) {
            int idx = fileName.toUpperCase().indexOf((localDir + dirSep + virtualDirLink).toUpperCase());
            if (idx == 0) {
                fileName = virtualDirTarget + fileName.substring((localDir + dirSep + virtualDirLink).length());
            }
        }
        //if file is on an external server (UNC path) return it unchecked
        if (fileName.startsWith("\\\\")) return fileName;
        //  Okay so the file should exist on the local box, let's check it
        try {
            // Opening and closing a reader serves as the existence and readability test; on
            // failure the build-path variant is tried, and null comes back if that fails too.
            BufferedReader inFile = new BufferedReader(new FileReader(fileName));
            inFile.close();
            return fileName;
        } catch (Exception e) {             //  Okay so no file; can we find the file another set?
            //  switch directory to find the file
            try {
                fileName = webPathToBuildPath(fileName, dirSep);
                BufferedReader inFile = new BufferedReader(new FileReader(fileName));
                inFile.close();
                return fileName;
            } catch (Exception e2) {
                return null;
            }
        }
    }

    public static String webPathToBuildPath(String filePath, String separator) {
        // When both SP_DEPLOY_DIR and SP_LOCAL_DIR are set, every occurrence of the local dir
        // value becomes the deploy dir. Otherwise every web<sep> becomes build<sep>web<sep>, so
        // /srv/web/content turns into /srv/build/web/content.
        if (System.getenv("SP_DEPLOY_DIR")!=null&&System.getenv("SP_LOCAL_DIR")!=null) {
            return filePath.replace(System.getenv("SP_LOCAL_DIR"), System.getenv("SP_DEPLOY_DIR"));
        }
        return filePath.replace("web" + separator, "build" + separator + "web" + separator);
    }

    public static String getProductSiteMapFileNameGzip(String sitecode, Integer filenum) {
        return getProductSiteMapFileName(sitecode, filenum) + ".gz";
    }

	public static String getProductSiteMapFileNameZip(String sitecode, Integer filenum) {
        return getProductSiteMapFileName(sitecode, filenum) + ".zip";
    }

    public static String readFile(File file) throws IOException {
        // Decodes with the platform default charset.
        return new String(Files.readAllBytes(file.toPath()));
    }

    public static String readFile(String filePath) throws IOException {
        return new String(Files.readAllBytes(Paths.get(filePath)));
    }
    
    /**
     * Moves a regular file into a deprecated subfolder of its own folder, creating that folder if
     * needed, and returns the new location. A missing file or a directory returns null.
     */
    public static File deprecateFile(File file) {
        if(file.exists() && !file.isDirectory()) {
            File deprecatedDir = new File(file.getParentFile(), "deprecated");
            deprecatedDir.mkdir();
            File deprecatedFile = new File(deprecatedDir, file.getName());
            move(file, deprecatedFile);
            return deprecatedFile;
        }
        return null;
    }

    public static void move(File originFile, File targetFile) {
        // Does nothing when the origin is missing.
        if(originFile.exists()) {
            makePathToParent(targetFile);
            originFile.renameTo(targetFile);
            
        }
    }

    /**
     * Unlike the File overload, this replaces an existing target and reports failure by throwing.
     */
    public static void move(String originFilePath, String targetFilePath) throws Exception {
        Path targetPath = Paths.get(targetFilePath);
        makePathToParent(targetPath.toFile());
        Files.move(Paths.get(originFilePath), targetPath, StandardCopyOption.REPLACE_EXISTING);
    }

    public static void copy(String originFilePath, String targetFilePath) throws Exception {
        Path targetPath = Paths.get(targetFilePath);
        makePathToParent(targetPath.toFile());
        Files.copy(Paths.get(originFilePath), targetPath, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Returns false both when the origin is missing and when the copy throws an IOException, which
     * is swallowed.
     */
    public static boolean copy(File originFile, File targetFile) throws Exception {
        boolean copied = false;
        if(originFile.exists()) {
            try {
                makePathToParent(targetFile);
                FileUtils.copyFile(originFile, targetFile);
                copied = true;
            } catch(IOException e) {}
        }
        return copied;
    }

    public static void makePathToParent(File file) {
        // Recurses upward so that each missing ancestor is made before the immediate parent; the
        // file itself is not created.
        if(!file.getParentFile().exists()) makePathToParent(file.getParentFile());
        file.getParentFile().mkdir();
    }

    /**
     * @deprecated Use makePathToParent(File file) instead. The same thing but a more sensible name.
     */
    @Deprecated
    public static void makePath(File file) {
        makePathToParent(file);
    }

    /**
     * Deletes depth-first: children go before their folder, since File.delete fails on a non-empty
     * directory.
     */
    public static void deleteAll(File file) {
        if(file == null || !file.exists()) return;
        File[] files = file.listFiles();
        if(files != null) {
            for(File f : file.listFiles()) {
                deleteAll(f);
            }
        }
        file.delete();
    }

    /**
     * Flattens the arguments into the regular files beneath them, recursing into directories;
     * entries that do not exist are skipped.
     */
    public static List<File> getFilesIn(File ... files) {
        List<File> list = new ArrayList();
        for(File f : files) {
            if(f.isDirectory()) {
                List<File> subfiles = getFilesIn(f.listFiles());
                list.addAll(subfiles);
            } else if(f.exists()) {
                list.add(f);
            }
        }
        return list;
    }

    /**
     * Stateful: each accepted name is remembered, so one instance accepts a name once until
     * clear(). Names that otherFilter rejects are not recorded, because && short-circuits before
     * the add.
     */
    public static class UniqueFilenameFilter implements FilenameFilter {
        private Set<String> uniqueFilenames = new HashSet();
        private FilenameFilter otherFilter;
        public UniqueFilenameFilter(Collection<String> existingFilenames, FilenameFilter otherFilter) {
            uniqueFilenames.addAll(existingFilenames);
            this.otherFilter = otherFilter;
        }
        public void clear() {
            uniqueFilenames.clear();
        }
        @Override
        public boolean accept(File dir, String name) {
            return otherFilter.accept(dir, name) && uniqueFilenames.add(name);
        }
    }
    
    public static List<List<String>> readDelimitedFile(File file, String delimiter) {
        List<List<String>> contents = new ArrayList();
        return contents;
    }
    
    /**
     * Clean up the file name and move file to absolutePath
     * 
     * @return the final file name, or "" if the file does not exist
     * @throws IOException
     */
    public static String writeFileWithOptimizedName(File file, String absolutePath) throws IOException {
        // A null or missing file yields an empty string, and nothing is moved.
        if (file != null && file.exists()) {
            String fileName = file.getName();
            // separate file name and append format suffix so cleanFileName not to remove it
            int index = fileName.lastIndexOf(".");
            String truncName=fileName;
            String newFileName="";
            String suffix="";
            boolean fileRenamed = false;
            
            // index > 0 keeps a leading-dot name such as .htaccess whole, with no suffix split
            // off.
            if (index > 0) {
                suffix = fileName.substring(index);
                truncName = fileName.substring(0, index);
            }
            
            // get cleaner file name
            newFileName = StringUtil.cleanFileName(truncName) + suffix;
            if (!StringUtil.nullEquals(fileName, newFileName)) {
                fileRenamed=true;
            }
            
            // set final name of uploaded file
            String optimizedFileName = fileRenamed ? newFileName : fileName;
            
            // move file to new location
            file.renameTo(new File(absolutePath, optimizedFileName));

            return optimizedFileName;
        }
        
        return "";
    }
}
