// Replacement for the kankan wheel widget (not served): a wheel of the adapter's items. It shows
// visibleItems rows, the current item in the middle and its neighbours above and below, wrapping round,
// and scroll turns it by whole items over about the given time, the rows stepping on as it turns.
package kankan.wheel.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class WheelView extends LinearLayout {

    private static final int FRAME_MS = 40;

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private AbstractWheelAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 1;
    private boolean cyclic;
    private boolean vertical;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        showRows();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showRows();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        currentItem = wrap(index);
        showRows();
    }

    /**
     * The flag is only stored in this stub, and wrap always takes an index round modulo the item
     * count; the kankan WheelView ignores an out-of-range setCurrentItem unless the wheel is
     * cyclic.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void scroll(final int itemsToScroll, final int time) {
        final int startItem = currentItem;
        final long startTime = SystemClock.uptimeMillis();
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
        post(new Runnable() {
            @Override
            public void run() {
                long elapsed = Math.min(SystemClock.uptimeMillis() - startTime, time);
                setCurrentItem(startItem + (int) (itemsToScroll * elapsed / time));
                if (elapsed < time) {
                    postDelayed(this, FRAME_MS);
                } else {
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(WheelView.this);
                    }
                }
            }
        });
    }

    private int wrap(int index) {
        int count = viewAdapter.getItemsCount();
        return (index % count + count) % count;
    }

    private void showRows() {
        removeAllViews();
        for (int row = 0; row < visibleItems; row++) {
            addView(viewAdapter.getItem(wrap(currentItem + row - visibleItems / 2), null, this));
        }
    }
}
