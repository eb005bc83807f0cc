/*
 * Holds the resume state for KioskPinManager.hasPin. invokeSuspend stores the delivered result,
 * sets the sign bit of label and calls hasPin again with itself; it returns the suspension marker
 * as is and wraps any other outcome with ResultBox.box.
 */
package app.kiosk;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableContinuation extends ContinuationImpl {
    public KioskPinManager delegate;
    public Object result;
    public int label;
    public final KioskPinManager owner;

    public ResumableContinuation(KioskPinManager kioskPinManager, Continuation continuation) {
        super(continuation);
        this.owner = kioskPinManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.owner.hasPin(this);
        if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return ResultBox.box(outcome);
    }
}
