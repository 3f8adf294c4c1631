/*
 * Static helpers on a companion object that read app state through Utils.getApp(): the build
 * channel from manifest meta-data, Flutter asset paths turned into asset URLs, compact count
 * labels, size-capped bitmap loading and PendingIntent flags. initProcessWebViewCompact is the
 * entry point for WebView setup on Android 9 and later. Secondary processes get their own WebView
 * data directory suffix, while the main process runs clearWebViewLock on a GlobalScope coroutine.
 * That method either releases the webview_data.lock file or replaces it through createFile.
 * loadBitmap reuses isFlutterAssetPath to choose between the asset manager and a plain file path.
 */
package analysis

import android.annotation.TargetApi
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import com.blankj.utilcode.util.Utils
import com.evrorex.diet.R
import com.blankj.utilcode.util.ImageUtils
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.text.DecimalFormat
import kotlin.math.sqrt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FitCommonUtils {

    companion object {
        /**
         * Falls back to "ggps" when the meta-data bundle is absent, has no CHANNEL_KEY entry, or
         * the package lookup throws; the chosen value is logged in every case.
         */
        fun getChannelName(): String {
            var channelName = "ggps"
            try {
                val packageManager = Utils.getApp().packageManager
                val packageName = Utils.getApp().packageName
                val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val metaData = appInfo.metaData
                channelName = metaData?.getString("CHANNEL_KEY") ?: channelName
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.d("CommonUtils", "当前渠道号：$channelName")
            return channelName
        }

        fun isFlutterAssetPath(path: String): Boolean {
            return path.contains("flutter_assets")
        }

        fun getAssetFileUrl(relativePath: String): String {
            return "file:///android_asset/$relativePath"
        }

        fun getFlutterAssetFilePath(path: String): String {
            Log.d("CommonUtils", "getFlutterAssetFilePath: $path")
            return if (isFlutterAssetPath(path)) {
                getAssetFileUrl(path)
            } else path
        }

        /**
         * Values below 1000 print as they are. Values from 1000 up to but not including 1,000,000
         * are divided by 1000 and get the unit string. Anything larger is capped at 999 plus the
         * unit. DecimalFormat #.## keeps at most two decimals, so 1234 gives 1.23 with the unit
         * and 2,500,000 gives 999 with the unit.
         */
        fun formatCount(likeCount: Float): String {
            val viewCountUnit = Utils.getApp().getString(R.string.fit_common_txt_numberk)
            var likeCount = likeCount
            var unit = ""
            if (likeCount >= 1000 && likeCount < 1000000) {
                likeCount /= 1000
                unit = viewCountUnit
            } else if (!(likeCount < 1000)) {
                likeCount = 999f
                unit = viewCountUnit
            }
            val formatter = DecimalFormat("#.##")
            return formatter.format(likeCount) + unit
        }

        /**
         * Creates the file only when success is true and it does not exist yet. Callers pass the
         * result of a delete, so a failed delete means nothing is recreated; errors are printed,
         * not thrown.
         */
        fun createFile(file: File, success: Boolean) {
            try {
                if (success) {
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                }
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }

        @TargetApi(Build.VERSION_CODES.P)
        private fun clearWebViewLock(context: Context) {
            try {
                var path: String
                path = context.dataDir.absolutePath + "/app_webview/webview_data.lock"
                val file = File(path)
                if (file.exists()) {
                    try {
                        var randomAccessFile = RandomAccessFile(file, "rw")
                        randomAccessFile.use {
                            // 移除文件锁定
                            val fileLock = randomAccessFile.channel.tryLock()
                            // A non-null lock means no other holder had it, so closing it is
                            // enough. A null result means the lock is held elsewhere, so the file
                            // is deleted and recreated empty.
                            if (fileLock != null) {
                                fileLock.close()
                            } else {
                                createFile(file, file.delete())
                            }
                        }
                    } catch (th: Throwable) {
                        th.printStackTrace()
                        // 如果失败了，则删除该文件，以使系统替换该文件，当然，锁就不存在了
                        try {
                            createFile(file, file.exists() && file.delete())
                        } catch (th2: Throwable) {
                            th2.printStackTrace()
                        }
                    }
                }
            } catch (th3: Throwable) {
                th3.printStackTrace()
            }
        }

        fun initProcessWebViewCompact(context: Context?) {
            if (context == null) return
            // Below Android 9 nothing happens, since setDataDirectorySuffix and
            // Application.getProcessName need API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    val processName = Application.getProcessName()
                    val packageName = context.packageName
                    if (packageName != processName) { //判断不等于默认进程名称
                        // An empty process name falls back to the suffix main:webview, so a
                        // non-main process never shares the main process's WebView data directory.
                        WebView.setDataDirectorySuffix(if (TextUtils.isEmpty(processName)) "main" + ":webview" else processName)
                    } else {
                        // The lock cleanup runs off the calling thread and may still be running
                        // when this method returns.
                        GlobalScope.launch {
                            clearWebViewLock(context)
                        }
                    }
                } catch (th: Throwable) {
                    th.printStackTrace()
                }
            }
        }

        fun decodeResourceBitmap(context: Context, resId: Int): Bitmap {
            return BitmapFactory.decodeResource(context.resources, resId)
        }

        /**
         * Bitmaps larger than the byte limit are passed on to ImageUtils.scale. The limit is 2
         * MiB from Android 13 and 4 MiB before that. If decoding yields null, this ends in a
         * NullPointerException.
         */
        @Throws(IOException::class)
        fun loadBitmap(path: String): Bitmap {
            var bitmap: Bitmap?
            bitmap = if (isFlutterAssetPath(path)) {
                val assetManager = Utils.getApp().resources.assets
                val inputStream = assetManager.open(path)
                inputStream.use { BitmapFactory.decodeStream(it) }
            } else {
                ImageUtils.getBitmap(path)
            }
            // 缩放到限定大小以内
            val maxSize = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                2 * 1024 * 1024
            } else {
                4 * 1024 * 1024
            }
            val size = bitmap!!.allocationByteCount
            if (size > maxSize) {
                // The factor is the square root of limit divided by size, used for both axes. An
                // 8 MiB bitmap under a 4 MiB limit gives about 0.71.
                val scaleSize = sqrt(maxSize * 1.0f / size)
                bitmap = ImageUtils.scale(bitmap, scaleSize, scaleSize)
            }
            return bitmap!!
        }

        fun applyTranslucentStatusFlag(flag: Int): Int {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the flag gets PendingIntent.FLAG_IMMUTABLE added, so 0 becomes
                // FLAG_IMMUTABLE; older versions get the flag back unchanged.
                flag or PendingIntent.FLAG_IMMUTABLE
            } else {
                flag
            }
        }
    }
}
