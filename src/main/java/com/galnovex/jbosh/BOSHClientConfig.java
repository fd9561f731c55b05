package com.galnovex.jbosh;

/**
 * Immutable configuration of a BOSH client session, handed to the
 * {@link HTTPSender} when it is initialized.
 */
public final class BOSHClientConfig {

}
