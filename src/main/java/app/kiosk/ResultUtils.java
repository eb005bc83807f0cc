/*
 * Java access to Kotlin's result helpers and coroutine-scope helpers.
 */
package app.kiosk;

import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class ResultUtils {
    private ResultUtils() {
    }

    /**
     * Throws the wrapped exception if result is a failure from createFailure; any other value
     * passes.
     */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static boolean isActive(CoroutineScope scope) {
        // Also true when the scope's context has no Job.
        return CoroutineScopeKt.isActive(scope);
    }

    public static CoroutineScope newScope(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }
}
