/*
 * IOException subclass that carries only a message, so callers can catch this case apart from
 * other IO errors.
 */
package net.brinovia.util;

import java.io.IOException;

public class SystemConfigurationFileException extends IOException
{
  public SystemConfigurationFileException(String msg)
  {
    super(msg);
  }
}
