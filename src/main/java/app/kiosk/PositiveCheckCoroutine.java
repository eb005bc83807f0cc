/*
 * Serves as a suspend lambda that takes a number and returns whether its int value is greater than
 * zero, without ever suspending. invoke unboxes the argument and passes it to create, which builds
 * a fresh instance holding that int. invokeSuspend then runs on that new instance and does the
 * comparison.
 */
package app.kiosk;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class PositiveCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public int value;

    @Override
    public final Continuation create(Object input, Continuation continuation) {
        PositiveCheckCoroutine positiveCheckCoroutine = new PositiveCheckCoroutine(2, continuation);
        // intValue truncates, so a Double of 0.7 becomes 0 and the check returns false.
        positiveCheckCoroutine.value = ((Number) input).intValue();
        return positiveCheckCoroutine;
    }

    @Override
    public final Object invoke(Object input, Object continuation) {
        // The argument must be a Number, or this cast throws ClassCastException before any
        // coroutine instance is made.
        int intValue = ((Number) input).intValue();
        return ((PositiveCheckCoroutine) create(Integer.valueOf(intValue), (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.throwOnFailure(result);
        // For example, 5 gives true, while 0 and -3 give false.
        return Boolean.valueOf(this.value > 0);
    }

    public PositiveCheckCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
