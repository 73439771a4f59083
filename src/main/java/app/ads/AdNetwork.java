/*
 * Ad networks an AdInfo can name.
 */
package app.ads;

public enum AdNetwork {
    Facebook,
    Admob
}
