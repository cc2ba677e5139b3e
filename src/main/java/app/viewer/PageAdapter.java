/*
 * Supplies the ViewPager2 with one page per URL, each a zoomable WebView with a progress spinner,
 * a reload button and two seek bars. The seek listeners on every page read and write the adapter's
 * dragWidth and lastProgress, so all pages share one fake-drag state. A DragInputLocker registered
 * at construction turns off swiping once the pager settles.
 */
package app.viewer;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dallavel.akanduuncoreuwa.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageViewHolder> {

    public LayoutInflater inflater;
    public List<String> urls;
    public ViewPager2 viewPager;
    public int[] backgroundColors = new int[] {android.R.color.black};
    /**
     * Set to a quarter of the pager width when a seek bar is grabbed, and used as the full drag
     * distance for progress 100.
     */
    public int dragWidth;
    /**
     * Pixel offset already sent to fakeDragBy during the current drag, despite its name. Reset to
     * 0 when the touch ends.
     */
    public int lastProgress;

    public PageAdapter(Context applicationContext, List<String> urls, ViewPager2 viewPager) {
        inflater = LayoutInflater.from(applicationContext);
        this.urls = urls;
        this.viewPager = viewPager;
        // Registered once per adapter, not per page, so binding more pages never adds more
        // callbacks.
        viewPager.registerOnPageChangeCallback(new DragInputLocker(this));
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_viewpager, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PageViewHolder holder, int position) {
        String url = urls.get(position);

        // Only index 0 is read, so every page gets the same color whatever its position.
        int backgroundColor = backgroundColors[0];
        // The array holds color resource ids, so resolve the actual color value
        holder.webView.setBackgroundColor(holder.itemView.getResources().getColor(backgroundColor));

        // Overview mode with a wide viewport fits the page to the screen width, and pinch zoom
        // then works with the on-screen buttons hidden.
        holder.webView.getSettings().setLoadWithOverviewMode(true);
        holder.webView.getSettings().setUseWideViewPort(true);
        holder.webView.getSettings().setSupportZoom(true);
        holder.webView.getSettings().supportZoom();
        holder.webView.getSettings().setBuiltInZoomControls(true);
        holder.webView.getSettings().setDisplayZoomControls(false);

        holder.webView.setWebViewClient(new InAppWebViewClient());

        holder.webView.loadUrl(url);

        int sdkInt = Build.VERSION.SDK_INT;
        holder.webView.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null);

        holder.webView.setWebViewClient(new ViewerWebViewClient(this, holder));

        // Each bind gives a new listener holding this position's URL, so a recycled holder reloads
        // its current page, not an older one.
        holder.reloadButton.setOnClickListener(new ReloadClickListener(this, holder, url));

        holder.webView.setWebChromeClient(new ProgressChromeClient(this, holder));

        // Both seek bars get new listeners on each bind, replacing the ones from the holder's
        // previous page.
        holder.forwardSeekBar.setOnSeekBarChangeListener(new ForwardSeekListener(this));

        holder.reverseSeekBar.setOnSeekBarChangeListener(new ReverseSeekListener(this));
    }

    public class PageViewHolder extends RecyclerView.ViewHolder {
        public WebView webView;
        public ProgressBar progressBar;
        public FloatingActionButton reloadButton;
        public SeekBar forwardSeekBar, reverseSeekBar;

        public PageViewHolder(View itemView) {
            super(itemView);
            webView = itemView.findViewById(R.id.webViewer);
            progressBar = itemView.findViewById(R.id.spin_kit);
            reloadButton = itemView.findViewById(R.id.fabReloadViewer);
            forwardSeekBar = itemView.findViewById(R.id.seekBarOne);
            reverseSeekBar = itemView.findViewById(R.id.seekBarTwo);
            RelativeLayout rootLayout = itemView.findViewById(R.id.container);
        }
    }
}
