/*
 * Checks that AudioDevice.getDir, given "any", returns the absolute path of the files folder of
 * the Context placed in the static mContext field.
 */
package com.ft.mobile.reader;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioDeviceTest {
	@Test
	public void dirIsTheAppFilesDir() {
		Context ctx = RuntimeEnvironment.getApplication();
		AudioDevice.mContext = ctx;
		assertEquals(ctx.getFilesDir().getAbsolutePath(), AudioDevice.getDir("any"));
	}
}
