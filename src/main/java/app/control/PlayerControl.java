/*
 * Start, stop and resume controls for a player.
 */
package app.control;

public interface PlayerControl {
    void start();

    void stop();

    void resume();
}
