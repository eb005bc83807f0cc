/*
 * Text-change callback whose behavior is fixed at construction by mode. Modes 0 and 1 write the
 * incoming string into the held MutableState unchanged. Mode 2 and every other value strip the
 * string to digits and store StringUtils.take(4, …) of the result. The state is null-checked on
 * each call, not in the constructor.
 */
package app.kiosk;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

/** Compose text-change callbacks; the pin fields keep only digits, at most four. */
public final class DigitFilterCallback implements ChunkConsumer {
    public final int mode;
    public final MutableState state;

    public DigitFilterCallback(MutableState state, int mode) {
        this.mode = mode;

        this.state = state;
    }

    @Override
    public final Object invoke(Object p00) {
        // There is no range check on mode: any value other than 0, 1 or 2 goes to the default
        // branch, which filters the same way as mode 2.
        switch (this.mode) {
            case 0:
                MutableState chatText_delegate = this.state;
                NullChecks.checkParameter(chatText_delegate, "$chatText$delegate");
                // The cast throws ClassCastException for a non-String argument, while a null
                // argument reaches checkParameter.
                NullChecks.checkParameter((String) p00, "it");
                chatText_delegate = this.state;
                chatText_delegate.setValue((String) p00);
                return Unit.INSTANCE;
            case 1:
                chatText_delegate = this.state;
                NullChecks.checkParameter(chatText_delegate, "$smsMessage$delegate");
                NullChecks.checkParameter((String) p00, "it");
                chatText_delegate = this.state;
                chatText_delegate.setValue((String) p00);
                return Unit.INSTANCE;
            case 2:
                MutableState pin_delegate = this.state;
                NullChecks.checkParameter(pin_delegate, "$pin$delegate");
                NullChecks.checkParameter((String) p00, "it");
                StringBuilder sb = new StringBuilder();
                int length = ((String) p00).length();
                // Character.isDigit accepts any Unicode decimal digit, not only ASCII 0–9; for
                // input "12a3-45" the loop builds "12345" before the length cap.
                for (int i = 0; i < length; i++) {
                    char c = ((String) p00).charAt(i);
                    if (Character.isDigit(c)) {
                        sb.append(c);
                    }
                }
                String text = sb.toString();
                NullChecks.checkExpressionValue(text, "toString(...)");

                pin_delegate.setValue(StringUtils.take(4, text));
                return Unit.INSTANCE;
            default:
                pin_delegate = this.state;
                NullChecks.checkParameter(pin_delegate, "$confirmPin$delegate");
                NullChecks.checkParameter((String) p00, "it");
                StringBuilder sb2 = new StringBuilder();
                int length2 = ((String) p00).length();
                for (int i2 = 0; i2 < length2; i2++) {
                    char c2 = ((String) p00).charAt(i2);
                    if (Character.isDigit(c2)) {
                        sb2.append(c2);
                    }
                }
                String text2 = sb2.toString();
                NullChecks.checkExpressionValue(text2, "toString(...)");

                pin_delegate.setValue(StringUtils.take(4, text2));
                return Unit.INSTANCE;
        }
    }
}
