/*
 * Loads errorCode.properties once, when the class is first used, and turns an error code into a
 * message of the form ${code}text. ExceptionHandler later splits that message back into code and
 * text, and the alarm-level overloads also log it at warn.
 */
package com.pridezo.product.transaction.common.exception;

import com.pridezo.platform.commons.alarm.AbstractMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the message of a business error as ${code}text, the text coming from errorCode.properties.
 */
public final class ErrorBuilderTool {

    private static final Logger logger = LoggerFactory.getLogger(ErrorBuilderTool.class);

    private static final Properties ERROR_TEXTS = new Properties();

    static {
        // When the resource is missing, the stream is null and building the reader throws
        // NullPointerException; either failure stops class initialisation.
        try (InputStream in = ErrorBuilderTool.class.getClassLoader().getResourceAsStream("errorCode.properties");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            ERROR_TEXTS.load(reader);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("cannot read errorCode.properties", e);
        }
    }

    private ErrorBuilderTool() {
    }

    public static String buildError(String code) {
        // An unknown code gets empty text, so code 123 with no entry gives ${123}.
        // ExceptionHandler's pattern only recognises codes made of digits.
        return "${" + code + "}" + ERROR_TEXTS.getProperty(code, "");
    }

    public static String buildError(String code, AbstractMessage.AlarmLevel level) {
        return buildError(code, level, null);
    }

    /**
     * The extra text, when given, is appended after the code's text; the alarm level is logged.
     */
    public static String buildError(String code, AbstractMessage.AlarmLevel level, String extra) {
        // A null extra adds nothing, so buildError("1", level, null) equals buildError("1").
        String error = buildError(code) + (extra == null ? "" : extra);
        logger.warn("alarm level {}: {}", level, error);
        return error;
    }
}
