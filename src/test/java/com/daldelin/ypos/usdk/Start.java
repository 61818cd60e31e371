/*
 * Renders each screen into a PNG by drawing its decor view onto a bitmap, then walks the same view
 * tree to print visible text, images and web pages with their nesting. A payment host stub is
 * opened before the first screen and closed after the service checks. Every interface name is
 * bound through one created service instance, and the class of each returned binder is printed.
 */
package com.daldelin.ypos.usdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldelin.ypos.usdk.host.PaymentHostStub;
import com.daldelin.ypos.usdk.mifare.MifareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ctrl.qa.debitwebview.MainActivity;

/**
 * The start: runs the program in its host, Robolectric, with the stand-ins of stubs/. It launches
 * each screen, saves its picture under target/screens and prints what it shows, then binds the
 * device service's interfaces. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        PaymentHostStub host = new PaymentHostStub();
        show(Robolectric.buildActivity(MainActivity.class).setup().get(), "webview");
        show(Robolectric.buildActivity(SigninActivity.class).setup().get(), "signin");
        show(Robolectric.buildActivity(MifareActivity.class).setup().get(), "mifare");

        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        // Each name is appended to the shared action prefix, and the printed binder class shows
        // which implementation that action selects.
        for (String name : new String[] {"AidlPrinter", "AidlPinpad", "AidlNFCCard", "AidlBeeper", "AidlLED",
                "AidlDeviceInfo", "AidlAPDU", "AidlDSYP", "AidlPBOC"}) {
            String action = "com.daldelin.ypos.usdk.aidl." + name;
            System.out.println("service: " + action + " -> " + service.onBind(new Intent(action)).getClass().getName());
        }
        host.close();
    }

    private void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out size; a zero width or height would make
        // createBitmap throw. The class's native graphics mode is what makes the drawn pixels
        // real.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens when absent; the result is not checked, so a failure shows up
        // only when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getName() + " (" + file + "):");
        print(root, "  ");
    }

    private void print(View view, String indent) {
        // A hidden or gone view is skipped together with all its children, since the return comes
        // before the recursion.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        // TextView also covers its subclasses such as buttons and edit fields; the hint is printed
        // only when one is set.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + name + " \"" + text.getText() + "\"" + (text.getHint() == null ? "" : " hint \"" + text.getHint() + "\""));
        } else if (view instanceof ImageView) {
            System.out.println(indent + name);
        } else if (view instanceof WebView) {
            System.out.println(indent + name + " " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        // A WebView is also a ViewGroup, so it prints its URL and then its children; other groups
        // print no line of their own, only their children, each two spaces deeper.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
