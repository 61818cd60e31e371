/*
 * Wraps the native contactless Mifare calls that read, write and change the value of one card
 * block, giving each call a sector, block, key type and six-byte key. One shared instance holds a
 * key A and a key B. setKeyA and setKeyB change them, and every later operation on that instance
 * uses the changed key. Each operation copies the stored key for the given type into a fresh
 * array, calls NativeLib, logs the result and returns it.
 */
package com.daldelin.ypos.usdk.mifare;

import android.util.Log;

import com.seldeto.NativeLib;

public class IDCard {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the same key fields.
     */
    private  static IDCard m_instance = new IDCard();
    final String TAG = "zzyIDCard";
    //默认密钥
    byte[] KEY_A = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    /**
     * The activity uses KEY_B for write, inc and dec, and for reads of any sector other than 0.
     */
    byte[] KEY_B= {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    //存储密钥的key类型，keyA或者keyB
    public final byte KEY_TYPE_A = 0x00;
    public final byte KEY_TYPE_B = 0x01;
    /**
     * The key length passed to every native call, and the number of bytes copied out of KEY_A or
     * KEY_B.
     */
    public final byte MM_LEN = 6;
    private IDCard(){

    }
    public static IDCard getInstance(){
        return m_instance;
    }

    //设置密码
    public void setKeyB(byte[] key ,byte keylen){
        // Copies only keylen bytes, so with keylen 4 the last two bytes keep their earlier value.
        // A keylen above 6, a negative keylen or a key shorter than keylen makes arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(key, 0, this.KEY_B, 0, keylen);
    }
    /**
     * Same copying rule as setKeyB, applied to KEY_A.
     */
    public void setKeyA(byte[] key ,byte keylen){
        System.arraycopy(key, 0, this.KEY_A, 0, keylen);
    }

    //读卡section为扇区号，block为块号,keytype表示认证密码的类型;
    //失败返回null
    public byte[] readBlock(byte section,byte block,byte keytype){
        // Starts as the 0xFF default, so a keytype other than KEY_TYPE_A or KEY_TYPE_B
        // authenticates with that default while keytype itself is still passed on unchanged.
        byte[] keyarr={(byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        if(keytype == KEY_TYPE_A){
            System.arraycopy(this.KEY_A, 0, keyarr, 0, this.MM_LEN);
        }else if (keytype == KEY_TYPE_B){
            System.arraycopy(this.KEY_B, 0, keyarr, 0, this.MM_LEN);
        }
        String datastr = NativeLib.contactlessMifareRead(section, block, keytype, keyarr,this.MM_LEN);
        Log.d(TAG,"datastr = " + datastr);
        // A null or empty reply counts as failure and yields null; otherwise the reply string is
        // converted to bytes by NumberUtil.hexStr2Bytes.
        if ( datastr != null && !"".equals(datastr)) {
            byte[] dataarray = NumberUtil.hexStr2Bytes(datastr);
            return dataarray;
        }
        return null;
    }


    //写卡section为扇区号，block为块号,keytype表示认证密码的类型,data为需要写入到卡片的数据;
    public int writeBlock(byte section,byte block,byte keytype,int data){
        int ret;
        byte[] keyarr={(byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        if(keytype == KEY_TYPE_A){
            System.arraycopy(this.KEY_A, 0, keyarr, 0, this.MM_LEN);
        }else if (keytype == KEY_TYPE_B){
            System.arraycopy(this.KEY_B, 0, keyarr, 0, this.MM_LEN);
        }
        // The native status is returned unchanged; the activity treats 0 as success and any other
        // value as failure.
        ret = NativeLib.contactlessMifareWrite(section,block,keytype,keyarr,this.MM_LEN,data);
        Log.d(TAG,"ret = " + ret);
        return ret;
    }


    public int cardINC(byte section,byte block,byte keytype,int data){
        int ret;
        byte[] keyarr={(byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        if(keytype == KEY_TYPE_A){
           System.arraycopy(this.KEY_A, 0, keyarr, 0, this.MM_LEN);
        }else if (keytype == KEY_TYPE_B){
            System.arraycopy(this.KEY_B, 0, keyarr, 0, this.MM_LEN);
        }
        // Key selection works as in writeBlock; data is the amount handed to the native increment
        // call.
        ret = NativeLib.contactlessMifareINC(section,block,keytype,keyarr,this.MM_LEN,data);
        Log.d(TAG,"ret = " + ret);
        return ret;
    }

    public int cardDEC(byte section,byte block,byte keytype,int data){
        int ret;
        byte[] keyarr={(byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        if(keytype == KEY_TYPE_A){
          System.arraycopy(this.KEY_A, 0, keyarr, 0, this.MM_LEN);
        }else if (keytype == KEY_TYPE_B){
           System.arraycopy(this.KEY_B, 0, keyarr, 0, this.MM_LEN);
        }
        ret = NativeLib.contactlessMifareDEC(section,block,keytype,keyarr,this.MM_LEN,data);
        Log.d(TAG,"ret = " + ret);
        return ret;
    }

    public int cardTransfer(byte section,byte block,byte keytype){
        int ret;
        byte[] keyarr={(byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        if(keytype == KEY_TYPE_A){
            System.arraycopy(this.KEY_A, 0, keyarr, 0, this.MM_LEN);
        }else if (keytype == KEY_TYPE_B){
            System.arraycopy(this.KEY_B, 0, keyarr, 0, this.MM_LEN);
        }
        ret = NativeLib.contactlessMifareTransfer(section,block,keytype,keyarr,this.MM_LEN);
        Log.d(TAG,"ret = " + ret);
        return ret;

    }

    public int cardRestore(byte section,byte block,byte keytype){
        int ret;
        byte[] keyarr={(byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        if(keytype == KEY_TYPE_A){
            System.arraycopy(this.KEY_A, 0, keyarr, 0, this.MM_LEN);
        }else if (keytype == KEY_TYPE_B){
            System.arraycopy(this.KEY_B, 0, keyarr, 0, this.MM_LEN);
        }
        ret = NativeLib.contactlessMifareRestore(section,block,keytype,keyarr,this.MM_LEN);
        Log.d(TAG,"ret = " + ret);
        return ret;

    }

}
