/*
 * Immutable record of one MMS part's id, content uri and content type; only the uri and the type
 * have getters.
 */
package com.zalrarex.text.ios.model;

public class MmsPart {
    private String partId;
    private String uri;
    private String contentType;

    public MmsPart(String partId, String uri, String contentType) {
        this.partId = partId;
        this.uri = uri;
        this.contentType = contentType;
    }

    public String getUri() {
        return uri;
    }

    public String getContentType() {
        return contentType;
    }
}
