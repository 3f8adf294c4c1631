/*
 * Appends timestamped entries to AdLog.txt in the app's external files directory while the enabled
 * flag is on; otherwise write returns at once. Each call opens the file, appends and closes it,
 * and any exception is printed and swallowed.
 */
package app.ads;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

import ads.sdk.AdConfig2;

public class FileLogger {
    private static boolean enabled = false;

    @SuppressLint("SimpleDateFormat")
    public static void write(String data) {
        try {
            if (!enabled) {
                return;
            }
            String formattedData = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS")).format(new Date()) + " : \n" + data + "\n\n";
            File filePath = AdConfig2.getInstance().getContext().getExternalFilesDir("");
            File logFile = new File(filePath, "AdLog.txt");
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // Mode "rwd" writes file content synchronously to storage, and seeking to the current
            // length makes each write an append.
            RandomAccessFile raf = new RandomAccessFile(logFile, "rwd");
            raf.seek(logFile.length());
            raf.write(formattedData.getBytes());
            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
