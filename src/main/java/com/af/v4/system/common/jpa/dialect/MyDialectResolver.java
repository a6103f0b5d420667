/*
 * Detects the dialect from JDBC metadata and replaces the standard Hibernate dialects for SQL
 * Server, MySQL and Oracle with the project's own dialect classes. Any other detected dialect is
 * returned unchanged.
 */
package com.af.v4.system.common.jpa.dialect;

import org.hibernate.dialect.Database;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.Oracle8iDialect;
import org.hibernate.dialect.SQLServer2016Dialect;
import org.hibernate.dialect.SQLServerDialect;
import org.hibernate.engine.jdbc.dialect.spi.DialectResolutionInfo;
import org.hibernate.engine.jdbc.dialect.spi.DialectResolver;

final public class MyDialectResolver implements DialectResolver {

    @Override
    public Dialect resolveDialect(DialectResolutionInfo info) {
        // Tries each Database constant in enum order and stops at the first one that recognises
        // the connection. Null means none matched.
        for (Database database : Database.values()) {
            Dialect dialect = database.resolveDialect(info);
            if (dialect != null) {
                if (dialect instanceof SQLServerDialect) {
                    // SQLServer2016Dialect is a subclass of SQLServerDialect, so it is tested
                    // inside that branch to choose MySqlServerDialect2 over MySqlServerDialect.
                    if (dialect instanceof SQLServer2016Dialect) {
                        return new MySqlServerDialect2();
                    } else {
                        return new MySqlServerDialect();
                    }
                } else if (dialect instanceof org.hibernate.dialect.MySQLDialect) {
                    return new MySQLDialect();
                } else if (dialect instanceof Oracle8iDialect) {
                    return new MyOracle10gDialect();
                } else {
                    return dialect;
                }
            }
        }
        return null;
    }
}
