package com.seldeto;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the terminal's native library "Online", which is the device itself (card readers,
 * printer, secure module) and cannot be had here: a Robolectric shadow of NativeLib, registered in
 * robolectric.properties, with only the natives that the jobs call. Tests and the start set the
 * device's state (a card on the reader or in the slot, a swipe, the paper) through the static
 * members below and read the printed paper and the loaded keys from them.
 */
@Implements(NativeLib.class)
public class ShadowNativeLib {
    public static final int ROW_BYTES = 48; // 384 dots a printed row
    private static final HexFormat HEX = HexFormat.of().withUpperCase();

    public static boolean powered;
    private static boolean starting;           // powered up, and the version not read since
    public static String mifareUid = "";       // UID of the card on the contactless reader
    public static byte[][] mifare;             // its 16 sectors of 4 blocks of 16 bytes
    public static String contactCardNo = "";   // number of the card in the contact slot
    public static String track2 = "";          // track 2 of the last swipe
    public static boolean paperOut;
    public static final ByteArrayOutputStream paper = new ByteArrayOutputStream();
    public static final Map<Integer, String> keys = new HashMap<>();
    private static Integer transferBuffer;

    public static void reset() {
        powered = paperOut = starting = false;
        mifareUid = contactCardNo = track2 = "";
        paper.reset();
        keys.clear();
        transferBuffer = null;
    }

    // a blank card whose sectors all have the default keys FFFFFFFFFFFF
    public static void placeMifareCard(String uid) {
        mifare = new byte[64][16];
        for (int sector = 0; sector < 16; sector++) {
            mifare[sector * 4 + 3] = HEX.parseHex("FFFFFFFFFFFFFF078069FFFFFFFFFFFF");
        }
        mifareUid = uid;
    }

