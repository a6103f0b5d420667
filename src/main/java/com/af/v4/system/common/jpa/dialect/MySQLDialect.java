package com.af.v4.system.common.jpa.dialect;

import org.hibernate.dialect.MySQL57Dialect;

/**
 * MySQL 方言
 */
public class MySQLDialect extends MySQL57Dialect {
}
