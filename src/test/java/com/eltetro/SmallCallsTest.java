/*
 * Robolectric tests for three small behaviours: the shared fragment factory, NetManager's online
 * check and the short message dialog. The network test swaps the active network on the
 * ConnectivityManager shadow and reads isOnline after each swap. The dialog test takes each dialog
 * from ShadowDialog.getLatestDialog right after showing it.
 */
package com.eltetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.view.View;
import android.widget.TextView;

import com.eltetro.dialogs.AlertDialogShortMessage;
import com.eltetro.factory.SharedFragmentsFactory;
import com.eltetro.manager.NetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SmallCallsTest {
    /** J14: the shared factory returns one map and one objects fragment on every call. */
    @Test
    public void factoryReusesFragments() {
        SharedFragmentsFactory factory = new SharedFragmentsFactory();
        assertNotNull(factory.createMapFragment());
        assertNotNull(factory.createObjectsFragment());
        // assertSame compares identity, so a factory that builds a new fragment on each call
        // passes the null checks above but fails here.
        assertSame(factory.createMapFragment(), factory.createMapFragment());
        assertSame(factory.createObjectsFragment(), factory.createObjectsFragment());
    }

    /** J14: isOnline holds while a network is connected or connecting, not when it is down or absent. */
    @Test
    public void onlineFollowsNetwork() {
        // The shadow wraps the ConnectivityManager of the shared application context, and each
        // setActiveNetworkInfo below replaces the network that isOnline is checked against.
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) ElteTroApplication.getSharedContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
        assertTrue(NetManager.isOnline());
        // This is a mobile network that is available but only CONNECTING, and isOnline must still
        // accept it, so a check for CONNECTED alone fails here.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, State.CONNECTING));
        assertTrue(NetManager.isOnline());
        // Availability stays true while the state is DISCONNECTED, so being available must not be
        // enough to count as online.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, State.DISCONNECTED));
        assertFalse(NetManager.isOnline());
        // A null active network means there is none, and isOnline must give false here.
        cm.setActiveNetworkInfo(null);
        assertFalse(NetManager.isOnline());
    }

    /** J14: the short message shows its text, closes on a tap, and by itself after 2.5 s. */
    @Test
    public void shortMessageCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AlertDialogShortMessage(activity, "Hello").show();
        Dialog tapped = ShadowDialog.getLatestDialog();
        TextView text = tapped.findViewById(R.id.dialog_textview_short_message);
        assertEquals("Hello", text.getText().toString());
        ((View) text.getParent()).performClick();
        assertFalse(tapped.isShowing());
        // The clock starts before the second dialog is shown, so the elapsed time covers the whole
        // auto-close delay.
        long start = System.currentTimeMillis();
        new AlertDialogShortMessage(activity, "Bye").show();
        Dialog timed = ShadowDialog.getLatestDialog();
        assertTrue(timed.isShowing());
        HostApplication.waitFor(() -> !timed.isShowing());
        // 2400 ms leaves 100 ms of slack below the 2.5 s delay, so a close at 2.5 s passes while
        // one after 1 s fails.
        assertTrue(System.currentTimeMillis() - start >= 2400);
    }
}
