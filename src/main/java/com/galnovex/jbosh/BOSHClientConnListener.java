package com.galnovex.jbosh;

/**
 * Interface used by {@link BOSHClient} users to receive notifications of
 * global connection status events.
 */
public interface BOSHClientConnListener {

    // Interface Methods ///////////////////////////////////////////////////////

    /**
     * Fired when a connection event occurs on a client, such as when it is
     * connected or disconnected.
     *
     * @param event Object representing the connection event
     */
    void connectionEvent(BOSHClientConnEvent event);
} /* BOSHClientConnListener */
