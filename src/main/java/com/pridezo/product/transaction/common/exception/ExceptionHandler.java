/*
 * Spring MVC resolver that turns any handler exception into a JSON answer; AuthInterceptor also
 * calls its writeError directly. A message matching ${digits}text is logged as a warning and
 * answered with that code and text. Any other message, null included, is logged as an error with
 * its stack trace and answered with the 999999 system error built by ErrorBuilderTool.
 */
package com.pridezo.product.transaction.common.exception;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

/**
 * Answers every failure as {"ret_code":code,"ret_msg":text}: an exception whose message starts with
 * ${code} gives that code and text, anything else the system error.
 */
public class ExceptionHandler implements HandlerExceptionResolver {

    private static final Logger logger = LoggerFactory.getLogger(ExceptionHandler.class);

    /**
     * Group 1 is the digit code and group 2 the rest, with DOTALL letting the text span lines;
     * ${000505}bad sign gives 000505 and bad sign.
     */
    private static final Pattern ERROR = Pattern.compile("^\\$\\{(\\d+)\\}(.*)", Pattern.DOTALL);

    private static final String SYSTEM_ERROR = "999999";

    @Override
    public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler,
                                         Exception ex) {
        // String.valueOf turns a null message into the text null, which does not match and so
        // takes the error branch.
        if (ERROR.matcher(String.valueOf(ex.getMessage())).matches()) {
            logger.warn("request {} refused: {}", request.getRequestURI(), ex.getMessage());
        } else {
            logger.error("request {} failed", request.getRequestURI(), ex);
        }
        try {
            writeError(response, ex.getMessage());
        } catch (IOException e) {
            logger.error("cannot answer the error", e);
        }
        // An empty ModelAndView tells Spring the exception is handled and no view is rendered,
        // since the JSON is already written.
        return new ModelAndView();
    }

    /**
     * Writes the error JSON for a ${code}text message as a UTF-8 answer.
     */
    public static void writeError(HttpServletResponse response, String message) throws IOException {
        Matcher matcher = ERROR.matcher(message == null ? "" : message);
        if (!matcher.matches()) {
            // The fallback message must itself match, and matches() has to run before group() can
            // be called, otherwise group() throws IllegalStateException.
            matcher = ERROR.matcher(ErrorBuilderTool.buildError(SYSTEM_ERROR));
            matcher.matches();
        }
        Map<String, String> error = new LinkedHashMap<>();
        error.put("ret_code", matcher.group(1));
        error.put("ret_msg", matcher.group(2));
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(new Gson().toJson(error));
    }
}
