/*
 * Declares the static JNI entry points of the native library loaded at class initialization. They
 * cover printing, contact and contactless card access, magnetic stripe data, key loading,
 * encryption, MAC calculation and transaction message packing. Every method is static, so callers
 * use the class directly without an instance. Each returns either an int code or a String whose
 * content is produced by native code.
 */
package com.seldeto;

public class NativeLib {

    // Used to load the 'Online' library on application startup.
    static {
        // Runs once, when the class is first used; if the library cannot be found, the
        // UnsatisfiedLinkError propagates and no native method here can be called.
        System.loadLibrary("Online");
    }
    // *****************************************开发项目的JNI原型*************************************
    //printer工具的驱动程序
    public static native int testfont(); //自测打印
    public static native char printer(byte[] cColor); //pos打印
    public static native int PrinterBufferNew(byte[] PrinterBuffer, int buffersize); //打印buffer

    //读取打印机版本信息
    public static native String GetSwVersion();

    public static native int ContactPowerup(); //接触卡上电、返回复位应答消息

    /**
     * getICCardNo is overloaded, so the native side must export it under JNI's signature-mangled
     * names to tell the int and no-argument forms apart.
     */
    public static native int getICCardNo(int slotNo);
    public static native String getICCardNo();
    public static native String ContactAPDU(byte[] data, int length);
    public static native String getSwipCardNo(); //刷卡信息
    public static native String getSwipCardInfo();
    public static native String getMifareCardNo();//MIFARE 卡信息，mifare卡验证复位
    /**
     * The Mifare calls share one parameter layout; the write, decrement and increment forms add a
     * trailing int length.
     */
    public static native int contactlessMifareRestore(byte m_s, byte block, byte m_Key, byte[] block_Dstbuf,byte ret);
    public static native int contactlessMifareTransfer(byte m_s, byte block, byte m_Key, byte[] block_Dstbuf,byte ret);
    public static native int contactlessMifareWrite(byte m_s, byte block, byte m_Key, byte[] block_Dstbuf,byte ret,int len);
    public static native int contactlessMifareDEC(byte m_s, byte block, byte m_Key, byte[] block_Dstbuf,byte ret,int len);
    public static native int contactlessMifareINC(byte m_s, byte block, byte m_Key, byte[] block_Dstbuf,byte ret,int len);
    public static native String contactlessMifareRead(byte m_s, byte block, byte m_Key, byte[] block_Dstbuf,byte ret);//读磁道2数据
    public static native String getTrack2Data();
    //mifare交易复位
    public static native String APDUExchange(byte[] data, int length);
    public static native String IDExchange(byte[] data, int length);

    public static native String initFixParam(byte[] filename);
    //jni功能函数原型
    public static native String encryptMagTrack(int keyIndex,String towkeyIndex,int clearLen);
    public static native String  decryptData(int keyIndex,byte[] now,int edlen);
    public static native String  encryptData(int keyIndex,int now,byte[] data11,int editl);
    public static native String packConsum8583Msg(byte[]consum8583MsgData,byte pciflag);
    public static native String packFiledWithArray(byte[] fledArr,byte pciflag);
    public static native String unpackFiledWithArray(byte[] fledArr,byte pciflag);
    public static native String startTrans(byte[] Chip,byte len);
    public static native String startTransfer();  //交易载荷
    public static native String isLoadMainKeyExist(int edlen);
    //获取终端软件
    public static native String getTransRevel();
    public static native String resetMWKey(int edlen);  //删除主密钥值
    public static native String calcMAC(int keyIndex,String data11,int editl);
    //载入工作密钥
    public static native String sendWorkKey(int keyType,int keyIndex,String key,int checklength,String checkMode,int clearmode);
    public static native String loadTKKey(int keyFlag,String tk ,int len); //签到工作密钥值
    public static native String sendMainKey(int keyIndex,String key,int keysize,String checkMode); //写入主密钥

    /**
     * context is typed Object, so any Java object can be handed across to native code;
     * deinitDevice takes the same argument.
     */
    public static native String initDevice( Object context);
    public static native String deinitDevice( Object context);



    public static native int MIDCardGetStatus();

    public static native String stringFromJNI();


}
