package com.daldelin.ypos.usdk.para;

import android.content.Intent;

/**
 * Base of the parameter wrappers: each keeps its values as extras of one Intent.
 */
public class BaseDecoration {
    protected Intent intent;

    public BaseDecoration() {
        this.intent = new Intent();
    }

    /**
     * Keeps the given intent itself, so values written here show in the caller's intent.
     */
    public BaseDecoration(Intent intent) {
        this.intent = intent;
    }
}
