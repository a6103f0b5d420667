/*
 * Unit test for MyDialectResolver: mocked resolution info supplies a database name and major
 * version, and the test checks which dialect class comes back.
 */
package com.af.v4.system.common.jpa.dialect;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.PostgreSQL10Dialect;
import org.hibernate.engine.jdbc.dialect.spi.DialectResolutionInfo;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

class MyDialectResolverTest {

    /**
     * Only the name and major version are stubbed; other getters on the mock return Mockito
     * defaults such as zero or null.
     */
    private static Dialect resolve(String databaseName, int majorVersion) {
        DialectResolutionInfo info = mock(DialectResolutionInfo.class);
        when(info.getDatabaseName()).thenReturn(databaseName);
        when(info.getDatabaseMajorVersion()).thenReturn(majorVersion);
        return new MyDialectResolver().resolveDialect(info);
    }

    @Test
    void resolvesOwnDialectsAndHandsOnOthers() {
        assertEquals(MySQLDialect.class, resolve("MySQL", 8).getClass());
        // Major version 13 gets the 2016 dialect while 11 gets the older one, so the switch lies
        // between them.
        assertEquals(MySqlServerDialect2.class, resolve("Microsoft SQL Server", 13).getClass());
        assertEquals(MySqlServerDialect.class, resolve("Microsoft SQL Server", 11).getClass());
        assertEquals(MyOracle10gDialect.class, resolve("Oracle", 12).getClass());
        // PostgreSQL gets Hibernate's own PostgreSQL10Dialect rather than a class from this
        // package.
        assertEquals(PostgreSQL10Dialect.class, resolve("PostgreSQL", 13).getClass());
        // An unrecognised name resolves to null instead of a fallback dialect.
        assertNull(resolve("Unknown", 1));
    }
}
