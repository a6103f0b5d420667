package com.af.v4.system.common.jpa.dynamic;

import org.springframework.orm.hibernate5.HibernateTransactionManager;

/**
 * 多数据源事务管理器，事务资源以当前会话工厂为键
 */
public class DynamicTransactionManager extends HibernateTransactionManager {
}
