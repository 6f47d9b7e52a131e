/*
 * Stand-in for Cordova 2.x's DroidGap, which no registry serves: an Activity holding one web view,
 * appView, with JavaScript on; loadUrl shows it and loads the page. No plugins, no bridge.
 */
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class DroidGap extends Activity {

    /**
     * Typed as a plain WebView, where Cordova 2.x types appView as CordovaWebView.
     */
    public WebView appView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config.init(this);
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
    }

    public void loadUrl(String url) {
        setContentView(appView);
        appView.loadUrl(url);
    }
}
