package com.galnovex.jbosh;

/**
 * Definition of a class capable of retrieving an HTTPBind response asynchronously.
 */
interface HTTPResponse {

    // Interface Methods ///////////////////////////////////////////////////////

    /**
     * Returns the HTTP status code for this response.  This method must
     * block until the response is available.
     *
     * @return HTTP status code (200 OK, 404 Not Found, etc.)
     * @throws InterruptedException if the request is interrupted
     * @throws BOSHException on error
     */
    int getHTTPStatus() throws InterruptedException, BOSHException;

    /**
     * Returns the HTTP body for this response.  This method must block
     * until the response is available.
     *
     * @return HTTP body
     * @throws InterruptedException if the request is interrupted
     * @throws BOSHException on error
     */
    AbstractBody getBody() throws InterruptedException, BOSHException;

    /**
     * Aborts an HTTP request immediately.  If possible, the underlying
     * request and connection should be terminated, though this requirement
     * is not always possible to enforce depending on the capabilities of
     * the underlying implementation.
     */
    void abort();
} /* HTTPResponse */
