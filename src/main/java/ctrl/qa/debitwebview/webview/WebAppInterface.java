/*
 * Exposes methods to JavaScript in a WebView page, each forwarding straight to the MainActivity
 * passed in. They cover app details, stored configuration, data usage figures, printing and saving
 * PDFs or files.
 */
package ctrl.qa.debitwebview.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import ctrl.qa.debitwebview.MainActivity;

/**
 * This class contains all the methods used by Android to become interactive with the HTML DOM
 */
@SuppressWarnings("unused")
public class WebAppInterface {
    Context context;
    MainActivity mainActivity;

    String TAG = "dev-web";

    public WebAppInterface(Context c, MainActivity a) {
        context = c;
        mainActivity = a;
    }

    @JavascriptInterface
    public String getApplicationDetails(){
        return mainActivity.getApplicationDetails();
    }

    @JavascriptInterface
    public String getConfiguration(){
        return mainActivity.getPreferences();
    }

    @JavascriptInterface
    public void setConfiguration(String preferences){
        mainActivity.configurePreferences(preferences);
    }

    @JavascriptInterface
    public String dataUsage(long timestamp, int length, int mobile, int usb
    ) {
        return mainActivity.dataUsage(timestamp, length, mobile, usb);
    }

    @JavascriptInterface
    public void print(String emailLine){
        mainActivity.print(emailLine);
    }

    @JavascriptInterface
    public void savePdf(String emailLine){
        mainActivity.savePdf(emailLine);
    }

    @JavascriptInterface
    public void saveFile(String emailLine, String filename){
        mainActivity.saveFile(emailLine, filename);
    }
}
