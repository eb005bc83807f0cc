package app.kiosk;

import android.view.animation.AnimationUtils;

/**
 * The ramp of an auto-scroll: it rises over rampUpTimeMillis after start, and falls over
 * effectiveRampDown after a stop was requested at stopTime with stopValue.
 */
public final class ClampedScrollState {
    public long startTime;
    public long stopTime;
    public long deltaTime;
    public int rampUpTimeMillis;
    public int rampDownTimeMillis;
    public int effectiveRampDown;
    public float stopValue;
    public float targetVelocityX;
    public float targetVelocityY;
    public int deltaY;

    public void start() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        stopTime = -1L;
        deltaTime = startTime;
        stopValue = 0.5f;
        deltaY = 0;
    }

    public boolean isFinished() {
        return stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > stopTime + effectiveRampDown;
    }

    public float valueAt(long now) {
        if (now < startTime) {
            return 0.0f;
        }
        if (stopTime < 0 || now < stopTime) {
            return 0.5f * ListAutoScroller.clamp((now - startTime) / (float) rampUpTimeMillis, 0.0f, 1.0f);
        }
        return (1.0f - stopValue) + stopValue * ListAutoScroller.clamp((now - stopTime) / (float) effectiveRampDown, 0.0f, 1.0f);
    }

    /** Pixels to scroll since the last call: elapsed time times the ramped vertical velocity. */
    public void computeScrollDelta() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        float value = valueAt(now);
        float scale = -4.0f * value * value + 4.0f * value;
        long elapsed = now - deltaTime;
        deltaTime = now;
        deltaY = (int) (elapsed * scale * targetVelocityY);
    }
}
