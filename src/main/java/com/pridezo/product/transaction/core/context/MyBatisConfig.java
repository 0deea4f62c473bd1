/*
 * Builds one routing data source and puts both the MyBatis session factory and the transaction
 * manager on it. Its only target, and also its default, is the injected read-write data source.
 * Because this is a @Configuration class, each call to dynamicDataSource() returns the same
 * singleton, so MyBatis sessions run on the connections the transaction manager binds.
 */
package com.pridezo.product.transaction.core.context;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Mappers in any com.pridezo.product.transaction.<module>.dao package are picked up. Transactions run
 * with order 0, ahead of other ordered advice on the same method.
 */
@Configuration
@MapperScan( {
        "com.pridezo.product.transaction.*.dao"
})
@EnableTransactionManagement(order = 0)
public class MyBatisConfig {
    private static final Logger logger=LoggerFactory.getLogger(MyBatisConfig.class);
    /**
     * 读写数据源
     */
    @Resource
    private DataSource dataSourceRW;

    
    /**
     * 会话工厂，创建失败时抛出异常
     */
    @Bean
    public SqlSessionFactory sqlSessionFactory() throws Exception {
    	try {
    		SqlSessionFactoryBean bean = new SqlSessionFactoryBean();
            bean.setDataSource(dynamicDataSource());
            org.springframework.core.io.Resource configLocation = new ClassPathResource("mybatis-config.xml");
            bean.setConfigLocation(configLocation);
            // Two packages in one comma-separated string; classes in them can be named by their
            // simple alias in mapper XML.
            bean.setTypeAliasesPackage("com.pridezo.product.transaction.core.model.dto, com.pridezo.product.transaction.common.model.dto");
            return bean.getObject();
		}catch (Exception e) {
			// Logged and then rethrown, so the context still fails to start when the factory
			// cannot be built.
			logger.error("",e);
			throw e;
		}
    }

    /**
     * <p>Description: 配置事务管理器</p>
     */
    @Bean
    public DataSourceTransactionManager dataSourceTransactionManager() {
        return new DataSourceTransactionManager(dynamicDataSource());
    }

    @Bean
    public DynamicDataSource dynamicDataSource(){
        DynamicDataSource dynamicDataSource = new DynamicDataSource();
        Map<Object,Object> targetDataSources = new HashMap<Object,Object>();
        // Any key from DBContextHolder other than this one, or no key at all, falls back to the
        // default set below, which is the same data source.
        targetDataSources.put("dataSourceKeyRW", dataSourceRW);
        dynamicDataSource.setTargetDataSources(targetDataSources);
        dynamicDataSource.setDefaultTargetDataSource(dataSourceRW);
        return dynamicDataSource;
    }

}
