/*
 * Rewrites request URLs whose host ends in ".example" so that they go to the address held in a
 * system property, and lets the image loader use the same rewrite. Nothing is cached: the property
 * is read on every call, so setting or clearing it takes effect on the next request.
 */
package com.bridetra.sdk.download.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The server address setting. Every *.example host the code names is the one platform API; when the
 * system property "bridetra.server" (e.g. "http://127.0.0.1:8080") is set, requests to those hosts go
 * to that address instead.
 */
public class ServerAddress {

    public static final String PROPERTY = "bridetra.server";

    /**
     * A URL whose host ends in ".example" gets the scheme, host and port of "bridetra.server" when
     * that is set; any other URL comes back unchanged.
     */
    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        // An unset or empty property, or a null URL, passes the URL through untouched.
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        try {
            URL target = new URL(url);
            // The match is a plain suffix test on the host, so a host that is just "example",
            // without the dot, is not rewritten.
            if (!target.getHost().endsWith(".example")) {
                return url;
            }
            URL base = new URL(server);
            // The URL's file part is its path plus its query, so the fragment has to be carried
            // over separately. For a target with path "/icons/1.png", query "x=1" and fragment
            // "f", the result is the server's scheme, host and port followed by
            // "/icons/1.png?x=1#f". A server with no port gives -1, and the URL is then built
            // without a port.
            String ref = target.getRef() == null ? "" : "#" + target.getRef();
            return new URL(base.getProtocol(), base.getHost(), base.getPort(), target.getFile() + ref).toString();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    /** The image loader's downloader: *.example images come from the set address too. */
    public static class ImageDownloader extends BaseImageDownloader {
        public ImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            // Only network fetches go through the rewrite. The loader's cache keys still use the
            // original URI.
            return super.getStreamFromNetwork(resolve(imageUri), extra);
        }
    }
}
