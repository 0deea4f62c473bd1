/*
 * Stand-in for the maker's platform library (com.pridezo.platform.commons), which cannot be had:
 * only the members this project calls, written from their callers.
 */
package com.pridezo.platform.commons.web.springmvc.handler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.HttpRequestHandler;
import org.springframework.web.util.UrlPathHelper;

/**
 * Forwards a path to the page of the same name ending in .htm; a path already ending in .htm gets 404.
 */
public class SimpleForwardHttpRequestHandlerForToHTM implements HttpRequestHandler {

    private final UrlPathHelper urlPathHelper = new UrlPathHelper();

    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String path = urlPathHelper.getPathWithinApplication(request);
        if (path.endsWith(".htm")) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        request.getRequestDispatcher(path + ".htm").forward(request, response);
    }
}
