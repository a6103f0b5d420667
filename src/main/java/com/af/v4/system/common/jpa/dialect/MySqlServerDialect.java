package com.af.v4.system.common.jpa.dialect;

import org.hibernate.dialect.SQLServer2008Dialect;

/**
 * SQL Server 2016 以前的方言
 */
public class MySqlServerDialect extends SQLServer2008Dialect {
}
