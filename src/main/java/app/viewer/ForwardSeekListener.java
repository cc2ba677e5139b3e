/*
 * Turns the forward seek bar into a horizontal fake drag of the pager, keeping the running pixel
 * offset in the adapter's shared dragWidth and lastProgress fields, so only one seek bar should
 * drive a drag at a time.
 */
package app.viewer;

import android.widget.SeekBar;

public class ForwardSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
  public final PageAdapter adapter;

  public ForwardSeekListener(PageAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (adapter.viewPager.isFakeDragging()) {
      // Progress 0–100 maps to up to a quarter of the pager width: with width 1080, dragWidth is
      // 270, and progress 50 gives 135.
      int offset = (int) ((adapter.dragWidth / 100.0) * progress);
      // fakeDragBy takes a step, not a position, so only the change since the last event is sent:
      // 135 after 0 sends 135, then 200 sends 65.
      int totalOffset = offset - adapter.lastProgress;
      adapter.viewPager.fakeDragBy(totalOffset);
      adapter.lastProgress = offset;
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    adapter.dragWidth = adapter.viewPager.getWidth() / 4;
    adapter.viewPager.beginFakeDrag();
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // Ending the drag first means the setProgress(0) reset below fails the isFakeDragging check
    // and does not drag back.
    adapter.viewPager.endFakeDrag();
    adapter.lastProgress = 0;
    seekBar.setProgress(0);
  }
}
