package com.af.v4.system.common.jpa.dialect;

import org.hibernate.dialect.SQLServer2016Dialect;

/**
 * SQL Server 2016 及以上的方言
 */
public class MySqlServerDialect2 extends SQLServer2016Dialect {
}
