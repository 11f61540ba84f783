// Stand-in for the app's backend API server, which cannot be had. The ring/* routes.
package com.obbero.server;

/** ring/*: circles, posts (the 看看 tab). No routes yet; add them here as s.route("ring/<action>", RingRoutes::<method>). */
public final class RingRoutes {
    private RingRoutes() {}

    public static void register(ApiServer s) {
    }
}
