package com.galnovex.jbosh;

/**
 * Interface used by {@link BOSHClient} users to receive notifications of
 * outgoing HTTP request events.
 */
public interface BOSHClientRequestListener {

    // Interface Methods ///////////////////////////////////////////////////////

    /**
     * Fired when an HTTPBind request is sent to the connection manager.  This
     * method is called synchronously while holding the lock on the specified
     * client.  Implementations should not interact with the specified client
     * other than to query connection information.
     *
     * @param event request event information
     */
    void requestSent(BOSHMessageEvent event);

} /* BOSHClientRequestListener */
