/*
 * Powers the card module on or off by writing one status byte to a power-control device file, and
 * pairs that with NativeLib's device init and deinit. init powers on before initialising the
 * device and then calls the callback on the caller's thread; deinit reverses that order.
 */
package com.daldelin.ypos.usdk.mifare;

import android.content.Context;
import android.util.Log;

import com.seldeto.NativeLib;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDKManager {
    private static final String TAG = "zzySDKManager";
    private static final byte POWER_CLOSED = 0;
    private static final byte POWER_OPEN = 1;
    private static String pos_fileName = "/dev/mtk_pos_power_ctrl";

    public static void init(Context context, SDKManagerCallback sdkcb) {
        Log.d(TAG, "init");
        controlPower(POWER_OPEN); // power on
        NativeLib.initDevice(null);
        sdkcb.onFinish();
    }

    public static void deinit(Context context) {
        Log.d(TAG, "deinit");
        NativeLib.deinitDevice(null);
        controlPower(POWER_CLOSED); // power off

    }

    private static void controlPower(byte status) {
        try { //power on or off the POS module through the power control device
            // Failures to open or write the file are printed and swallowed, so init still
            // initialises the device and calls onFinish when power control fails.
            BufferedOutputStream pos = new BufferedOutputStream(new FileOutputStream(pos_fileName));
            pos.write(status);
            Log.d("controlPower111 =","nfc + pos + z32= "+ status);
            pos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
