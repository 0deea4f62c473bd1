/*
 * Spring root context that scans all of com.pridezo.product.transaction except SpringMVCConfig and
 * @Controller classes, which belong to the web context. It reads application.properties for the
 * ${...} values and builds the read-write data source from the jdbc settings. It also runs
 * schema.sql against that data source when the context starts.
 */
package com.pridezo.product.transaction.core.context;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.stereotype.Controller;

/**
 * The root context: the services, facades, context configurations and common module, without
 * SpringMVCConfig and the controllers; the data source of application.properties, whose schema is
 * created at start.
 */
@Configuration
@PropertySource("classpath:/application.properties")
@ComponentScan(basePackages = "com.pridezo.product.transaction", excludeFilters = {
        @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, classes = SpringMVCConfig.class),
        @ComponentScan.Filter(Controller.class)})
public class RootConfig {

    // DriverManagerDataSource opens a new connection each time one is requested and pools nothing.
    @Bean
    public DataSource dataSourceRW(@Value("${jdbc.url}") String url, @Value("${jdbc.username}") String username,
                                   @Value("${jdbc.password}") String password) {
        return new DriverManagerDataSource(url, username, password);
    }

    @Bean
    public DataSourceInitializer schemaInitializer(DataSource dataSourceRW) {
        DataSourceInitializer initializer = new DataSourceInitializer();
        initializer.setDataSource(dataSourceRW);
        initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource("schema.sql")));
        return initializer;
    }
}
