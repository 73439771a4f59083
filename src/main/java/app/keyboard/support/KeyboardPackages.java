/*
 * Holds a fixed set of package names, stored as Base64 and decoded when the class loads, plus
 * per-flavor tables that map some of them to integer version codes. getVersionCode picks one table
 * from the FeatureFlags values at the time of the call and returns that package's code. Because a
 * static block fills the tables, they are populated before any outside caller can reach
 * getVersionCode.
 */
package app.keyboard.support;

import android.util.Base64;

import java.util.LinkedHashMap;

public class KeyboardPackages {
	/**
	 * Static field initializers run in textual order before the static block, so each name is
	 * decoded before the block puts it in the tables; a malformed string would make decode throw,
	 * and class loading would then fail with ExceptionInInitializerError.
	 */
	public static final String primaryEmojiPackage = decodeBase64("Y29tLnFpc2llbW9qaS5pbnB1dG1ldGhvZA==");
	public static final String secondaryEmojiPackage = decodeBase64("Y29tLmVtb2ppLmNvb2xrZXlib2FyZA==");
	public static final String tertiaryEmojiPackage = decodeBase64("Y29tLmVtb2ppLmlrZXlib2FyZA==");
	public static final String fourthKeyboardPackage = decodeBase64("Y29tLmlrZXlib2FyZC50aGVtZS5wZXRhbA==");
	public static final String fifthKeyboardPackage = decodeBase64("ZW1vamkua2V5Ym9hcmQudGVjbGFkby5GQi5pbnN0YS53aGF0cy5zbmFw");
	public static final String sixthKeyboardPackage = decodeBase64("Y29tLmVtb2ppLmtleWJvYXJkLnRoZW1lLmZiLnNuYXAud2hhdHMuYW5pbW9qaS5ob3Q=");
	public static final String seventhKeyboardPackage = decodeBase64("bWVycnkuY2hyaXN0bWFzLmtleWJvYXJkLmVtb2ppLmhhcHB5");
	public static final String eighthKeyboardPackage = decodeBase64("Y29tLmVtb2ppLmtleWJvYXJkLnBob3RvLmN1c3RvbS50aGVtZS5tZXNzZW5nZXI=");
	public static final String ninthKeyboardPackage = decodeBase64("Y29tLnNhZmUua2V5Ym9hcmQuZW1vamkua2V5Ym9hcmQudGhlbWUubWVzc2VuZ2Vy");
	public static final String tenthKeyboardPackage = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvcy5jbGF2aWVy");
	public static final String eleventhKeyboardPackage = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLmNsYXZpZXIudHlwZQ==");
	public static final String twelfthKeyboardPackage = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLmNsYXZpZXIuaW5wdXQ=");
	public static final String thirteenthKeyboardPackage = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC5jbGF2aWVyLmlucHV0");
	public static final String fourteenthKeyboardPackage = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLnR5cGU=");
	public static final String fifteenthKeyboardPackage = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLmlucHV0");
	/**
	 * This name is placed in no table, so getVersionCode returns 0 for it under every flag
	 * setting.
	 */
	public static final String sixteenthKeyboardPackage = decodeBase64("Y29tLmtpa2FvZW0ucWlzaWVtb2ppLmlucHV0bWV0aG9k");
	/**
	 * LinkedHashMap keeps insertion order; these maps are assigned in the static block, not here.
	 */
	public static LinkedHashMap<String, Integer> mainVersionCodes;
	public static LinkedHashMap<String, Integer> premiumVersionCodes;
	public static LinkedHashMap<String, Integer> indianVersionCodes;
	public static LinkedHashMap<String, Integer> legacyVersionCodes;
	public static LinkedHashMap<String, Integer> themeVersionCodes;
	public static LinkedHashMap<String, Integer> stickerVersionCodes;

	private static String decodeBase64(String base64){
		// Decodes with Base64.DEFAULT, then turns the bytes into a String using the platform
		// default charset.
		return new String(Base64.decode(base64, Base64.DEFAULT));
	}

