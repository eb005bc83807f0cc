/*
 * Collects standalone helpers: SDK-dependent shims for Handler creation and Bundle reads, a
 * tracing check that falls back to reflection, one-bit doubling of 16-byte blocks, lookup of the
 * view-tree saved-state owner, and coroutine thread-context save and restore. The nullable
 * top-level vars serve as lazy caches that later calls reuse. updateThreadContext and
 * restoreThreadContext work as a pair: the value returned by the first must be passed to the
 * second.
 */
package app.kiosk

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.Trace
import android.util.Log
import android.view.View
import androidx.core.os.BundleCompat
import androidx.savedstate.SavedStateRegistryOwner
import com.google.crypto.tink.KeyTemplate
import com.google.crypto.tink.KeyTemplates
import com.rafiki.companion.R
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.GeneralSecurityException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.ThreadContextElement

/**
 * Block length for doubleBlock; input of any other size is rejected.
 */
private const val AEAD_BLOCKSIZE_BYTES = 16

var threadContextHolder: ThreadContextHolder? = null
/**
 * Cached answers for isWatchOrGoogleDevice; null means the feature has not been queried yet.
 */
var watchFeature: Boolean? = null
var googleFeature: Boolean? = null
var cachedFeatureFlag: Boolean? = null
var cachedFeatureFlag2: Boolean? = null
/**
 * Filled together by the reflective path of isTraceEnabled; a non-null method also makes that
 * function skip Trace.isEnabled.
 */
var traceTag: Long = 0
var isTagEnabledMethod: Method? = null
val threadContextLock: ContextLock = ContextLock()
val emptyContextState: ThreadContextHolder = ThreadContextHolder(null, null, null)
/**
 * Returned by updateThreadContext when the context has no thread elements; restoreThreadContext
 * recognises it by identity.
 */
val noThreadElements: ThreadContextMarker = ThreadContextMarker("NO_THREAD_ELEMENTS", 13)

fun checkNotNull(obj: Any?, str: String) {
    if (obj == null) {
        throw NullPointerException(str)
    }
}

/**
 * Null sorts before any non-null value, and identical references, including two nulls, give 0. For
 * example, (null, "a") gives -1 and ("a", null) gives 1.
 */
fun compareNullable(comparable: Comparable<Any>?, comparable2: Comparable<Any>?): Int {
    if (comparable === comparable2) {
        return 0
    }
    if (comparable == null) {
        return -1
    }
    return comparable2?.let { comparable.compareTo(comparable2) } ?: 1
}

fun createHandler(looper: Looper): Handler =
    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) Handler.createAsync(looper)
    else {
        // Below P, calls the Handler(Looper, Callback, boolean) constructor with true to request
        // an asynchronous handler. If the constructor cannot be found, accessed or instantiated, a
        // plain Handler is returned instead.
        try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            ).newInstance(looper, null, true)
        } catch (e: IllegalAccessException) {
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
            Handler(looper)
        } catch (e: InstantiationException) {
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
            Handler(looper)
        } catch (e: NoSuchMethodException) {
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
            Handler(looper)
        } catch (e: InvocationTargetException) {
            // An exception thrown inside the constructor is unwrapped, so callers see the original
            // unchecked exception or error; a checked cause is wrapped in RuntimeException.
            val cause = e.cause
            if (cause is RuntimeException) {
                throw cause
            } else if (cause is Error) {
                throw cause
            } else {
                throw RuntimeException(cause)
            }
        }
    }

/**
 * Shifts the block left by one bit as a single big-endian number, with each byte taking the top
 * bit of the next one. The bit shifted out of byte 0 decides whether the last byte is xored with
 * 0x87. For example, 0x80 followed by fifteen zero bytes gives fifteen zero bytes followed by
 * 0x87.
 */
internal fun doubleBlock(value: ByteArray): ByteArray {
    require(value.size == AEAD_BLOCKSIZE_BYTES) { "value must be a block." }

    val result = ByteArray(AEAD_BLOCKSIZE_BYTES)
    for (i in 0 until AEAD_BLOCKSIZE_BYTES) {
        result[i] = (value[i].toInt() shl 1 and 0xFE).toByte()
        if (i < AEAD_BLOCKSIZE_BYTES - 1) {
            result[i] = (result[i].toInt() or ((value[i + 1].toInt() shr 7) and 0x01)).toByte()
        }
    }

    // if MSB(value) is 1, flip last byte with 0x87
    result[AEAD_BLOCKSIZE_BYTES - 1] = (result[AEAD_BLOCKSIZE_BYTES - 1].toInt() xor
            (((value[0].toInt() shr 7) and 0x01) * 0x87)).toByte()

    return result
}

@Throws(GeneralSecurityException::class)
fun keyTemplate(name: String): KeyTemplate {
    return KeyTemplates.get(name)
}

/**
 * Walks from this view up through every parent that is a View and returns the first owner stored
 * under the tag, or null if none has one.
 */
