package com.galnovex.jbosh;

/**
 * Definition of a class used to send request to an HTTPBind connection
 * manager, then return a future representing a response.  The real work of
 * fulfilling the request may take place in the send call, or later upon
 * invoking methods on the response future.  However it is implemented, the
 * request must be sent on the network before the send() method below
 * returns unless an exception is thrown.
 */
interface HTTPSender {

    // Interface Methods ///////////////////////////////////////////////////////

    /**
     * Initialize this sender instance.  This method will always be called
     * after construction and before any other methods.
     *
     * @param cfg client configuration
     */
    void init(BOSHClientConfig cfg);

    /**
     * Send the specified HTTPBind body to the selected connection manager,
     * returning a future representing the response.  Some HTTP implementations
     * allow sending a request with enforcing a non-blocking result wait.
     * In these cases, us the properties provided to finish part of the
     * transaction.  HTTP implementations that always block should ignore
     * these properties and block until the result is available.
     *
     * @param sessionParams session creation parameters, if session creation
     * is requested
     * @param request HTTPBind request object
     * @return future representing the HTTPBind response
     */
    HTTPResponse send(CMSessionParams sessionParams,
                      AbstractBody request);

    /**
     * Destroys this sender instance.
     */
    void destroy();
} /* HTTPSender */
