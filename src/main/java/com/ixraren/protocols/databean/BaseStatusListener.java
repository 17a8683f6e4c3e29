package com.ixraren.protocols.databean;

/**
 * Receives the player's status (0 idle, 1 released, 2 error, 3 preparing, 4 prepared, 5 playing,
 * 6 stopped, 7 paused, 8 completed) and events (0 ready, 4/5 buffer start/end, 17 error ...).
 */
public interface BaseStatusListener {
    void onStatus(int status, MediaPlayInfo info);

    /**
     * Event codes are a separate set from status codes, so 0 here means ready, not idle.
     */
    void onEvent(int event, MediaPlayInfo info);
}
