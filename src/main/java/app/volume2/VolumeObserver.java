/*
 * Tracks the music stream volume and calls the callback when its converted value changes. register
 * reads and reports the current value at once, then observes Settings.System. Each onChange
 * re-reads the volume and notifies only when the value differs from the last one reported.
 * unregister stops further callbacks.
 */
package app.volume2;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

/**
 * 音量观察者 - 基于ContentObserver实现
 */
public final class VolumeObserver extends ContentObserver {
    
    public final Context context;
    public final AudioManager audioManager;
    public final FitNotifyManager listener;
    public final VolumeCallback callback;
    
    /**
     * Last reported value, compared exactly with each new reading.
     */
    public float volume;
    
    public VolumeObserver(Handler handler, Context context, FitNotifyManager listener,
                         VolumeCallback callback) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
        this.callback = callback;
    }
    
    /**
     * 读取当前音量
     */
    public final float readVolume() {
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        
        // listener.convert maps the raw step and the maximum step to the float that is stored and
        // reported.
        float volume = listener.convert(currentVolume, maxVolume);
        return volume;
    }
    
    /**
     * 判断音量是否改变
     */
    public final boolean isVolumeChanged(float newVolume) {
        return newVolume != volume;
    }
    
    /**
     * 通知音量变化
     */
    public final void notifyVolumeChanged() {
        callback.onVolumeChanged(volume);
    }
    
    /**
     * 注册ContentObserver
     */
    public void register() {
        this.volume = readVolume();
        notifyVolumeChanged();
        
        // Passing true also observes descendant URIs, so unrelated setting changes reach onChange
        // and are filtered there.
        context.getContentResolver()
            .registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }
    
    /**
     * 注销ContentObserver
     */
    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }
    
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        
        // 读取音量并评估是否发生变化
        float newVolume = readVolume();
        // Example: register stores 0.5 and reports it. A later settings change that leaves the
        // volume at 0.5 returns here with no callback.
        if (!isVolumeChanged(newVolume)) {
            return;
        }
        
        // 更新状态并通知
        this.volume = newVolume;
        notifyVolumeChanged();
    }
}
