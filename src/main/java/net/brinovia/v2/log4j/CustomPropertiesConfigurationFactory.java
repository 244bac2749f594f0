/*
 * Log4j configuration factory for .properties files that first derives the ECL_WEB_LOG system
 * property from where the class loader's root resource lives. If that root is a classes directory
 * directly inside WEB-INF, the property points at a _weblogs_ folder in the directory above
 * WEB-INF; any other layout sets it to an empty string. Only after that does the factory load the
 * properties and pass them to Log4j's properties builder, so the property is already set when the
 * configuration is built.
 */
package net.brinovia.v2.log4j;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.ConfigurationException;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.Order;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.properties.PropertiesConfiguration;
import org.apache.logging.log4j.core.config.properties.PropertiesConfigurationBuilder;

@Plugin(name = "CustomPropertiesConfigurationFactory", category = ConfigurationFactory.CATEGORY)
@Order(30)
public class CustomPropertiesConfigurationFactory extends org.apache.logging.log4j.core.config.ConfigurationFactory {

    protected String[] getSupportedTypes() {
        return new String[] { ".properties" };
    }

    @Override
    public PropertiesConfiguration getConfiguration(LoggerContext loggerContext, ConfigurationSource source) {
    	
        try {
            //NOTE: this resource should always be something like file:///path/to/classpath
            URI uri = CustomPropertiesConfigurationFactory.class.getClassLoader().getResource("").toURI();
            File currentClassPath = Paths.get(uri).toFile();
            // Example: /srv/app/WEB-INF/classes climbs to /srv/app and gives /srv/app/_weblogs_/
            // with a Unix separator, while /opt/build/classes stops at build and gives an empty
            // value.
            if("classes".equals(currentClassPath.getName())) { //we're in classes dir -- expect web app config
                currentClassPath = currentClassPath.getParentFile();
                if(currentClassPath != null) {
                    if("WEB-INF".equals(currentClassPath.getName()))
                        currentClassPath = currentClassPath.getParentFile();
                    else
                        currentClassPath = null;
                }
            } else
                currentClassPath = null;
            if(currentClassPath != null)
                System.setProperty("ECL_WEB_LOG", currentClassPath.getAbsolutePath() + File.separator + "_weblogs_" + File.separator);
            else
                System.setProperty("ECL_WEB_LOG", "");
        } catch (URISyntaxException e) {
            // The checked exception is rethrown unchecked because getConfiguration declares none.
            throw new RuntimeException("Unable to query URI [" + e.getMessage() + "]");
        }
        
        final Properties properties = new Properties();
        // Try-with-resources closes the source stream; a read failure becomes a
        // ConfigurationException that names the source.
        try (final InputStream configStream = source.getInputStream()) {
            properties.load(configStream);
        } catch (IOException ioe) {
            throw new ConfigurationException("Unable to load " + source.toString(), ioe);
        }
        // Printed straight to standard output rather than through Log4j, whose configuration is
        // still being built here.
        java.lang.System.out.println("Set ECL_WEB_LOG property to: " + java.lang.System.getProperty("ECL_WEB_LOG"));
        
        return new PropertiesConfigurationBuilder().setConfigurationSource(source)
                .setRootProperties(properties)
                .setLoggerContext(loggerContext)
                .build();
    }
}
