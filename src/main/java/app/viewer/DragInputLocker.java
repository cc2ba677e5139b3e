package app.viewer;

import androidx.viewpager2.widget.ViewPager2;

public class DragInputLocker extends ViewPager2.OnPageChangeCallback {

  public final PageAdapter adapter;

  public DragInputLocker(PageAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onPageScrollStateChanged(final int state) {
      // Only the settling state disables pager input. Other states change nothing here.
      if (state == ViewPager2.SCROLL_STATE_SETTLING) {
          adapter.viewPager.setUserInputEnabled(false);
      }
  }
}
