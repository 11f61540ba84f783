// Stand-in for the app's backend API server, which cannot be had. The course/* routes.
package com.obbero.server;

/** course/*: disease-course records. No routes yet; add them here as s.route("course/<action>", CourseRoutes::<method>). */
public final class CourseRoutes {
    private CourseRoutes() {}

    public static void register(ApiServer s) {
    }
}
