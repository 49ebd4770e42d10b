/*
 * Renders a Google Mobile Ads NativeAd into a caller's container. render stores the AdStats and
 * picks a layout: a custom layout id from getLoadCount, or a style number from getShowCount that
 * layoutForType maps to a built-in layout, after which bindViewIds writes that layout's view ids
 * into the AdStats setters. inflateInto inflates the layout and swaps it into the container.
 * populateNativeAdView wraps it in a NativeAdView, finds asset views by the ids read back from the
 * AdStats getters, registers those that shouldPopulate allows, and fills text, icon, media and
 * rating. The adConfig field is set by render and read by the helpers, so render must run first.
 */
package ad.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.mp.md.simple.R;
import com.mp.md.simple.AdStrings;

import app.ads.core.AdStats;
import ads.config.model.AdItem;
import ad.log.Logger;

import java.util.List;

public class NativeAdRenderer extends BaseAdRenderer {

	/**
	 * Set at the start of each render call and read later by bindViewIds and populateNativeAdView,
	 * which both assume it is non-null.
	 */
	private AdStats adConfig;

	/**
	 * The field is assigned before the null check, so a null argument also clears any earlier
	 * value.
	 */
	public void render(AdStats adConfig, ViewGroup container, NativeAd ad, AdItem config) {
		this.adConfig = adConfig;
		if (adConfig == null) {
			Logger.error(AdStrings.decode(""), AdStrings.decode(""));
			return;
		}

		// When both values are positive, the custom layout wins. For example, a load count of 0
		// and a show count of 3 take the style path and get cpu_layout_large.
		int layoutId = adConfig.getLoadCount();
		int adStyleId = this.adConfig.getShowCount();

		/*
		 * 优先使用自定义layout
		 */
		if (layoutId > 0) {
			inflateInto(container, layoutId, ad, config);
		} else if (adStyleId > 0) {
			// A style number outside 1 to 5, such as 7, maps to 0 and falls back to the small
			// layout.
			int id = layoutForType(adStyleId);
			if (id <= 0) {
				id = R.layout.cpu_layout_small;
			}
			// Built-in layouts need their view ids written into adConfig before inflation, because
			// populateNativeAdView reads them back through the getters. The custom-layout path
			// relies on ids already stored there.
			bindViewIds();
			inflateInto(container, id, ad, config);
		} else {
			Logger.error(AdStrings.decode(""), AdStrings.decode(""));
		}
	}

	/**
	 * 映射native ad view layout id
	 */
	private int layoutForType(int type) {
		// A result of 0 tells the caller the type is unknown.
		int id = 0;
		if (type == 1) {
			id = R.layout.cpu_layout_small;
		} else if (type == 2) {
			id = R.layout.cpu_layout_medium;
		} else if (type == 3) {
			id = R.layout.cpu_layout_large;
		} else if (type == 4) {
			id = R.layout.cpu_layout_full;
		} else if (type == 5) {
			id = R.layout.cpu_layout_tiny;
		}
		return id;
	}

	/**
	 * Each setter stores a view id that a getter later returns: error count for the title, close
	 * count for the detail or body, timeout count for the icon, priority for the action button,
	 * request count for the image cover, and fill count for the media container.
	 */
	private void bindViewIds() {
		adConfig.setErrorCount(R.id.cpu_native_title);
		adConfig.setDuration(R.id.cpu_native_social);
		adConfig.setCloseCount(R.id.cpu_native_detail);
		adConfig.setTimeoutCount(R.id.cpu_native_icon);
		adConfig.setPriority(R.id.cpu_native_action_btn);
		adConfig.setRequestCount(R.id.cpu_native_image_cover);
		adConfig.setRetryCount(R.id.cpu_native_ad_choices_container);
		adConfig.setFillCount(R.id.cpu_native_media_cover);
	}

