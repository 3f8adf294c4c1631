package ge;

import app.volume.VolumeListener;
import app.volume.VolumeObserver;

/**
 * Holds the device volume observer set up by init.SdkInitializer and the last volume it gave.
 */
public final class f_2 implements VolumeListener {
    private static final f_2 INSTANCE = new f_2();

    public VolumeObserver d;
    public volatile float volume;

    public static f_2 a() {
        return INSTANCE;
    }

    @Override
    public void onVolumeChanged(float volume) {
        this.volume = volume;
    }
}
