/*
 * Event object for a change in a BOSH client's connection. It carries only the source client and
 * has no other state.
 */
package com.galnovex.jbosh;

import java.util.EventObject;

/**
 * Event sent to {@link BOSHClientConnListener}s when the connection state
 * of a BOSH client changes.
 */
public class BOSHClientConnEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * @param source the client whose connection changed
     */
    public BOSHClientConnEvent(final Object source) {
        super(source);
    }

}
