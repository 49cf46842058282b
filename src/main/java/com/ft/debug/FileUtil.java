/*
 * Appends bytes to files under a folder on external storage named after the device model:
 * timestamped text log lines, hex dumps and raw PCM data. Every write path ends in write(File,
 * byte[], int, int), which creates the parent folders and opens the file in append mode, so
 * repeated calls add to the file instead of replacing it. The two log methods do nothing unless
 * IS_LOG_FILE is true, while the PCM writer has no such switch. LOG_FILE and PCM_FILE are built
 * once at class load, so reassigning LOG_DIR_EXTER later does not move them.
 */
package com.ft.debug;

import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;

import ft.mobile.bank.utils.Convection;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class FileUtil {
    
    /**
     * Switch for writeLogFile and writeLogFileHex; it starts off, so nothing is logged until a
     * caller sets it.
     */
    public static boolean IS_LOG_FILE = false;
    
    public static String LOG_DIR_EXTER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ft_yxyc_" + Build.MODEL;
    
    public static File LOG_FILE = new File(LOG_DIR_EXTER, "log.txt");
    
    public static File PCM_FILE = new File(LOG_DIR_EXTER, "recv.pcm");
    
    public static void write(File file, byte[] data, int offset, int len) {
        // The mkdirs result is ignored; if the folder already exists nothing changes and the open
        // below still runs.
        file.getParentFile().mkdirs();
        
        OutputStream os = null;
        try {
             // The true flag makes FileOutputStream append at the end of any existing file.
             os = new BufferedOutputStream(new FileOutputStream(file, true));
             os.write(data, offset, len);
             os.flush(); 
             os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public static void write(String dirPath, String fileName, byte[] data, int offset, int len) {
        File file = new File(dirPath, fileName);
        write(file, data, offset, len);
    }
    
    public static void write(File file, byte[] data) {
        write(file, data, 0, data.length);
    }
    
    public static void writePcmFile(byte[] data, int offset, int len) {
        write(PCM_FILE, data, offset, len);
    }
    
    public static void writeLogFile(String msg) {
        if (!IS_LOG_FILE) return;
        StringBuffer sb = new StringBuffer();
        // Each line starts with a bracketed time of day and is followed directly by the message,
        // with no separator, then a newline.
        sb.append(DateFormat.format("[kk:mm:ss]", Calendar.getInstance()));
        sb.append(msg);
        sb.append('\n');
        // getBytes() with no argument encodes in the platform default charset.
        byte[] bt = sb.toString().getBytes();
        write(LOG_FILE, bt);
    }
    
    public static void writeLogFileHex(String tag, byte[] data) {
        if (!IS_LOG_FILE) return;
        // The line has the form time, tag, a colon, then the hex text of data.
        String hexStr = Convection.Bytes2HexString(data);
        StringBuffer sb = new StringBuffer();
        sb.append(DateFormat.format("[kk:mm:ss]", Calendar.getInstance()));
        sb.append(tag);
        sb.append(':');
        sb.append(hexStr);
        sb.append('\n');
        byte[] bt = sb.toString().getBytes();
        write(LOG_FILE, bt);
    }
}
