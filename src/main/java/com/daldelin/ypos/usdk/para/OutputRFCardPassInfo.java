/*
 * Stores a contactless card type as an int extra on the wrapped intent; getRFCardType returns -1
 * when no type was set.
 */
package com.daldelin.ypos.usdk.para;

import android.content.Intent;

/**
 * 非接卡过卡信息
 */
public class OutputRFCardPassInfo extends BaseDecoration{
    static private final String CARD_TYPE_FLAG = "cardType";

    public OutputRFCardPassInfo(Intent intent) {
        super(intent);
    }
    public void setRFCardType(int cardType){
        intent.putExtra(CARD_TYPE_FLAG,cardType);
    }
    public int getRFCardType(){
        return intent.getIntExtra(CARD_TYPE_FLAG,-1);
    }
}
