/*
 * Keeps the named Druid pools in a static map that property binding fills, plus a per-thread
 * choice of which pool to use. Spring calls the instance setter during binding, and static getters
 * then serve every caller. getDataSource falls back to master when the thread's name is unset or
 * not configured.
 */
package com.af.v4.system.common.datasource;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 多数据源：由 spring.datasource.data-source-list 绑定，并记录当前线程使用的数据源
 */
@Component
@ConfigurationProperties(prefix = "spring.datasource")
public class DynamicDataSource {

    /**
     * 当前线程的数据源名
     */
    private static final ThreadLocal<String> DATA_SOURCE = new ThreadLocal<>();

    /**
     * Empty until binding runs, so lookups made before then always resolve to master.
     */
    private static Map<String, MyDruidDataSource> dataSourceList = Map.of();

    public static Map<String, MyDruidDataSource> getDataSourceList() {
        return dataSourceList;
    }

    public void setDataSourceList(Map<String, MyDruidDataSource> dataSourceList) {
        DynamicDataSource.dataSourceList = dataSourceList;
    }

    /**
     * 当前线程的数据源名，未设置或未配置时为 master
     */
    public static String getDataSource() {
        String name = DATA_SOURCE.get();
        // For example, a thread that set second gets second when second is configured; after
        // setting null or an unknown name it gets master.
        return name != null && dataSourceList.containsKey(name) ? name : "master";
    }

    public static void setDataSource(String name) {
        DATA_SOURCE.set(name);
    }
}
