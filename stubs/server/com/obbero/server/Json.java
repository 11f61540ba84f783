// Stand-in for the app's backend API server, which cannot be had. Tiny JSON writer.
package com.obbero.server;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Writes maps, lists, arrays, strings, numbers, booleans and null as JSON text. */
public final class Json {
    private Json() {}

    /** A map that keeps its order, filled from key/value pairs: obj("id", "1", "name", "x"). */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    public static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Boolean || v instanceof Number) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                string(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Iterable) {
            list(sb, ((Iterable<?>) v).iterator());
        } else if (v instanceof Object[]) {
            list(sb, java.util.Arrays.asList((Object[]) v).iterator());
        } else {
            string(sb, v.toString());
        }
    }

    private static void list(StringBuilder sb, Iterator<?> it) {
        sb.append('[');
        while (it.hasNext()) {
            write(sb, it.next());
            if (it.hasNext()) sb.append(',');
        }
        sb.append(']');
    }

    private static void string(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
