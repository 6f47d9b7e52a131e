/*
 * Stand-in for Cordova 2.x's Config, which no registry serves: reads the start page that
 * res/xml/config.xml names (<content src="..."/>) under file:///android_asset/www/.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;

public class Config {

    private static String startUrl = "file:///android_asset/www/index.html";

    public static void init(Activity activity) {
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        try (XmlResourceParser xml = activity.getResources().getXml(id)) {
            for (int event = xml.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlResourceParser.START_TAG && "content".equals(xml.getName())) {
                    // Always prefixes src, even one with a scheme, which Cordova's own Config
                    // keeps unchanged.
                    startUrl = "file:///android_asset/www/" + xml.getAttributeValue(null, "src");
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("res/xml/config.xml can't be read", e);
        }
    }

    public static String getStartUrl() {
        return startUrl;
    }
}
