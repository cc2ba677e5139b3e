package app.viewer;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps a clicked link in the same WebView instead of handing it to a browser.
 */
public class InAppWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
