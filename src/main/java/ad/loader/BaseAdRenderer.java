package ad.loader;

/**
 * Common base of the native ad renderers.
 */
public abstract class BaseAdRenderer {
}
