// Stand-in for the app's backend API server, which cannot be had. The comment/* routes.
package com.obbero.server;

/** comment/*: comments, praise, collect, report. No routes yet; add them here as s.route("comment/<action>", CommentRoutes::<method>). */
public final class CommentRoutes {
    private CommentRoutes() {}

    public static void register(ApiServer s) {
    }
}
