/*
 * Stand-in for the maker's platform library (com.pridezo.platform.commons), which cannot be had:
 * only the members this project calls, written from their callers.
 */
package com.pridezo.platform.commons.utils.security.validator;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

public final class ValidatorUtil {

    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    private ValidatorUtil() {
    }

    /**
     * Runs Bean Validation on the object; returns the violations as text, blank when it is valid.
     */
    public static String validateModel(Object obj) {
        Set<ConstraintViolation<Object>> violations = VALIDATOR.validate(obj);
        StringBuilder sb = new StringBuilder();
        for (ConstraintViolation<Object> violation : violations) {
            sb.append(violation.getPropertyPath()).append(' ').append(violation.getMessage()).append(';');
        }
        return sb.toString();
    }
}
