/*
 * The servlet container finds this initializer at startup, and it registers the dispatcher with
 * the two contexts named in the class comment.
 */
package com.pridezo.product.transaction.web;

import com.pridezo.product.transaction.core.context.RootConfig;
import com.pridezo.product.transaction.core.context.SpringMVCConfig;

import org.springframework.web.servlet.support.AbstractAnnotationConfigDispatcherServletInitializer;

/**
 * Starts the war: the root context of RootConfig and the dispatcher servlet of SpringMVCConfig.
 */
public class TransactionWebInitializer extends AbstractAnnotationConfigDispatcherServletInitializer {

    @Override
    protected Class<?>[] getRootConfigClasses() {
        return new Class<?>[] {RootConfig.class};
    }

    @Override
    protected Class<?>[] getServletConfigClasses() {
        return new Class<?>[] {SpringMVCConfig.class};
    }

    @Override
    protected String[] getServletMappings() {
        return new String[] {"/"};
    }
}
