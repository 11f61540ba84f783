// Stand-in for the app's backend API server, which cannot be had. What a route answers.
package com.obbero.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A reply: a JSON object (state always a string "1"/"0"/"-1"), an HTML page, or raw bytes.
 * JSON replies are built with put(): Reply.ok().put("uid", u.uid).
 */
public final class Reply {
    public final int status;
    public final String contentType;
    private final Map<String, Object> json;
    private final byte[] bytes;

    private Reply(int status, String contentType, Map<String, Object> json, byte[] bytes) {
        this.status = status;
        this.contentType = contentType;
        this.json = json;
        this.bytes = bytes;
    }

    private static Reply state(String state, String message) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("state", state);
        if (message != null) m.put("message", message);
        return new Reply(200, "application/json; charset=utf-8", m, null);
    }

    /** {"state":"1"} */
    public static Reply ok() {
        return state("1", null);
    }

    /** {"state":"1","message":message} */
    public static Reply ok(String message) {
        return state("1", message);
    }

    /** {"state":"0","message":message}: the app toasts the message. */
    public static Reply fail(String message) {
        return state("0", message);
    }

    /** {"state":"-1","message":message} */
    public static Reply error(String message) {
        return state("-1", message);
    }

    /** Adds a key to a JSON reply (values: String, Map, List, ... as Json writes them). */
    public Reply put(String key, Object value) {
        if (json == null) throw new IllegalStateException("not a JSON reply");
        json.put(key, value);
        return this;
    }

    /** A small UTF-8 HTML page; body is HTML, title is plain text. */
    public static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", null, page.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] data) {
        return new Reply(200, contentType, null, data);
    }

    public static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", null, "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** HTML-escapes text for the pages. */
    public static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public byte[] body() {
        return json != null ? Json.write(json).getBytes(StandardCharsets.UTF_8) : bytes;
    }
}
