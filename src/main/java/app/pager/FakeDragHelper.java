package app.pager;

import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * A helper class to handle fake drags to the {@link ViewPager2}.
 */
public final class FakeDragHelper {
    /**
     * Only the constructor's three fields are set here; the others are filled in by callers.
     */
    public VelocityTracker velocityTracker;

    public long downTime;

    public final ViewPager2 viewPager;

    public int pointerId;

    public float dragDistance;

    public int scrollOffset;

    public final PagerScrollAdapter callback;

    public final RecyclerView recyclerView;

    /**
     * Creates a {@code FakeDragHelper}.
     *
     * @param viewPager    A {@link ViewPager2} instance
     * @param callback     The pager's scroll adapter
     * @param recyclerView The {@link RecyclerView} of the pager
     */
    public FakeDragHelper(ViewPager2 viewPager, PagerScrollAdapter callback, RecyclerView recyclerView) {
        this.viewPager = viewPager;
        this.callback = callback;
        this.recyclerView = recyclerView;
    }

    /**
     * Feeds a synthetic motion event to the velocity tracker.
     */
    public final void fakeMotion(long uptimeMillis, int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(downTime, uptimeMillis, action, x, y, 0);
        velocityTracker.addMovement(ev);
        ev.recycle();
    }
}
