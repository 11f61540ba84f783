// Stand-in for the app's backend API server, which cannot be had. Two-way links between users.
package com.obbero.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A set of undirected links between uids (friends, relations), kept in the order they were made. */
public final class Links {
    private final Set<String> pairs = new LinkedHashSet<String>();

    private static String key(String a, String b) {
        return a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a;
    }

    /** Links a and b; false if they already were. */
    public boolean add(String a, String b) {
        return !a.equals(b) && pairs.add(key(a, b));
    }

    /** Unlinks a and b; false if they were not linked. */
    public boolean remove(String a, String b) {
        return pairs.remove(key(a, b));
    }

    public boolean has(String a, String b) {
        return pairs.contains(key(a, b));
    }

    /** The uids linked to uid, oldest link first. */
    public List<String> of(String uid) {
        List<String> out = new ArrayList<String>();
        for (String p : pairs) {
            int bar = p.indexOf('|');
            String a = p.substring(0, bar), b = p.substring(bar + 1);
            if (a.equals(uid)) out.add(b);
            else if (b.equals(uid)) out.add(a);
        }
        return out;
    }
}
