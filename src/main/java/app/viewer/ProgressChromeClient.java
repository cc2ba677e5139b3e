/*
 * Shows the holder's spinner as indeterminate while a page loads and hides it once the WebView
 * reports progress 100. The adapter argument is not kept.
 */
package app.viewer;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient
{
	public final PageAdapter.PageViewHolder holder;

	public ProgressChromeClient(PageAdapter adapter, PageAdapter.PageViewHolder pageViewHolder)
	{
		holder = pageViewHolder;
    }

	@Override
	public void onProgressChanged(WebView view, int progress){
        super.onProgressChanged(view, progress);
        holder.progressBar.setProgress(progress);

		// Only exactly 100 hides the spinner. Every other value, including 0, makes it visible and
		// indeterminate.
		if (progress == 100) {
            holder.progressBar.setIndeterminate(false);
            holder.progressBar.setVisibility(View.GONE);
		} else {
            holder.progressBar.setIndeterminate(true);
            holder.progressBar.setVisibility(View.VISIBLE);
		}
    }
}
