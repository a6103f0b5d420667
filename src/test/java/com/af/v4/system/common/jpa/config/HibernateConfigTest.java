/*
 * Integration test that drops t_person and the test2 database over plain JDBC, then runs against a
 * new Spring context. It checks that startup recreated the table and that the second data source
 * keeps its own data apart from master. DirtiesContext BEFORE_CLASS discards any cached context,
 * so this class gets one built after the drops.
 */
package com.af.v4.system.common.jpa.config;

import com.af.v4.system.common.datasource.DynamicDataSource;
import com.af.v4.system.common.jpa.service.SqlService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * 删除实体表与 second 的库后重新启动上下文
 */
@SpringBootTest
@ActiveProfiles("test")
@DirtiesContext(classMode = DirtiesContext.ClassMode.BEFORE_CLASS)
class HibernateConfigTest {

    @Autowired
    private SqlService sqlService;

    @BeforeAll
    static void dropTables() throws SQLException {
        // Connects straight to the local MySQL test schema, outside the application's pools.
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/test", "root", "");
             Statement statement = connection.createStatement()) {
            statement.execute("drop table if exists t_person");
            // The insert on second can pass only if that data source's database and table exist
            // again after startup.
            statement.execute("drop database if exists test2");
        }
    }

    @AfterEach
    void useMaster() {
        // The data source choice is per thread and outlives a test on that thread, so resetting it
        // to null sends later tests back to master.
        DynamicDataSource.setDataSource(null);
    }

    private int count(String sql) {
        // Reads column n of the first row, so each query must alias its count as n.
        return sqlService.querySQL("count", sql).getJSONObject(0).getInt("n");
    }

    @Test
    void testProfileCreatesEntityTable() {
        // A count of zero shows the dropped table exists again and starts with no rows.
        assertEquals(0, count("select count(*) n from t_person"));
    }

    @Test
    void secondDataSourceRunsAndCommitsItsOwnWork() {
        DynamicDataSource.setDataSource("second");
        // The insert runs on second and reports one row changed.
        assertEquals(1, sqlService.execSQL("insert", "insert into t_person (id, name, age) values (7, 'second', 1)"));
        DynamicDataSource.setDataSource(null);
        // Master has no id 7, so the row went only to second's table.
        assertEquals(0, count("select count(*) n from t_person where id = 7"));
        DynamicDataSource.setDataSource("second");
        // Reading on second again finds the row, so the insert was committed there.
        assertEquals(1, count("select count(*) n from t_person where id = 7"));
    }
}
