/*
 * Empty base class with no members, extended by AdController.
 */
package app.ads.core;

public class AdBase {
}
