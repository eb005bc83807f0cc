/*
 * A stateless composable lambda that draws the PIN label; the singleton INSTANCE lets every call
 * site share one object.
 */
package app.kiosk;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The unlock screen's PIN field label (ComposableLambdas.pinFieldLabel). */
public final class PinFieldLabel implements Function2<Object, Object, Object> {
    public static final PinFieldLabel INSTANCE = new PinFieldLabel();

    @Override
    public Object invoke(Object composer, Object changed) {
        // The changed argument is ignored and 0 is passed on, so UnlockLabelText checks its own
        // argument.
        UnlockLabelsKt.UnlockLabelText("PIN", (Composer) composer, 0);
        return Unit.INSTANCE;
    }
}
