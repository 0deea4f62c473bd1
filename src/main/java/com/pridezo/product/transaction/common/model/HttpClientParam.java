/*
 * Carries everything HttpClientUtil.post needs for one request. send uses requestParam with
 * mimeType, while doPostMapParams uses requestMapParam and always form-encodes it.
 */
package com.pridezo.product.transaction.common.model;

import com.pridezo.product.transaction.common.model.enumeration.HttpMethodType;
import com.pridezo.product.transaction.common.model.enumeration.MimeType;
import com.pridezo.product.transaction.common.model.enumeration.SSLType;

import java.util.Map;

/**
 * One HTTP call: the URL, a text body (requestParam) or form fields (requestMapParam), timeouts in ms.
 */
public class HttpClientParam {

    private String url;
    private String requestParam;
    /**
     * doPostMapParams iterates this map directly, so it must be set; entries with null values are
     * left out of the form body.
     */
    private Map<String, String> requestMapParam;
    /**
     * Passed to HttpURLConnection unchanged: zero means no timeout there, and a negative value
     * makes it throw IllegalArgumentException.
     */
    private int connectionTimeOut;
    private int readTimeOut;
    /**
     * Its enum name becomes the request method, so it must be set before posting.
     */
    private HttpMethodType httpMethodType;
    /**
     * Only send reads this; doPostMapParams ignores it.
     */
    private MimeType mimeType;
    /**
     * HttpClientUtil does not read this setting.
     */
    private SSLType sSLType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }

    public Map<String, String> getRequestMapParam() {
        return requestMapParam;
    }

    public void setRequestMapParam(Map<String, String> requestMapParam) {
        this.requestMapParam = requestMapParam;
    }

    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public HttpMethodType getHttpMethodType() {
        return httpMethodType;
    }

    public void setHttpMethodType(HttpMethodType httpMethodType) {
        this.httpMethodType = httpMethodType;
    }

    public MimeType getMimeType() {
        return mimeType;
    }

    public void setMimeType(MimeType mimeType) {
        this.mimeType = mimeType;
    }

    public SSLType getSSLType() {
        return sSLType;
    }

    public void setSSLType(SSLType sSLType) {
        this.sSLType = sSLType;
    }
}
