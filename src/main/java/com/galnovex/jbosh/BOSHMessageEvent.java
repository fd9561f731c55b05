/*
 * Event for a BOSH body being sent or received. It holds only the source client and has no other
 * fields.
 */
package com.galnovex.jbosh;

import java.util.EventObject;

/**
 * Event sent to request and response listeners when a body is sent or
 * received.
 */
public class BOSHMessageEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * @param source the client that sent or received the body
     */
    public BOSHMessageEvent(final Object source) {
        super(source);
    }

}
