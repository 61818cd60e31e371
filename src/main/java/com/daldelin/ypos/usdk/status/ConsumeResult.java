/*
 * Holds one transaction record as five strings: number, batch, date, time and amount. The
 * constructor takes them in that order, and each getter returns its field unchanged, with no
 * setters.
 */
package com.daldelin.ypos.usdk.status;

/**
 * 交易流水单: one record of the transaction journal.
 */
public class ConsumeResult {
    private String trans_NO; //交易流水号
    private String trans_Batch; //交易批次号
    private String trans_Date; //交易日期
    private String trans_Time; //交易时间
    /**
     * The amount is kept as text, so its format and unit are whatever the caller passed in.
     */
    private String trans_Amount; //交易金额

    public ConsumeResult(String transNO, String transBatch, String transDate, String transTime, String transAmount) {
        this.trans_NO = transNO;
        this.trans_Batch = transBatch;
        this.trans_Date = transDate;
        this.trans_Time = transTime;
        this.trans_Amount = transAmount;
    }

    public String getTrans_NO() {
        return trans_NO;
    }

    public String getTrans_Batch() {
        return trans_Batch;
    }

    public String getTrans_Date() {
        return trans_Date;
    }

    public String getTrans_Time() {
        return trans_Time;
    }

    public String getTrans_Amount() {
        return trans_Amount;
    }
}
