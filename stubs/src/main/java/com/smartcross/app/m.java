/*
 * Stand-in for the SmartCross push SDK used by this app (com.smartcross.app): only the members the
 * app calls. It keeps the context given at init and the registered MessageHandler, and hands that
 * handler each pushed message (onMessage is the entry a push arrives through).
 */
package com.smartcross.app;

import android.content.Context;

public class m {

    private static Context context;
    private static MessageHandler handler;

    /**
     * SDK init.
     */
    public static void a(Context appContext) {
        context = appContext;
    }

    /**
     * Registers the handler that receives pushed messages; a later call replaces it.
     */
    public static void a(MessageHandler messageHandler) {
        handler = messageHandler;
    }

    /**
     * Delivers a pushed message to the registered handler.
     *
     * @return the handler's answer, or false when none is registered or init has not run.
     */
    public static boolean onMessage(String message) {
        return context != null && handler != null && handler.handleMessage(message);
    }
}
