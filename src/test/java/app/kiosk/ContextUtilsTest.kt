/*
 * Tests four small helpers under Robolectric: doubleBlock's one-bit left shift of a 16-byte block,
 * keyTemplate's lookup of Tink template names, how combined thread-context elements set and
 * restore ThreadLocal values, and findSavedStateOwner's walk up a view's parents. Each test checks
 * the normal path and an edge: a set top bit, an unknown name, an empty context, and a nearer
 * owner hiding a farther one.
 */
package app.kiosk

import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import com.google.crypto.tink.aead.AeadConfig
import java.security.GeneralSecurityException
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.asContextElement
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContextUtilsTest {
    @Test
    fun doubleBlockShiftsLeftCarriesAndFoldsTheTopBit() {
        // Byte 0 has its top bit set, and the top bit of byte 1 carries into byte 0. After the
        // shift, 0x80 0x81 becomes 0x01 0x02, and the bit pushed out of byte 0 turns the last byte
        // into 0x87.
        val carried = ByteArray(16).also { it[0] = 0x80.toByte(); it[1] = 0x81.toByte() }
        val expected = ByteArray(16).also { it[0] = 1; it[1] = 2; it[15] = 0x87.toByte() }
        assertArrayEquals(expected, doubleBlock(carried))
        val plain = ByteArray(16).also { it[15] = 0x41 }
        // With the top bit clear nothing is folded in, so 0x41 in the last byte just doubles to
        // 0x82.
        assertArrayEquals(ByteArray(16).also { it[15] = 0x82.toByte() }, doubleBlock(plain))
        // Only 16-byte blocks are accepted, so a 15-byte input throws instead of being shifted.
        assertThrows(IllegalArgumentException::class.java) { doubleBlock(ByteArray(15)) }
    }

    @Test
    fun keyTemplateFindsRegisteredNamesAndRejectsUnknownOnes() {
        // Registration must come first, because keyTemplate only finds names that a registered
        // config supplies.
        AeadConfig.register()
        assertNotNull(keyTemplate("AES128_GCM"))
        val e = assertThrows(GeneralSecurityException::class.java) { keyTemplate("NO_SUCH_TEMPLATE") }
        // The failure names the template that was asked for.
        assertTrue(e.message!!.contains("NO_SUCH_TEMPLATE"))
    }

    @Test
    fun threadContextUpdateThenRestoreGivesBackThePreviousValues() {
        val a = ThreadLocal<String>().apply { set("a0") }
        val b = ThreadLocal<String>().apply { set("b0") }
        val both = a.asContextElement("a1") + b.asContextElement("b1")
        // Update returns the earlier state of every element, and restoring with that state puts a0
        // and b0 back in both ThreadLocals.
        val state = both.updateThreadContext(null)
        assertEquals(listOf("a1", "b1"), listOf(a.get(), b.get()))
        both.restoreThreadContext(state)
        assertEquals(listOf("a0", "b0"), listOf(a.get(), b.get()))

        val one = a.asContextElement("a2")
        val single = one.updateThreadContext(null)
        assertEquals("a2", a.get())
        one.restoreThreadContext(single)
        assertEquals("a0", a.get())
        // An empty context has no elements to update, so it returns the shared noThreadElements
        // marker.
        assertSame(noThreadElements, EmptyCoroutineContext.updateThreadContext(null))
    }

    @Test
    fun savedStateOwnerIsFoundUpTheParentChain() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).get()
        val nearer = Robolectric.buildActivity(ComponentActivity::class.java).get()
        val root = FrameLayout(activity)
        val middle = FrameLayout(activity)
        val leaf = View(activity)
        root.addView(middle)
        middle.addView(leaf)
        // No view has an owner yet, so the walk passes the root and returns null.
        assertNull(leaf.findSavedStateOwner())
        root.setSavedStateRegistryOwner(activity)
        assertSame(activity, leaf.findSavedStateOwner())
        // Once middle has an owner, the leaf finds it first, while root still reports its own. So
        // the search starts at the view itself and stops at the first owner it meets.
        middle.setSavedStateRegistryOwner(nearer)
        assertSame(nearer, leaf.findSavedStateOwner())
        assertSame(activity, root.findSavedStateOwner())
    }
}
