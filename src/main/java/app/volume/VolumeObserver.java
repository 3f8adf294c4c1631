/*
 * Reports the media stream volume to a listener as a 0..1 fraction. registerObserver records the
 * current level and sends it at once, then watches every system settings URI including
 * descendants. Each onChange recomputes the level and notifies only when it differs from
 * lastVolume, so changes to other settings are filtered out.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {
    public final AudioManager audioManager;
    public final Context context;
    public float lastVolume;
    public final VolumeListener volumeListener;
    public final FractionUtil volumeRatio;

    public VolumeObserver(Handler handler, Context context, FractionUtil volumeRatio, VolumeListener volumeListener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeRatio = volumeRatio;
        this.volumeListener = volumeListener;
    }

    public final void registerObserver() {
        // lastVolume is set before the first notification, so the listener starts from the same
        // value that onChange compares against.
        this.lastVolume = getVolume();
        notifyVolume();
        this.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public final float getVolume() {
        return FractionUtil.ratio(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    public final void notifyVolume() {
        this.volumeListener.onVolumeChanged(this.lastVolume);
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float newVolume = getVolume();
        // Exact float comparison is enough here, because the same integer volume step always
        // divides to the same value.
        if (newVolume != this.lastVolume) {
            this.lastVolume = newVolume;
            notifyVolume();
        }
    }
}
