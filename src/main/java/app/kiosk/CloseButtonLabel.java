/*
 * A singleton Compose content lambda that draws the Close label and ignores its row scope and
 * change flags.
 */
package app.kiosk;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/** The unlock screen's close button content, in the button's RowScope (ComposableLambdas.closeButtonLabel). */
public final class CloseButtonLabel implements Function3<Object, Object, Object, Object> {
    public static final CloseButtonLabel INSTANCE = new CloseButtonLabel();

    @Override
    public Object invoke(Object rowScope, Object composer, Object changed) {
        // Passing 0 as the changed bitmask means no argument is marked stable, so the text
        // composable compares its arguments itself.
        UnlockLabelsKt.UnlockLabelText("Close", (Composer) composer, 0);
        return Unit.INSTANCE;
    }
}
