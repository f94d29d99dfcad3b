// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: its set-up call.
package com.baidu.mapapi;

import android.content.Context;

/** The Baidu SDK's start-up. */
public class SDKInitializer {

	/** The stand-in map draws from memory and needs no set-up. */
	public static void initialize(Context applicationContext) {
	}
}
