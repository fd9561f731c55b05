package com.galnovex.jbosh;

/**
 * Interface used by {@link BOSHClient} users to receive notifications of
 * incoming HTTP response events.
 */
public interface BOSHClientResponseListener {

    // Interface Methods ///////////////////////////////////////////////////////

    /**
     * Fired when an HTTPBind response is received from the connection manager.
     * This method is called synchronously while holding the lock on the
     * specified client.  Implementations should not interact with the specified
     * client other than to query connection information.
     *
     * @param event request event information
     */
    void responseReceived(BOSHMessageEvent event);

} /* BOSHClientResponseListener */
