package app.volume;

/** Told the media volume as a fraction from 0 to 1. */
public interface VolumeListener {
    void onVolumeChanged(float volume);
}
