package com.daldelin.ypos.usdk.aidl;

import com.daldelin.ypos.usdk.aidl.AidlPBOCListener;

interface AidlPBOC {
    void startTransfer(int type, in Intent extraData, AidlPBOCListener listener);
    void stopTransfer();
    void setMerchantName(String merchantName);
    void setMerchantId(String merchantId);
    void setTerminalId(String terminalId);
    void setAmount(int amount);
    void selectApplication(int index);
    void cancelPinpad();
    void comfirmPinpad(in byte[] pin);
    void confirmCardInfo();
    void confirmCerInfo();
    void inputOnlineProcessResult(in Intent respData);
    int inputOnlineProcessResultSyn(in Intent respData, out Intent resultData);
    boolean updateAID(int operation, String aid);
    boolean updateRID(int operation, String rid);
    String getAppTLVList(in String[] taglist);
}
