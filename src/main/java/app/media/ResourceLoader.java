/*
 * Opens keystore streams and loads XML protocol configurations, either from a file path or from
 * the app's assets. Each method logs a failure at debug level and returns null instead of
 * throwing, so callers must check for null. The XML loaders switch the configuration to XPath
 * expressions after loading, so later key lookups are written as XPath.
 */
package app.media;

import android.content.Context;
import android.content.res.AssetManager;

import com.telvetia.mt.core.utils.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;

public class ResourceLoader {

    public static InputStream loadBksFromFile(String filePath) {
        try {
            // The returned stream is left open; the caller owns it and must close it.
            return new FileInputStream(new File(filePath));
        } catch (IOException ioe) {
            AppLogger.debug("TpcUtil", "[TpcUtil] loadBKS() : " + ioe.getMessage());
        }
        return null;
    }

    public static InputStream loadBksFromAssets(Context context, String fileName) {
        AssetManager assetManger = context.getResources().getAssets();
        try {
            // The opened asset stream is handed to the caller, who must close it.
            return assetManger.open(fileName);
        } catch (IOException ioe) {
            AppLogger.debug("TpcUtil", "[TpcUtil] loadBKS() : " + ioe.getMessage());
        }
        return null;
    }

    public static XMLConfiguration loadProtocolXml(String filePath)
    {
        try {

            XMLConfiguration config = new XMLConfiguration();
            config.load(new File(filePath));
            config.setExpressionEngine(new XPathExpressionEngine());

            return config;
        } catch (Exception e) {
            AppLogger.debug("TpcUtil", "[TpcUtil] loadProtocolXML() : " + e.getMessage());
        }

        return null;
    }

    public static XMLConfiguration loadProtocolXmlFromAssets(Context context, String fileName)
    {
        AssetManager assetManger = context.getResources().getAssets();
        // try-with-resources closes the asset stream once load has read it, on success and on
        // failure alike.
        try (InputStream is = assetManger.open(fileName))
        {
            XMLConfiguration config = new XMLConfiguration();
            config.load(is);
            config.setExpressionEngine(new XPathExpressionEngine());

            return config;
        } catch (IOException ioe) {
            AppLogger.debug("TpcUtil", "[TpcUtil] loadProtocolXmlForAssets() : " + ioe.getMessage());
        } catch (ConfigurationException e) {
            AppLogger.debug("TpcUtil", "[TpcUtil] loadProtocolXmlForAssets() : " + e.getMessage());
        }

        return null;
    }
}
