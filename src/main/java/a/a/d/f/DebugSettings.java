package a.a.d.f;

import a.a.d.Logger;

/**
 * Debug switch of the app: turns Logger's debug output on or off.
 */
public class DebugSettings {

    public void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }
}
