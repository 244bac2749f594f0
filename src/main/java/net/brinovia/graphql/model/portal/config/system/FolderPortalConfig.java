/*
 * Exposes folder paths and image sizing settings from eclSystem to the portal, with each getter
 * passing the static eclSystem value through unchanged. There is no constructor or stored state,
 * so this class needs nothing loaded first.
 */
package net.brinovia.graphql.model.portal.config.system;

import net.brinovia.eclSystem;

public class FolderPortalConfig {

  public String getThumbImageDir(){
    return eclSystem.getThumbImageDir();
  }

  public String getImageDir(){
    return eclSystem.getImageDir();
  }

  public String getLargeImageDir(){
    return eclSystem.getLargeImageDir();
  }

  public String getInfoDir(){
    return eclSystem.getInfoDir();
  }

  public String getSpecDir(){
    return eclSystem.getSpecDir();
  }

  public String getPddImageDir(){
    return eclSystem.getPddImageDir();
  }

  public String getBannerDir(){
    return eclSystem.getBannerDir();
  }

  public String getMfrImageDir(){
    return eclSystem.getMfrImageDir();
  }

  public String getIconDir(){
    return eclSystem.getIconDir();
  }

  public String getDownloadDir(){
    return eclSystem.getDownloadDir();
  }

  public String getLogDir(){
    return eclSystem.getLogDir();
  }

  public String getAdminDir(){
    return eclSystem.getAdminDir();
  }

  public String getPddMenuDir(){
    return eclSystem.getPddMenuDir();
  }

  /**
   * Image dimensions come back as Strings exactly as eclSystem gives them; no numeric parsing
   * happens here, so callers must convert them. The trailing semicolons after these one-line
   * methods are empty declarations with no effect.
   */
  public String getThumbImageWidth(){return eclSystem.getThumbImageWidth();};

  public String getThumbImageHeight(){return eclSystem.getThumbImageHeight();};

  public String getFullImageWidth(){return eclSystem.getFullImageWidth();};

  public String getFullImageHeight(){return eclSystem.getFullImageHeight();};

  /**
   * Returns the configured not-found image setting from eclSystem unchanged.
   */
  public String getNotFoundImage(){return eclSystem.getNotFoundImage();};

}
