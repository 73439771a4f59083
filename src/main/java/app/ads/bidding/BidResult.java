/*
 * Turns the native-ad JSON object from a bid reply into display strings and tracker URL lists.
 * parse fills a fresh instance from three optional parts: the assets array, the imptrackers array
 * and the link object with its url and optional clicktrackers. Absent parts leave their fields
 * null, while a present part that lacks a required key throws JSONException out of parse.
 * fireClickTrackers later sends each click tracker URL as a GET through BidRequester without
 * waiting for a reply.
 */
package app.ads.bidding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidResult implements BidResponse {

    private String callToAction;
    private String linkUrl;
    private String brand;
    private String icon;
    private String image;
    private String title;
    private String[] impressionTrackers;
    private String[] clickTrackers;

    /**
     * Never returns null; JSON errors propagate to the caller, and in BidRequester they become an
     * ERROR_PARSE error.
     */
    public static BidResult parse(JSONObject origin) throws JSONException {
        BidResult ad = new BidResult();
        ad.parseFields(origin);
        return ad;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getBrand() {
        return brand;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    private void parseFields(JSONObject origin) throws JSONException {
        if (origin.has("assets")) {
            JSONArray assets = origin.getJSONArray("assets");
            parseAssets(assets);
        }
        if (origin.has("imptrackers")) {
            JSONArray impressionTrackerArr = origin.getJSONArray("imptrackers");
            parseImpressionTrackers(impressionTrackerArr);
        }
        if (origin.has("link")) {
            JSONObject link = (JSONObject) origin.get("link");
            parseLink(link);
        }
    }

    /**
     * When link is present its url is required; clicktrackers is optional, and without it
     * clickTrackers stays null.
     */
    private void parseLink(JSONObject link) throws JSONException {
        linkUrl = link.getString("url");

        if (link.has("clicktrackers")) {
            JSONArray clickTrackerArr = link.getJSONArray("clicktrackers");
            parseClickTrackers(clickTrackerArr);
        }
    }

    /**
     * Each entry must be an object with an integer id; assets are applied in array order, so when
     * an id repeats, the last value wins.
     */
    private void parseAssets(JSONArray assets) throws JSONException {
        int count = assets.length();
        for (int i = 0; i < count; i++) {
            JSONObject asset = (JSONObject) assets.get(i);
            int id = asset.getInt("id");
            parseAsset(id, asset);
        }
    }

    private void parseImpressionTrackers(JSONArray impressionTrackerArr) throws JSONException {
        int count = impressionTrackerArr.length();
        // The array takes the JSON array's length, so an empty imptrackers gives a zero-length
        // array rather than null.
        impressionTrackers = new String[count];
        for (int i = 0; i < count; i++) {
            impressionTrackers[i] = impressionTrackerArr.getString(i);
        }
    }

    private void parseAsset(int id, JSONObject asset) throws JSONException {
        // The asset id picks the field: 1 sets title from title.text, 2 sets brand from
        // data.value, 3 sets icon from img.url, 4 sets image from img.url, and 5 sets callToAction
        // from data.value. Ids without a case are ignored.
        switch (id) {
            case 7: {
                JSONObject desc = (JSONObject) asset.get("data");
                String description = desc.getString("value");
            }
            break;
            case 6: {
                JSONObject max = (JSONObject) asset.get("data");
                String scoreText = max.getString("value");
                float score = Float.parseFloat(scoreText);
            }
            break;
            case 5: {
                JSONObject cta = (JSONObject) asset.get("data");
                callToAction = cta.getString("value");
            }
            break;
            case 4: {
                // Image assets must also carry integer w and h, because getInt throws when either
                // is missing.
                JSONObject img = (JSONObject) asset.get("img");
                image = img.getString("url");
                int width = img.getInt("w");
                int height = img.getInt("h");
            }
            break;
            case 3: {
                JSONObject img = (JSONObject) asset.get("img");
                icon = img.getString("url");
                int width = img.getInt("w");
                int height = img.getInt("h");
            }
            break;
            case 2: {
                JSONObject brandData = (JSONObject) asset.get("data");
                brand = brandData.getString("value");
            }
            break;
            case 1: {
                JSONObject titleObject = (JSONObject) asset.get("title");
                title = titleObject.getString("text");
            }
            break;
        }
    }

    private void parseClickTrackers(JSONArray clickTrackerArr) throws JSONException {
        int count = clickTrackerArr.length();
        clickTrackers = new String[count];
        for (int i = 0; i < count; i++) {
            clickTrackers[i] = clickTrackerArr.getString(i);
        }
    }

    /**
     * Does nothing when no link.clicktrackers were parsed. Each URL is queued on BidRequester's
     * pool with null params and a null callback, so outcomes are not reported and this method
     * returns before any request completes.
     */
    public void fireClickTrackers() {
        if (clickTrackers == null) {
            return;
        }

        for (String clickTrackerUrl : clickTrackers) {
            BidRequester.getInstance().requestAd(clickTrackerUrl, null, null);
        }
    }

}
