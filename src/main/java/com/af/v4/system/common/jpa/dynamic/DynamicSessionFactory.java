package com.af.v4.system.common.jpa.dynamic;

import org.hibernate.SessionFactory;

/**
 * 按当前线程数据源路由的会话工厂
 */
public interface DynamicSessionFactory extends SessionFactory {
}
