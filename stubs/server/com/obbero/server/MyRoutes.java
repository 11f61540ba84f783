// Stand-in for the app's backend API server, which cannot be had. The my/* routes.
package com.obbero.server;

/** my/*: profiles and a user's posts. No routes yet; add them here as s.route("my/<action>", MyRoutes::<method>). */
public final class MyRoutes {
    private MyRoutes() {}

    public static void register(ApiServer s) {
    }
}
