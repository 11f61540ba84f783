// Stand-in for the app's backend API server, which cannot be had. A stored upload.
package com.obbero.server;

/** A file kept in memory and served back at GET /upload/&lt;name&gt;. */
public final class Upload {
    public final String name;
    public final String contentType;
    public final byte[] data;

    public Upload(String name, String contentType, byte[] data) {
        this.name = name;
        this.contentType = contentType;
        this.data = data;
    }
}
