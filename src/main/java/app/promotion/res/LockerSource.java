package app.promotion.res;

/**
 * Where a promotion item is shown.
 */
public enum LockerSource {
    locker
}
