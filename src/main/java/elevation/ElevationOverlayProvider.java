/*
 * Tints surface-coloured backgrounds with an overlay whose strength grows with elevation, using
 * colours read from theme attributes. overlayIfSurface applies the tint only when the overlay is
 * enabled and the colour matches the surface colour with alpha ignored. compositeOverlay layers
 * the overlay colour, then a faint accent, and restores the input's alpha. calculateOverlayAlpha
 * turns elevation and screen density into the overlay's opacity.
 */
package elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlayProvider {
    public static final int ACCENT_ALPHA;
    public final int accentColor;
    public final float density;
    public final boolean enabled;
    public final int overlayColor;
    public final int surfaceColor;
    static {
        // Math.round(5.1) gives 5 out of 255, so the accent layer is barely visible.
        ACCENT_ALPHA = (int)Math.round(5.1000000000000005);
    }
    public ElevationOverlayProvider(@NonNull final Context context) {
        // Missing theme attributes fall back to disabled and colour 0, and an accent colour of 0
        // skips the accent layer.
        this(MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false), MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0), MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0), MaterialColors.getColor(context, R.attr.colorSurface, 0), context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlayProvider(boolean enabled, @ColorInt int overlayColor, @ColorInt int accentColor, @ColorInt int surfaceColor, float density) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

    public int compositeOverlay(@ColorInt int color, float fraction) {
        final float overlayAlpha = this.calculateOverlayAlpha(fraction);
        final int alpha = Color.alpha(color);
        // The colour is made opaque before layering, so the blend does not depend on its alpha;
        // the original alpha is put back at the end.
        final int overlaid = MaterialColors.layer(ColorUtils.setAlphaComponent(color, 255), this.overlayColor, overlayAlpha);
        int result;
        if (overlayAlpha > 0.0f && this.accentColor != 0) {
            result = MaterialColors.layer(overlaid, ColorUtils.setAlphaComponent(this.accentColor, ACCENT_ALPHA));
        }
        else {
            result = overlaid;
        }
        return ColorUtils.setAlphaComponent(result, alpha);
    }

    public final boolean isSurfaceColor(@ColorInt final int color) {
        // Alpha is ignored here, so a half-transparent version of the surface colour still
        // matches.
        return ColorUtils.setAlphaComponent(color, 255) == this.surfaceColor;
    }

    public float calculateOverlayAlpha(final float elevation) {
        final float density = this.density;
        float min;
        // Zero or negative density or elevation gives no overlay at all.
        if (density <= 0.0f || elevation <= 0.0f) {
            min = 0.0f;
        } else {
            // Example: elevation 4 at density 2 gives log1p(2) ≈ 1.099, then (4.5 × 1.099 + 2) /
            // 100 ≈ 0.069; the result is capped at 1.
            min = Math.min((4.5f * (float)Math.log1p(elevation / density) + 2.0f) / 100.0f, 1.0f);
        }
        return min;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public int overlayIfSurface(final @ColorInt int color, final float elevation) {
        if (this.enabled && this.isSurfaceColor(color)) {
            return this.compositeOverlay(color, elevation);
        }
        return color;
    }
}
