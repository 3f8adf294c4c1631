/*
 * Loads and displays a Mintegral banner view for the ad manager. loadWithParams starts a plain
 * load and showWithParams a bid load; both store the chosen ad id and call loadBanner, which
 * builds a new MBBannerView, sets its size, refresh time and close button, wires the SDK callbacks
 * to the adapter's report methods, and starts loading. showIn later puts that view into a
 * container, and load releases it. The view and its BannerSize are shared fields, so showIn has to
 * come after loadBanner.
 */
package ads.mintegral;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import ads.platform.AdEventListener;
import ads.platform.BannerAdapter;
import ads.sdk.AdConfig2;
import utils.AdUtils;
import app.bid.BidInfo;

/**
 * banner广告
 */
public class MintegralBannerAd extends BannerAdapter<MBBannerView> {

    /**
     * Created anew by each loadBanner and nulled by load; showIn returns false while it is null.
     */
    public MBBannerView bannerView;
    public BannerSize bannerSize;
    public String adId = "";

    public MintegralBannerAd(AdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public boolean showIn(ViewGroup viewGroup) {
        AdLog.d("third", "[Mtg] [Banner] 开始调用show，adId：" + adId);
        if (bannerView != null) {
            AdLog.d("third", "[Mtg] [Banner] 开始show，adId：" + adId);
            // Clearing the container first leaves the banner as its only child.
            viewGroup.removeAllViews();
            // Width wraps content; height is the BannerSize height converted from dp to pixels,
            // which relies on bannerSize being set together with bannerView in loadBanner.
            ViewGroup.LayoutParams adMobParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AdUtils.dpToPx(bannerSize.getHeight()));
            viewGroup.addView(bannerView, adMobParams);
            return true;
        }
        return false;
    }

    @Override
    public void loadWithParams(String adIdTmp, int bannerSizeType, Map<String, Object> param) {
        // In test mode a fixed built-in ad id replaces the given one; the empty bid token passed
        // below makes loadBanner do a plain load.
        if (AdUtils.isTestMode(getPriority())) {
            adId = "462376";
        } else {
            adId = adIdTmp;
        }
        AdLog.d("third", "[Mtg] [Banner] 开始加载，adId：" + adId);
        loadBanner(AdConfig2.getInstance().getContext(), adId, bannerSizeType, "");
    }

    @Override
    public void showWithParams(String adIdTmp, int bannerSizeType, BidInfo bidInfo, Map<String, Object> param) {
        if (AdUtils.isTestMode(getPriority())) {
            adId = "1542105";
        } else {
            adId = adIdTmp;
        }
        AdLog.d("third", "[Mtg] [Banner] 开始加载，adId：" + adId);
        // bidInfo must be non-null; its label is passed as the bid token, so a non-empty label
        // makes loadBanner call loadFromBid.
        loadBanner(AdConfig2.getInstance().getContext(), adId, bannerSizeType, bidInfo.getLabel());
    }


    public final void loadBanner(Context context, final String adId, final int bannerSizeType, final String bidToken) {
        bannerView = new MBBannerView(context);
        // Mintegral BannerSize type for the requested banner size
        int size;
        // Maps the adapter's size code to an SDK size type: 1001 gives 4, 1002 gives 2 and any
        // other value gives 5.
        if(bannerSizeType == 1001){
            size = 4;
        } else if(bannerSizeType == 1002){
            size = 2;
        } else{
            size = 5;
        }
        bannerSize = new BannerSize(size, 1294, 720);
        bannerView.init(bannerSize, "", adId);
        // 开启轮询
        bannerView.setRefreshTime(10);
        // 是否允许外部关闭
        bannerView.setAllowShowCloseBtn(true);

        // 设置监听
        bannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {
            }

            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onCloseBanner(MBridgeIds mBridgeIds) {
                AdLog.d("third", "[Mtg] [Banner] 关闭，adId：" + adId);
                MintegralBannerAd.this.reportClose();
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                AdLog.d("third", "[Mtg] [Banner] 点击，adId：" + adId);
                // Clicks are reported through reportShow.
                MintegralBannerAd.this.reportShow();
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String message) {
                AdLog.d("third", "[Mtg] [Banner] 加载失败，adId：" + adId + " code：" + "-1001" + " message：" + message);
                // Every load failure is reported with the fixed code -1001 together with the SDK
                // message.
                MintegralBannerAd.this.reportFailure(-1001, -1, message);
            }

            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                AdLog.d("third", "[Mtg] [Banner] 加载成功，adId：" + adId);
                MintegralBannerAd.this.reportComplete();
            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                AdLog.d("third", "[Mtg] [Banner] show成功，adId：" + adId);
                // The impression callback reports through reportInit and then clears the bid info.
                MintegralBannerAd.this.reportInit();
                MintegralBannerAd.this.clearBidInfo();
            }

            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {

            }
        });
        // TextUtils.isEmpty is true for both null and "", so either takes the plain load path; any
        // other token drives loadFromBid.
        if (TextUtils.isEmpty(bidToken)) {
            // 开始加载
            bannerView.load();
        } else {
            bannerView.loadFromBid(bidToken);
        }

    }

    /**
     * Releases the SDK view and clears the field. Does nothing before the first loadBanner.
     */
    @Override
    public void load() {
        if (bannerView != null) {
            bannerView.release();
            // Nulling the field makes showIn return false until the next loadBanner.
            bannerView = null;
        }
    }
}
