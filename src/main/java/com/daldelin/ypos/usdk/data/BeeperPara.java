/*
 * Plays a beep sound while vibrating, for a length given in milliseconds. beep starts the
 * vibration and a fresh player. A completion listener then restarts the player until its own copy
 * of the play count runs out, and releases it. The frequency and voice arguments are not used.
 */
package com.daldelin.ypos.usdk.data;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.Log;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.aidl.AidlBeeper;

public class BeeperPara extends AidlBeeper.Stub {

    private MediaPlayer mediaPlayer;
    private Vibrator mVibrater;
    private Context mContext;
    private int count = 0;

    private String TAG = "BeeperPara";

    public BeeperPara(Context context){
        this.mContext = context;
    }

    @Override
    public void beep(int time, int frequency, int voice) throws RemoteException {

        Log.d(TAG, "============lisi AidlBeeper================");
        // three plays of the sound per second of vibration
        count = (time / 1000) * 3;
        // A new player is created on every call and the field is overwritten; an earlier player
        // keeps running under its own listener.
        mVibrater = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mediaPlayer = MediaPlayer.create(mContext, R.raw.beep);

        mVibrater.vibrate(time);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // each beep counts down its own plays on its own player, so a new beep leaves it alone
            private int count = BeeperPara.this.count;

            @Override
            public void onCompletion(MediaPlayer mp) {
                // With time 2000 the count is 6: each completion decrements it and restarts, so
                // the sixth completion reaches 0 and releases the player after six plays. With
                // time under 1000 the count is 0, the first completion makes it -1, and the sound
                // plays once.
                count = count - 1;
                Log.d(TAG, "============lisi AidlBeeper======count-------------" + count);
                if (count < 1) {
                    mp.release();
                }else {
                    mp.start();
                }
            }
        });
    }
}
