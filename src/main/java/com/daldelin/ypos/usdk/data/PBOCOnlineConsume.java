/*
 * Holds the Context given at construction; it has no other behavior.
 */
package com.daldelin.ypos.usdk.data;

import android.content.Context;

public class PBOCOnlineConsume {
	private Context mContext ;
	public PBOCOnlineConsume(Context context) {
		this.mContext = context;
	}
	
}
