// Stand-in for Meta Audience Network (not served on Maven Central): the members the app calls.
// Init succeeds on the main thread; a load of a non-empty placement id fills on the main thread, an
// empty one fails with "No fill" (1001).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
