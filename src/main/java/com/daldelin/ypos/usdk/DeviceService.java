/*
 * Hands out one binder per AIDL interface from a single bound service. onBind compares the
 * intent's action with the full class names of nine AIDL interfaces and builds a new
 * implementation object for the one that matches. The printer, pin pad, card, beeper, DSYP and
 * PBOC objects get this service as their Context, while the LED, device info and APDU objects are
 * built without one.
 */
package com.daldelin.ypos.usdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daldelin.ypos.usdk.aidl.AidlAPDU;
import com.daldelin.ypos.usdk.aidl.AidlBeeper;
import com.daldelin.ypos.usdk.aidl.AidlDSYP;
import com.daldelin.ypos.usdk.aidl.AidlDeviceInfo;
import com.daldelin.ypos.usdk.aidl.AidlLED;
import com.daldelin.ypos.usdk.aidl.AidlNFCCard;
import com.daldelin.ypos.usdk.aidl.AidlPBOC;
import com.daldelin.ypos.usdk.aidl.AidlPinpad;
import com.daldelin.ypos.usdk.aidl.AidlPrinter;
import com.daldelin.ypos.usdk.data.APDUPara;
import com.daldelin.ypos.usdk.data.BeeperPara;
import com.daldelin.ypos.usdk.data.DSYPPara;
import com.daldelin.ypos.usdk.data.DeviceInfoPara;
import com.daldelin.ypos.usdk.data.LEDPara;
import com.daldelin.ypos.usdk.data.NFCCardNoPara;
import com.daldelin.ypos.usdk.data.PBOCPara;
import com.daldelin.ypos.usdk.data.PinpadPara;
import com.daldelin.ypos.usdk.data.PrinterPara;

/**
 * Device service: a client binds with the full name of an AIDL interface as the intent's action
 * and gets that interface's binder; any other action gets null.
 */
public class DeviceService extends Service {

	/**
	 * The match is an exact string comparison, so a client must use the fully qualified name, such
	 * as com.daldelin.ypos.usdk.aidl.AidlPrinter, as its action. A missing action matches nothing
	 * and falls through to null.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		String action = intent.getAction();
		if (AidlPrinter.class.getName().equals(action)) {
			return new PrinterPara(this);
		} else if (AidlPinpad.class.getName().equals(action)) {
			return new PinpadPara(this);
		} else if (AidlNFCCard.class.getName().equals(action)) {
			return new NFCCardNoPara(this);
		} else if (AidlBeeper.class.getName().equals(action)) {
			return new BeeperPara(this);
		} else if (AidlLED.class.getName().equals(action)) {
			return new LEDPara();
		} else if (AidlDeviceInfo.class.getName().equals(action)) {
			return new DeviceInfoPara();
		} else if (AidlAPDU.class.getName().equals(action)) {
			return new APDUPara();
		} else if (AidlDSYP.class.getName().equals(action)) {
			return new DSYPPara(this);
		} else if (AidlPBOC.class.getName().equals(action)) {
			return new PBOCPara(this);
		}
		return null;
	}
}
