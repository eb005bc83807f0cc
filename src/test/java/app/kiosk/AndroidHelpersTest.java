package app.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;
import androidx.test.core.app.ApplicationProvider;

import app.kiosk.stubs.GmsClientStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {
    @Test
    public void menuPopupIsCascadingOnlyOnWideScreensAndRebuiltAfterDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        MenuModel menu = new MenuModel();
        menu.items.add("Settings");
        MenuPopupHelper helper = new MenuPopupHelper(400, 0, activity, anchor, menu, false);
        MenuPopupBase popup = helper.getPopup();
        assertTrue(popup instanceof StandardPopup);
        helper.showAt(10, 20, true, false);
        assertTrue(helper.isShowing());
        assertSame(popup, helper.getPopup());
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        popup.windows.get(0).dismiss();
        assertFalse(helper.isShowing());
        assertTrue(helper.getPopup() instanceof CascadingPopup);
    }

    @Test
    public void emojiMetadataIsHandedOnWithAProcessor() {
        EmojiLoadState state = new EmojiLoadState(new EmojiManager(new EmojiCompat.DefaultSpanFactory(), null));
        MetadataRepo repo = MetadataRepo.create(Typeface.DEFAULT);
        new EmojiMetadataLoadCallback(state).onLoaded(repo);
        assertSame(repo, state.processor.metadata);
        assertTrue(state.processor.exclusions.isEmpty());
        assertEquals(EmojiCompat.LOAD_STATE_SUCCEEDED, state.manager.loadState);
    }

    @Test
    public void autoScrollDeltaFollowsTheEdges() {
        ListAutoScroller scroller = new ListAutoScroller(new ListView(ApplicationProvider.getApplicationContext()));
        float min = scroller.minSpeed[1];
        float full = ListAutoScroller.clamp(0.001f * 1000f, min, scroller.maxSpeed[1]);
        // A 100 px source has 20 px edges; the middle does not scroll.
        assertEquals(-full, scroller.computeScrollDelta(1, 0f, 100f, 1000f), 1e-4f);
        assertEquals(full, scroller.computeScrollDelta(1, 100f, 100f, 1000f), 1e-4f);
        assertEquals(0f, scroller.computeScrollDelta(1, 50f, 100f, 1000f), 0f);
        // Just inside an edge the speed is raised to the minimum.
        assertEquals(-min, scroller.computeScrollDelta(1, 19f, 100f, 1000f), 1e-4f);
        // Past the edge counts only once scrolling has started.
        assertEquals(0f, scroller.computeScrollDelta(1, -10f, 100f, 1000f), 0f);
        scroller.animating = true;
        assertEquals(-full, scroller.computeScrollDelta(1, -10f, 100f, 1000f), 1e-4f);
    }

    @Test
    public void dialogFragmentRemovesItselfOnce() {
        FragmentRegistry registry = new FragmentRegistry();
        DismissibleDialogFragment fragment = new DismissibleDialogFragment();
        fragment.manager = registry;
        registry.fragments.add(fragment);
        fragment.onDismiss(null);
        assertFalse(registry.fragments.contains(fragment));
        registry.fragments.add(fragment);
        fragment.onDismiss(null);
        assertTrue(registry.fragments.contains(fragment));

        // With a back stack id its entry is popped, which removes the fragment, and the id is cleared.
        DismissibleDialogFragment stacked = new DismissibleDialogFragment();
        stacked.manager = registry;
        stacked.backStackId = 2;
        registry.fragments.add(stacked);
        stacked.onDismiss(null);
        assertFalse(registry.fragments.contains(stacked));
        assertEquals(-1, stacked.backStackId);
    }

    @Test
    public void intStringPairRoundTripsThroughAParcel() {
        IntStringPair pair = new IntStringPair(7, "seven");
        Parcel parcel = Parcel.obtain();
        pair.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        IntStringPair read = IntStringPair.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(pair, read);
        assertEquals("7:seven", read.toString());
        assertNotEquals(pair, new IntStringPair(7, "other"));
    }

    @Test
    public void gmsConnectionConnectsAndDisconnectsItsClient() {
        GmsClientStandIn client = new GmsClientStandIn();
        GmsServiceConnection connection = new GmsServiceConnection(client, client.connectionId.get());
        Binder binder = new Binder();
        connection.onServiceConnected(null, binder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, client.connectState);
        assertEquals(binder, client.serviceBroker.asBinder());
        connection.onServiceDisconnected(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, client.connectState);
        assertEquals(null, client.serviceBroker);
    }
}
