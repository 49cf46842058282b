/*
 * Copies a classpath resource under /ftres/ into a file in the app's private ftlib directory.
 */
package ft.mobile.bank.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FtResUtil {
	/**
	 * 将 /ftres/ 下的资源复制到应用私有目录 ftlib 中
	 * 
	 * @param ctx
	 * @param libSource
	 * @param libName
	 * @throws IOException
	 */
	public static void LoadLibFromDex(Context ctx, String libSource,
			String libName) throws IOException {
		File libpath = ctx.getDir("ftlib", Context.MODE_PRIVATE);
		String libfilepath = libpath.getAbsolutePath();
		File storeFile = new File(libfilepath + File.separator + libName);
		// If the file already exists this does nothing, and the stream below truncates it, so
		// earlier contents are replaced.
		storeFile.createNewFile();
		FileOutputStream fos = new FileOutputStream(storeFile);
		// If no such resource exists, this is null; the read loop then throws inside the try, and
		// the finally still closes the output file.
		java.io.InputStream fis = ctx.getClass().getResourceAsStream(
				"/ftres/" + libSource);
		try {
			byte buf[] = new byte[1024];
			int count = 0;
			while ((count = fis.read(buf)) != -1) {
				fos.write(buf, 0, count);
			}
			fos.flush();
		} finally {
			fos.close();
			if (fis != null)
				fis.close();
		}

	}

}