	static{
		// decoded but never stored
		decodeBase64("Y29tLmtpa2F0ZWNoLmtleWJvYXJkLmVtb2ppLmluZGlhbg==");
		mainVersionCodes = new LinkedHashMap<>();
		indianVersionCodes = new LinkedHashMap<>();
		legacyVersionCodes = new LinkedHashMap<>();
		stickerVersionCodes = new LinkedHashMap<>();
		themeVersionCodes = new LinkedHashMap<>();
		premiumVersionCodes = new LinkedHashMap<>();
		// The main table lists fifteen names, all but sixteenthKeyboardPackage, and only the first
		// four have nonzero codes.
		mainVersionCodes.put(primaryEmojiPackage, 129);
		mainVersionCodes.put(secondaryEmojiPackage, 10);
		mainVersionCodes.put(tertiaryEmojiPackage, 34);
		mainVersionCodes.put(fourthKeyboardPackage, 1);
		mainVersionCodes.put(fifthKeyboardPackage, 0);
		mainVersionCodes.put(sixthKeyboardPackage, 0);
		mainVersionCodes.put(seventhKeyboardPackage, 0);
		mainVersionCodes.put(eighthKeyboardPackage, 0);
		mainVersionCodes.put(ninthKeyboardPackage, 0);
		mainVersionCodes.put(tenthKeyboardPackage, 0);
		mainVersionCodes.put(eleventhKeyboardPackage, 0);
		mainVersionCodes.put(twelfthKeyboardPackage, 0);
		mainVersionCodes.put(thirteenthKeyboardPackage, 0);
		mainVersionCodes.put(fourteenthKeyboardPackage, 0);
		mainVersionCodes.put(fifteenthKeyboardPackage, 0);
		// The premium table omits the fourth and fifth names, so with main and premium both on
		// they resolve to 0, even though the main table gives fourthKeyboardPackage 1.
		premiumVersionCodes.put(tertiaryEmojiPackage, 132701);
		premiumVersionCodes.put(primaryEmojiPackage, 212401);
		premiumVersionCodes.put(secondaryEmojiPackage, 30801);
		premiumVersionCodes.put(sixthKeyboardPackage, 0);
		premiumVersionCodes.put(seventhKeyboardPackage, 0);
		premiumVersionCodes.put(eighthKeyboardPackage, 0);
		premiumVersionCodes.put(ninthKeyboardPackage, 0);
		premiumVersionCodes.put(tenthKeyboardPackage, 0);
		premiumVersionCodes.put(eleventhKeyboardPackage, 0);
		premiumVersionCodes.put(twelfthKeyboardPackage, 0);
		premiumVersionCodes.put(thirteenthKeyboardPackage, 0);
		premiumVersionCodes.put(fourteenthKeyboardPackage, 0);
		premiumVersionCodes.put(fifteenthKeyboardPackage, 0);
		// The remaining tables each list the same four names: the three emoji names and
		// fifthKeyboardPackage.
		indianVersionCodes.put(primaryEmojiPackage, 1267);
		indianVersionCodes.put(secondaryEmojiPackage, 108);
		indianVersionCodes.put(tertiaryEmojiPackage, 200);
		indianVersionCodes.put(fifthKeyboardPackage, 0);
		legacyVersionCodes.put(primaryEmojiPackage, 1392);
		legacyVersionCodes.put(secondaryEmojiPackage, 170);
		legacyVersionCodes.put(tertiaryEmojiPackage, 212);
		legacyVersionCodes.put(fifthKeyboardPackage, 0);
		stickerVersionCodes.put(primaryEmojiPackage, 221);
		stickerVersionCodes.put(secondaryEmojiPackage, 81);
		stickerVersionCodes.put(tertiaryEmojiPackage, 131);
		stickerVersionCodes.put(fifthKeyboardPackage, 0);
		themeVersionCodes.put(primaryEmojiPackage, 162);
		themeVersionCodes.put(secondaryEmojiPackage, 23);
		themeVersionCodes.put(tertiaryEmojiPackage, 51);
		themeVersionCodes.put(fifthKeyboardPackage, 0);
	}

	/**
	 * Returns the version code mapped to the package for the active flavor,
	 * or 0 when the package has no entry.
	 */
	public static int getVersionCode(String packageName) {
		// Precedence is main, then Indian, then sticker, then theme, which differs from
		// LauncherDispatch's main, Indian, theme, sticker order when theme and sticker are both
		// on. Example: with the default flags, primaryEmojiPackage gives 212401; with main off and
		// Indian on, it gives 1267.
		if(FeatureFlags.isMainEnabled()){
			if(FeatureFlags.isPremiumEnabled()){
				// Calling containsKey before get keeps get from returning null, which
				// auto-unboxing to int would turn into a NullPointerException; a null packageName
				// simply misses and yields 0.
				if(premiumVersionCodes.containsKey(packageName)){
					return premiumVersionCodes.get(packageName);
				}
			}else{
				if(mainVersionCodes.containsKey(packageName)){
					return mainVersionCodes.get(packageName);
				}
			}
		}else if(FeatureFlags.isIndianEnabled()){
			if(indianVersionCodes.containsKey(packageName)){
				return indianVersionCodes.get(packageName);
			}
		}else if(FeatureFlags.isStickerEnabled()){
			if(stickerVersionCodes.containsKey(packageName)){
				return stickerVersionCodes.get(packageName);
			}
		}else if(FeatureFlags.isThemeEnabled()){
			if(themeVersionCodes.containsKey(packageName)){
				return themeVersionCodes.get(packageName);
			}
		}
		// Reached when no flag is on or the chosen table lacks the name, so a stored code of 0
		// can't be told apart from a missing entry.
		return 0;
	}
}
