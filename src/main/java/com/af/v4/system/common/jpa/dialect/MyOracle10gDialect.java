package com.af.v4.system.common.jpa.dialect;

import org.hibernate.dialect.Oracle10gDialect;

/**
 * Oracle 方言
 */
public class MyOracle10gDialect extends Oracle10gDialect {
}
