/*
 * Marker interface with no members; implementing it adds no methods.
 */
package app.ads.mediation;

public interface AdTag {
}
