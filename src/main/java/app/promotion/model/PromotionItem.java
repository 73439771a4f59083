/*
 * Immutable record of one promoted lock screen whose wallpaper comes in one of two forms: a URL,
 * or a name with a link. Both public constructors delegate to the private one, which alone sets
 * fields, and pass null for the fields of the other form.
 */
package app.promotion.model;

import app.promotion.res.LockerSource;
import app.promotion.wallpaper.PromotionWallpapers;

/**
 * A promoted lock screen: its pattern drawables, type, source, the wallpaper (by URL, or by name
 * and link) and the three font asset paths.
 */
public class PromotionItem {

    public final int patternResId;
    public final int previewResId;
    public final PromotionWallpapers.PromotionType type;
    public final LockerSource source;
    public final String url;
    public final String name;
    public final String link;
    public final String primaryFont;
    public final String secondaryFont;
    public final String tertiaryFont;

    /**
     * Eight arguments pick this URL form, which leaves name and link null.
     */
    public PromotionItem(int patternResId, int previewResId, PromotionWallpapers.PromotionType type,
                         LockerSource source, String url, String primaryFont, String secondaryFont,
                         String tertiaryFont) {
        this(patternResId, previewResId, type, source, url, null, null, primaryFont, secondaryFont,
                tertiaryFont);
    }

    /**
     * Nine arguments pick this name-and-link form, which leaves url null; the fifth argument is
     * name here but url in the eight-argument form.
     */
    public PromotionItem(int patternResId, int previewResId, PromotionWallpapers.PromotionType type,
                         LockerSource source, String name, String link, String primaryFont,
                         String secondaryFont, String tertiaryFont) {
        this(patternResId, previewResId, type, source, null, name, link, primaryFont, secondaryFont,
                tertiaryFont);
    }

    /**
     * Being private, this ten-argument order is reached only through the two constructors above,
     * so an item never holds both a url and a name.
     */
    private PromotionItem(int patternResId, int previewResId, PromotionWallpapers.PromotionType type,
                          LockerSource source, String url, String name, String link,
                          String primaryFont, String secondaryFont, String tertiaryFont) {
        this.patternResId = patternResId;
        this.previewResId = previewResId;
        this.type = type;
        this.source = source;
        this.url = url;
        this.name = name;
        this.link = link;
        this.primaryFont = primaryFont;
        this.secondaryFont = secondaryFont;
        this.tertiaryFont = tertiaryFont;
    }
}
