/*
 * Drives ListAutoScroller one frame at a time. Each run reads the scroller's shared flags,
 * advances its ClampedScrollState, scrolls the list by the computed delta and posts itself again
 * on the view's animation timing.
 */
package app.kiosk;

import android.os.SystemClock;
import android.view.MotionEvent;

/** One frame of ListAutoScroller's scrolling; it posts itself again until the scroll ends. */
public final class AutoScrollRunnable implements Runnable {
    public final ListAutoScroller scroller;
    public final int kind;

    public AutoScrollRunnable(ListAutoScroller scroller, int kind) {
        this.scroller = scroller;
        this.kind = kind;
    }

    @Override
    public void run() {
        ListAutoScroller s = scroller;
        // Once animating is cleared, the chain ends here because nothing posts the runnable again.
        if (!s.animating) {
            return;
        }
        ClampedScrollState state = s.scrollState;
        if (s.inEdge) {
            // The ramp restarts once, on the first frame after inEdge was set.
            s.inEdge = false;
            state.start();
        }
        // The chain stops, clearing animating, when the ramp-down has run out or the list can
        // scroll no further in this direction.
        if (state.isFinished() || !s.canScrollInDirection()) {
            s.animating = false;
            return;
        }
        if (s.touching) {
            // The list stops tracking the finger that now drives the scroll.
            s.touching = false;
            long now = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
            s.view.onTouchEvent(cancel);
            cancel.recycle();
        }
        // The delta covers the time since the previous frame, so uneven frame timing still scrolls
        // at the ramped speed.
        state.computeScrollDelta();
        s.listView.scrollListBy(state.deltaY);
        s.view.postOnAnimation(this);
    }
}
