/*
 * Runs the two online steps with the payment host, activation and then sign-in. Each step sends
 * one newline-terminated JSON request and reads one JSON answer line over a new TCP socket. The
 * public calls check what they need, queue an Exchange on the thread pool and return a StatusCode
 * at once. The Exchange then reports its progress and result to the handler. Activation loads the
 * main key into the device and stores the terminal and merchant ids in ParamsDatabase. Sign-in
 * needs that stored terminal id; it loads the PIN and MAC work keys and stores the batch number
 * for the next sign-in.
 */
package com.daldelin.ypos.usdk.handle;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.daldelin.ypos.usdk.database.ParamsDatabase;
import com.daldelin.ypos.usdk.log.Z32Log;
import com.daldelin.ypos.usdk.pinpad.PinpadErrorCode;
import com.daldelin.ypos.usdk.status.HandlerMsgType;
import com.daldelin.ypos.usdk.status.ProcessType;
import com.daldelin.ypos.usdk.status.StatusCode;
import com.daldelin.ypos.usdk.thread.Z32ThreadPool;
import com.daldelin.ypos.usdk.util.PropertyUtil;
import com.seldeto.NativeLib;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Online activation and sign-in with the payment host, one JSON object a line each way over TCP.
 * Each call hands its exchange to the thread pool and returns at once; the exchange reports to the
 * handler with what = a HandlerMsgType, arg1 = a ProcessType and obj = a StatusCode.
 */
public class PosOnlineHandle {
	private static final String TAG = PosOnlineHandle.class.getName();

	public static final String PARAM_TERMINAL_ID = "terminalId";
	public static final String PARAM_MERCHANT_ID = "merchantId";
	public static final String PARAM_BATCH_NO = "batchNo";
	private static final String FIRST_BATCH_NO = "000001";

	/**
	 * These are local failure codes. A nonzero code in the host's answer is passed to the handler
	 * unchanged.
	 */
	private static final int STATUS_NOT_READY = 1;
	private static final int STATUS_KEY_FAILED = 2;
	private static final int STATUS_CONNECTION_FAILED = 3;

	private static final int KEY_TYPE_PIN = 1;
	private static final int KEY_TYPE_MAC = 2;
	// what the device answers when it has taken a key
	private static final String KEY_LOADED = "00";
	/**
	 * Serves as both the connect timeout and the read timeout, so a silent host ends the exchange
	 * after about ten seconds without data.
	 */
	private static final int TIMEOUT_MS = 10000;

	private Handler mHandler;
	private ParamsDatabase mParams;
	private Z32ThreadPool mThreadPool = new Z32ThreadPool();
	/**
	 * Read from config.properties when the handle is built. A missing port gives 0, which
	 * asyncOnlineActive treats as not set.
	 */
	private String mHost = PropertyUtil.getProperty("Pos_Host_Ip");
	private int mPort = PropertyUtil.getPropertyInt("Pos_Host_Port");

	public PosOnlineHandle(Context context, Handler handler) {
		mHandler = handler;
		mParams = new ParamsDatabase(context);
	}

	public StatusCode asyncOnlineActive() {
		if (mHost == null || mPort <= 0) {
			return new StatusCode(STATUS_NOT_READY, "The payment host is not set");
		}
		mThreadPool.submit(new Exchange(HandlerMsgType.OnlineActive) {
			JSONObject request() throws JSONException {
				return new JSONObject().put("type", "active").put("sn", Build.SERIAL);
			}

			boolean keep(JSONObject answer) throws JSONException {
				String mainKey = answer.getString("mainKey");
				// The key length is passed as half the string's length: a 32-character key gives
				// 16.
				if (!KEY_LOADED.equals(NativeLib.sendMainKey(PinpadErrorCode.KEYOFFSET_MAINKEY,
						mainKey, mainKey.length() / 2, ""))) {
					return false;
				}
				// The ids are stored only after the device accepts the key, so a refused key
				// leaves any earlier ids in place.
				saveParam(PARAM_TERMINAL_ID, answer.getString("terminalId"));
				saveParam(PARAM_MERCHANT_ID, answer.getString("merchantId"));
				return true;
			}
		});
		return new StatusCode(0, "Activation started");
	}

