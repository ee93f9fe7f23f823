// Replacement for the kankan wheel widget (not served): told when a WheelView starts and stops turning.
package kankan.wheel.widget;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
