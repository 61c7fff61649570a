/*
 * Debug-only logger. When AppConfigs.isDebug() is true, each level method sends the message to
 * logcat under one fixed tag and appends it to a per-day text file through write. When debug is
 * off, nothing is logged or written. p also prints to standard output before delegating to d. The
 * Throwable overload turns a stack trace into one error line per frame.
 */
package com.bravanor.kazhu.util;

import android.util.Log;

import com.bravanor.kazhu.AppConfigs;
import com.bravanor.kazhu.Constants;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class L {
    private static final String TAG = "KaQu";

    /**
     * Base name of the log files; write appends _yyyyMMdd, so each calendar day gets its own file.
     */
    public static final String PERSIST_PATH = Constants.LOG_DIR + File.separator+ "log";

    public static void p(String p) {
        if (AppConfigs.isDebug()) {
            System.out.println(p);
        }
        d(p);
    }

    public static void v(String v) {
        if (AppConfigs.isDebug()) {
            Log.v(TAG, v);
            write(v, Log.VERBOSE);
        }
    }

    public static void d(String d) {
        if (AppConfigs.isDebug()) {
            Log.d(TAG, d);
            write(d, Log.DEBUG);
        }
    }

    public static void i(String i) {
        if (AppConfigs.isDebug()) {
            Log.i(TAG, i);
            write(i, Log.INFO);
        }
    }

    public static void w(String w) {
        if (AppConfigs.isDebug()) {
            Log.w(TAG, w);
            write(w, Log.WARN);
        }
    }

    public static void e(String e) {
        if (AppConfigs.isDebug()) {
            Log.e(TAG, e);
            write(e, Log.ERROR);
        }
    }

    /**
     * Logs only the throwable's frames, each as a separate e line, not its message; each line
     * still passes through the debug check.
     */
    public static void e(String e,Throwable throwable) {
        StackTraceElement[] TSE=throwable.getStackTrace();
        for(StackTraceElement t:TSE){
            e(t.toString());
        }

    }

    @SuppressWarnings("resource")
    private static synchronized void write(String v, int level) {
        StringBuilder sb = new StringBuilder();
        sb.append("[" + DateUtil.toTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "]");
        switch (level) {
            case Log.VERBOSE:
                sb.append("[V]\t");
                break;
            case Log.DEBUG:
                sb.append("[D]\t");
                break;
            case Log.INFO:
                sb.append("[I]\t");
                break;
            case Log.WARN:
                sb.append("[W]\t");
                break;
            case Log.ERROR:
                sb.append("[E]\t");
                break;
            default:
                break;
        }

        RandomAccessFile raf = null;
        try {
            String fileName=PERSIST_PATH+"_"+DateUtil.toTime(System.currentTimeMillis(), "yyyyMMdd");
            File logFile = new File(fileName);
            // A missing file is created after calling Utils.initExternalDir(false); if creation
            // fails, the IOException is handled below.
            if (!logFile.exists()) {
                Utils.initExternalDir(false);
                logFile.createNewFile();
            }
            raf = new RandomAccessFile(fileName, "rw");
            // Seeking to the end makes each write an append instead of overwriting the start of
            // the file.
            raf.seek(raf.length());
            raf.writeBytes(sb.toString() + v + "\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
