/*
 * Reloads the URL the page was bound with and hides the reload button until something shows it
 * again.
 */
package app.viewer;

import android.view.View;

public class ReloadClickListener implements android.view.View.OnClickListener
{
	public final PageAdapter.PageViewHolder holder;
	public final String url;

	public ReloadClickListener(PageAdapter adapter, PageAdapter.PageViewHolder pageViewHolder, String url)
	{
		holder = pageViewHolder;
        this.url = url;
    }

	@Override
	public void onClick(View v){
        holder.reloadButton.setVisibility(View.GONE);
        holder.webView.loadUrl(url);
    }
}
