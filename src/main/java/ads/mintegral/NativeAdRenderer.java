/*
 * Fills a native ad view from the first campaign of a loaded list and registers the resulting
 * views with the stored native handler holder. bindView writes the title, description and
 * call-to-action text. It then builds the media area either as an SDK media view or as a
 * Glide-loaded image, loads the icon, adds an ad-choice view and finally registers the whole ad
 * view. The holder kept in value is required; without it, or on any exception, bindView returns
 * false.
 */
package ads.mintegral;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;

import app.nativead.NativeAdView2;
import app.nativead.ValueHolder;
import ads.platform.NativeAdapter;

public class NativeAdRenderer extends ValueHolder<NativeHandlerHolder> {

    /**
     * Only the first element is read by bindView; an empty list makes get(0) throw, and the catch
     * turns that into a false result.
     */
    public final List<Campaign> campaigns;

    /**
     * Keeps the holder in the inherited value field, which bindView reads and later registers
     * views through.
     */
    public NativeAdRenderer(NativeHandlerHolder holder, NativeAdapter adapter, List<Campaign> campaigns) {
        this.value = holder;
        this.campaigns = campaigns;
    }

    /**
     * Returns true only if every step ran without throwing. Any Throwable, such as from an empty
     * campaign list or a null media layout, is printed and yields false, and views added before
     * the failure stay in place.
     */
    public boolean bindView(NativeAdView2 nativeAdView) {
        NativeHandlerHolder holder = this.value;
        if (holder == null) {
            return false;
        }
        try {
            Campaign unitCampaign = campaigns.get(0);

            //1标题
            nativeAdView.setTitle(unitCampaign.getAppName());

            //2内容
            nativeAdView.setDesc(unitCampaign.getAppDesc());

            //3按钮文字
            if (!TextUtils.isEmpty(unitCampaign.getAdCall())) {
                // The call-to-action text is only overwritten when the campaign supplies one;
                // otherwise the view keeps whatever text it already had.
                nativeAdView.setcallToActionViewText(unitCampaign.getAdCall());
            }

            //4media
            {
                RelativeLayout layout = nativeAdView.getMediaView();
                // Clearing first makes a repeated bind replace the previous media content instead
                // of stacking a second view.
                layout.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.END_OF);

                // With no image URL the campaign is handed to the SDK's media view; with one, a
                // plain ImageView is filled by Glide instead.
                if (TextUtils.isEmpty(unitCampaign.getImageUrl())) {
                    MBMediaView mbMediaView = new MBMediaView(nativeAdView.getContext());
                    layout.addView(mbMediaView, params);
                    mbMediaView.setNativeAd(unitCampaign);
                } else {
                    ImageView imageView = new ImageView(nativeAdView.getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    layout.addView(imageView, params);
                    Glide.with(imageView)
                            .load(unitCampaign.getImageUrl())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide carry on with its normal failure
                                    // handling; in that case the image is never registered with
                                    // the holder.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // register the image once it has been loaded
                                    holder.registerView(imageView, unitCampaign);
                                    // Returning false keeps Glide's default behaviour of putting
                                    // the drawable into imageView.
                                    return false;
                                }
                            })
                            .into(imageView);
                }
            }

            //5logo
            {
                RelativeLayout adIconView = nativeAdView.getAdIconView();
                // The icon is skipped when the layout has no icon area or the campaign has no icon
                // URL, which leaves any earlier icon untouched.
                if (adIconView != null && !TextUtils.isEmpty(unitCampaign.getIconUrl())) {
                    adIconView.removeAllViews();
                    ImageView imageView = new ImageView(nativeAdView.getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    adIconView.addView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    Glide.with(imageView)
                            .load(unitCampaign.getIconUrl())
                            .into(imageView);

                }
            }

            //other
            {
                MBAdChoice mbAdChoice = new MBAdChoice(nativeAdView.getContext());
                // Sized with the width and height the campaign reports for its ad-choice badge,
                // pinned to the top, with 15-pixel margins left and right.
                RelativeLayout.LayoutParams adChoiceParams = new RelativeLayout.LayoutParams(
                        unitCampaign.getAdchoiceSizeWidth(),
                        unitCampaign.getAdchoiceSizeHeight()
                );
                adChoiceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adChoiceParams.setMargins(15, 0, 15, 0);
                nativeAdView.addView(mbAdChoice, adChoiceParams);
                mbAdChoice.setCampaign(unitCampaign);
                // Registering the whole ad view happens last, after every child is in place. The
                // image path also registers its ImageView once Glide delivers the drawable, which
                // may happen after this method returns.
                holder.registerView(nativeAdView, unitCampaign);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


}
