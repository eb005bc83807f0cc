package app.kiosk;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The unlock screen's PIN field label (ComposableLambdas.firstLambda). */
public final class FirstComposable implements Function2<Object, Object, Object> {
    public static final FirstComposable INSTANCE = new FirstComposable();

    @Override
    public Object invoke(Object composer, Object changed) {
        UnlockLabelsKt.UnlockLabelText("PIN", (Composer) composer, 0);
        return Unit.INSTANCE;
    }
}
