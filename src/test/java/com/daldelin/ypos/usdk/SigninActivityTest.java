/*
 * Drives the sign-in screen under Robolectric against a local payment host stub. The tests check
 * what reaches the screen, the log, the parameter store and the key slots of ShadowNativeLib. Each
 * test starts with cleared key slots, cleared activation flags and a freshly set-up activity. A
 * test that needs the host creates it itself and tearDown closes it, so a test without one sees
 * the connection fail. Sign-in completes asynchronously, so results are awaited by polling for a
 * toast while the main looper keeps running.
 */
package com.daldelin.ypos.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;

import com.daldelin.ypos.usdk.database.ParamsDatabase;
import com.daldelin.ypos.usdk.handle.PosOnlineHandle;
import com.daldelin.ypos.usdk.host.PaymentHostStub;
import com.seldeto.ShadowNativeLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {
    private ActivityController<SigninActivity> controller;
    private SigninActivity activity;
    private ParamsDatabase params;
    private PaymentHostStub host;

    @Before
    public void setUp() {
        ShadowNativeLib.reset();
        // Both flags are static fields, so they are cleared here to keep one test's activation or
        // sign-in from carrying into the next.
        MainApplication.isActiveDone = MainApplication.isSigninDone = false;
        // setup() takes the activity through create, start and resume, so its views, including the
        // grid, exist before any test reads them.
        controller = Robolectric.buildActivity(SigninActivity.class).setup();
        activity = controller.get();
        params = new ParamsDatabase(activity);
    }

    @After
    public void tearDown() throws Exception {
        if (host != null) {
            host.close();
        }
    }

    /**
     * Polls with the main looper idled each round and fails the test after 20 seconds without any
     * toast. A caller resets ShadowToast first when an earlier toast must not count.
     */
    private void waitForToast() {
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
    }

    @Test
    public void firstItemActivatesThenSignsIn() throws Exception {
        // Started before the click so the activity can reach a host;
        // connectionFailureClosesTheDialog deliberately opens none.
        host = new PaymentHostStub();
        GridView grid = (GridView) activity.findViewById(R.id.sub_menu_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 0 of the three items runs activation and then sign-in, as the seven expected
        // log lines show: four for activation ending with Activated, then three for sign-in.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        waitForToast();
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        // Only status lines from the activity's log tag are kept, in the order they were logged.
        List<String> shown = ShadowLog.getLogsForTag(SigninActivity.class.getName()).stream()
                .map(log -> log.msg).filter(msg -> msg.startsWith("statusCode = ")).collect(Collectors.toList());
        String step = "statusCode = 0;msg = ";
        assertEquals(List.of(step + "Connecting to the payment host", step + "Sending the request",
                step + "Receiving the answer", step + "Activated", step + "Connecting to the payment host",
                step + "Sending the request", step + "Receiving the answer"), shown);
        assertFalse(dialog.isShowing());
        assertTrue(MainApplication.isActiveDone && MainApplication.isSigninDone);
        assertEquals("00000001", params.readParam(PosOnlineHandle.PARAM_TERMINAL_ID));
        assertEquals("M00000001", params.readParam(PosOnlineHandle.PARAM_MERCHANT_ID));
        // The batch number after the first sign-in; the second sign-in below expects it one
        // higher, 000003.
        assertEquals("000002", params.readParam(PosOnlineHandle.PARAM_BATCH_NO));
        // The key in slot 1 must be 32 characters long, and slots 100 and 108 must hold different
        // keys.
        assertEquals(32, ShadowNativeLib.keys.get(1).length());
        assertNotEquals(ShadowNativeLib.keys.get(100), ShadowNativeLib.keys.get(108));

        ShadowToast.reset();
        activity.InitOnlineSignin();
        waitForToast();
        assertEquals("000003", params.readParam(PosOnlineHandle.PARAM_BATCH_NO));
    }

    @Test
    public void hostRefusesAnUnknownTerminal() throws Exception {
        host = new PaymentHostStub();
        // A terminal id the host stub does not know is stored before sign-in, so the host refuses
        // it, no batch number is stored and no key slot is filled.
        params.insert(PosOnlineHandle.PARAM_TERMINAL_ID, "99999999");
        activity.InitOnlineSignin();
        waitForToast();
        assertEquals("Unknown terminal 99999999", ShadowToast.getTextOfLatestToast());
        assertEquals(null, params.readParam(PosOnlineHandle.PARAM_BATCH_NO));
        assertTrue(ShadowNativeLib.keys.isEmpty());
    }

    @Test
    public void connectionFailureClosesTheDialog() {
        GridView grid = (GridView) activity.findViewById(R.id.sub_menu_grid);
        // No host is running in this test, so the click's connection attempt fails; the item view
        // is passed as null.
        grid.performItemClick(null, 0, 0);
        waitForToast();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Connection to the payment host failed"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, params.readParam(PosOnlineHandle.PARAM_TERMINAL_ID));
    }

    @Test
    public void signinBeforeActivationIsRefusedAtOnce() {
        // Built directly on the main looper with both flags cleared by setUp, so nothing has been
        // activated and the call must return a non-zero status at once, without waiting for a
        // host.
        PosOnlineHandle handle = new PosOnlineHandle(activity, new Handler(Looper.getMainLooper()));
        assertNotEquals(0, handle.asyncOnlineSignin().getStatusCode());
    }

    @Test
    public void backBroadcastsTheFlags() {
        MainApplication.isActiveDone = true;
        activity.onBackPressed();
        // The first broadcast sent after back carries the two static flags as extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("STATIC_BOOLEAN_VALUE", intent.getAction());
        // Each default is the opposite of the expected value, so each check also proves the extra
        // was put into the intent.
        assertTrue(intent.getBooleanExtra("active", false));
        assertFalse(intent.getBooleanExtra("singnin", true));
    }
}
