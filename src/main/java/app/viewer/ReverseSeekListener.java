/*
 * Mirrors the forward seek listener in the opposite direction, moving the pager by up to a quarter
 * of its width. It shares dragWidth and lastProgress through the adapter.
 */
package app.viewer;

import android.widget.SeekBar;

public class ReverseSeekListener implements SeekBar.OnSeekBarChangeListener {
  public final PageAdapter adapter;

  public ReverseSeekListener(PageAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (adapter.viewPager.isFakeDragging()) {
      final int offset = (int) ((adapter.dragWidth / 100.0) * progress);
      // Multiplying by -1 sends the same step size in the other direction: with dragWidth 270 and
      // progress 0 to 50, fakeDragBy(-135).
      final int totalOffset = (offset - adapter.lastProgress) * -1;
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
    // endFakeDrag runs before the progress reset, so the onProgressChanged that reset triggers
    // sees no fake drag and moves nothing.
    adapter.viewPager.endFakeDrag();
    adapter.lastProgress = 0;
    seekBar.setProgress(0);
  }
}
