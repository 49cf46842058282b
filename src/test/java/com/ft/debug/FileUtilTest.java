/*
 * Checks FileUtil's two outputs in a temporary folder. Log lines, from D.d or written directly,
 * get an [hh:mm:ss] prefix and are written only while IS_LOG_FILE is on. PCM bytes are appended
 * slice by slice. logOff turns the static switch off again, so no later test writes to the log
 * file.
 */
package com.ft.debug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void logOff() {
		FileUtil.IS_LOG_FILE = false;
	}

	@Test
	public void logLinesAreWrittenOnlyWhileLogFileIsOn() throws Exception {
		// The test never makes the logs folder, so the reads below show FileUtil creates it when
		// it first writes.
		FileUtil.LOG_FILE = new File(tmp.getRoot(), "logs/log.txt");
		D.d("T", "off");
		assertFalse(FileUtil.LOG_FILE.exists());

		FileUtil.IS_LOG_FILE = true;
		D.d("T", "hello");
		FileUtil.writeLogFile("plain");
		FileUtil.writeLogFileHex("H", new byte[] { 0x01, (byte) 0xAB });

		List<String> lines = Files.readAllLines(FileUtil.LOG_FILE.toPath());
		assertEquals(3, lines.size());
		assertTrue(lines.get(0), lines.get(0).matches("\\[\\d\\d:\\d\\d:\\d\\d\\]T:hello"));
		assertTrue(lines.get(1), lines.get(1).matches("\\[\\d\\d:\\d\\d:\\d\\d\\]plain"));
		assertTrue(lines.get(2), lines.get(2).matches("\\[\\d\\d:\\d\\d:\\d\\d\\]H:01AB"));
	}

	@Test
	public void pcmBytesAreAppended() throws Exception {
		FileUtil.PCM_FILE = new File(tmp.getRoot(), "recv.pcm");
		// Offset 1 and length 2 take bytes 2 and 3; the next call appends 4 instead of
		// overwriting.
		FileUtil.writePcmFile(new byte[] { 1, 2, 3 }, 1, 2);
		FileUtil.writePcmFile(new byte[] { 4 }, 0, 1);
		assertArrayEquals(new byte[] { 2, 3, 4 }, Files.readAllBytes(FileUtil.PCM_FILE.toPath()));
	}
}
