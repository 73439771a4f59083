package app.keyboard.launch;

import android.util.SparseArray;

/**
 * Keeps one launcher per channel type, made on first use; asking for another class for the same
 * type replaces it.
 */
public class LauncherRegistry {

    private static final SparseArray<Launcher> launchers = new SparseArray<>();

    public static synchronized Launcher getLauncher(int type, Class<? extends Launcher> cls) {
        Launcher launcher = launchers.get(type);
        if (launcher == null || launcher.getClass() != cls) {
            try {
                launcher = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(cls.getName(), e);
            }
            launchers.put(type, launcher);
        }
        return launcher;
    }
}
