package com.galnovex.jbosh;

/**
 * Session parameters given by the connection manager, handed to the
 * {@link HTTPSender} with each request.
 */
final class CMSessionParams {

}
