// Stand-in for the app's backend API server, which cannot be had. One action of a controller.
package com.obbero.server;

/** Handles one action, e.g. "login/dologin"; registered with {@link ApiServer#route}. */
public interface Route {
    Reply handle(Request req) throws Exception;
}
