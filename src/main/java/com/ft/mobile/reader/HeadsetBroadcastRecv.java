/*
 * Fans out headset plug broadcasts to registered listeners. It reads the int "state" extra: 0
 * calls onUnpluged and 1 calls onPluged on each listener, in registration order.
 */
package com.ft.mobile.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ft.debug.D;

import java.util.ArrayList;
import java.util.List;

public class HeadsetBroadcastRecv extends BroadcastReceiver {
	private List<HeadsetPlugListener> mListeners = new ArrayList<HeadsetBroadcastRecv.HeadsetPlugListener>();

	@Override
	public void onReceive(Context context, Intent intent) {
		log("BroadcastReceiver.onReceive() - enter");
		// Intents without "state" are ignored, as are state values other than 0 and 1.
		if (intent.hasExtra("state")) {
			int state = intent.getIntExtra("state", 0);
			if (state == 0) {
				log("BroadcastReceiver.onReceive() - key out");
				for (HeadsetPlugListener listener : mListeners) {
					listener.onUnpluged();
				}
			} else if (state == 1) {
				log("BroadcastReceiver.onReceive() - key in");
				for (HeadsetPlugListener listener : mListeners) {
					listener.onPluged();
				}
			}
		}
	}

	/**
	 * Add listener for HeadsetPlugListener;
	 * 
	 * @param listener
	 */
	public void addHeadsetPlugListener(HeadsetPlugListener listener) {
		// Null and already-registered listeners are skipped, so each listener gets at most one
		// callback per event.
		if (listener != null && !mListeners.contains(listener)) {
			log("addHeadsetPlugListener()");
			mListeners.add(listener);
		}
	}
	
	/**
	 * Delete listener by reference.
	 * 
	 * @param listener
	 */
	public void deleteHeadsetPlugListener(HeadsetPlugListener listener) {
		log("deleteHeadsetPlugListener()");
		// Removal matches by equals and does nothing if the listener was never added.
		mListeners.remove(listener);
	}
	
	public void deleteAllListener() {
		log("deleteHeadsetPlugListener()");
		mListeners.clear();
	}

	public interface HeadsetPlugListener {
		public void onPluged();

		public void onUnpluged();
	}

	private static void log(String msg) {
		D.d("AudioKeyApi", msg);
	}
}
