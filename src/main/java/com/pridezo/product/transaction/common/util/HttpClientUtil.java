/*
 * Shared stateless helper that posts one HTTP request per call with HttpURLConnection. send posts
 * the text body under the param's mime type, and doPostMapParams URL-encodes the map into a form
 * body. Both go through post, which applies the timeouts and method and writes the body as UTF-8.
 * post throws IOException on a status of 400 or more and otherwise returns the answer body read as
 * UTF-8.
 */
package com.pridezo.product.transaction.common.util;

import com.pridezo.product.transaction.common.model.HttpClientParam;
import com.pridezo.product.transaction.common.model.enumeration.MimeType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.util.StreamUtils;

/**
 * Posts a request as HttpClientParam describes it and returns the answer body.
 */
public final class HttpClientUtil {

    private static final HttpClientUtil INSTANCE = new HttpClientUtil();

    private HttpClientUtil() {
    }

    public static HttpClientUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Posts requestParam as the body, of the param's mime type.
     */
    public String send(HttpClientParam param) throws IOException {
        return post(param, param.getMimeType(), param.getRequestParam());
    }

    /**
     * Posts requestMapParam as a form body.
     */
    public String doPostMapParams(HttpClientParam param) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : param.getRequestMapParam().entrySet()) {
            if (entry.getValue() != null) {
                // A separator goes before every pair but the first, and keys and values are
                // encoded as UTF-8, so {a=x y, b=null} gives a=x+y.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return post(param, MimeType.APPLICATION_FORM_URLENCODED, form.toString());
    }

    private String post(HttpClientParam param, MimeType mimeType, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(param.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(param.getConnectionTimeOut());
            conn.setReadTimeout(param.getReadTimeOut());
            conn.setRequestMethod(param.getHttpMethodType().name());
            // Required before a body can be written; the body is sent before the status is read.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", mimeType.code() + ";charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                // send needs requestParam set, because a null body throws NullPointerException
                // here.
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream would also throw on error statuses, but this check gives a message
            // naming the status and URL.
            if (conn.getResponseCode() >= 400) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + param.getUrl());
            }
            try (InputStream in = conn.getInputStream()) {
                return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, including the thrown status error, so each connection is
            // disconnected.
            conn.disconnect();
        }
    }
}
