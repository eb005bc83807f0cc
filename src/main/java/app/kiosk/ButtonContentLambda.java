/*
 * Callback that, when invoked with a Composer, calls EmergencyComposables.ActionButton again with
 * the captured text, style, click action and changed flags.
 */
package app.kiosk;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Recomposition lambda that draws the action button again with the same arguments. */
public final class ButtonContentLambda implements Function2 {
    public final String text;
    public final long style;
    public final ClickAction onClick;
    public final int changedFlags;

    public ButtonContentLambda(String text, long style, ClickAction onClick, int changedFlags) {
        this.text = text;
        this.style = style;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer p0_ = (Composer)p0;
        ((Integer)p1).intValue();
        String text = this.text;
        // Text and click action are null-checked on every invocation, before ActionButton is
        // called.
        NullChecks.checkParameter(text, "$text");
        ClickAction onClick = this.onClick;
        NullChecks.checkParameter(onClick, "$onClick");
        int p1_repeat = this.changedFlags;
        // Bit 0 is set on the stored flags before they go to updateChangedFlags, and ActionButton
        // receives that call's result, not the raw flags.
        int p1_changed_repeat = RecomposeScopeImplKt.updateChangedFlags(p1_repeat | 1);
        EmergencyComposables.ActionButton(text, style, onClick, p0_, p1_changed_repeat);
        return Unit.INSTANCE;
    }
}
