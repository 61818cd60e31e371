/*
 * Gives page JavaScript two calls into MainActivity: one starts QR code scanning and one passes a
 * client id to configureClientId; neither returns anything to the script.
 */
package ctrl.qa.debitwebview.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import ctrl.qa.debitwebview.MainActivity;

@SuppressWarnings("unused")
public class WebAppInterfaceToInitialize {
    Context context;
    MainActivity mainActivity;

    String TAG = "dev-web-toIn";

    public WebAppInterfaceToInitialize(Context c, MainActivity a) {
        context = c;
        mainActivity = a;
    }

    @JavascriptInterface
    public void scanQRcode(){
        mainActivity.scanQRcode();
    }

    @JavascriptInterface
    public void setId(String clientId){
        mainActivity.configureClientId(clientId);
    }
}
