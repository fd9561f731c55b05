/*
 * Checked exception for problems with BOSH connections and bodies. Both constructors pass the
 * message, and optionally a root cause, straight to Exception, so getCause returns that cause.
 */
package com.galnovex.jbosh;

/**
 * Exception class used to indicate a problem while handling a BOSH
 * connection or one of its bodies.
 */
public class BOSHException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new exception with the message given.
     *
     * @param msg exception message
     */
    public BOSHException(final String msg) {
        super(msg);
    }

    /**
     * Creates a new exception with the message and root cause given.
     *
     * @param msg exception message
     * @param cause root cause
     */
    public BOSHException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

}
