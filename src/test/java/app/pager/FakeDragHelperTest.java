/*
 * Checks that FakeDragHelper turns synthetic touch events into samples for its velocity tracker. A
 * down at x 0 followed by a move to x 100, one hundred milliseconds later, must give a positive
 * horizontal velocity. The tracker and downTime are set by hand before the first call.
 */
package app.pager;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FakeDragHelperTest {

    @Test
    public void fakeMotionFeedsTheVelocityTracker() {
        ViewPager2 pager = new ViewPager2(RuntimeEnvironment.getApplication());
        // The pager's first child is cast to RecyclerView and passed in with a null scroll
        // adapter, since only the tracker is used here.
        FakeDragHelper helper = new FakeDragHelper(pager, null, (RecyclerView) pager.getChildAt(0));
        helper.velocityTracker = VelocityTracker.obtain();
        helper.downTime = 1000;
        helper.fakeMotion(1000, MotionEvent.ACTION_DOWN, 0, 0);
        helper.fakeMotion(1100, MotionEvent.ACTION_MOVE, 100, 0);
        // A unit of 1000 asks for pixels per second; a rightward move gives a positive x velocity.
        helper.velocityTracker.computeCurrentVelocity(1000);
        assertTrue(helper.velocityTracker.getXVelocity() > 0);
    }
}
