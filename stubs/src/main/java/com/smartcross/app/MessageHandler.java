/*
 * Stand-in for the SmartCross push SDK used by this app (com.smartcross.app): only the members the
 * app calls. A handler registered through m.a(MessageHandler) receives each pushed message.
 */
package com.smartcross.app;

public interface MessageHandler {
    /**
     * @return true when the message was handled.
     */
    boolean handleMessage(String message);
}
