/*
 * Defines the integer error codes a pinpad reports and the key index offsets, and
 * getErrorDescription turns a code into a Chinese description. Most codes are ERROR_BASE plus a
 * hexadecimal offset, and three extended PIN-entry codes sit at 0xFF01 to 0xFF03. A code with no
 * matching case is logged and gets the generic text. The class holds no state, so every member is
 * used statically.
 */
package com.daldelin.ypos.usdk.pinpad;

import android.util.Log;

public class PinpadErrorCode {

    /**
     * ERROR_NONE and ERROR_ERROR have no case in getErrorDescription, so both map to the generic
     * "错误" text.
     */
    public static final int ERROR_NONE = 0x00000000;
    public static final int ERROR_ERROR = 0x00000001;
    /**
     * Decimal 27 lies below ERROR_BASE (32), so it cannot collide with the base-relative codes.
     */
    public static final int ERROR_ABOLISH = 27; //抛弃
    /**
     * The codes below are ERROR_BASE plus an offset; for example ERROR_NO_SUCH_KEY is 0x20 + 0x07
     * = 39. Offsets such as 0x08, 0x15, 0x17 to 0x1D and 0x21 to 0x27 have no constant and reach
     * the default branch.
     */
    public static final int ERROR_BASE = 0x00000020;
    public static final int ERROR_NO_SUCH_PINPAD = ERROR_BASE;  //用户指定名称的pinpad不存在
    public static final int ERROR_INVALID_ARGUMENT = ERROR_BASE + 0x00000001; //无效参数
    public static final int ERROR_NO_ENOUGH_SPACE = ERROR_BASE + 0x00000002; //空间不足
    public static final int ERROR_TIME_OUT = ERROR_BASE + 0x00000003; //超时
    public static final int ERROR_COMM_ERR = ERROR_BASE + 0x00000004; //通讯错误
    public static final int ERROR_UNSUPPORTED_FUNC = ERROR_BASE + 0x00000005; //当前PINPAD版本不支持该功能
    public static final int ERROR_BUSY = ERROR_BASE + 0x00000006; //PINPAD忙!
    public static final int ERROR_NO_SUCH_KEY = ERROR_BASE + 0x00000007; //无指定密钥
    public static final int ERROR_FAIL_TO_AUTH = ERROR_BASE + 0x00000009; //敏感服务认证错误
    public static final int ERROR_CANCELLED_BY_USER = ERROR_BASE + 0x0000000a;//输入PIN 时，用户按取消退出
    public static final int ERROR_NO_PIN_ENTERED = ERROR_BASE + 0x0000000b;//无PIN
    public static final int ERROR_DUKPT_COUNTER_OVERFLOW = ERROR_BASE + 0x0000000c;//DUKPT计数器溢出
    public static final int ERROR_REOPEN_PINPAD = ERROR_BASE + 0x0000000d;//不可重复打开Pinpad设备
    public static final int ERROR_BAD_STATUS = ERROR_BASE + 0x0000000e;//pinpad模块当前状态错误或者当前状态不支持该调用
    public static final int ERROR_BAD_KEY_USAGE = ERROR_BASE + 0x0000000f;//超出密钥的用途
    public static final int ERROR_BAD_MODE_OF_KEY_USE = ERROR_BASE + 0x00000010;//密钥的用途错
    public static final int ERROR_INVALID_KEY_HANDLE = ERROR_BASE + 0x00000011;//无效的密钥句柄
    public static final int ERROR_NO_SUCH_KAP = ERROR_BASE + 0x00000012;//该操作指定的密钥区不存在
    public static final int ERROR_KAP_ALREADY_EXIST = ERROR_BASE + 0x00000013;//指定的密钥区已经存在
    public static final int ERROR_KEY_USAGE_AND_MODE_OF_USE_NOT_MATCH = ERROR_BASE + 0x00000014;//待下载的密钥用途与用途模式不匹配
    public static final int ERROR_REFER_TO_KEY_OUTSIDE_KAP = ERROR_BASE + 0x00000016;//无法使用目标密钥区之外的密钥或同时引用了不同密钥区的密钥
    public static final int ERROR_PERMISSION_DENY = ERROR_BASE + 0x0000001e;//没有权限访问Pinpad
    public static final int ERROR_ACCESSING_KAP_DENY = ERROR_BASE + 0x0000001f;//没有权限访问该密钥区
    /**
     * The offset 0x20 doubles ERROR_BASE, giving 64.
     */
    public static final int ERROR_WRONG_KAP_MODE = ERROR_BASE + 0x00000020;//该密钥区不兼容
    public static final int ERROR_PIN_ENTRY_TOO_FREQUENTLY = ERROR_BASE + 0x00000028;//PIN输入调用太频繁
    public static final int ERROR_DUKPT_NOT_INITED = ERROR_BASE + 0x00000029;//当前密钥区的dukpt机构尚未初始化
    public static final int ERROR_INCOMPATIBLE_KEY_SYSTEM = ERROR_BASE + 0x0000002A;//当前操作和指定密钥系统不兼容，或者某操作中两个相关密钥系统不兼容
    public static final int ERROR_ENC_KEY_FMT_TOO_SIMPLE = ERROR_BASE + 0x0000002B;//当前待载入的密文密钥的格式太简单
    public static final int ERROR_SAME_KEY_VALUE_DETECTED = ERROR_BASE + 0x0000002C;//当前待载入的密钥和设备中已有的其他密钥重复，禁止下载
    public static final int ERROR_KEYBUNDLE_ERR = ERROR_BASE + 0x0000002D;//当前待载入的密文密钥的打包内容错误
    /**
     * The highest base-relative code is 0x20 + 0x2E = 78.
     */
    public static final int ERROR_ENCRYPT_MAG_TRACK_TOO_FREQUENTLY = ERROR_BASE + 0x0000002E;//调用磁道加密操作太频繁

