// Stand-in for the app's backend API server, which cannot be had. The knowledge columns' banner.
package com.obbero.server;

import java.util.ArrayList;
import java.util.List;

/**
 * ring/zxbk_advert: the banner above the knowledge columns (circles 2-5). Each column with posts
 * gives one banner of its newest post: the post's first picture (the column's logo when it has
 * none), its title, and the post to open.
 */
public final class AdvertRoutes {
    private AdvertRoutes() {}

    public static void register(ApiServer s) {
        s.route("ring/zxbk_advert", AdvertRoutes::zxbkAdvert);
    }

    /** No values: {"list":[{id, name, img, result:{id}}]}. */
    static Reply zxbkAdvert(Request req) {
        RingRoutes.Data d = RingRoutes.data(req.store);
        List<Object> list = new ArrayList<Object>();
        for (String rid : new String[] {"2", "3", "4", "5"}) {
            RingRoutes.Ring r = d.rings.get(rid);
            RingRoutes.Post newest = null;
            for (RingRoutes.Post p : d.posts) if (p.rid.equals(rid)) newest = p;
            if (r == null || newest == null) continue;
            String img = newest.img.isEmpty() ? req.server.url(r.logo) : newest.img.get(0);
            String name = newest.name.isEmpty() ? r.name : newest.name;
            list.add(Json.obj("id", rid, "name", name, "img", img, "result", Json.obj("id", newest.id)));
        }
        return Reply.ok().put("list", list);
    }
}
