/*
 * Drives the MIFARE screen against a card placed in ShadowNativeLib. Open searches for the card on
 * a background thread, and the write, read, increment and decrement buttons act on the section and
 * block typed into the screen. Results are read from toasts and from the text view that shows a
 * read block as hex. Each test gets a fresh activity and a reset ShadowNativeLib, and tearDown
 * destroys the activity unless the test already has.
 */
package com.daldelin.ypos.usdk.mifare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.Waits;
import com.seldeto.ShadowNativeLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MifareActivityTest {
    private ActivityController<MifareActivity> controller;
    private MifareActivity activity;

    @Before
    public void setUp() {
        ShadowNativeLib.reset();
        controller = Robolectric.buildActivity(MifareActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Fills the three fields and clicks the button. ShadowToast is cleared first, so a button that
     * shows no toast yields null instead of an earlier message. Idling the main looper lets a
     * posted toast appear.
     */
    private String press(int button, String section, String block, String value) {
        ((EditText) activity.findViewById(R.id.section)).setText(section);
        ((EditText) activity.findViewById(R.id.block)).setText(block);
        ((EditText) activity.findViewById(R.id.blockvalue)).setText(value);
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    private void open() {
        // Places a card with that UID before pressing open, then waits up to 5 seconds for the
        // search to report it.
        ShadowNativeLib.placeMifareCard("04A1B2C3");
        activity.findViewById(R.id.button_open).performClick();
        Waits.until(() -> "Card found".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private String shown() {
        return ((TextView) activity.findViewById(R.id.tv_dis)).getText().toString();
    }

    @Test
    public void writeIncDecAndRead() {
        assertTrue(ShadowNativeLib.powered);
        open();
        assertEquals("write success", press(R.id.button_write, "1", "2", "100"));
        press(R.id.button_read, "1", "2", "");
        // A MIFARE Classic value block: 100 = 0x64 stored little-endian, then its bitwise inverse,
        // then the value again. It ends with address 6 (sector 1 x 4 + block 2) and its inverse
        // 0xF9, twice.
        assertEquals("64000000" + "9BFFFFFF" + "64000000" + "06F906F9", shown());
        assertEquals("inc success", press(R.id.button_inc, "1", "2", "50"));
        assertEquals("dec success", press(R.id.button_dec, "1", "2", "30"));
        press(R.id.button_read, "1", "2", "");
        // 100 + 50 - 30 gives 0x78 in the same layout, with the address bytes unchanged.
        assertEquals("78000000" + "87FFFFFF" + "78000000" + "06F906F9", shown()); // 120

        // Destroying the activity must power the reader off.
        controller.pause().stop().destroy();
        assertFalse(ShadowNativeLib.powered);
    }

    @Test
    public void inputIsChecked() {
        assertEquals("Card not opened", press(R.id.button_read, "1", "2", ""));
        open();
        // Empty section or block, section 16 and block 4 all fail with one message, so the
        // accepted ranges are 0-15 and 0-3.
        assertEquals("section must 0-15,block must 0-3", press(R.id.button_write, "", "2", "5"));
        assertEquals("section must 0-15,block must 0-3", press(R.id.button_write, "1", "", "5"));
        assertEquals("section must 0-15,block must 0-3", press(R.id.button_inc, "16", "2", "5"));
        assertEquals("section must 0-15,block must 0-3", press(R.id.button_dec, "1", "4", "5"));
        assertEquals("value empty", press(R.id.button_write, "1", "2", ""));
        // Eleven digits exceed the 32-bit range a value block holds, and the value is refused.
        assertEquals("value error", press(R.id.button_write, "1", "2", "99999999999"));
    }

    @Test
    public void reopeningLeavesOneSearch() throws InterruptedException {
        open();
        List<Thread> stopped = new ArrayList<>();
        // Each round records the current search thread, closes, and opens again. Every recorded
        // thread must end within 2 seconds, so a reopen never leaves an earlier search running.
        for (int i = 0; i < 5; i++) {
            stopped.add(PiccReader.getInstance().mifareThread);
            activity.close();
            ShadowToast.reset();
            open();
        }
        for (Thread thread : stopped) {
            thread.join(2000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void cardRefusesIncOnABlockWithoutValue() {
        open();
        // Sector 2 block 1 was never written as a value block, so increment is refused.
        assertEquals("inc fail", press(R.id.button_inc, "2", "1", "5"));
        // With key B changed the write fails. IDCard is a singleton, so the changed key would
        // carry into later tests; finally puts back six 0xFF bytes.
        IDCard.getInstance().setKeyB(new byte[] {1, 2, 3, 4, 5, 6}, (byte) 6);
        try {
            assertEquals("write fail", press(R.id.button_write, "2", "1", "5"));
        } finally {
            IDCard.getInstance().setKeyB(new byte[] {-1, -1, -1, -1, -1, -1}, (byte) 6);
        }
    }
}
