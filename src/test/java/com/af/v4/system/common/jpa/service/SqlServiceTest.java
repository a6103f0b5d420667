/*
 * Integration tests for SqlService under the test profile, reseeding t_person before each test
 * with (1,a,10), (2,b,20) and (3,c,30). They cover rendering registered SQL with brace parameters,
 * paging, totals, updates, the one-query label flag and the error for an unregistered name.
 */
package com.af.v4.system.common.jpa.service;

import com.af.v4.system.common.core.exception.ServiceException;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

@SpringBootTest
@ActiveProfiles("test")
class SqlServiceTest {

    @Autowired
    private SqlService sqlService;

    @BeforeEach
    void insertPersons() {
        // Deleting first means each test starts from exactly three rows, whatever earlier tests
        // inserted.
        sqlService.execSQL("clear", "delete from t_person");
        sqlService.execSQL("insert", "insert into t_person (id, name, age) values (1, 'a', 10), (2, 'b', 20), (3, 'c', 30)");
    }

    /**
     * The person template reads minAge and maxId from these entries.
     */
    private static JSONObject params(int minAge, int maxId) {
        return new JSONObject().put("minAge", minAge).put("maxId", maxId);
    }

    @Test
    void getSQLRendersBothPlaceholders() {
        // Both placeholders are replaced, here by 20 and 3, and the rendered text keeps its
        // trailing newline.
        assertEquals("select id, name, age from t_person where age >= 20 and id <= 3 order by id\n",
                sqlService.getSQL("person", params(20, 3)));
    }

    @Test
    void queryPages() {
        // minAge 20 keeps ids 2 and 3, giving two rows.
        assertEquals(2, sqlService.query("person", params(20, 9)).length());
        // Page 2 of size 1 returns b, the second row, so pages here count from one.
        assertEquals("[{\"name\":\"b\",\"id\":2,\"age\":20}]", sqlService.query("person", params(0, 9), 2, 1).toString());
        // A single page argument of 0 returns all three rows.
        assertEquals(3, sqlService.query("person", params(0, 9), 0).length());
    }

    @Test
    void queryTotalSumsWithoutOrderBy() {
        // For minAge 20 the count n is 2 and the age sum is 20 + 30 = 50.
        JSONObject total = sqlService.queryTotal("person", "{\"data\": {\"minAge\": 20, \"maxId\": 9}, \"sums\": [\"age\"]}");
        assertEquals(2, total.getInt("n"));
        assertEquals(50, total.getInt("age"));
        // Here sums is an object naming each result: total is age * 2, so ids 1 and 2 give (10 +
        // 20) * 2 = 60.
        total = sqlService.queryTotal("ages", new JSONObject().put("data", new JSONObject().put("maxId", 2))
                .put("sums", new JSONObject().put("total", "age * 2")));
        assertEquals(2, total.getInt("n"));
        assertEquals(60, total.getInt("total"));
    }

    @Test
    void querySQLPages() {
        String sql = "select name from t_person order by id";
        // Page 2 of size 2 skips a and b and leaves only c.
        assertEquals("[{\"name\":\"c\"}]", sqlService.querySQL("raw", sql, 2, 2).toString());
        // A page argument of -1 returns all three rows.
        assertEquals(3, sqlService.querySQL("raw", sql, -1).length());
    }

    @Test
    void execCommitsRowsChanged() {
        // Step 5 on ids up to 2 changes two rows, ages 10 and 20 becoming 15 and 25.
        assertEquals(2, sqlService.exec("grow", new JSONObject().put("step", 5).put("maxId", 2)));
        assertEquals(1, sqlService.execSQL("raw", "delete from t_person where age = 30"));
        // After age 30 is deleted, only the two grown rows remain.
        assertEquals("[{\"age\":15},{\"age\":25}]", sqlService.querySQL("raw", "select age from t_person order by id").toString());
    }

    @Test
    void standardTransformerKeepsLabelsForOneQuery() {
        String sql = "select name as Name from t_person where id = 1";
        // The flag keeps the alias Name for the next query only; the repeated query gets the
        // lowercase label name.
        sqlService.useStandardTransformer();
        assertEquals("a", sqlService.querySQL("raw", sql).getJSONObject(0).getString("Name"));
        assertEquals("a", sqlService.querySQL("raw", sql).getJSONObject(0).getString("name"));
    }

    @Test
    void unregisteredNameThrows() {
        ServiceException e = assertThrows(ServiceException.class, () -> sqlService.query("nope", new JSONObject()));
        // The message is a fixed prefix followed by the requested name.
        assertEquals("sql语句未注册！nope", e.getMessage());
    }
}