	public StatusCode asyncOnlineSignin() {
		// Both values are read on the caller's thread before queueing, so the exchange uses what
		// was stored at call time.
		final String terminalId = mParams.readParam(PARAM_TERMINAL_ID);
		if (terminalId == null) {
			return new StatusCode(STATUS_NOT_READY, "The terminal is not activated");
		}
		final String batchNo = mParams.readParam(PARAM_BATCH_NO);
		mThreadPool.submit(new Exchange(HandlerMsgType.OnlineSignin) {
			JSONObject request() throws JSONException {
				return new JSONObject().put("type", "signin").put("terminalId", terminalId)
						.put("batchNo", batchNo == null ? FIRST_BATCH_NO : batchNo);
			}

			boolean keep(JSONObject answer) throws JSONException {
				// Because of the short-circuit ||, the MAC key is tried only after the PIN key is
				// accepted. The batch number is saved only when both keys are accepted.
				if (!loadWorkKey(KEY_TYPE_PIN, PinpadErrorCode.KEYOFFSET_PINKEY, answer.getString("pinKey"))
						|| !loadWorkKey(KEY_TYPE_MAC, PinpadErrorCode.KEYOFFSET_MACKEY, answer.getString("macKey"))) {
					return false;
				}
				saveParam(PARAM_BATCH_NO, answer.getString("batchNo"));
				return true;
			}
		});
		return new StatusCode(0, "Sign-in started");
	}

	private boolean loadWorkKey(int keyType, int keyIndex, String key) {
		// The last three arguments are fixed at 0, "" and 0. Only a "00" reply counts as loaded.
		return KEY_LOADED.equals(NativeLib.sendWorkKey(keyType, keyIndex, key, 0, "", 0));
	}

	// update by tag, insert when the tag is not stored yet
	private void saveParam(String tag, String value) {
		// When update gives 0, the tag is treated as having no row yet and a new one is inserted.
		if (mParams.update(tag, value) == 0) {
			mParams.insert(tag, value);
		}
	}

	private void sendMessage(HandlerMsgType type, ProcessType process, int code, String msg) {
		Z32Log.d(TAG, type + " " + process + " " + code + " " + msg);
		// Every message is also logged. arg2 is always 0, and obj is a new StatusCode with the
		// code and message.
		mHandler.obtainMessage(type.getValue(), process.getValue(), 0, new StatusCode(code, msg)).sendToTarget();
	}

	/**
	 * One request and its answer; keep stores what a successful answer brings and is false when
	 * the device refused a key.
	 */
	private abstract class Exchange implements Runnable {
		private HandlerMsgType type;

		Exchange(HandlerMsgType type) {
			this.type = type;
		}

		abstract JSONObject request() throws JSONException;

		abstract boolean keep(JSONObject answer) throws JSONException;

		/**
		 * The steps run in order: connect, send one line, read one line, parse. Progress goes out
		 * as Processing with code 0. A run that ends normally, or with an IO or JSON error, sends
		 * one ProcessResult.
		 */
		public void run() {
			try (Socket socket = new Socket()) {
				sendMessage(type, ProcessType.Processing, 0, "Connecting to the payment host");
				socket.connect(new InetSocketAddress(mHost, mPort), TIMEOUT_MS);
				socket.setSoTimeout(TIMEOUT_MS);
				sendMessage(type, ProcessType.Processing, 0, "Sending the request");
				Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				// The request ends with a newline, and only the first line of the answer is read.
				out.write(request().toString() + "\n");
				out.flush();
				sendMessage(type, ProcessType.Processing, 0, "Receiving the answer");
				String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
				// readLine gives null when the host closes the connection without sending a line.
				// Throwing here sends that case to the same failure report as other IO errors.
				if (line == null) {
					throw new IOException("the payment host closed the connection");
				}
				JSONObject answer = new JSONObject(line);
				int code = answer.getInt("code");
				// keep runs only when the code is 0. For example, code 0 with a refused key
				// reports STATUS_KEY_FAILED (2). Code 5 skips keep and passes 5 with the host's
				// msg, or "" when msg is absent, through optString.
				if (code == 0 && !keep(answer)) {
					sendMessage(type, ProcessType.ProcessResult, STATUS_KEY_FAILED, "The device refused the key");
				} else {
					sendMessage(type, ProcessType.ProcessResult, code, answer.optString("msg"));
				}
			} catch (IOException | JSONException e) {
				// Connection errors, unparsable answers and missing fields such as code or mainKey
				// all end up here. They are reported as SocketStatus rather than the exchange's
				// own type, with code 3 and the exception text.
				sendMessage(HandlerMsgType.SocketStatus, ProcessType.ProcessResult, STATUS_CONNECTION_FAILED,
						"Connection to the payment host failed: " + e.getMessage());
			}
		}
	}
}
