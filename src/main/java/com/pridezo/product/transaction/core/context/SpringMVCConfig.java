package com.pridezo.product.transaction.core.context;

import com.pridezo.platform.commons.web.springmvc.handler.SimpleForwardHttpRequestHandlerForToHTM;
import com.pridezo.product.transaction.common.AuthInterceptor;
import com.pridezo.product.transaction.common.exception.ExceptionHandler;

import java.util.List;
import java.util.Properties;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;
import org.springframework.web.servlet.handler.SimpleUrlHandlerMapping;
import org.springframework.web.servlet.view.JstlView;
import org.springframework.web.servlet.view.UrlBasedViewResolver;
import org.springframework.web.servlet.view.XmlViewResolver;

@Configuration
@EnableWebMvc
@ComponentScan(basePackages = {"com.pridezo.product.transaction.web"}, useDefaultFilters = false,
        includeFilters = {@ComponentScan.Filter({Controller.class, ControllerAdvice.class})})
public class SpringMVCConfig extends WebMvcConfigurerAdapter {
    /**
     * 描述: 增加spring mvc拦截器
     */
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Only requests at or under /Transaction pass through AuthInterceptor; the super call adds
        // nothing more.
        registry.addInterceptor(new AuthInterceptor()).addPathPatterns("/Transaction/**");
        super.addInterceptors(registry);
    }

    @Override
    public void configureHandlerExceptionResolvers(List<HandlerExceptionResolver> exceptionResolvers) {
        // Adding a resolver here stops Spring from registering its default resolvers, so this one
        // alone resolves handler exceptions.
        exceptionResolvers.add(new ExceptionHandler());
    }

    /**
     * 静态资源（js，css，img等）访问配置
     * @param registry
     */
    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // Each pattern is resolved against the web app root, so a request for /js/app.js is served
        // from /js/app.js there, and a cache period of 0 tells clients not to cache it.
        registry.addResourceHandler("/**/*.js").addResourceLocations("/").setCachePeriod(0);
        registry.addResourceHandler("/**/*.css").addResourceLocations("/").setCachePeriod(0);
        registry.addResourceHandler("/**/*.png").addResourceLocations("/").setCachePeriod(0);
        registry.addResourceHandler("/**/*.jpg").addResourceLocations("/").setCachePeriod(0);
        registry.addResourceHandler("/**/*.gif").addResourceLocations("/").setCachePeriod(0);
        registry.addResourceHandler("/**/*.ico").addResourceLocations("/").setCachePeriod(0);
        registry.addResourceHandler("/**/*.html").addResourceLocations("/").setCachePeriod(0);
        // .rpc files are served as plain static files in the same way.
        registry.addResourceHandler("/**/*.rpc").addResourceLocations("/").setCachePeriod(0);
    }

    /**
     * JSTL（JSP Standard Tag Library JSP标准标签库）视图解析器，前缀为"/"
     */
    @Bean
    public UrlBasedViewResolver viewResolver() {
        UrlBasedViewResolver resolver = new UrlBasedViewResolver();
        resolver.setViewClass(JstlView.class);
        // With prefix "/" and no suffix, a view name such as page/list.jsp becomes the URL
        // /page/list.jsp.
        resolver.setPrefix("/");
        // This resolver returns a view for any name, so it comes after the XML resolver; any
        // resolver ordered behind it would never be reached.
        resolver.setOrder(2);
        return resolver;
    }

    @Bean
    public SimpleForwardHttpRequestHandlerForToHTM simpleForwardHttpRequestHandlerForToHTM() {
        return new SimpleForwardHttpRequestHandlerForToHTM();
    }

    /**
     * url处理
     */
    @Bean
    public SimpleUrlHandlerMapping simpleUrlHandlerMapping() {
        SimpleUrlHandlerMapping simpleUrlHandlerMapping = new SimpleUrlHandlerMapping();
        Properties mappings = new Properties();
        //动态指定HTM地址
        mappings.put("/**", simpleForwardHttpRequestHandlerForToHTM());
        simpleUrlHandlerMapping.setMappings(mappings);
        return simpleUrlHandlerMapping;
    }

    /**
     * XmlViewResolver是实现spring视图解析器接口的视图解析器类。
     * 从XML文档中寻求bean的定义，这些类实现了View接口。
     */
    @Bean
    public XmlViewResolver xmlViewResolver() {
        XmlViewResolver xmlViewResolver = new XmlViewResolver();
        // The constructor loads the file as a full context, so a missing or invalid views.xml
        // fails startup here.
        FileSystemXmlApplicationContext context = new FileSystemXmlApplicationContext("classpath:/config/views.xml");
        xmlViewResolver.setLocation(context.getResource("classpath:/config/views.xml"));
        // The context only finds the file; it is closed once the location is taken.
        context.close();
        // Names with a bean in views.xml resolve here; all others fall through to the JSTL
        // resolver.
        xmlViewResolver.setOrder(1);
        return xmlViewResolver;
    }

}
