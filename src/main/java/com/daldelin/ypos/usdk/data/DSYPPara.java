/*
 * Sends a report string as the query of an HTTPS GET and hands the response body back to a
 * blocking AIDL caller. getInfo checks its inputs and starts a NetworkTask on a worker thread. It
 * then polls once a second until the main-thread handler sets result or failed, or 30 seconds
 * pass. The worker only reads the response and posts a success or failure message, so result and
 * failed are written on the main looper and read on the calling thread, hence volatile.
 * closeThread then waits for the worker to end and clears thread so the next call can start
 * another.
 */
package com.daldelin.ypos.usdk.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.daldelin.ypos.usdk.aidl.AidlDSYP;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DSYPPara extends AidlDSYP.Stub {

    Thread thread;
    String newInfo = null;
    NetworkTask networkTask;
    Context mContext;
    volatile String result;
    volatile boolean failed;

    public DSYPPara(Context context) {
        this.mContext = context;
    }

    @Override
    public synchronized String getInfo(String dsypinfo, String djid) throws RemoteException {

        Log.d("zhangsan", "1111111111");
        // Calls are taken one at a time, so each waits for the reply to its own report.
        result = null;
        failed = false;
        newInfo = dsypinfo;
        // Empty or null arguments only show a toast and start no worker, so nothing sets result or
        // failed and the wait below runs all 30 seconds before returning null.
        if ("".equals(newInfo) || newInfo == null) {
            handler.post(() -> Toast.makeText(mContext, "参数为空，请检查数据", Toast.LENGTH_SHORT).show());
        } else if ("".equals(djid) || djid == null) {
            handler.post(() -> Toast.makeText(mContext, "ID为空，请检查ID", Toast.LENGTH_SHORT).show());
        } else {
            // A worker starts only when djid matches ID exactly and no earlier thread is still
            // recorded; any other id falls through to the same 30-second wait with no request
            // made.
            if (ID.equals(djid) && thread == null) {
                networkTask = new NetworkTask();
                thread = new Thread(networkTask);
                Log.d("zhangsan", "start thread。。。。。。");
                thread.start();
            }
        }
        Log.d("zhangsan", "15151515");
        // wait up to 30 seconds for the handler to deliver the result or the failure
        int time = 30;
        while (("".equals(result) || result == null) && !failed && time > 0) {
            time--;
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Log.d("zhangsan", "161616");

        // Runs even after a timeout, so the call does not return until the worker has finished;
        // the worker's 5-second connect and read timeouts bound each network step.
        closeThread();

        // Holds the joined response body on success, and null on failure, timeout or rejected
        // input.
        return result;
    }

    final private String ID = "德商优品";

    /**
     * One instance is made per request, so its buffer starts empty and a failed request cannot
     * report text from a previous one.
     */
    public class NetworkTask implements Runnable {

        InputStream inputStream = null;
        StringBuffer buffer = new StringBuffer();

        @Override
        public void run() {
            synchronized (this) {
                try {

                    Log.d("zhangsan", "22222222");
                    // newInfo is appended unchanged, so the caller must pass it already formatted
                    // and encoded as a query string.
                    URL url = new URL("https://api.report.example/api/v1/report_order/report.do?" + newInfo);
                    Log.d("zhangsan", "33333333");

                    HttpURLConnection httpUrlConn = (HttpURLConnection) url.openConnection();
                    Log.d("zhangsan", "4444444444");
                    httpUrlConn.setRequestMethod("GET");
                    httpUrlConn.setConnectTimeout(5000);
                    httpUrlConn.setReadTimeout(5000);
                    Log.d("zhangsan", "5555555555");
                    // Any status other than 200 skips reading and leaves the buffer empty, so the
                    // failure branch below is taken.
                    if (httpUrlConn.getResponseCode() == 200) {
                        inputStream = httpUrlConn.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream,
                                "utf-8");
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        String str;
                        Log.d("zhangsan", "6666666666");
                        while ((str = bufferedReader.readLine()) != null) {
                            Log.d("zhangsan", "str = " + str);
                            // Lines are appended without their line breaks, so a body of two lines
                            // comes back as one joined string.
                            buffer.append(str);
                        }
                        Log.d("zhangsan", "777777777777");
                        bufferedReader.close();
                        inputStreamReader.close();
                        Log.d("zhangsan", "888888888");
                        inputStream.close();
                        inputStream = null;

                        Log.d("zhangsan", "999999999");
                    }
                } catch (ConnectException ce) {
                    ce.printStackTrace();
                    System.out.println("server connection timed out");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("http request error:{}");
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("zhangsan", "1010101010");
                // Exceptions are caught above, so control always reaches here and exactly one
                // message is sent per request.
                if (buffer != null && buffer.length() > 0) {
                    Log.d("zhangsan", "12121212");
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", buffer.toString());
                    msg.setData(data);
                    msg.what = MSG_SUCCESS;
                    handler.sendMessage(msg);
                } else {
                    Log.d("zhangsan", "111111111");
                    Message msg = new Message();
                    msg.what = MSG_FAIL;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Sleeps in 200 ms steps while the worker is alive, then clears thread; returns at once when
     * no worker was started.
     */
    public void closeThread() {
        Boolean newFlag = true;

        while (newFlag) {
            if (thread != null) {
                if (thread.isAlive()) {
                    Log.d("zhangsan", "close thread。。。。。。");
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {

                    }
                } else {
                    thread = null;
                }

            } else {
                newFlag = false;
            }
        }
    }

    private final int MSG_SUCCESS = 1;

    private final int MSG_FAIL = 2;


    /**
     * Bound to the main looper, so result and failed are set on the main thread and the toast can
     * be shown there.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    Log.d("zhangsan", "131313");
                    Bundle data = msg.getData();
                    result = data.getString("value");
                    break;
                case MSG_FAIL:
                    Log.d("zhangsan", "141414");
                    failed = true;
                    Toast.makeText(mContext, "未获取到数据！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
