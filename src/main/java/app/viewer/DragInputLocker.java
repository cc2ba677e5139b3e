package app.viewer;

import androidx.viewpager2.widget.ViewPager2;

public class DragInputLocker extends ViewPager2.OnPageChangeCallback {

  public final PageAdapter adapter;

  public DragInputLocker(PageAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onPageScrollStateChanged(final int value) {
      // Only the value 2 disables pager input. Other values change nothing here.
      if (value == 2) {
          adapter.viewPager.setUserInputEnabled(false);
      }
  }
}
