/*
 * Builds two composable lambdas once, at class load, wrapping the PinFieldLabel and
 * CloseButtonLabel singletons under fixed keys so that every caller shares them.
 */
package app.kiosk;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdas {
    public static final ComposableLambda pinFieldLabel = ComposableLambdaKt.composableLambdaInstance(2000610266, false, PinFieldLabel.INSTANCE);
    public static final ComposableLambda closeButtonLabel = ComposableLambdaKt.composableLambdaInstance(1482551538, false, CloseButtonLabel.INSTANCE);
}
