/*
 * Scrolls a ListView automatically while a touch is held near its edges. Each down or move event
 * turns the touch position into a target velocity per axis via computeScrollDelta. If the list can
 * still move vertically in that direction, an AutoScrollRunnable is started, after the tap timeout
 * on a gesture's first activation. Up and cancel call updateScrollState, which stops or ramps down
 * the motion through the shared ClampedScrollState. Every event is passed on by returning false,
 * so the list still handles it normally.
 */
package app.kiosk;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

public final class ListAutoScroller implements View.OnTouchListener {
    /**
     * Delay before the first scroll step, so a short tap near the edge does not start scrolling.
     */
    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    private final int DEFAULT_RAMP_DOWN_MS = 500;
    private final int DEFAULT_RAMP_UP_MS = 500;
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();
    /**
     * Caps the edge zone size in pixels per axis; Float.MAX_VALUE leaves the zone limited only by
     * activationRatio.
     */
    public final float[] maxVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
    /**
     * Scroll speed per axis as a fraction of the target view's size per millisecond, before
     * clamping; for example, 0.001 on a 1000-pixel list gives 1 pixel per ms at full strength.
     */
    public final float[] rampUpRate = new float[]{0.0F, 0.0F};
    public boolean scrollPending;
    public final int edgeType;
    public final int delayMillis;
    /**
     * Fraction of the view's width or height, per axis, that counts as the edge zone.
     */
    public final float[] activationRatio;
    public boolean enabled;
    public final ListView listView;
    public final View view;
    public final ClampedScrollState scrollState;
    public AutoScrollRunnable scrollRunnable;
    /**
     * True while an auto-scroll run is in progress; it stops further move events from starting
     * another.
     */
    public boolean animating;
    public final float[] minSpeed;
    public final float[] maxSpeed;
    public boolean inEdge;
    public boolean touching;

    public static float clamp(float value, float min, float max) {
        if (value > max) {
            return max;
        } else {
            return value < min ? min : value;
        }
    }

    public ListAutoScroller(ListView listView) {

        ClampedScrollState state = new ClampedScrollState();
        state.startTime = Long.MIN_VALUE;
        state.stopTime = -1L;
        state.deltaTime = 0L;
        this.scrollState = state;
        this.minSpeed = new float[]{0.0F, 0.0F};
        this.maxSpeed = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.activationRatio = new float[]{0.0F, 0.0F};

        this.view = listView;
        // Speeds are given in dp per second and stored in pixels per millisecond. For example,
        // density 2 gives a maximum of 3150 px/s, stored as 3.15, and a minimum of 630 px/s,
        // stored as 0.63.
        float density = Resources.getSystem().getDisplayMetrics().density;

        int speed = (int) (1575.0F * density + 0.5F);
        this.maxSpeed[0] = (float) speed / 1000.0F;
        this.maxSpeed[1] = (float) speed / 1000.0F;
        speed = (int) (density * 315.0F + 0.5F);
        this.minSpeed[0] = (float) speed / 1000.0F;
        this.minSpeed[1] = (float) speed / 1000.0F;
        this.edgeType = 1;
        this.maxVelocity[0] = Float.MAX_VALUE;
        this.maxVelocity[1] = Float.MAX_VALUE;
        this.activationRatio[0] = 0.2F;
        this.activationRatio[1] = 0.2F;
        this.rampUpRate[0] = 0.001F;
        this.rampUpRate[1] = 0.001F;
        this.delayMillis = TAP_TIMEOUT;
        this.scrollState.rampUpTimeMillis = this.DEFAULT_RAMP_UP_MS;
        this.scrollState.rampDownTimeMillis = this.DEFAULT_RAMP_DOWN_MS;
        this.listView = listView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        // enabled starts false, so no scrolling happens until it is switched on.
        if (!this.enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.touching = true;
                // A new gesture clears scrollPending, so its first activation waits for
                // delayMillis again.
                this.scrollPending = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.updateScrollState();
                return false;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return false;
        }

        View target = this.view;
        float deltaX = this.computeScrollDelta(0, event.getX(), (float) view.getWidth(), (float) target.getWidth());
        float deltaY = this.computeScrollDelta(1, event.getY(), (float) view.getHeight(), (float) target.getHeight());
        ClampedScrollState state = this.scrollState;
        state.targetVelocityX = deltaX;
        state.targetVelocityY = deltaY;
        // Starts only when no run is active and the list has room to move in the vertical target
        // direction.
        if (!this.animating && this.canScrollInDirection()) {
            if (this.scrollRunnable == null) {
                this.scrollRunnable = new AutoScrollRunnable(this, 0);
            }
            this.animating = true;
            this.inEdge = true;
            // Once scrollPending is set in this gesture, restarts run at once instead of waiting
            // again.
            if (!this.scrollPending && this.delayMillis > 0) {
                target.postOnAnimationDelayed(this.scrollRunnable, (long) this.delayMillis);
            } else {
                this.scrollRunnable.run();
            }

            this.scrollPending = true;
        }
        return false;
    }

