/*
 * Appends timestamped text lines to a log file. Path, writer and time format are static, so the
 * single LogWriter instance returned by open only forwards to them, and open must succeed before
 * any print writes anything. saveCheckLog is the one-call entry point: it opens a file under a
 * checklog folder of external storage, named by today's date, and writes one entry.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日志记录类
 */
public class LogWriter {
    private static String mPath;

    private static Writer mWriter;

    private static SimpleDateFormat df;

    private static LogWriter mLogWriter;

    /**
     * Reached only through open, and only the first time, when no instance exists yet.
     */
    private LogWriter(String file) {
        mPath = file;
        mWriter = null;
    }

    public static LogWriter open(String filePath, String filename)
            throws IOException {
            // The folder is created only when external storage is mounted; otherwise the
            // FileWriter below usually fails and open throws IOException.
            if (Environment.getExternalStorageState() // 检查Android设备是否存在 sdcard
                    .equals(Environment.MEDIA_MOUNTED)) { // 表示支持读写
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs(); // 创建此文件夹，包含其中不存在的父文件夹
                }

            }

            if (mLogWriter == null) {
                mLogWriter = new LogWriter(filePath + File.separator + filename);
            }

            // Opens the file named now (a new day gets its own file) in append mode. Each open()
            // closes and replaces the shared writer.
            mPath = filePath + File.separator + filename;
            if (mWriter != null) {
                mWriter.close();
            }
            mWriter = new BufferedWriter(new FileWriter(mPath, true), 2048);

            // "hh" is the 12-hour clock with no AM/PM marker, so one in the morning and one in the
            // afternoon both print "[01:..".
            df = new SimpleDateFormat("[hh:mm:ss]: ");

        return mLogWriter;
    }

    /**
     * Closes the shared writer; later print calls fail inside their catch and write nothing until
     * open runs again.
     */
    public void close() throws IOException {

            mWriter.close();
    }

    /**
     * Each line is timestamp, message, newline, and is flushed at once so entries reach the file
     * without close(). Any Throwable, including a NullPointerException before open, is swallowed.
     */
    public void print(String msg) {

            try {
                mWriter.write(df.format(new Date()));
                mWriter.write(msg);
                mWriter.write("\n");
                mWriter.flush();
            } catch (Throwable localThrowable) {
            }
    }

    /**
     * Same as print(String), with the class's simple name and a space placed before the message.
     */
    public void print(Class<?> cls, String msg) {
            try {
                mWriter.write(df.format(new Date()));
                mWriter.write(cls.getSimpleName() + " ");
                mWriter.write(msg);
                mWriter.write("\n");
                mWriter.flush();
            } catch (Throwable localThrowable) {
            }
    }
    /**
     * If open throws, for example on unmounted storage, logWriter stays null and the entry is
     * dropped without notice.
     */
    public static void saveCheckLog(String json) {
        LogWriter logWriter = null;
        try {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(6, mCalendar.get(6) - 7);
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            String endDate = dateformat.format(new Date());
            logWriter = LogWriter.open(Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/cyvonia/checklog", "checklog-" + endDate + ".log");

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (logWriter != null) {
            logWriter.print(json);
        }
    }

}
