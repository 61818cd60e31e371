/*
 * Carries a byte-array result on the intent inherited from BaseDecoration, under the RESULT key;
 * getResult returns null when nothing was stored.
 */
package com.daldelin.ypos.usdk.para;

import android.content.Intent;

/**
 * Description rf 激活码结果
 *
 */

public class OutputRFActivateResult extends BaseDecoration{
    static final public String RESULT = "rf 激活码";

    public OutputRFActivateResult(){}
    public OutputRFActivateResult(Intent intent) {
        super(intent);
    }

    public void setResult(byte[] result){
        intent.putExtra(RESULT,result);
    }

    public byte[] getResult(){
        return intent.getByteArrayExtra(RESULT);
    }
}
