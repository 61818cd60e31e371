/*
 * Robolectric tests that bind DeviceService with each AIDL action and drive the interfaces it
 * returns. They cover the pin pad dialog through key clicks and sendKey, and the beeper's
 * vibration and playback timed on the main looper. They also run DSYP reports against a local
 * ReportServerStub, and card reads and APDUs against ShadowNativeLib. Blocking calls are wrapped
 * in Waits.offMain while the test thread polls listener calls with Waits.until. Clicks reach the
 * dialog through its own handler thread. setUp resets the native shadow and gives every media
 * source a 200 ms length so beep timings are predictable.
 */
package com.daldelin.ypos.usdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.Button;

import com.daldelin.ypos.usdk.aidl.AidlAPDU;
import com.daldelin.ypos.usdk.aidl.AidlBeeper;
import com.daldelin.ypos.usdk.aidl.AidlDSYP;
import com.daldelin.ypos.usdk.aidl.AidlDeviceInfo;
import com.daldelin.ypos.usdk.aidl.AidlLED;
import com.daldelin.ypos.usdk.aidl.AidlNFCCard;
import com.daldelin.ypos.usdk.aidl.AidlOnPinInputListener;
import com.daldelin.ypos.usdk.aidl.AidlPBOC;
import com.daldelin.ypos.usdk.aidl.AidlPinpad;
import com.daldelin.ypos.usdk.aidl.AidlPrinter;
import com.daldelin.ypos.usdk.data.PinpadPara;
import com.daldelin.ypos.usdk.host.ReportServerStub;
import com.seldeto.ShadowNativeLib;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceServiceTest {
    private DeviceService service;

    @Before
    public void setUp() {
        ShadowNativeLib.reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        service = Robolectric.buildService(DeviceService.class).create().get();
    }

    private IBinder bind(Class<?> aidl) {
        // Calls onBind directly, with the interface's class name as the action, just as a client's
        // bind intent would carry it.
        return service.onBind(new Intent(aidl.getName()));
    }

    @Test
    public void eachActionGetsItsInterface() throws Exception {
        Class<?>[] interfaces = {AidlPrinter.class, AidlPinpad.class, AidlNFCCard.class, AidlBeeper.class,
                AidlLED.class, AidlDeviceInfo.class, AidlAPDU.class, AidlDSYP.class, AidlPBOC.class};
        for (Class<?> aidl : interfaces) {
            // For an in-process Stub, queryLocalInterface returns the implementation object
            // itself. That lets this check that each action's binder implements the interface it
            // asked for.
            assertTrue(aidl.isInstance(bind(aidl).queryLocalInterface(aidl.getName())));
        }
        // An action that names no interface gets no binder.
        assertNull(service.onBind(new Intent("com.daldelin.ypos.usdk.aidl.AidlNothing")));

        AidlDeviceInfo info = AidlDeviceInfo.Stub.asInterface(bind(AidlDeviceInfo.class));
        // The device info getters must return the android.os.Build values, and enabling LED 0 must
        // return false.
        assertEquals(Build.SERIAL, info.getSN());
        assertEquals(Build.BRAND, info.getBrand());
        assertEquals(Build.MODEL, info.getModel());
        assertEquals(Build.MANUFACTURER, info.getVName());
        assertFalse(AidlLED.Stub.asInterface(bind(AidlLED.class)).enableLedIndex(0, true));
    }

    /** Records the listener's calls. */
    static class PinListener extends AidlOnPinInputListener.Stub {
        /**
         * Synchronized because binder callbacks arrive on other threads while the test thread
         * polls the list's size.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        byte[] pin;

        public void onInput(int len, int key) {
            calls.add("input " + len + " " + key);
        }

        public void onCancel() {
            calls.add("cancel");
        }

        public void onConfirm(byte[] pin, boolean isNonePin) {
            this.pin = pin;
            calls.add("confirm " + isNonePin);
        }
    }

    private Dialog openPinPad(AidlPinpad pinpad, byte[] limit, PinListener listener) throws Exception {
        // Cleared first so the wait below finds the dialog opened by this call, not one left over
        // from an earlier test.
        PinpadPara.mSendKeyToPinPadListener = null;
        pinpad.setPinLengthLimit(limit);
        pinpad.setOnPinInputListener(listener);
        // The dialog appears after the listener is set, so the test polls up to five seconds for
        // it to be showing.
        Waits.until(() -> PinpadPara.mSendKeyToPinPadListener != null
                && ((Dialog) PinpadPara.mSendKeyToPinPadListener).isShowing(), 5000);
        return (Dialog) PinpadPara.mSendKeyToPinPadListener;
    }

    // runs the call on the dialog's own thread
    private static <T> T onDialogThread(Dialog dialog, Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        // Posting to the dialog's private mHandler runs the call on the thread that owns its
        // views. get waits up to five seconds and rethrows any exception from the call.
        ReflectionHelpers.<Handler>getField(dialog, "mHandler").post(task);
        return task.get(5, TimeUnit.SECONDS);
    }

    // clicks the keys that show these digits, on the dialog's own thread
    private void type(Dialog dialog, String digits) throws Exception {
        List<Button> keys = new ArrayList<>();
        // Keys are matched by their labels rather than their ids, because the test expects the
        // digits to be shuffled across the buttons.
        for (int id : new int[] {R.id.keyboard_btn0, R.id.keyboard_btn1, R.id.keyboard_btn2, R.id.keyboard_btn3,
                R.id.keyboard_btn4, R.id.keyboard_btn5, R.id.keyboard_btn6, R.id.keyboard_btn7,
                R.id.keyboard_btn8, R.id.keyboard_btn9}) {
            keys.add((Button) dialog.findViewById(id));
        }
        for (char digit : digits.toCharArray()) {
            for (Button key : keys) {
                // Each digit clicks every key whose label equals it. A digit with no matching key
                // is skipped.
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    onDialogThread(dialog, key::performClick);
                }
            }
        }
    }

    @Test
    public void pinIsTypedOnShuffledKeysDeletedAndConfirmed() throws Exception {
        AidlPinpad pinpad = AidlPinpad.Stub.asInterface(bind(AidlPinpad.class));
        PinListener listener = new PinListener();
        Dialog dialog = openPinPad(pinpad, new byte[] {4, 6}, listener);
        // The thread is captured now so the end of the test can check that it stops once the pin
        // pad closes.
        Thread dialogThread = ReflectionHelpers.<Handler>getField(dialog, "mHandler").getLooper().getThread();

        type(dialog, "1239");
        // After 1239, key 101 is expected to remove the 9, so its input call reports length 3.
        Waits.offMain(() -> pinpad.sendKey(101), 5000);
        Waits.until(() -> listener.calls.size() == 1, 5000);
        assertEquals("input 3 101", listener.calls.get(0));
        type(dialog, "4");
        // Key 13 confirms with 1234. onConfirm comes before the input call for that key, as the
        // list below checks.
        Waits.offMain(() -> pinpad.sendKey(13), 5000);
        Waits.until(() -> listener.calls.size() == 3, 5000);
        assertArrayEquals("1234".getBytes(), listener.pin);
        assertEquals(List.of("input 3 101", "confirm false", "input 4 13"), listener.calls);
        // Closing the pad must also end the dialog's looper thread, which the join then confirms.
        Waits.until(() -> !dialog.isShowing(), 5000);
        dialogThread.join(5000);
        assertFalse(dialogThread.isAlive());
    }

    @Test
    public void pinPadClosedWithoutDigitsTellsTheClient() throws Exception {
        AidlPinpad pinpad = AidlPinpad.Stub.asInterface(bind(AidlPinpad.class));
        PinListener tapOutside = new PinListener();
        Dialog dialog = openPinPad(pinpad, new byte[] {4, 6}, tapOutside);
        // A touch outside the dialog must cancel it: first onCancel, then input with length 0 and
        // key 27.
        onDialogThread(dialog, () -> dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0)));
        Waits.until(() -> tapOutside.calls.size() == 2, 5000);
        assertEquals(List.of("cancel", "input 0 27"), tapOutside.calls);

        PinListener noPin = new PinListener();
        openPinPad(pinpad, new byte[] {4, 6}, noPin);
        // Key 13 with no digits typed confirms with isNonePin true.
        Waits.offMain(() -> pinpad.sendKey(13), 5000);
        Waits.until(() -> noPin.calls.size() == 1, 5000);
        assertEquals(List.of("confirm true"), noPin.calls);
    }

    @Test
    public void pinPastTheLimitIsRefusedAndPbocCancels() throws Exception {
        AidlPBOC pboc = AidlPBOC.Stub.asInterface(bind(AidlPBOC.class));
        PinpadPara.mSendKeyToPinPadListener = null;
        // Cancelling before any pin pad is shown must not throw.
        pboc.cancelPinpad(); // before any PIN pad was shown
        AidlPinpad pinpad = AidlPinpad.Stub.asInterface(bind(AidlPinpad.class));
        PinListener listener = new PinListener();
        // With this limit, typing five digits shows the over_pin_length toast. The cancel below
        // reports length 4, so the fifth digit was not kept.
        Dialog dialog = openPinPad(pinpad, new byte[] {4, 2}, listener);

        type(dialog, "12345");
        assertEquals(service.getString(R.string.over_pin_length), ShadowToast.getTextOfLatestToast());
        Waits.offMain(() -> {
            // cancelPinpad on the PBOC binder closes the pad that the pinpad binder opened. It
            // reports to that pad's listener first as cancel, then as key 27.
            pboc.cancelPinpad();
            return null;
        }, 5000);
        Waits.until(() -> listener.calls.size() == 2, 5000);
        assertEquals(List.of("cancel", "input 4 27"), listener.calls);
        // Code 27 maps to the same description that the pin pad uses for a user cancel.
        assertEquals("用户取消", pinpad.getErrorDescription(27));
    }

    @Test
    public void beepVibratesAndPlaysThreeTimesASecond() throws Exception {
        IBinder binder = bind(AidlBeeper.class);
        // The vibrator must run for the full 2000 ms that was requested.
        AidlBeeper.Stub.asInterface(binder).beep(2000, 0, 0);
        assertEquals(2000, shadowOf(service.getSystemService(Vibrator.class)).getMilliseconds());
        MediaPlayer player = ReflectionHelpers.getField(binder, "mediaPlayer");
        // After 1.1 s of a 2 s beep, the player must still be playing.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // five plays of 200 ms
        assertTrue(player.isPlaying());
        // A second beep puts a new player in the mediaPlayer field. Within 200 ms the first player
        // must reach END while the new one plays, and the new one reaches END 500 ms later.
        AidlBeeper.Stub.asInterface(binder).beep(1000, 0, 0); // a second beep while the first plays
        MediaPlayer second = ReflectionHelpers.getField(binder, "mediaPlayer");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(second.isPlaying());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void reportIsAnsweredByTheServer() throws Exception {
        ReportServerStub server = new ReportServerStub();
        try {
            AidlDSYP dsyp = AidlDSYP.Stub.asInterface(bind(AidlDSYP.class));
            // getInfo blocks on the network, so it runs off the main thread with a 40 s limit. The
            // answer is JSON whose order.orderNo echoes the report, and the server records the
            // exact report string.
            String answer = Waits.offMain(() -> dsyp.getInfo("orderNo=A1001&amount=2500", "德商优品"), 40000);
            assertEquals("A1001", new JSONObject(answer).getJSONObject("order").getString("orderNo"));
            assertEquals(List.of("orderNo=A1001&amount=2500"), server.reports);

            // two reports at once each get their own reply
            FutureTask<String> other = new FutureTask<>(() -> dsyp.getInfo("orderNo=B2002", "德商优品"));
            // Started on its own thread so that two reports are in flight together. Each answer
            // must carry its own order number.
            new Thread(other).start();
            answer = Waits.offMain(() -> dsyp.getInfo("orderNo=C3003", "德商优品"), 40000);
            Waits.until(other::isDone, 40000);
            assertEquals("B2002", new JSONObject(other.get()).getJSONObject("order").getString("orderNo"));
            assertEquals("C3003", new JSONObject(answer).getJSONObject("order").getString("orderNo"));
        } finally {
            server.close();
        }
    }

    @Test
    public void reportWithoutIdIsRefused() throws Exception {
        AidlDSYP dsyp = AidlDSYP.Stub.asInterface(bind(AidlDSYP.class));
        // An empty id must give null and a toast with the id-empty message.
        assertNull(Waits.offMain(() -> dsyp.getInfo("orderNo=A1001", ""), 40000));
        assertEquals("ID为空，请检查ID", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardNumbersAreReadWithBeep() throws Exception {
        IBinder binder = bind(AidlNFCCard.class);
        AidlNFCCard reader = AidlNFCCard.Stub.asInterface(binder);
        // Setting the shadow's contact card number makes a card present, and the read must start
        // the beep player.
        ShadowNativeLib.contactCardNo = "6222020000000001";
        assertEquals("6222020000000001", Waits.offMain(() -> reader.getICCardNo(10, true, 0), 15000));
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(binder, "mediaPlayer").isPlaying());
        ShadowNativeLib.track2 = "6222020000000001=25121010000";
        assertEquals(ShadowNativeLib.track2, Waits.offMain(() -> reader.getSwipeCardNo(10, false, 0), 15000));
        ShadowNativeLib.placeMifareCard("04A1B2C3");
        assertEquals("04A1B2C3", Waits.offMain(() -> reader.getNFCCardNo(10, false, 0), 15000));
        // No log line may contain the full card number.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("6222020000000001")));
    }

    @Test
    public void noCardGivesTimeout() throws Exception {
        AidlNFCCard reader = AidlNFCCard.Stub.asInterface(bind(AidlNFCCard.class));
        // With no card set, the read gives the text "timeout" instead of a card number.
        assertEquals("timeout", Waits.offMain(() -> reader.getICCardNo(10, false, 0), 15000));
    }

    @Test
    public void apduGoesToTheContactCard() throws Exception {
        AidlAPDU apdu = AidlAPDU.Stub.asInterface(bind(AidlAPDU.class));
        // The status is 0 before a contact card is present and 1 after.
        assertEquals(0, apdu.getCardStatus());
        assertNull(apdu.APDUExchange(new byte[] {0x00, (byte) 0xA4, 0x04, 0x00}, 4));
        assertNull(apdu.APDUExchange(new byte[] {0x00, (byte) 0xA4, 0x04, 0x00}, 4)); // waits for the module again
        ShadowNativeLib.contactCardNo = "6222020000000001";
        assertEquals(1, apdu.getCardStatus());
        // 00 A4 04 00 is an ISO 7816 SELECT, and the card answers only the status word 9000.
        assertEquals("9000", apdu.APDUExchange(new byte[] {0x00, (byte) 0xA4, 0x04, 0x00}, 4));
        String challenge = apdu.APDUExchange(new byte[] {0x00, (byte) 0x84, 0x00, 0x00, 0x08}, 5);
        // 00 84 00 00 08 is a GET CHALLENGE for eight bytes. The answer must be 16 hex digits
        // followed by 9000.
        assertTrue(challenge.matches("[0-9A-F]{16}9000"));
    }
}
