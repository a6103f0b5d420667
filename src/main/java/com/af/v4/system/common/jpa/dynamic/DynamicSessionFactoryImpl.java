/*
 * Presents several Hibernate session factories as one. The superclass delegates to the default
 * factory, while getWrappedObject, openSession and getCurrentSession pick the factory registered
 * under the thread's current data source name. Through InfrastructureProxy, Spring unwraps to that
 * selected factory when it keys transaction resources.
 */
package com.af.v4.system.common.jpa.dynamic;

import com.af.v4.system.common.datasource.DynamicDataSource;

import java.util.Map;

import org.hibernate.Session;
import org.hibernate.engine.spi.SessionFactoryDelegatingImpl;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.springframework.core.InfrastructureProxy;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;

/**
 * 会话按当前线程的数据源取自对应的会话工厂，其余交给默认会话工厂
 */
public class DynamicSessionFactoryImpl extends SessionFactoryDelegatingImpl implements DynamicSessionFactory, InfrastructureProxy {

    private final Map<Object, LocalSessionFactoryBean> sessionFactoryBeanMap;

    public DynamicSessionFactoryImpl(Map<Object, LocalSessionFactoryBean> sessionFactoryBeanMap, LocalSessionFactoryBean defaultSessionFactoryBean) {
        // The default factory serves every delegated call that this class does not override.
        super((SessionFactoryImplementor) defaultSessionFactoryBean.getObject());
        this.sessionFactoryBeanMap = sessionFactoryBeanMap;
    }

    /**
     * 当前线程数据源的会话工厂，事务资源也以它为键绑定
     */
    @Override
    public SessionFactoryImplementor getWrappedObject() {
        // The map must hold a bean under every name getDataSource can return, master included, or
        // the lookup yields null and the call fails.
        return (SessionFactoryImplementor) sessionFactoryBeanMap.get(DynamicDataSource.getDataSource()).getObject();
    }

    @Override
    public Session openSession() {
        // Opens the session on the selected factory, not on the default one.
        return getWrappedObject().openSession();
    }

    @Override
    public Session getCurrentSession() {
        return getWrappedObject().getCurrentSession();
    }
}
