package app.viewer;

import android.view.View;
import android.webkit.WebView;

/**
 * On a load error of one page: stops it, shows the bundled error page and the page's reload button.
 */
public class ViewerWebViewClient extends InAppWebViewClient {
    public final PageAdapter.PageViewHolder holder;

    public ViewerWebViewClient(PageAdapter adapter, PageAdapter.PageViewHolder pageViewHolder) {
        holder = pageViewHolder;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.stopLoading();
        view.loadUrl("file:///android_asset/error.html");
        holder.reloadButton.setVisibility(View.VISIBLE);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
