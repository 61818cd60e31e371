package com.daldelin.ypos.usdk;

import android.app.Application;

/**
 * Static flags belong to the process, so they are false again after every restart.
 */
public class MainApplication extends Application {
    // set by SigninActivity when activation and sign-in have ended
    public static boolean isActiveDone = false;
    public static boolean isSigninDone = false;
}