    public final boolean canScrollInDirection() {
        ClampedScrollState state = this.scrollState;
        float velocityY = state.targetVelocityY;
        // Gives +1 or -1 from the sign of the vertical velocity; a zero velocity gives 0/0, which
        // is NaN and casts to 0, so nothing scrolls.
        int direction = (int) (velocityY / Math.abs(velocityY));
        boolean canScroll = false;
        if (direction != 0) {
            ListView list = this.listView;
            int count = list.getCount();
            if (count != 0) {
                int childCount = list.getChildCount();
                int firstVisiblePosition = list.getFirstVisiblePosition();
                if (direction > 0) {
                    // Scrolling down is possible while items lie past the last visible child, or
                    // while that child's bottom extends below the list.
                    if (firstVisiblePosition + childCount < count
                            || list.getChildAt(childCount - 1).getBottom() > list.getHeight()) {
                        canScroll = true;
                    }
                } else if (direction < 0) {
                    // Scrolling up is possible while earlier items exist, or while the first
                    // child's top is above the list's top.
                    if (firstVisiblePosition > 0 || list.getChildAt(0).getTop() < 0) {
                        canScroll = true;
                    }
                }
            }
        }
        return canScroll;
    }

    public final void updateScrollState() {
        int effectiveRampDown = 0;
        // When inEdge is set, only the animating flag is cleared. Otherwise the ramp-down length
        // is the time since start, capped at rampDownTimeMillis and 0 if negative, and the current
        // value and time are recorded as the stop point.
        if (this.inEdge) {
            this.animating = false;
        } else {
            ClampedScrollState state = this.scrollState;
            long now = AnimationUtils.currentAnimationTimeMillis();
            int elapsed = (int) (now - state.startTime);
            int rampDown = state.rampDownTimeMillis;
            if (elapsed > rampDown) {
                effectiveRampDown = rampDown;
            } else if (elapsed >= 0) {
                effectiveRampDown = elapsed;
            }
            state.effectiveRampDown = effectiveRampDown;
            state.stopValue = state.valueAt(now);
            state.stopTime = now;
        }
    }

    /**
     * With edge type 1, returns 1 at the view's edge, falling linearly to 0 at the zone's inner
     * border; for example, distance 50 in a 200-pixel zone gives 0.75. Points outside the view
     * count as 1 only while animating, and a zero-size zone always gives 0.
     */
    public final float computeEdgeRatio(float distance, float edgeSize) {
        if (edgeSize == 0.0F) {
            return 0.0F;
        }
        int edgeType = this.edgeType;
        switch (edgeType) {
            case 0:
            case 1:
                if (distance < edgeSize) {
                    if (distance >= 0.0F) {
                        return 1.0F - distance / edgeSize;
                    }
                    if (this.animating && edgeType == 1) {
                        return 1.0F;
                    }
                }
                break;
            case 2:
                if (distance < 0.0F) {
                    return distance / -edgeSize;
                }
                break;
        }
        return 0.0F;
    }

    public final float computeScrollDelta(int axis, float coordinate, float sourceSize, float targetSize) {
        float edgeSize = clamp(this.activationRatio[axis] * sourceSize, 0.0F, this.maxVelocity[axis]);
        float leading = this.computeEdgeRatio(coordinate, edgeSize);
        // The far-edge ratio minus the near-edge ratio gives a signed strength, positive near the
        // bottom or right edge. For example, with height 1000, an edge zone of 200 and a touch at
        // y 950, the near ratio is 0 and the far ratio 0.75. The accelerate interpolator squares
        // that to 0.5625, which with a 1000-pixel target and rate 0.001 is 0.5625 px/ms, raised to
        // the 0.63 minimum at density 2.
        float value = this.computeEdgeRatio(sourceSize - coordinate, edgeSize) - leading;

        float velocity;
        if (value < 0.0F) {
            velocity = clamp(-this.interpolator.getInterpolation(-value), -1.0F, 1.0F);
        } else if (!(value > 0.0F)) {
            velocity = 0.0F;
        } else {
            velocity = clamp(this.interpolator.getInterpolation(value), -1.0F, 1.0F);
        }

        if (velocity == 0.0F) {
            return 0.0F;
        }
        float relativeSpeed = this.rampUpRate[axis];
        float min = this.minSpeed[axis];
        float max = this.maxSpeed[axis];
        // The magnitude is clamped between minSpeed and maxSpeed, so any nonzero strength scrolls
        // at no less than the minimum speed.
        float scaled = relativeSpeed * targetSize;
        if (velocity > 0.0F) {
            return clamp(velocity * scaled, min, max);
        }
        return -clamp(-velocity * scaled, min, max);
    }
}
