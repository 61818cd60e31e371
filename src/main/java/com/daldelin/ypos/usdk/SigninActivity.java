/*
 * Shows a three-entry sign-in submenu whose first entry runs online activation followed by online
 * sign-in through PosOnlineHandle. Activation and sign-in start on background threads, and
 * PosOnlineHandle reports their progress and results as messages to mainHandler. mainHandler shows
 * those updates in one shared, non-cancelable ProgressDialog or in toasts. When activation
 * succeeds with code 0, mainHandler starts sign-in. Completion flags kept in MainApplication are
 * broadcast when the user backs out.
 */
package com.daldelin.ypos.usdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.daldelin.ypos.usdk.handle.PosOnlineHandle;
import com.daldelin.ypos.usdk.log.Z32Log;
import com.daldelin.ypos.usdk.status.HandlerMsgType;
import com.daldelin.ypos.usdk.status.ProcessType;
import com.daldelin.ypos.usdk.status.StatusCode;

public class SigninActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	String log_TAG = SigninActivity.class.getName();

	/**
	 * Runs the activation and sign-in requests and posts their progress to msgHandler.
	 */
	PosOnlineHandle onlineHandle;

	/**
	 * Created on the main thread in onCreate, so its handleMessage runs there and may touch the
	 * dialog directly.
	 */
	Handler msgHandler;

	// 当前进度条对象
	ProgressDialog m_pDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showSubMenuViews(getString(R.string.menu_signin),
				new String[] {
						getString(R.string.pos_signin),
						getString(R.string.operator_signin),
						getString(R.string.cashier_signin) },
				new int[] { R.drawable.revoke, R.drawable.returngoods,
						R.drawable.transaction_record }, 3,
				"left");

		// The handler must exist before PosOnlineHandle is built, because it is passed into its
		// constructor.
		msgHandler = new mainHandler();

		onlineHandle = new PosOnlineHandle(
				getApplicationContext(), msgHandler);
		// The click path and the handler both use m_pDialog, so it is created here before any item
		// can be tapped.
		initProgressDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the first menu entry; it runs activation only after checkDeviceStatus
		// passes.
		switch (position) {
		case 0:
			if (!checkDeviceStatus()) {
				return;
			}
			InitOnlineActive();
			break;
		case 1:
			break;
		case 2:
			break;

		default:
			break;
		}
	}

	protected boolean checkDeviceStatus() {
		Z32Log.d(log_TAG, "checkDeviceStatus");

		return true;
	}

	protected boolean checkSignin() {
		return true;
	}
	
	/**
	 * Copies the status text into the dialog's title and message and opens the dialog if hidden,
	 * so repeated progress messages update one dialog; a null status changes nothing.
	 */
	protected void showMsg(StatusCode status) {
		if (status == null) {
			return;
		}
		String msgStr = status.getMsg();
		Z32Log.i(log_TAG, "statusCode = " + status.getStatusCode() +";msg = "+msgStr);
		m_pDialog.setTitle(msgStr);
		m_pDialog.setMessage(msgStr);
		if (!m_pDialog.isShowing()) {
			m_pDialog.show();
		}
	}

	protected void InitOnlineActive() {
		Z32Log.d(log_TAG, "InitOnlineActive");
		m_pDialog.setMessage(getString(R.string.online_activating));
		m_pDialog.show();

		// The request runs off the main thread. A status code of 0 returns without touching the
		// dialog, leaving later updates to handler messages; any other code is written to the
		// dialog and the dialog is dismissed on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				final StatusCode status = onlineHandle.asyncOnlineActive();
				if (status.getStatusCode() == 0) {
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						m_pDialog.setMessage(status.getMsg());
						m_pDialog.setTitle(status.getMsg());
						m_pDialog.dismiss();
					}
				});

			}
		}).start();

	}

	/**
	 * Same pattern as activation; mainHandler calls this after an activation result with code 0,
	 * chaining the two steps.
	 */
	protected void InitOnlineSignin() {
		m_pDialog.setMessage(getString(R.string.online_signin));
		m_pDialog.show();
		new Thread(new Runnable() {
			public void run() {
				final StatusCode status = onlineHandle.asyncOnlineSignin();
				if (status.getStatusCode() == 0) {
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						m_pDialog.setMessage(status.getMsg());
						m_pDialog.setTitle(status.getMsg());
						m_pDialog.dismiss();
					}
				});

			}
		}).start();
	}

	private void initProgressDialog() {
		if (m_pDialog != null)
			return;
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 提示信息
		m_pDialog.setMessage("");
		// 设置ProgressDialog 的进度条是否不明确
		m_pDialog.setIndeterminate(false);
		// Not cancelable, so only code paths such as the result handlers close it.
		m_pDialog.setCancelable(false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Z32Log.i(log_TAG,"marlo MainApplication.isActiveDone == "+MainApplication.isActiveDone);
		Z32Log.i(log_TAG,"marlo MainApplication.isSigninDone == "+MainApplication.isSigninDone);
		// Sends both completion flags under the keys "active" and "singnin".
		Intent intent = new Intent("STATIC_BOOLEAN_VALUE");
		intent.putExtra("active", MainApplication.isActiveDone);
		intent.putExtra("singnin", MainApplication.isSigninDone);
		sendBroadcast(intent);
	}

	class mainHandler extends Handler {
		public mainHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Z32Log.d(log_TAG, "msgType=" + msg.what + ",arg1="
					+ msg.arg1 + ",arg2=" + msg.arg2);
			// A null lookup ends handling, so unrecognised what values are ignored.
			HandlerMsgType msgType = HandlerMsgType.valueOf(msg.what);
			if (msgType == null) {
				return;
			}
			switch (msgType) {
			case OnlineActive:

				// arg1 carries the phase (progress or final result), and obj carries the
				// StatusCode if it is one.
				ProcessType processType = ProcessType.valueOf(msg.arg1);
				StatusCode status;
				if (msg.obj != null && msg.obj instanceof StatusCode) {
					status = (StatusCode) msg.obj;
				} else {
					status = null;
				}

				switch (processType) {
				case Processing:
					showMsg(status);
					break;
				// An activation result sets the activation flag, and a code of 0 then starts
				// sign-in.
				case ProcessResult:
					MainApplication.isActiveDone = true;
					showMsg(status);
					
					if (status.getStatusCode() == 0) {
						InitOnlineSignin();
					}
					break;
				}
				break;

			case OnlineSignin:

				processType = ProcessType.valueOf(msg.arg1);

				if (msg.obj != null && msg.obj instanceof StatusCode) {
					status = (StatusCode) msg.obj;
				} else {
					status = null;
				}

				switch (processType) {
				case Processing:
					showMsg(status);
					break;

				// A sign-in result sets the sign-in flag, shows its message as a toast and closes
				// the dialog.
				case ProcessResult:
					MainApplication.isSigninDone = true;
					String msgStr = status.getMsg();
					showToast(msgStr);
					m_pDialog.dismiss();
					break;
				}

				break;

			// Socket progress is shown in the dialog; a final socket result closes the dialog and
			// shows a toast.
			case SocketStatus:

				processType = ProcessType.valueOf(msg.arg1);

				if (msg.obj != null && msg.obj instanceof StatusCode) {
					status = (StatusCode) msg.obj;
				} else {
					status = null;
				}

				switch (processType) {
				case Processing:
					showMsg(status);
					break;
				case ProcessResult:
					m_pDialog.dismiss();
					String msgStr = status.getMsg();
					showToast(msgStr);
					break;

				}

				break;
			}
		}
	}
	
	/**
	 * Logs the text as well as showing it briefly.
	 */
	private void showToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		Z32Log.i(log_TAG, "statusCode == " + str);
		toast.show();
	}

}
