package app.ads.sdk.type;

/**
 * Display modes of a banner slot; the values are the format keys AppLovinMaxAdapter maps to MAX formats.
 */
public enum AdType {
    DEFAULT(1000),
    BANNER(1000),
    MREC(1004);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
