/*
 * Stand-in for the app's backend servers: one area's group of routes. Each area that the app
 * calls gets one class implementing this, listed once in StandInServer.GROUPS.
 */
package com.mivatec.standin;

public interface Routes {

    /**
     * Computes one reply from the request and the server's state.
     */
    interface Handler {
        Reply handle(Request request, State state) throws Exception;
    }

    /**
     * Adds this area's routes, e.g. server.get("/v1/public/{deviceId}/common/getPublicKey", ...).
     */
    void register(StandInServer server);
}
