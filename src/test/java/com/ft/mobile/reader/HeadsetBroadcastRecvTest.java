/*
 * Calls onReceive directly with ACTION_HEADSET_PLUG intents, with no broadcast involved, and
 * counts what each listener is told.
 */
package com.ft.mobile.reader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadsetBroadcastRecvTest {
	/**
	 * Package-visible so that CardTest can reuse it as a listener.
	 */
	static class Counter implements HeadsetBroadcastRecv.HeadsetPlugListener {
		int plugged, unplugged;

		@Override
		public void onPluged() {
			plugged++;
		}

		@Override
		public void onUnpluged() {
			unplugged++;
		}
	}

	private static Intent plug(Integer state) {
		Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
		if (state != null) {
			intent.putExtra("state", state);
		}
		return intent;
	}

	@Test
	public void plugStatesReachEachListenerOnce() {
		HeadsetBroadcastRecv recv = new HeadsetBroadcastRecv();
		Counter one = new Counter(), two = new Counter();
		recv.addHeadsetPlugListener(one);
		// The same listener added twice is still called once per event, as the counts below
		// require.
		recv.addHeadsetPlugListener(one);
		recv.addHeadsetPlugListener(two);

		recv.onReceive(RuntimeEnvironment.getApplication(), plug(1));
		recv.onReceive(RuntimeEnvironment.getApplication(), plug(0));
		// State 2 and a missing state extra reach no listener; only 1 counts as plugged and 0 as
		// unplugged.
		recv.onReceive(RuntimeEnvironment.getApplication(), plug(2));
		recv.onReceive(RuntimeEnvironment.getApplication(), plug(null));

		for (Counter c : new Counter[] { one, two }) {
			assertEquals(1, c.plugged);
			assertEquals(1, c.unplugged);
		}
	}
}
