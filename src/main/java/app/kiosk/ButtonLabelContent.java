/*
 * Draws a button's row content as one text label. invoke receives the row scope, the composer and
 * an int of change flags, then either skips the group or draws the stored label through
 * EmergencyComposables.Text at 14 sp in semi-bold.
 */
package app.kiosk;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class ButtonLabelContent implements Function3 {
    public final String $label;

    public ButtonLabelContent(String str) {
        this.$label = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        RowScope rowScope = (RowScope) obj;
        Composer composer = (Composer) obj2;
        int intValue = ((Number) obj3).intValue();
        Intrinsics.checkNotNullParameter(rowScope, "$this$Button");
        // The skip test reads only the passed flags and the composer, never $label, which is final
        // and set once in the constructor.
        if ((intValue & 81) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            FontWeight semiBold = FontWeight.Companion.getSemiBold();
            String str = this.$label;
            long sp = TextUnitKt.getSp(14);
            EmergencyComposables.Text(str, sp, semiBold, composer, 0);
        }
        return Unit.INSTANCE;
    }
}
