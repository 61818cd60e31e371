/*
 * Carries four terminal description strings on the wrapped intent, each written by a setter and
 * read by its getter under a public key constant. The values live only in the intent, so any
 * holder of the same intent sees what was put there, and an unset field reads back as null.
 */
package com.daldelin.ypos.usdk.para;

import android.content.Intent;

/**
 * Description 设备信息，主要包括设备型号，设备厂商，系统平台，sn等
 */

public class OutputTerminalInfo extends BaseDecoration{
    /**
     * The keys are public, so code that handles the raw intent can read the same extras without
     * this wrapper.
     */
    static public final String TERMINAL_TYPE = "terminal_type";
    static public final String EQUIPMENT_MANUFACTURERS = "equipment_manufacturers";
    static public final String PLATFORM = "platform";
    static public final String SERIAL_NUMBER = "serial_number";

    public OutputTerminalInfo(Intent intent) {
        super(intent);
    }

    public void setTerminalType(String type){
        intent.putExtra(TERMINAL_TYPE,type);
    }
    public String getTerminalType(){
        return intent.getStringExtra(TERMINAL_TYPE);
    }

    public void setEquipmentManufacturers(String em){
        intent.putExtra(EQUIPMENT_MANUFACTURERS,em);
    }
    public String getEquipmentManufacturers(){
        return intent.getStringExtra(EQUIPMENT_MANUFACTURERS);
    }

    public void setPlatform(String platform){
        intent.putExtra(PLATFORM,platform);
    }
    public String getPlatform(){
        return intent.getStringExtra(PLATFORM);
    }

    public void setSn(String sn){
        intent.putExtra(SERIAL_NUMBER,sn);
    }
    public String getSn(){
        return intent.getStringExtra(SERIAL_NUMBER);
    }
}
