/*
 * Parses a JSON message, pulls a count and a bubble selector from data.content, and turns the
 * selector into a badge action on the theme store shortcut. Selector "1" adds the count to the
 * badge, "2" clears it, and any other value leaves the badge as it is.
 */
package app.themestore.shortcut;

import com.smartcross.app.MessageHandler;

import org.json.JSONObject;

public class BadgeMessageHandler implements MessageHandler {

    @Override
    public boolean handleMessage(String msg) {
        int count;
        String bubbleIndex;
        // Malformed JSON, a missing key or a value of the wrong type all land in the catch, so the
        // handler returns false and no badge action runs.
        try {
            JSONObject data = new JSONObject(msg);
            JSONObject content = data.getJSONObject("data").getJSONObject("content");

            count = content.getInt("count");
            bubbleIndex = content.getJSONObject("builtin").getJSONObject("redDots").
                    getString("themeShortcutRight");
        } catch (Exception e) {
            return false;
        }
        applyBadgeAction(count, bubbleIndex);
        return true;
    }

    private void applyBadgeAction(int count, String bubbleIndex) {
        int actionId = -1;
        // A selector other than "1", "2" or "3" leaves actionId at -1, which matches no case
        // below.
        switch (bubbleIndex) {
            case "1":
                actionId = 0;
                break;
            case "2":
                actionId = 1;
                break;
            case "3":
                actionId = 2;
                break;
        }

        switch (actionId) {
            case 0:
                ShortcutBadgeHelper.addBadgeCount(count);
                break;
            case 1:
                ShortcutBadgeHelper.removeBadge();
                break;
            case 2:
                break;
        }
    }
}
