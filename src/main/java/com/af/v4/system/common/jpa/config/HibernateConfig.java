/*
 * Builds one Hibernate session factory per data source registered with DynamicDataSource, wraps
 * them all in a DynamicSessionFactory and binds a DynamicTransactionManager to it. For each data
 * source key, the factory scans its own entity package and installs the shared MonitorInterceptor.
 * It turns schema auto-update on or off by active profile and takes its dialect from the data
 * source or from MyDialectResolver. The factory built for the key "master" becomes the default.
 * The dynamicDataSource bean is created first, before the static data source list is read here.
 */
package com.af.v4.system.common.jpa.config;

import com.af.v4.system.common.core.utils.EnvUtils;
import com.af.v4.system.common.datasource.DynamicDataSource;
import com.af.v4.system.common.datasource.MyDruidDataSource;
import com.af.v4.system.common.jpa.action.MonitorInterceptor;
import com.af.v4.system.common.jpa.dialect.MyDialectResolver;
import com.af.v4.system.common.jpa.dynamic.DynamicSessionFactory;
import com.af.v4.system.common.jpa.dynamic.DynamicSessionFactoryImpl;
import com.af.v4.system.common.jpa.dynamic.DynamicTransactionManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.io.Resource;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;

/**
 * Hibernate 多数据源配置
 */
@Configuration
@DependsOn("dynamicDataSource")
@ConfigurationProperties(prefix = "spring.datasource")
public class HibernateConfig {

    /**
     * 日志对象
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(HibernateConfig.class);
    /**
     * 当前会话上下文实现
     */
    public final String currentSessionContextClass = "org.springframework.orm.hibernate5.SpringSessionContext";

    private final ApplicationContext context;
    private final EnvUtils envUtils;
    private final MonitorInterceptor monitorInterceptor;

    public HibernateConfig(ApplicationContext context, EnvUtils envUtils, MonitorInterceptor monitorInterceptor) {
        this.context = context;
        this.envUtils = envUtils;
        this.monitorInterceptor = monitorInterceptor;
    }

    @Bean
    public DynamicSessionFactory dynamicSessionFactory() {
        // Static map from data source key to pool. One session factory is built per entry, so an
        // empty map gives an empty factory map and no default.
        Map<String, MyDruidDataSource> dataSourceList = DynamicDataSource.getDataSourceList();

        Map<Object, LocalSessionFactoryBean> sessionFactoryBeanMap = new HashMap<>(dataSourceList.size());
        dataSourceList.forEach((key, value) -> {
            LocalSessionFactoryBean sessionFactoryBean = new LocalSessionFactoryBean();

            sessionFactoryBean.setDataSource(value);
            // Each key selects its own entity package; for example, key "master" scans
            // com.af.v4.entity.master.
            sessionFactoryBean.setPackagesToScan("com.af.v4.entity." + key);
            sessionFactoryBean.setEntityInterceptor(monitorInterceptor);

            Properties properties = new Properties();
            String envStr = envUtils.getActiveProfile();
            // Only the dev and test profiles let Hibernate alter the schema to match the entities;
            // every other profile leaves the schema untouched.
            if (envStr.equals("dev") || envStr.equals("test")) {
                properties.setProperty("hibernate.hbm2ddl.auto", "update");
            } else {
                properties.setProperty("hibernate.hbm2ddl.auto", "none");
            }
            properties.setProperty("hibernate.show_sql", "false");
            properties.setProperty("hibernate.format_sql", "false");
            // SpringSessionContext ties getCurrentSession to the transaction that Spring manages.
            properties.setProperty("hibernate.current_session_context_class", currentSessionContextClass);

            // A dialect set on the data source wins. Otherwise Hibernate detects the database from
            // JDBC metadata and passes the result through MyDialectResolver.
            if (value.getDialect() != null) {
                properties.setProperty("hibernate.dialect", value.getDialect());
            } else {
                properties.setProperty("hibernate.dialect_resolvers", MyDialectResolver.class.getCanonicalName());
            }
            sessionFactoryBean.setHibernateProperties(properties);

            List<String> cfgLocations = value.getCfgLocations();
            if (cfgLocations != null && cfgLocations.size() > 0) {

                // Locations are resolved through the ApplicationContext, so resource prefixes such
                // as classpath: are honoured.
                Resource[] cfgLocationResources = cfgLocations.stream().map(context::getResource).toArray(Resource[]::new);
                sessionFactoryBean.setConfigLocations(cfgLocationResources);
            }
            try {
                // The bean is never registered with the container, so the SessionFactory is built
                // here by hand. An IOException aborts startup as an IllegalStateException.
                sessionFactoryBean.afterPropertiesSet();
            } catch (IOException e) {
                LOGGER.error("数据源连接失败！", e);
                throw new IllegalStateException(e);
            }
            sessionFactoryBeanMap.put(key, sessionFactoryBean);
        });

        // The default is the factory built for the key "master"; the lookup yields null if no data
        // source has that key.
        return new DynamicSessionFactoryImpl(sessionFactoryBeanMap, sessionFactoryBeanMap.get("master"));
    }

    @Bean
    public DynamicTransactionManager transactionManager() {
        DynamicTransactionManager transactionManager = new DynamicTransactionManager();
        // Inside a @Configuration class Spring intercepts this call and returns the existing
        // singleton instead of building every session factory again.
        transactionManager.setSessionFactory(dynamicSessionFactory());
        return transactionManager;
    }
}
