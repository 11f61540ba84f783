// Stand-in for the app's backend API server, which cannot be had. A refused request.
package com.obbero.server;

/**
 * Thrown by a route (or by Request helpers) to answer {"state":"0","message":...}
 * (or "-1" when built with that state) instead of a normal reply.
 */
public class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public final String state;

    public Fail(String message) {
        this("0", message);
    }

    public Fail(String state, String message) {
        super(message);
        this.state = state;
    }
}
