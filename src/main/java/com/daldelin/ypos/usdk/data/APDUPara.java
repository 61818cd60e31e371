/*
 * Serves smart-card requests over the AIDL interface by forwarding them to native contact-card
 * calls. getCardStatus reduces the native status to 1 or 0. APDUExchange powers up the contact
 * card and sends one APDU. When no answer comes back, it switches device power off and on through
 * controlPower, reinitialises the device, and holds the caller until a usable software version is
 * read into Z32Info.
 */
package com.daldelin.ypos.usdk.data;

import android.os.RemoteException;
import android.util.Log;

import com.daldelin.ypos.usdk.aidl.AidlAPDU;
import com.seldeto.NativeLib;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class APDUPara extends AidlAPDU.Stub {
    private String pos_fileName = "/dev/mtk_pos_power_ctrl";
    private final byte POWER_OPEN = 1;
    private final byte POWER_CLOSED = 0;
    /**
     * Public, and left holding the last version string read during a recovery; only the polling
     * loop in APDUExchange writes it.
     */
    public String Z32Info = null;

    @Override
    public int getCardStatus() throws RemoteException {
        int cardStatus = NativeLib.MIDCardGetStatus();
        // Any positive native status counts as a card present, so 3 maps to 1 while 0 or a
        // negative code maps to 0.
        if (cardStatus > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public String APDUExchange(byte[] senddata, int senddatalen) throws RemoteException {
        Log.d("ZHANGSAN", "111111111111");
        NativeLib.ContactPowerup();
        Log.d("ZHANGSAN", "33333333333");
        String info = NativeLib.ContactAPDU(senddata, senddatalen);
        Log.d("ZHANGSAN", "222222222222222");
        if (info == null || "".equals(info)) {
            // No answer: power-cycle the device and wait until it reports a valid version, read
            // afresh after each power-up
            controlPower(POWER_CLOSED);
            NativeLib.deinitDevice(null);
            controlPower(POWER_OPEN);
            NativeLib.initDevice(null);
            Z32Info = null;
            while (Z32Info == null || "".equals(Z32Info) || "FFFFFF".equals(Z32Info)) {
                Log.d("ZHANGSAN", "\u8fdb\u5165\u5faa\u73af\uff0c\u8bfb\u53d6\u7248\u672c\u4fe1\u606f\u3002");
                Z32Info = NativeLib.GetSwVersion();
                Log.d("ZHANGSAN", "\u8bfb\u53d6\u5230\u7684\u7248\u672c\u4fe1\u606f\uff1aZ32Info = " + Z32Info);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.d("ZHANGSAN", "\u79bb\u5f00\u5faa\u73af");
            // Even after a successful recovery the exchange is not repeated, so the caller still
            // gets null and must resend the APDU.
            info = null;
        }
        return info;
    }

    /**
     * Writes status as a single byte to the power control file, 1 to switch on and 0 to switch
     * off; open or write errors are printed and otherwise ignored, so callers get no sign of
     * failure.
     */
    public void controlPower(byte status) {
        BufferedOutputStream pos = null;
        try {
            pos = new BufferedOutputStream(new FileOutputStream(pos_fileName));
            pos.write(status);
            Log.d("controlPower111 =", "nfc + pos + z32= " + status);
            pos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
