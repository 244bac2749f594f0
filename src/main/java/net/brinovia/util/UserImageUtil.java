/*
 * Manages one user's image folder under the directory that eclSystem.getUserDownloadDir returns.
 * It resolves and lists files there, moves files in, reads an image's size from a URL and fits
 * sizes into a bounding box. The folder is fixed in the constructor, and only saveImage and
 * getImageDirectory(true) create it on disk.
 */
package net.brinovia.util;

import java.awt.Dimension;
import java.awt.image.RenderedImage;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

public class UserImageUtil
{
  public static final String DEFAULT_IMAGE_SUBDIR = "images";

  private String downloadDir = "";
  private File imageDirectoryFile;

  public UserImageUtil(eclUser user)
  {
    this(user, DEFAULT_IMAGE_SUBDIR);
  }

  /**
   * An empty subdirectory means the download directory itself; the joined path goes through
   * eclSystem.url2File.
   */
  public UserImageUtil(eclUser user, String imageSubdir)
  {
    this.downloadDir = eclSystem.getUserDownloadDir(user);
    this.imageDirectoryFile = !StringUtil.isEmpty(imageSubdir) ?
                              new File(eclSystem.url2File(downloadDir + "/" + imageSubdir)) :
                              new File(eclSystem.url2File(downloadDir));
  }

  public File getImageFile(String imageFileName)
  {
    return new File(getImageDirectory(false), imageFileName);
  }

  public List<File> getImageFiles()
  {
    return FileUtil.getFilesIn(getImageDirectory(false));
  }

  /**
   * Moves the file into the image folder under its own name, creating the folder first.
   */
  public void saveImage(File imageFile)
  {
    imageFile.renameTo(new File(getImageDirectory(true), imageFile.getName()));
  }

  /**
   * Asks FileUtil to make the parent path of a child entry whose parent is this directory, so the
   * directory itself gets created.
   */
  public File getImageDirectory(boolean makePath)
  {
    if (makePath) { FileUtil.makePathToParent(new File(imageDirectoryFile, "dummychild")); }
    return imageDirectoryFile;
  }

  /**
   * Any failure is logged at Debug and rethrown as a plain Exception naming the URL. This includes
   * ImageIO.read returning null when no reader fits.
   */
  public Dimension getImageDimension(String imageURLstring) throws Exception
  {
    try
    {
      URL imageURL = new URL(imageURLstring);
      RenderedImage img = ImageIO.read(imageURL);
      return new Dimension(img.getWidth(), img.getHeight());
    }
    catch (Exception ex)
    {
      eclSystem.alert(LogCategory.FileIO, LogLevel.Debug, false, "UserImageItem::getImageDimension",
                      "IOException reading: " + imageURLstring, ex);
      throw new Exception("Not a known image file URL: " + imageURLstring);
    }
  }

  /**
   * Keeps the aspect ratio by fitting the width first, then the height if the image is still too
   * tall. In a 500 x 500 box, 1000 x 600 gives 500 x 300, and 600 x 1200 gives 500 x 1000, then
   * 250 x 500. Integer division truncates before Math.round, so 1000 x 333 gives height 166, not
   * 167.
   */
  public Dimension getScaledImageDimension(int origwidth, int origheight, int maxwidth, int maxheight)
  {
    int width = origwidth;
    int height = origheight;
    if (origwidth <= maxwidth && origheight <= maxheight)
    {
      return new Dimension(origwidth, origheight);
    }
    if (origwidth > maxwidth)
    {
      width = maxwidth;
      height = (int)Math.round(maxwidth * origheight / origwidth);
    }
    if (height > maxheight)
    {
      height = maxheight;
      width = (int)Math.round(height * origwidth / origheight);
    }
    return new Dimension(width, height);
  }
}
