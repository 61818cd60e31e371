/*
 * Callback with one method, onFinish, which takes no arguments.
 */
package com.daldelin.ypos.usdk.mifare;

public interface SDKManagerCallback {
    void onFinish();
}