    public static void writePaperPng(File file) throws IOException {
        byte[] rows = paper.toByteArray();
        int height = Math.max(1, rows.length / ROW_BYTES);
        BufferedImage image = new BufferedImage(ROW_BYTES * 8, height, BufferedImage.TYPE_BYTE_BINARY);
        for (int i = 0; i < rows.length; i++) {
            for (int bit = 0; bit < 8; bit++) {
                boolean dot = (rows[i] & (0x80 >> bit)) != 0;
                image.setRGB((i % ROW_BYTES) * 8 + bit, i / ROW_BYTES, dot ? 0x000000 : 0xFFFFFF);
            }
        }
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    /**
     * The empty body makes Robolectric skip NativeLib's own static initializer, so none of that
     * class's static setup runs under this shadow.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String initDevice(Object context) {
        powered = starting = true;
        return "00";
    }

    @Implementation
    protected static String deinitDevice(Object context) {
        powered = false;
        return "00";
    }

    @Implementation
    protected static String getMifareCardNo() {
        return mifareUid;
    }

    // the block's index, or -1 without a card, outside the card or when the sector refuses the key
    private static int authenticate(byte sector, byte block, byte keyType, byte[] key) {
        if (mifareUid.isEmpty() || sector < 0 || sector > 15 || block < 0 || block > 3) {
            return -1;
        }
        byte[] trailer = mifare[sector * 4 + 3];
        int from = keyType == 0 ? 0 : 10;
        return Arrays.equals(trailer, from, from + 6, key, 0, 6) ? sector * 4 + block : -1;
    }

    private static boolean writable(int index) {
        return index > 0 && index % 4 != 3; // not the maker's block, nor a sector trailer
    }

    private static byte[] valueBlock(int value, int index) {
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(value).putInt(~value).putInt(value)
                .put((byte) index).put((byte) ~index).put((byte) index).put((byte) ~index).array();
    }

    // null when the block holds no value block
    private static Integer value(int index) {
        ByteBuffer block = ByteBuffer.wrap(mifare[index]).order(ByteOrder.LITTLE_ENDIAN);
        int value = block.getInt(0);
        return block.getInt(4) == ~value && block.getInt(8) == value ? value : null;
    }

    @Implementation
    protected static String contactlessMifareRead(byte m_s, byte block, byte m_Key, byte[] block_Dstbuf, byte ret) {
        int index = authenticate(m_s, block, m_Key, block_Dstbuf);
        return index < 0 ? "" : HEX.formatHex(mifare[index]);
    }

    @Implementation
    protected static int contactlessMifareWrite(byte m_s, byte block, byte m_Key, byte[] block_Dstbuf, byte ret, int len) {
        int index = authenticate(m_s, block, m_Key, block_Dstbuf);
        if (!writable(index)) {
            return 1;
        }
        mifare[index] = valueBlock(len, index);
        return 0;
    }

    @Implementation
    protected static int contactlessMifareINC(byte m_s, byte block, byte m_Key, byte[] block_Dstbuf, byte ret, int len) {
        int index = authenticate(m_s, block, m_Key, block_Dstbuf);
        if (!writable(index) || value(index) == null) {
            return 1;
        }
        mifare[index] = valueBlock(value(index) + len, index);
        return 0;
    }

    @Implementation
    protected static int contactlessMifareDEC(byte m_s, byte block, byte m_Key, byte[] block_Dstbuf, byte ret, int len) {
        return contactlessMifareINC(m_s, block, m_Key, block_Dstbuf, ret, -len);
    }

    // Restore loads a value block into the transfer buffer, Transfer writes the buffer to a block
    @Implementation
    protected static int contactlessMifareRestore(byte m_s, byte block, byte m_Key, byte[] block_Dstbuf, byte ret) {
        int index = authenticate(m_s, block, m_Key, block_Dstbuf);
        transferBuffer = index < 0 ? null : value(index);
        return transferBuffer == null ? 1 : 0;
    }

    @Implementation
    protected static int contactlessMifareTransfer(byte m_s, byte block, byte m_Key, byte[] block_Dstbuf, byte ret) {
        int index = authenticate(m_s, block, m_Key, block_Dstbuf);
        if (!writable(index) || transferBuffer == null) {
            return 1;
        }
        mifare[index] = valueBlock(transferBuffer, index);
        transferBuffer = null;
        return 0;
    }

    @Implementation
    protected static int MIDCardGetStatus() {
        return contactCardNo.isEmpty() ? 0 : 1;
    }

    @Implementation
    protected static String getICCardNo() {
        return contactCardNo;
    }

    @Implementation
    protected static int ContactPowerup() {
        return contactCardNo.isEmpty() ? 1 : 0;
    }

    // the card's answer: data for GET CHALLENGE, then the status word of the command; none while
    // the module is still starting
    @Implementation
    protected static String ContactAPDU(byte[] data, int length) {
        if (contactCardNo.isEmpty() || starting) {
            return "";
        } else if (length < 4) {
            return "6700"; // wrong length
        } else if (data[0] == (byte) 0xFF) {
            return "6E00"; // class not supported
        } else if (data[1] == (byte) 0xA4) {
            return "9000"; // SELECT
        } else if (data[1] == (byte) 0x84) {
            byte[] challenge = new byte[length > 4 ? data[4] & 0xFF : 8];
            new SecureRandom().nextBytes(challenge);
            return HEX.formatHex(challenge) + "9000";
        }
        return "6D00"; // instruction not supported
    }

    @Implementation
    protected static String getTrack2Data() {
        return track2;
    }

    @Implementation
    protected static int PrinterBufferNew(byte[] PrinterBuffer, int buffersize) {
        if (paperOut) {
            return 2;
        }
        paper.write(PrinterBuffer, 0, Math.min(buffersize, PrinterBuffer.length));
        return 0;
    }

    // characters 8-9: the status byte, whose bit 5 is set while the paper is out; the module's first
    // answer after a power-up is FFFFFF, and it is ready from then on
    @Implementation
    protected static String GetSwVersion() {
        if (starting) {
            starting = false;
            return "FFFFFF";
        }
        return "V1.0.0.0" + (paperOut ? "20" : "00");
    }

    @Implementation
    protected static String sendMainKey(int keyIndex, String key, int keysize, String checkMode) {
        keys.put(keyIndex, key);
        return "00";
    }

    @Implementation
    protected static String sendWorkKey(int keyType, int keyIndex, String key, int checklength, String checkMode, int clearmode) {
        keys.put(keyIndex, key);
        return "00";
    }
}
