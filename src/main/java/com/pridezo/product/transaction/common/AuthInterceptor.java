package com.pridezo.product.transaction.common;

import com.pridezo.product.transaction.common.exception.ExceptionHandler;
import com.pridezo.product.transaction.common.service.CommonService;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.StreamUtils;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Checks the merchant's signature on a /Transaction/ body and hands the body on to the controller
 * as the request attribute BODY; a body that does not verify is answered with the error JSON.
 */
public class AuthInterceptor extends HandlerInterceptorAdapter {

    public static final String BODY = "body";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {
        String body = StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8);
        CommonService commonService = RequestContextUtils.findWebApplicationContext(request).getBean(CommonService.class);
        try {
            commonService.validateData(body);
        } catch (Exception e) {
            ExceptionHandler.writeError(response, e.getMessage());
            return false;
        }
        request.setAttribute(BODY, body);
        return true;
    }
}
