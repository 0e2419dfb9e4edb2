/*
 * Opens input streams and Apache Commons XMLConfiguration objects from a filesystem path or from
 * the app's assets. Each method logs a failure at debug level and returns null instead of
 * throwing, so callers must check for null. The two configuration loaders switch to the XPath
 * expression engine after loading, so keys are then looked up as XPath expressions.
 */
package app.telemetry;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;

public class ResourceLoader {

    /**
     * @return A file input stream from a path
     */
    public static InputStream openFileStream(String path) {
        try {
            // A missing or unreadable file throws FileNotFoundException, an IOException, and so
            // ends in the null return; the caller owns the returned stream and must close it.
            File protocolXmlFile = new File(path);
            return new FileInputStream(protocolXmlFile);
        } catch (IOException e) {
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCUtil] loadBKS() : " + e.getMessage());
        }
        return null;
    }

    /**
     * @return An asset input stream opened from a filename
     */
    public static InputStream openAssetStream(Context context, String fileName) {
        AssetManager am = context.getResources().getAssets();
        try {
            // The returned stream stays open and belongs to the caller.
            return am.open(fileName);
        } catch (IOException e) {
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCUtil] loadBKS() : " + e.getMessage());
        }
        return null;
    }

    /**
     * @return An XML configuration based on a file path
     */
    public static XMLConfiguration loadXmlConfig(String path) {
        try {
            XMLConfiguration configuration = new XMLConfiguration();
            configuration.load(new File(path));
            configuration.setExpressionEngine(new XPathExpressionEngine());
            return configuration;
        } catch (Exception e) {
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCUtil] loadProtocolXML() : " + e.getMessage());
        }
        return null;
    }

    /**
     * @return An XML configuration from an asset with the filename
     */
    public static XMLConfiguration loadXmlConfigFromAssets(Context context, String fileName) {
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        try {
            is = am.open(fileName);
            XMLConfiguration configuration = new XMLConfiguration();
            // The whole document is read here, so closing the stream in the finally block
            // afterwards does not affect the returned configuration.
            configuration.load(is);
            configuration.setExpressionEngine(new XPathExpressionEngine());
            return configuration;
        } catch (IOException e) {
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCUtil] loadProtocolXmlForAssets() : " + e.getMessage());
        } catch (ConfigurationException e) {
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCUtil] loadProtocolXmlForAssets() : " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCUtil] loadProtocolXmlForAssets() : " + e.getMessage());
                }
            }
        }
        return null;
    }
}