fun View.findSavedStateOwner(): SavedStateRegistryOwner? =
    generateSequence(this) { it.parent as? View }
        .mapNotNull { it.getTag(R.id.view_tree_saved_state_registry_owner) as? SavedStateRegistryOwner }
        .firstOrNull()

fun View.setSavedStateRegistryOwner(savedStateOwner: SavedStateRegistryOwner?) {
    setTag(R.id.view_tree_saved_state_registry_owner, savedStateOwner)
}

/**
 * On API 34 and later the typed lookup is used. Earlier versions read the value untyped and return
 * null when it is not a ParcelableType, so a missing key and a wrong type look the same.
 */
fun getParcelableCompat(key: String, bundle: Bundle): Any? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        BundleCompat.getParcelable(bundle, key, ParcelableType::class.java)
    } else {
        @Suppress("DEPRECATION")
        val parcelable = bundle.getParcelable<Parcelable>(key)
        if (ParcelableType::class.java.isInstance(parcelable)) parcelable else null
    }

/**
 * If Trace.isEnabled is missing at runtime, TRACE_TAG_APP and isTagEnabled are looked up once by
 * reflection, cached, and invoked. Other reflection failures yield false.
 */
fun isTraceEnabled(): Boolean {
    try {
        if (isTagEnabledMethod == null) {
            return Trace.isEnabled()
        }
    } catch (e: NoSuchMethodError) {
        // Trace.isEnabled() is unavailable here; fall back to reflection below
    } catch (e: NoClassDefFoundError) {
        // Trace.isEnabled() is unavailable here; fall back to reflection below
    }
    return try {
        if (isTagEnabledMethod == null) {
            traceTag = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
            isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
        }
        isTagEnabledMethod!!.invoke(null, traceTag) as Boolean
    } catch (e: Exception) {
        if (e is InvocationTargetException) {
            val cause = e.cause
            if (cause is RuntimeException) {
                throw cause
            }
            throw RuntimeException(cause)
        }
        false
    }
}

/**
 * The fold result is read by updateThreadContext as 0, as an Int count, or as a single
 * ThreadContextElement.
 */
internal fun CoroutineContext.countContextElements(): Any =
    fold<Any?>(0, FoldFunctions.countElements)!!

/**
 * A non-null oldState is used in place of a fresh count. A count of 0 returns the sentinel, and
 * any other Int builds a snapshot through the fold.
 */
internal fun CoroutineContext.updateThreadContext(oldState: Any?): Any? {
    val state = oldState ?: countContextElements()
    if (state == 0) return noThreadElements // very fast path when there are no context elements
    if (state is Int) {
        return fold(ThreadContextSnapshot(state, this), FoldFunctions.updateThreadElement)
    }
    return (state as ThreadContextElement<Any?>).updateThreadContext(this)
}

fun clearCompletion(job: Job) {
    job.cancel(null)
}

/**
 * Reports whether the "cn.google" system feature is present on Android 11 or later.
 * The watch feature is looked up and cached as well.
 */
internal fun isWatchOrGoogleDevice(context: Context): Boolean {
    // Results are cached in top-level fields to avoid querying PackageManager repeatedly.
    val packageManager: PackageManager = context.packageManager
    // The elvis operator keeps an earlier answer, so PackageManager is queried only while the
    // cached field is still null.
    watchFeature = watchFeature ?: packageManager.hasSystemFeature(
        "android.hardware.type.watch"
    )
    googleFeature = googleFeature ?: packageManager
        .hasSystemFeature("cn.google")

    // googleFeature was just assigned, so the result comes down to the feature flag together with
    // API 30 or later.
    return googleFeature != null && googleFeature!! && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}

@Suppress("UNCHECKED_CAST")
fun SubscriptionView(block: Function2<Any?, Any?, Any?>): Iterator<Any?> =
    iterator(block as suspend SequenceScope<Any?>.() -> Unit)

/**
 * Returns the greatest of the given values.
 */
internal fun max(a: Float, vararg other: Float): Float {
    // When no extra values are given, a is returned unchanged; max(2f, 5f, 3f) gives 5f.
    var max = a
    for (e in other) max = kotlin.math.max(max, e)
    return max
}

/**
 * Returns the smallest of the given values.
 */
internal fun min(a: Float, vararg other: Float): Float {
    var min = a
    for (e in other) min = kotlin.math.min(min, e)
    return min
}

internal fun CoroutineContext.restoreThreadContext(oldState: Any?) {
    if (oldState === noThreadElements) return // very fast path
    if (oldState is ThreadContextSnapshot) {
        // Restore the elements in reverse order
        val elements = oldState.elements
        for (i in elements.indices.reversed()) {
            elements[i]!!.restoreThreadContext(this, oldState.values[i])
        }
    } else {
        // In the single-element case, the element is found again and given the value that
        // updateThreadContext returned.
        val elem = fold<Any?>(null, FoldFunctions.findThreadElement)
        (elem as ThreadContextElement<Any?>).restoreThreadContext(this, oldState)
    }
}
