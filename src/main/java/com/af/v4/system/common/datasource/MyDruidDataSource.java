/*
 * Druid connection pool that also carries a Hibernate dialect name and a list of configuration
 * locations, bound from properties alongside the pool's own settings.
 */
package com.af.v4.system.common.datasource;

import com.alibaba.druid.pool.DruidDataSource;

import java.util.List;

/**
 * 带 Hibernate 方言与配置文件位置的 Druid 数据源
 */
public class MyDruidDataSource extends DruidDataSource {

    /**
     * Dialect class name for the session factory built on this pool.
     */
    private String dialect;
    /**
     * May be null when the property is not set.
     */
    private List<String> cfgLocations;

    public String getDialect() {
        return dialect;
    }

    public void setDialect(String dialect) {
        this.dialect = dialect;
    }

    public List<String> getCfgLocations() {
        return cfgLocations;
    }

    public void setCfgLocations(List<String> cfgLocations) {
        this.cfgLocations = cfgLocations;
    }
}