	/**
	 * A null container or a non-positive id throws. Failures while populating or attaching the
	 * view are only logged.
	 */
	private void inflateInto(ViewGroup container, int layoutId, NativeAd ad, AdItem config) {
		if (container == null) {
			throw new AndroidRuntimeException(AdStrings.decode(""));
		}
		if (layoutId <= 0) {
			throw new AndroidRuntimeException(AdStrings.decode(""));
		}

		View adView = null;
		try {
			// Inflating with a null root leaves the view without a parent, so populateNativeAdView
			// can add it to the NativeAdView.
			adView = populateNativeAdView(LayoutInflater.from(container.getContext()).inflate(layoutId, null), ad, config);
		} catch (Exception e) {
			Logger.errorWithThrowable(AdStrings.decode(""), AdStrings.decode("") + e, e);
		}
		try {
			// Clearing the container first means repeated renders replace the previous ad instead
			// of stacking.
			container.removeAllViews();
			container.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (container.getVisibility() != View.VISIBLE) {
				container.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Logger.errorWithThrowable(AdStrings.decode(""), AdStrings.decode("") + e, e);
		}

	}

	private View populateNativeAdView(View layoutView, NativeAd ad, AdItem config) throws Exception {

		NativeAdView adView = new NativeAdView(layoutView.getContext());

		try {
			/* detach the inflated view from any existing parent */
			if (layoutView.getParent() != null) {
				ViewGroup vg = (ViewGroup) layoutView.getParent();
				vg.removeView(layoutView);
			}
		} catch (Exception e) {
			Logger.error(AdStrings.decode(""), AdStrings.decode("") + e);
		}

		adView.addView(layoutView);

		// Set other ad assets.
		View title = layoutView.findViewById(adConfig.getErrorCount());
		View image = adView.findViewById(adConfig.getRequestCount());
		View text = adView.findViewById(adConfig.getCloseCount());
		View call = adView.findViewById(adConfig.getPriority());
		View icon = adView.findViewById(adConfig.getTimeoutCount());
		View rating = adView.getStarRatingView();

		// Registering each asset with the NativeAdView is gated by shouldPopulate, using a
		// per-asset descriptor string.
		if (title != null && shouldPopulate(AdStrings.decode(""), config)) {
			adView.setHeadlineView(title);
		}
		if (image != null && shouldPopulate(AdStrings.decode(""), config)) {
			adView.setImageView(image);
		}
		if (text != null && shouldPopulate(AdStrings.decode(""), config)) {
			adView.setBodyView(text);
		}
		if (call != null && shouldPopulate(AdStrings.decode(""), config)) {
			adView.setCallToActionView(call);
		}
		if (icon != null && shouldPopulate(AdStrings.decode(""), config)) {
			adView.setIconView(icon);
		}
		if (rating != null && shouldPopulate(AdStrings.decode(""), config)) {
			adView.setStarRatingView(rating);
		}

		// Text is filled whenever the ad has a non-empty value and the view is a TextView, whether
		// or not the view was registered.
		if (!TextUtils.isEmpty(ad.getHeadline()) && (title instanceof TextView)) {
			((TextView) title).setText(ad.getHeadline());
			title.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(ad.getBody()) && (text instanceof TextView)) {
			((TextView) text).setText(ad.getBody());
			text.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(ad.getCallToAction()) && (call instanceof TextView)) {
			((TextView) call).setText(ad.getCallToAction());
			call.setVisibility(View.VISIBLE);
		}

		if (ad.getIcon() != null && ad.getIcon().getDrawable() != null && (icon instanceof ImageView)) {
			((ImageView) icon).setImageDrawable(ad.getIcon().getDrawable());
			icon.setVisibility(View.VISIBLE);
		}
		// The id from getFillCount names the container that receives the MediaView.
		ViewGroup adChoicesContainer = layoutView.findViewById(adConfig.getFillCount());
		MediaView mediaView = createMediaView(layoutView.getContext());
		if (adChoicesContainer != null && mediaView != null) {
			adChoicesContainer.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		/* hide the image asset view */
		ImageView imageAsset = (ImageView) adView.getImageView();
		if (imageAsset != null) {
			imageAsset.setVisibility(View.GONE);
		}
		if (adChoicesContainer != null) {
			adChoicesContainer.setVisibility(View.VISIBLE);
		}
		if (mediaView != null) {
			adView.setMediaView(mediaView);
		}

		// check if optional assets are available and populate them accordingly
		if (rating != null) {
			// A null rating makes the view INVISIBLE, which keeps its space in the layout. A
			// failing RatingBar cast is caught and logged.
			try {
				Double ratingMetric = ad.getStarRating();
				if (ratingMetric == null) {
					rating.setVisibility(View.INVISIBLE);
				} else {
					((RatingBar) rating).setRating(ratingMetric.floatValue());
					rating.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Logger.errorWithThrowable(AdStrings.decode(""), AdStrings.decode("") + e, e);
			}
		}

		Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + config.getKeywords());

		// setNativeAd runs last, after every asset view has been registered.
		adView.setNativeAd(ad);
		return adView;
	}

	private MediaView createMediaView(Context ctx) {

		// Catching both Exception and Error means a failed construction returns null, which
		// callers check before use.
		MediaView mediaView = null;
		try {
			mediaView = new MediaView(ctx);
		} catch (Exception e) {
			Logger.error(AdStrings.decode(""), AdStrings.decode("") + e);
		} catch (Error e) {
			Logger.error(AdStrings.decode(""), AdStrings.decode("") + e);
		}
		return mediaView;
	}

	/**
	 * 检查该素材是否允许填充：无配置返回false，关键字列表为空返回true，否则需包含该素材
	 */
	protected boolean shouldPopulate(String descriptor, AdItem config) {
		// keywords filter
		if (config == null) {
			return false;
		}
		List<String> keywords = config.getKeywords();
		if (keywords == null || keywords.isEmpty()) {
			// non-specific custom keywords list, return true
			return true;
		}
		// For example, with keywords ["a"], only the asset whose descriptor equals "a" is
		// registered.
		return keywords.contains(descriptor);
	}

}
