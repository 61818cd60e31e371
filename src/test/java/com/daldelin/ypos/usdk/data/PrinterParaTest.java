/*
 * Sends JSON print jobs through the printer interface and inspects the bits left on
 * ShadowNativeLib's paper buffer, with each test starting from a reset ShadowNativeLib. The
 * listener appends each callback to calls, so a whole job is checked as a sequence such as start
 * then finish, or start then an error code. The receipt test turns the paper back into a picture
 * and decodes its barcodes with ZXing; the other tests count inked rows or check error paths.
 */
package com.daldelin.ypos.usdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.daldelin.ypos.usdk.aidl.AidlPrinter;
import com.daldelin.ypos.usdk.aidl.AidlPrinterListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.qrcode.QRCodeReader;
import com.seldeto.ShadowNativeLib;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterParaTest {
    private final List<String> calls = new ArrayList<>();
    private final AidlPrinterListener listener = new AidlPrinterListener.Stub() {
        public void onStart() {
            calls.add("start");
        }

        public void onFinish() {
            calls.add("finish");
        }

        public void onError(int errorCode, String msg) {
            calls.add("error " + errorCode);
        }
    };

    @Before
    public void setUp() {
        ShadowNativeLib.reset();
    }

    private AidlPrinter printer() {
        // A fresh PrinterPara on the application context, reached through the generated interface
        // as a client would reach it.
        return AidlPrinter.Stub.asInterface(new PrinterPara(RuntimeEnvironment.getApplication()));
    }

    static JSONObject text(String content, int size, int bold, String position, int border) throws Exception {
        return new JSONObject().put("content-type", "txt").put("content", content).put("size", size)
                .put("bold", bold).put("position", position).put("border", border);
    }

    /**
     * A job in the array form that print expects: five text items of sizes 1 to 5, variously bold
     * and aligned and one bordered, then a barcode that the test reads as Code 128, a QR code, and
     * a jpg item that carries no content.
     */
    static String receipt() throws Exception {
        return new JSONArray()
                .put(text("RECEIPT", 5, 1, "center", 0))
                .put(text("Coffee        2 x 12.50", 2, 0, "left", 0))
                .put(text("TOTAL 25.00", 4, 1, "right", 0))
                .put(text("Thank you", 3, 0, "left", 1))
                .put(text("Terminal 00000001", 1, 0, "left", 0))
                .put(new JSONObject().put("content-type", "one-dimension").put("content", "A1001")
                        .put("size", 1).put("width", 300).put("height", 60))
                .put(new JSONObject().put("content-type", "two-dimension").put("content", "https://pay.example/A1001")
                        .put("size", 1).put("width", 200).put("height", 200))
                .put(new JSONObject().put("content-type", "jpg")).toString();
    }

    static Bitmap logo() {
        // Solid black, so every one of its 96 x 32 pixels leaves ink and each of its 32 rows
        // counts in inkedRows.
        Bitmap logo = Bitmap.createBitmap(96, 32, Bitmap.Config.ARGB_8888);
        new Canvas(logo).drawColor(Color.BLACK);
        return logo;
    }

    @Test
    public void receiptIsPrintedAsOnePicture() throws Exception {
        printer().print(receipt(), List.of(logo()), listener);
        assertEquals(List.of("start", "finish"), calls);

        byte[] paper = ShadowNativeLib.paper.toByteArray();
        // One bit per dot, most significant bit first, with a set bit meaning black. The 384-dot
        // width must equal ROW_BYTES times 8 for the pixel array to line up. For example, bit 9 is
        // in byte 1 under mask 0x80 >> 1 = 0x40.
        int rows = paper.length / ShadowNativeLib.ROW_BYTES;
        int[] pixels = new int[384 * rows];
        for (int i = 0; i < paper.length * 8; i++) {
            pixels[i] = (paper[i / 8] & (0x80 >> (i % 8))) != 0 ? 0xFF000000 : 0xFFFFFFFF;
        }
        // Both readers scan the whole receipt, so each code has to be found among the text and
        // logo around it.
        BinaryBitmap picture = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(384, rows, pixels)));
        assertEquals("https://pay.example/A1001", new QRCodeReader().decode(picture).getText());
        assertEquals("A1001", new Code128Reader().decode(picture).getText());
        // Kept on disk so the printed receipt can be looked at.
        ShadowNativeLib.writePaperPng(new File("target/receipt.png"));
    }

    // rows down to the last one with ink
    private static int inkedRows() {
        // Scans back from the last byte. The first non-zero byte found, at index i, ends row i /
        // ROW_BYTES + 1, so a last ink byte at index 2 * ROW_BYTES gives 3 rows, and blank paper
        // gives 0.
        byte[] paper = ShadowNativeLib.paper.toByteArray();
        for (int i = paper.length - 1; i >= 0; i--) {
            if (paper[i] != 0) {
                return i / ShadowNativeLib.ROW_BYTES + 1;
            }
        }
        return 0;
    }

    @Test
    public void imagesAndSkippedItemsKeepTheirPlace() throws Exception {
        JSONObject barcode = new JSONObject().put("content-type", "one-dimension").put("content", "A1001")
                .put("size", 1).put("width", 300).put("height", 60);
        // Two images are passed for a job with one jpg item, with a line item before it.
        String job = new JSONArray().put(barcode).put(new JSONObject().put("content-type", "line"))
                .put(new JSONObject().put("content-type", "jpg")).put(barcode).toString();
        printer().print(job, List.of(logo(), logo()), listener);
        assertEquals(List.of("start", "finish"), calls);
        // 60 + 32 + 32 + 60 = 184 rows: the two barcode heights plus both 32-row logos. Blank rows
        // before the last ink are counted too, so no gap may appear between them.
        assertEquals(60 + 32 + 32 + 60, inkedRows());
    }

    @Test
    public void badPrintDataIsReported() throws Exception {
        // An item without content-type makes print report error 1 right after start, and onFinish
        // is never called; null in place of the image list is accepted.
        printer().print("[{\"content\": \"no type\"}]", null, listener);
        assertEquals(List.of("start", "error 1"), calls);
    }

    @Test
    public void paperOutIsReported() throws Exception {
        // Set before the call, so the printer refuses with error 2 after start and nothing reaches
        // the paper.
        ShadowNativeLib.paperOut = true;
        assertFalse(printer().hasPaper());
        printer().print(receipt(), null, listener);
        assertEquals(List.of("start", "error 2"), calls);
        assertEquals(0, ShadowNativeLib.paper.size());
    }

    @Test
    public void hasPaperAnswersAgain() throws Exception {
        // The same proxy is asked three times, so the answer has to follow the flag on every call
        // rather than be kept from the first.
        AidlPrinter printer = printer();
        assertTrue(printer.hasPaper());
        ShadowNativeLib.paperOut = true;
        assertFalse(printer.hasPaper());
        ShadowNativeLib.paperOut = false;
        assertTrue(printer.hasPaper());
    }
}
