/*
 * Loads images from paths resolved through eclSystem.file2Absolute and scales them down to fit a
 * requested width or height. Each failure is logged through eclSystem.alert under
 * LogCategory.FileIO and then rethrown. resizeImage shrinks in repeated halving steps, drawing
 * each step with bicubic interpolation, rather than in one jump.
 */
package net.brinovia.v2.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;

import net.brinovia.eclSystem;

public class ImageUtil {
    
    public enum ImageType {
        GIF, JPG, JPEG, PNG, BMP, WBMP, SVG
    }
    
     /**
      * Failures are logged with the caller's path and then rethrown as new exceptions carrying
      * only the message. IIOException is caught ahead of IOException since it is a subclass.
      * ImageIO.read returns null when no registered reader handles the format, and that null is
      * passed on.
      */
     public static BufferedImage getBufferedImageFromPath(String imgPath) throws FileNotFoundException, SecurityException, IOException, IIOException {
        BufferedImage image = null;
        InputStream is = null;
        String absImgPath = eclSystem.file2Absolute(imgPath);
        try {
            is = new FileInputStream(absImgPath);
        } catch (FileNotFoundException fe) {
            eclSystem.alert (LogCategory.FileIO, LogLevel.Error, "v2.util.ImageUtil::getBufferedImageFromPath()", "Error: Could not find image at " + imgPath + ", ",fe); 
            throw new FileNotFoundException(fe.getMessage());
        }
        try {
            image = ImageIO.read(is);
        } catch (IIOException iioe) {
            eclSystem.alert (LogCategory.FileIO, LogLevel.Error, "v2.util.ImageUtil::getBufferedImageFromPath()", "Error: Could not read image at " + imgPath + ", ",iioe); 
            throw new IOException(iioe.getMessage());
        } catch (SecurityException se) {
            eclSystem.alert (LogCategory.FileIO, LogLevel.Error, "v2.util.ImageUtil::getBufferedImageFromPath()", "Error: Invalid file permissions at " + imgPath + ", ",se); 
            throw new SecurityException(se.getMessage());
        } catch (IOException ioe) {
            eclSystem.alert (LogCategory.FileIO, LogLevel.Error, "v2.util.ImageUtil::getBufferedImageFromPath()", "Error: Could not read image at " + imgPath + ", ",ioe); 
            throw new IOException(ioe.getMessage());
        } finally {
            // Runs on every exit from the read, closing the stream opened above.
            is.close();
        }
        return image;
    }
    
    public static BufferedImage resizeImage(BufferedImage image, String width, String height, String imgType) throws Exception {

        boolean using_height = false;
        int IMG_WIDTH=0;
        int IMG_HEIGHT=0;
        // Alpha-capable type for gif and png, RGB otherwise; the comparison is case-sensitive, so
        // PNG gets RGB.
        int type = (imgType.equals("gif") || imgType.equals("png"))?BufferedImage.TYPE_INT_ARGB:BufferedImage.TYPE_INT_RGB;

        try {
            if(image!=null) {
                BufferedImage tmp;
                int img_w = image.getWidth();
                int img_h = image.getHeight();
                int _wd = eclSystem.StringToInt(width);
                int _ht = eclSystem.StringToInt(height);
                // Picks the constraining side from integer ratios. For a 1000x500 image and a
                // 200x200 box, 1000/200=5 is not below 500/200=2, so width is used; a width of 0
                // forces height.
                if (_wd==0||(img_w / _wd) < (img_h / _ht)) {
                    using_height=true;
                }

                if (using_height) {        //fit to the requested height, keeping the aspect ratio
                    // The target is capped at the source size, so images are never enlarged. The
                    // other side is scaled by integer division, truncated before Math.round:
                    // 1000x500 to width 200 gives height 100.
                    IMG_HEIGHT = (img_h>_ht) ? _ht : img_h;
                    IMG_WIDTH = Math.round(( img_w*IMG_HEIGHT ) / img_h);
                } else {
                    IMG_WIDTH = (img_w>_wd) ? _wd : img_w;
                    IMG_HEIGHT = Math.round(( img_h*IMG_WIDTH ) / img_w);
                }
                // Each pass halves any side still above target and clamps at the target, so a
                // width of 1000 aimed at 200 goes 500, 250, 200. The loop stops when both sides
                // match and runs at least once even when no scaling is needed.
                do {
                    if( img_w > IMG_WIDTH ) {
                        img_w /= 2;               //scale by halved size till out of bounds
                        if( img_w < IMG_WIDTH ) {
                            img_w = IMG_WIDTH;      //clamp to the target size
                        }
                    }
                    if( img_h > IMG_HEIGHT ) {
                        img_h /= 2;
                        if( img_h < IMG_HEIGHT ) {
                            img_h = IMG_HEIGHT;
                        }
                    }
                    // A fresh image is made for each pass, and the previous pass's result is the
                    // source for the next draw.
                    tmp = new BufferedImage( img_w, img_h, type );
                    Graphics2D g = tmp.createGraphics();
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                    g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
                    g.drawImage(image, 0, 0, img_w, img_h, null );
                    g.dispose();
                    image = tmp;    //pass the result to next loop
                } while(img_w!=IMG_WIDTH||img_h!=IMG_HEIGHT);
            }
        } catch (Exception ex) {
            // Any failure in the resize is logged and rethrown as IOException with the message
            // only; a null image is returned unchanged.
            eclSystem.alert (LogCategory.FileIO, LogLevel.Error, "v2.util.ImageUtil::resizeImage()", "Error: Could not convert BufferedImage, ",ex);
            throw new IOException(ex.getMessage());
        }
        return image;
    }
}
