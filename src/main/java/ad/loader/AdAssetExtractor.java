/*
 * Collects the readable fields of a loaded Google NativeAd into a string map and writes them to
 * the debug log as one block. logAssets is the entry point: it empties the map, has extractAssets
 * fill it through putAsset, then prints one indented line per entry. Keys are static labels fixed
 * when the class initializes, and each field is read in its own try, so a missing asset drops only
 * that entry.
 */
package ad.loader;

import com.google.android.gms.ads.nativead.NativeAd;
import com.mp.md.simple.AdStrings;

import ad.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提取原生广告数据
 */
public class AdAssetExtractor {

    /**
     * Reused across calls and emptied at the start of each logAssets call. Being a HashMap, it
     * prints entries in hash order, not in the order they were put.
     */
    private Map<String, String> assets = new HashMap<>();

    protected static final String headline = AdStrings.decode("");

    protected static final String iconUrl = AdStrings.decode("");

    protected static final String imageUrls;

    protected static final String body;

    protected static final String callToAction;

    protected static final String adChoices;

    protected static final String starRating;

    protected static final String advertiser;

    protected static final String price;

    protected static final String store;

    protected static final String sourceInfo;

    static {
        AdStrings.decode("");
        imageUrls = AdStrings.decode("");
        body = AdStrings.decode("");
        callToAction = AdStrings.decode("");
        adChoices = AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        starRating = AdStrings.decode("");
        advertiser = AdStrings.decode("");
        price = AdStrings.decode("");
        store = AdStrings.decode("");
        AdStrings.decode("");
        sourceInfo = AdStrings.decode("");
    }

    /**
     * 提取原生广告数据集
     */
    private void extractAssets(NativeAd nativeAd, String sourceInfo) {
        try {
            // The parameter shadows the static label of the same name, which is why the key is
            // qualified with the class name.
            this.putAsset(AdAssetExtractor.sourceInfo, sourceInfo);
        } catch (Exception ignored) {
        }
        try {
            // Text getters may return null. HashMap accepts null values, so the entry is still
            // stored and later prints as null.
            this.putAsset(headline, nativeAd.getHeadline());
        } catch (Exception ignored) {
        }
        try {
            this.putAsset(body, nativeAd.getBody());
        } catch (Exception ignored) {
        }
        try {
            this.putAsset(advertiser, nativeAd.getAdvertiser());
        } catch (Exception ignored) {
        }
        try {
            this.putAsset(price, nativeAd.getPrice());
        } catch (Exception ignored) {
        }
        try {
            this.putAsset(store, nativeAd.getStore());
        } catch (Exception ignored) {
        }

        try {
            List<String> adChoiceKey = new ArrayList<>();
            // A null AdChoicesInfo, text or image URI throws here, and the whole entry is skipped.
            // The value is the text, a separator and the URI list, e.g. text X with two images
            // gives X, the separator, then [uriA, uriB].
            for (NativeAd.Image imageAdChoice : nativeAd.getAdChoicesInfo().getImages()) {
                adChoiceKey.add(imageAdChoice.getUri().toString());
            }
            String adChoiceValue = nativeAd.getAdChoicesInfo().getText().toString();
            this.putAsset(adChoices, adChoiceValue + AdStrings.decode("") + adChoiceKey.toString());
        } catch (Exception ignored) {
        }

        try {
            List<String> images = new ArrayList<>();
            // An ad with no images stores "[]", while a null image list throws and stores nothing.
            for (NativeAd.Image image : nativeAd.getImages()) {
                images.add(image.getUri().toString());
            }
            this.putAsset(imageUrls, images.toString());
        } catch (Exception ignored) {
        }

        try {
            this.putAsset(callToAction, nativeAd.getCallToAction());
        } catch (Exception ignored) {
        }
        try {
            // When there is no icon, getIcon() returns null, the chain throws, and no icon entry
            // is added.
            this.putAsset(iconUrl, nativeAd.getIcon().getUri().toString());
        } catch (Exception ignored) {
        }
        try {
            // getStarRating returns a Double, so an unrated ad (null) throws on toString and is
            // left out.
            this.putAsset(starRating, nativeAd.getStarRating().toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * 记录原生广告数据集
     */
    public void logAssets(NativeAd nativeAd, String tag, String sourceInfo) {
        try {
            this.assets.clear();
        } catch (Exception ignored) {
        }
        try {
            // extractAssets already catches each field's Exception, so this handler only logs
            // failures raised outside those blocks.
            this.extractAssets(nativeAd, sourceInfo);
        } catch (Exception e) {
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + e);
        }
        try {
            if (this.assets != null && !this.assets.isEmpty()) {
                StringBuilder builder = new StringBuilder(AdStrings.decode(""));
                builder.append("\n");
                for (Map.Entry entry : this.assets.entrySet()) {
                    // Each line is two spaces, the key, a separator and the value.
                    builder.append("  " + (String) entry.getKey() + AdStrings.decode("") + (String) entry.getValue());
                    builder.append("\n");
                }

                StringBuilder result = builder.append(AdStrings.decode(""));
                // The tag goes first, and output only goes through verboseIfDebug. Any formatting
                // failure is dropped silently.
                Logger.verboseIfDebug(AdStrings.decode(""), tag + AdStrings.decode("") + result.toString());
            }
        } catch (Exception ignored) {
        }
    }

    protected void putAsset(String key, String value) {
        assets.put(key, value);
    }

}
