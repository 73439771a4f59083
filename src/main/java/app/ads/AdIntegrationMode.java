/*
 * How ads are integrated into the app.
 */
package app.ads;

public enum AdIntegrationMode {
    Integrated_ins
}
