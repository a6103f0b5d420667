package com.af.v4.system.common.jpa.action;

import org.hibernate.EmptyInterceptor;
import org.springframework.stereotype.Component;

/**
 * 会话拦截器
 */
@Component
public class MonitorInterceptor extends EmptyInterceptor {
}
