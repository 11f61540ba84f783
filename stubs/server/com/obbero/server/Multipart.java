// Stand-in for the app's backend API server, which cannot be had. multipart/form-data parser.
package com.obbero.server;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Splits a multipart/form-data body into parts, working on bytes so files stay intact. */
public final class Multipart {
    private Multipart() {}

    /** One part: a form field (filename null) or an uploaded file. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        public boolean isFile() {
            return filename != null;
        }

        /** The field's text, in the part's charset (UTF-8 if none is named). */
        public String text() {
            Charset cs = StandardCharsets.UTF_8;
            String c = contentType == null ? null : params(contentType).get("charset");
            if (c != null) {
                try {
                    cs = Charset.forName(c);
                } catch (RuntimeException ignored) {
                    // unknown charset: keep UTF-8
                }
            }
            return new String(data, cs);
        }
    }

    /** Parses body by the boundary named in contentType; an empty list if there is none. */
    public static List<Part> parse(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<Part>();
        String boundary = params(contentType).get("boundary");
        if (boundary == null || boundary.isEmpty()) return parts;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int p = pos + delim.length;
            if (p + 1 < body.length && body[p] == '-' && body[p + 1] == '-') break; // closing delimiter
            int headStart = skipLineEnd(body, p);
            int headEnd = indexOf(body, crlf2, headStart);
            if (headEnd < 0) break;
            byte[] next = concat(new byte[] {'\r', '\n'}, delim);
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            addPart(parts, head, Arrays.copyOfRange(body, headEnd + 4, end));
            pos = end + 2;
        }
        return parts;
    }

    private static void addPart(List<Part> parts, String head, byte[] data) {
        String disposition = null;
        String type = null;
        for (String line : head.split("\r\n")) {
            int c = line.indexOf(':');
            if (c < 0) continue;
            String key = line.substring(0, c).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(c + 1).trim();
            if (key.equals("content-disposition")) disposition = value;
            if (key.equals("content-type")) type = value;
        }
        if (disposition == null) return;
        Map<String, String> p = params(disposition);
        if (p.get("name") == null) return;
        parts.add(new Part(p.get("name"), p.get("filename"), type, data));
    }

    /** Parameters of a header value: "form-data; name=\"a\"; filename=\"b\"" -> {name=a, filename=b}. */
    static Map<String, String> params(String headerValue) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (headerValue == null) return m;
        for (String piece : headerValue.split(";")) {
            int eq = piece.indexOf('=');
            if (eq < 0) continue;
            String k = piece.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            String v = piece.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            m.put(k, v);
        }
        return m;
    }

    private static int skipLineEnd(byte[] b, int p) {
        while (p < b.length && (b[p] == ' ' || b[p] == '\t')) p++;
        if (p < b.length && b[p] == '\r') p++;
        if (p < b.length && b[p] == '\n') p++;
        return p;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
