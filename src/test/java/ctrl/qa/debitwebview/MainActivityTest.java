/*
 * Exercises the web view activity through the JavaScript interface it registers under the name
 * Android. Until a client id is configured, the page is initialize.html with
 * WebAppInterfaceToInitialize. Setting an id, by hand or from a scanned QR code, stores it in
 * preferences and swaps in WebAppInterface over the web_url page. The later tests use that
 * interface for application details, configuration, data usage totals, printing onto
 * ShadowNativeLib's paper and saving files.
 */
package ctrl.qa.debitwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.daldelin.ypos.usdk.R;
import com.seldeto.ShadowNativeLib;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.stream.IntStream;

import ctrl.qa.debitwebview.webview.WebAppInterface;
import ctrl.qa.debitwebview.webview.WebAppInterfaceToInitialize;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ShadowWebView webView;

    @Before
    public void setUp() {
        ShadowNativeLib.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = shadowOf(activity.webView);
    }

    private WebAppInterface webApp() {
        // Configuring a client id is what replaces the initialization interface, so every call
        // through webApp reaches the full interface.
        activity.configureClientId("C-1001");
        return (WebAppInterface) webView.getJavascriptInterface("Android");
    }

    @Test
    public void clientIdIsSetOnTheInitializationPage() {
        assertEquals("file:///android_asset/initialize.html", webView.getLastLoadedUrl());
        WebAppInterfaceToInitialize page = (WebAppInterfaceToInitialize) webView.getJavascriptInterface("Android");
        // An empty id is refused with a toast, and the initialization page stays loaded.
        page.setId("");
        assertEquals("The client id is empty", ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/initialize.html", webView.getLastLoadedUrl());
        page.setId("C-1001");
        assertEquals(activity.getString(R.string.web_url), webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("Android") instanceof WebAppInterface);
        assertEquals("C-1001", activity.preferences.getString(MainActivity.CLIENT_ID, null));
    }

    @Test
    public void clientIdIsScannedFromAQrCode() {
        ((WebAppInterfaceToInitialize) webView.getJavascriptInterface("Android")).scanQRcode();
        // The scan is started for a result with the zxing SCAN action; feeding SCAN_RESULT back as
        // RESULT_OK stores the id just as typing it would.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "C-2002"));
        assertEquals("C-2002", activity.preferences.getString(MainActivity.CLIENT_ID, null));
        assertTrue(webView.getJavascriptInterface("Android") instanceof WebAppInterface);
    }

    @Test
    public void applicationDetails() throws Exception {
        JSONObject details = new JSONObject(webApp().getApplicationDetails());
        assertEquals("com.daldelin.ypos.usdk", details.getString("packageName"));
        assertEquals("1.0", details.getString("versionName"));
        assertEquals(1, details.getInt("versionCode"));
    }

    @Test
    public void configurationIsSetReadAndRefused() throws Exception {
        WebAppInterface page = webApp();
        // With nothing stored, the configuration reads as an empty object.
        assertEquals("{}", page.getConfiguration());
        page.setConfiguration("{\"theme\":\"dark\",\"limit\":500}");
        // A later object is merged into the stored one, so theme survives and limit goes from 500
        // to 800. The array is refused with a toast and changes nothing.
        page.setConfiguration("{\"limit\":800}");
        page.setConfiguration("[1, 2]");
        assertEquals("The configuration is not a JSON object", ShadowToast.getTextOfLatestToast());
        JSONObject stored = new JSONObject(page.getConfiguration());
        assertEquals("dark", stored.getString("theme"));
        assertEquals(800, stored.getInt("limit"));
    }

    @Test
    public void dataUsageIsTotalled() throws Exception {
        WebAppInterface page = webApp();
        // Totals add across calls but keep the first since: length 60 + 30 = 90, mobile 300 + 200
        // = 500, usb 20 + 5 = 25, and since stays 1000, not 1060.
        page.dataUsage(1000L, 60, 300, 20);
        JSONObject totals = new JSONObject(page.dataUsage(1060L, 30, 200, 5));
        assertEquals(1000L, totals.getLong("since"));
        assertEquals(90, totals.getInt("length"));
        assertEquals(500, totals.getInt("mobile"));
        assertEquals(25, totals.getInt("usb"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void printLeavesTheTextOnThePaper() {
        webApp().print("Hello");
        byte[] paper = ShadowNativeLib.paper.toByteArray();
        assertTrue(IntStream.range(0, paper.length).anyMatch(i -> paper[i] != 0));
        // With paper out, the print is refused with a toast instead of leaving ink.
        ShadowNativeLib.paperOut = true;
        webApp().print("Hello");
        assertEquals("Paper runs out dring printing or the printer cover didn't cover well", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveFileWritesTheText() throws Exception {
        // The euro sign takes several bytes in UTF-8, so comparing the decoded file shows the text
        // was written as UTF-8 into the app's external Documents directory.
        webApp().saveFile("Total 25.00 €", "receipt.txt");
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "receipt.txt");
        assertEquals("Total 25.00 €", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("Saved " + file.getPath(), ShadowToast.getTextOfLatestToast());
    }
}
