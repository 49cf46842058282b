/*
 * Checks that FtResUtil.LoadLibFromDex copies the resource named first, libtest.so, byte for byte
 * into the app's private ftlib folder under the second name.
 */
package ft.mobile.bank.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FtResUtilTest {
	@Test
	public void resourceIsCopiedIntoFtlibUnderTheGivenName() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		FtResUtil.LoadLibFromDex(ctx, "libtest.so", "libcopy.so");
		File copy = new File(ctx.getDir("ftlib", Context.MODE_PRIVATE), "libcopy.so");
		// Decoded as UTF-8 to compare with the resource's known text, trailing newline included.
		assertEquals("test library bytes\n", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
	}
}