    /**
     * Extended codes start at 0xFF01 (65281), far above the base-relative range that ends at 78,
     * so the two ranges never overlap.
     */
    public static final int EXTEND_ERR_INPUT_TIMEOUT = 0xFF01;    //输入pin超时
    public static final int EXTEND_ERR_INPUT_COMM_ERR = 0xFF02;   //输入pin 通讯异常
    public static final int EXTEND_ERR_INPUT_UNKNOWN = 0xFF03;    //输入pin 错误 （未知的）

    /**
     * 密钥指标用偏移量 key offset
     */
    public static final int KEYOFFSET_MAINKEY = 1;
    /**
     * These offsets are not referenced by getErrorDescription; the PIN, MAC and TD offsets differ
     * by 8 (100, 108, 116), and the main key offset is 1.
     */
    public static final int KEYOFFSET_PINKEY = 100;
    public static final int KEYOFFSET_MACKEY = 108;
    public static final int KEYOFFSET_TDKEY = 116;

    /**
     * 解析错误码
     *
     * @param error 错误码
     * @return 错误描述
     */
    public static String getErrorDescription(int error) {
        // Starts with the generic text, so any code that no case matches returns "错误". This
        // includes 0, 1 and gaps such as 40 (0x20 + 0x08).
        String description = "错误";
        // Case labels must be distinct compile-time constants, so two listed codes cannot share a
        // value. A new constant that equals an existing one fails to compile if it is given its
        // own case.
        switch (error) {
            // ERROR_ABOLISH (27) yields the user-cancel text, separate from
            // ERROR_CANCELLED_BY_USER at 0x20 + 0x0A = 42.
            case ERROR_ABOLISH:
                description = "用户取消";
                break;
            // ERROR_NO_SUCH_PINPAD equals ERROR_BASE, so a raw code of 32 lands here.
            case ERROR_NO_SUCH_PINPAD:
                description = "用户指定名称的pinpad不存在";
                break;
            case ERROR_INVALID_ARGUMENT:
                description = "PINPAD调用失败，无效实参";
                break;
            case ERROR_NO_ENOUGH_SPACE:
                description = "空间不足";
                break;
            case ERROR_TIME_OUT:
                description = "超时";
                break;
            // Example: a code of 0x24 is 0x20 + 0x04, which is ERROR_COMM_ERR, and returns "通讯错误".
            case ERROR_COMM_ERR:
                description = "通讯错误";
                break;
            case ERROR_UNSUPPORTED_FUNC:
                description = "当前PINPAD版本不支持该功能";
                break;
            case ERROR_BUSY:
                description = "PINPAD忙!";
                break;
            case ERROR_NO_SUCH_KEY:
                description = "无指定密钥";
                break;
            case ERROR_FAIL_TO_AUTH:
                description = "敏感服务认证错误";
                break;
            case ERROR_CANCELLED_BY_USER:
                description = "输入PIN 时，用户按取消退出";
                break;
            case ERROR_NO_PIN_ENTERED:
                description = "无PIN";
                break;
            case ERROR_DUKPT_COUNTER_OVERFLOW:
                description = "DUKPT计数器溢出";
                break;
            case ERROR_REOPEN_PINPAD:
                description = "不可重复打开Pinpad设备";
                break;
            case ERROR_BAD_STATUS:
                description = "pinpad模块当前状态错误或者当前状态不支持该调用";
                break;
            case ERROR_BAD_KEY_USAGE:
                description = "超出密钥的用途";
                break;
            case ERROR_BAD_MODE_OF_KEY_USE:
                description = "密钥的用途错";
                break;
            case ERROR_INVALID_KEY_HANDLE:
                description = "无效的密钥句柄";
                break;
            case ERROR_NO_SUCH_KAP:
                description = "该操作指定的密钥区不存在";
                break;
            case ERROR_KAP_ALREADY_EXIST:
                description = "指定的密钥区已经存在";
                break;
            case ERROR_KEY_USAGE_AND_MODE_OF_USE_NOT_MATCH:
                description = "待下载的密钥用途与用途模式不匹配";
                break;
            case ERROR_REFER_TO_KEY_OUTSIDE_KAP:
                description = "无法使用目标密钥区之外的密钥或同时引用了不同密钥区的密钥";
                break;
            case ERROR_PERMISSION_DENY:
                description = "没有权限访问Pinpad";
                break;
            case ERROR_ACCESSING_KAP_DENY:
                description = "没有权限访问该密钥区";
                break;
            case ERROR_WRONG_KAP_MODE:
                description = "该密钥区不兼容";
                break;
            case ERROR_PIN_ENTRY_TOO_FREQUENTLY:
                description = "PIN输入调用太频繁";
                break;
            case ERROR_DUKPT_NOT_INITED:
                description = "当前密钥区的dukpt机构尚未初始化";
                break;
            case ERROR_INCOMPATIBLE_KEY_SYSTEM:
                description = "当前操作和指定密钥系统不兼容，或者某操作中两个相关密钥系统不兼容";
                break;
            case ERROR_ENC_KEY_FMT_TOO_SIMPLE:
                description = "当前待载入的密文密钥的格式太简单";
                break;
            case ERROR_SAME_KEY_VALUE_DETECTED:
                description = "当前待载入的密钥和设备中已有的其他密钥重复，禁止下载";
                break;
            case ERROR_KEYBUNDLE_ERR:
                description = "当前待载入的密文密钥的打包内容错误";
                break;
            case ERROR_ENCRYPT_MAG_TRACK_TOO_FREQUENTLY:
                description = "调用磁道加密操作太频繁";
                break;
            // The extended PIN-entry codes share this switch, so callers pass any pinpad code
            // through the same method regardless of its range.
            case EXTEND_ERR_INPUT_TIMEOUT:
                description = "PIN输入超时";
                break;
            case EXTEND_ERR_INPUT_COMM_ERR:
                description = "PIN输入通讯异常";
                break;
            case EXTEND_ERR_INPUT_UNKNOWN:
                description = "未知的PIN输入错误";
                break;
            default:
                // Unmatched codes are logged at debug level with the raw number appended, and the
                // method returns the initial generic text. This is the last branch, so it needs no
                // break.
                Log.d("pinpad module", " -------------------unkown - error ----------------------- " + error);
        }

        // Never returns null: every path leaves either a case text or the generic initial value.
        return description;
    }
}
