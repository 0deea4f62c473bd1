/*
 * Stand-in for the maker's platform library (com.pridezo.platform.commons), which cannot be had:
 * only the members this project calls, written from their callers.
 */
package com.pridezo.platform.commons.utils.web;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.springframework.util.StreamUtils;

public final class HttpUtils {

    private HttpUtils() {
    }

    /**
     * Posts the content and returns the answer body; timeout in ms.
     */
    public static String sendHttpPost(String url, String content, int timeout, String charset, String contentType)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType + ";charset=" + charset);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(content.getBytes(charset));
        }
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            return StreamUtils.copyToString(input, Charset.forName(charset));
        }
    }

    /**
     * Posts JSON content over HTTPS with the JVM's trust store; timeout in ms.
     */
    public static String sendHttpsPost(String url, String content, boolean isJson, int timeout) throws IOException {
        return sendHttpPost(url, content, timeout, "UTF-8", isJson ? "application/json" : "text/plain");
    }
}
