/*
 * Hosts a WebView that has JavaScript enabled and an object registered under the name "Android".
 * While SharedPreferences holds no client id, the bundled initialize page is loaded with
 * WebAppInterfaceToInitialize. Once configureClientId stores an id, either directly or from a QR
 * scan result, WebAppInterface replaces it and the web app URL from resources is loaded. The other
 * public methods store a JSON configuration and running usage totals in the same preferences. They
 * also print through PrinterPara and write PDF or text files to the app's external documents
 * folder, reporting outcomes with toasts.
 */
package ctrl.qa.debitwebview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.webkit.WebView;
import android.widget.Toast;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.aidl.AidlPrinterListener;
import com.daldelin.ypos.usdk.data.PrinterPara;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import ctrl.qa.debitwebview.webview.WebAppInterface;
import ctrl.qa.debitwebview.webview.WebAppInterfaceToInitialize;

/**
 * The web-view app: the initialization page until a client id is stored, then the web app. Page
 * calls arrive on a WebView background thread, so toasts and view changes go through
 * runOnUiThread.
 */
public class MainActivity extends Activity {
    /**
     * These are the keys of the one preferences file, which holds the client id, the configuration
     * JSON and four usage totals.
     */
    static final String PREFERENCES = "debitwebview";
    static final String CLIENT_ID = "clientId";
    static final String CONFIGURATION = "configuration";
    static final String USAGE_SINCE = "usageSince";
    static final String USAGE_LENGTH = "usageLength";
    static final String USAGE_MOBILE = "usageMobile";
    static final String USAGE_USB = "usageUsb";
    static final String INITIALIZE_PAGE = "file:///android_asset/initialize.html";
    static final int REQUEST_SCAN = 1;

    WebView webView;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // The page is chosen once for each creation. configureClientId never stores a null or
        // empty id.
        if (preferences.getString(CLIENT_ID, null) == null) {
            webView.addJavascriptInterface(new WebAppInterfaceToInitialize(this, this), "Android");
            webView.loadUrl(INITIALIZE_PAGE);
        } else {
            loadWebApp();
        }
    }

    private void loadWebApp() {
        // The old "Android" object is removed first so the new one replaces it. Injected objects
        // reach only pages loaded afterwards, which is why the URL load comes last.
        webView.removeJavascriptInterface("Android");
        webView.addJavascriptInterface(new WebAppInterface(this, this), "Android");
        webView.loadUrl(getString(R.string.web_url));
    }

    private void showToast(final String text) {
        // Toasts must be shown on the UI thread, so this lets any thread call showToast.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void configureClientId(String clientId) {
        // A null or empty id is refused with a toast and changes nothing.
        if (clientId == null || clientId.isEmpty()) {
            showToast("The client id is empty");
            return;
        }
        // apply writes to disk in the background, but the in-memory preferences hold the id at
        // once.
        preferences.edit().putString(CLIENT_ID, clientId).apply();
        // loadWebApp changes the WebView, which must happen on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                loadWebApp();
            }
        });
    }

    public void scanQRcode() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The result returns to onActivityResult under REQUEST_SCAN. When no app
                    // handles this action, the exception becomes a toast.
                    startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
                } catch (ActivityNotFoundException e) {
                    showToast("No QR code scanner is installed");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or one with no data, is ignored. A missing SCAN_RESULT extra gives
        // null, which configureClientId refuses.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            configureClientId(data.getStringExtra("SCAN_RESULT"));
        }
    }

    public String getApplicationDetails() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The details are returned as a JSON string for the page to parse. Any failure gives
            // the empty object "{}".
            return new JSONObject().put("packageName", info.packageName)
                    .put("versionName", info.versionName)
                    .put("versionCode", info.versionCode).toString();
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            return "{}";
        }
    }

    public String getPreferences() {
        // Gives "{}" while nothing is stored yet. configurePreferences stores only serialized
        // objects.
        return preferences.getString(CONFIGURATION, "{}");
    }

    // each key of the JSON object replaces the stored one; anything else is refused
    public void configurePreferences(String json) {
        try {
            // As an example, stored {"a":1,"b":2} merged with update {"b":3,"c":4} gives
            // {"a":1,"b":3,"c":4}. Text that is not an object throws, so nothing is stored.
            JSONObject update = new JSONObject(json);
            JSONObject stored = new JSONObject(getPreferences());
            Iterator<String> keys = update.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                stored.put(key, update.get(key));
            }
            preferences.edit().putString(CONFIGURATION, stored.toString()).apply();
        } catch (JSONException e) {
            showToast("The configuration is not a JSON object");
        }
    }

    // adds the usage of one period to the totals
    public String dataUsage(long timestamp, int length, int mobile, int usb) {
        // The first call's timestamp becomes the start, and later calls keep it and only add to
        // the totals. For example, totals of 100/40/0 plus (10, 5, 0) store 110/45/0.
        long since = preferences.getLong(USAGE_SINCE, timestamp);
        long totalLength = preferences.getLong(USAGE_LENGTH, 0) + length;
        long totalMobile = preferences.getLong(USAGE_MOBILE, 0) + mobile;
        long totalUsb = preferences.getLong(USAGE_USB, 0) + usb;
        // One editor writes all four values in a single apply.
        preferences.edit().putLong(USAGE_SINCE, since).putLong(USAGE_LENGTH, totalLength)
                .putLong(USAGE_MOBILE, totalMobile).putLong(USAGE_USB, totalUsb).apply();
        try {
            return new JSONObject().put("since", since).put("length", totalLength)
                    .put("mobile", totalMobile).put("usb", totalUsb).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    // prints on the terminal's receipt printer
    public void print(String text) {
        try {
            // The print job is a single text item: size 2, not bold, left aligned, no border.
            JSONObject item = new JSONObject().put("content-type", "txt").put("size", 2).put("bold", 0)
                    .put("position", "left").put("content", text).put("border", 0);
            // A new PrinterPara is built for each call. Only errors come back, shown as a toast.
            new PrinterPara(this).print(new JSONArray().put(item).toString(), null, new AidlPrinterListener.Stub() {
                public void onStart() {
                }

                public void onFinish() {
                }

                public void onError(int errorCode, String msg) {
                    showToast(msg);
                }
            });
        } catch (JSONException | RemoteException e) {
            showToast(e.getMessage());
        }
    }

    // one A4 page, named from the current time
    public void savePdf(String text) {
        PdfDocument document = new PdfDocument();
        // The page is 595 by 842 points, which is A4 at 72 points per inch.
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, 1).create());
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setTextSize(12);
        int y = 40;
        // Each line is drawn at baseline y, 40 points from the left. Lines start at 40 and step
        // down 16, so the third line sits at 72.
        for (String line : text.split("\n")) {
            canvas.drawText(line, 40, y, paint);
            y += 16;
        }
        document.finishPage(page);
        // The name has one-second resolution, so two saves within the same second write the same
        // file and the second replaces the first.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".pdf";
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
            showToast("Saved " + file.getPath());
        } catch (IOException e) {
            showToast(e.getMessage());
        } finally {
            // The document is released whether or not the write succeeded.
            document.close();
        }
    }

    public void saveFile(String text, String filename) {
        // filename is used as given, relative to the documents folder, and an existing file is
        // overwritten.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), filename);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            showToast("Saved " + file.getPath());
        } catch (IOException e) {
            showToast(e.getMessage());
        }
    }
}
