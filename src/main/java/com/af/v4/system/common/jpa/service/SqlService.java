/*
 * Runs named SQL statements. A name is looked up through SqlMapper, its text is loaded through
 * ResourceIndexer and evaluated as an Expression template against the caller's parameters. The
 * result is then executed through SqlAction. Queries take one-based page numbers, which are
 * shifted to zero-based before reaching SqlAction, and their results are logged at debug level,
 * truncated to 2000 characters. queryTotal wraps the same rendered SQL in an aggregate query that
 * returns a row count and optional column sums.
 */
package com.af.v4.system.common.jpa.service;

import com.af.v4.system.common.core.exception.ServiceException;
import com.af.v4.system.common.core.utils.StringUtils;
import com.af.v4.system.common.expression.Expression;
import com.af.v4.system.common.jpa.action.SqlAction;
import com.af.v4.system.common.jpa.transformer.TransformerSupport;
import com.af.v4.system.common.resource.core.ResourceIndexer;
import com.af.v4.system.common.resource.enums.ResourceType;
import com.af.v4.system.common.resource.mapper.AbstractResourceMapper;
import com.af.v4.system.common.resource.mapper.SqlMapper;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class SqlService implements TransformerSupport {

    /**
     * 日志对象
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SqlService.class);

    private final SqlMapper sqlMapper;
    private final SqlAction sqlAction;

    public SqlService(SqlMapper sqlMapper, SqlAction sqlAction) {
        this.sqlMapper = sqlMapper;
        this.sqlAction = sqlAction;
    }

    public String getSQL(String name, JSONObject params) {
        return getSQLByFile(name, params);
    }

    public JSONObject queryTotal(String name, JSONObject params) {
        Object sums = null;

        JSONObject param;
        // Template parameters come from the "data" member and the columns to sum from "sums"; both
        // are optional.
        if (params.has("data")) {
            param = params.getJSONObject("data");
        } else {
            param = new JSONObject();
        }

        if (params.has("sums")) {
            sums = params.get("sums");
        }

        String sql = getSQLByFile(name, param);
        sql = filterOutOrderBy(sql, sums);

        JSONArray array = sqlAction.query(name, sql);
        // An aggregate without grouping yields a single row, holding n, placeholder and any sum
        // columns.
        return array.getJSONObject(0);
    }

    public JSONObject queryTotal(String name, String jsonStr) {
        return queryTotal(name, StringUtils.isEmpty(jsonStr) ? new JSONObject() : new JSONObject(jsonStr));
    }

    public JSONArray query(String name, JSONObject params, Integer pageNo, Integer pageSize) {
        String sql = getSQLByFile(name, params);

        // pageNo is one-based here, and SqlAction receives it zero-based, so page 1 becomes 0.
        JSONArray array = sqlAction.query(name, sql, pageNo - 1, pageSize);

        writeSqlResult(name, array);
        return array;
    }

    public JSONArray query(String name, JSONObject params, Integer pageSize) {
        // A non-positive page size means the query is effectively unpaged: page 1 with 9999999
        // rows.
        if (pageSize <= 0) {
            return query(name, params, 1, 9999999);
        } else {
            return query(name, params, 1, pageSize);
        }
    }

    public JSONArray query(String name, JSONObject params) {
        return query(name, params, 1, 1000);
    }

    public JSONArray querySQL(String name, String sql) {
        return querySQL(name, sql, 1, 1000);
    }

    public JSONArray querySQL(String name, String sql, Integer pageSize) {
        if (pageSize <= 0) {
            return querySQL(name, sql, 1, 9999999);
        } else {
            return querySQL(name, sql, 1, pageSize);
        }
    }

    public JSONArray querySQL(String name, String sql, Integer pageNo, Integer pageSize) {
        JSONArray array = sqlAction.query(name, sql, pageNo - 1, pageSize);

        writeSqlResult(name, array);
        return array;
    }

    public Integer exec(String name, JSONObject params) {
        String sql = getSQLByFile(name, params);
        return execSQL(name, sql);
    }

    public Integer execSQL(String name, String sql) {
        return sqlAction.exec(name, sql);
    }

    private String getSQLByFile(String sqlName, JSONObject json) {
        AbstractResourceMapper.CommonResource<String> commonResource = sqlMapper.getValue(sqlName);

        // From here on, the alias replaces the given name, both for loading the resource and in
        // the error message.
        sqlName = commonResource.getAlias();
        String path = commonResource.getPath();
        if (path == null) {
            throw new ServiceException("sql语句未注册！" + sqlName);
        }

        String sql = ResourceIndexer.getString(ResourceType.SQL, sqlName, path);

        // ${name} placeholders are rewritten to {name}, so the template reaches Expression in
        // brace form only.
        if (sql.contains("${")) {
            sql = sql.replace("${", "{");
        }

        // 表达式中可通过 sql 引用当前服务
        json.put("sql", this);
        // The put above modifies the caller's params object, and its map becomes the template's
        // variable scope.
        sql = Expression.run(sql, json.toMap()).toString();
        return sql;
    }

    private String filterOutOrderBy(String source, Object sums) {
        // Only the last "order by", matched case-insensitively, is cut off, since ordering has no
        // effect on a count.
        int idx = source.toLowerCase().lastIndexOf("order by");

        if (idx == -1) {
            idx = source.length();
        }

        // Example: source "select a from t order by a" with sums ["amt"] gives "select sum(amt)
        // amt, count(*) n, 1 placeholder from ( select a from t ) t_". A JSON object
        // {"total":"amt"} instead gives "sum(amt) total" as the first column.
        StringBuilder sql = new StringBuilder("select ");

        if (sums != null) {
            if (sums instanceof JSONArray arraySums) {
                for (int i = 0; i < arraySums.length(); i++) {
                    // Each array entry serves as both the summed column and its result alias. It
                    // must be a String, or the cast fails.
                    String name = (String) arraySums.get(i);
                    sql.append("sum(").append(name).append(") ").append(name).append(", ");
                }
            } else if (sums instanceof JSONObject objSums){

                Iterator<String> keys = objSums.keys();
                while (keys.hasNext()) {
                    String name = keys.next();
                    String value = objSums.getString(name);
                    sql.append("sum(").append(value).append(") ").append(name).append(", ");
                }
            }
        }

        if (idx != -1) {
            sql.append("count(*) n, 1 placeholder from ( ").append(source, 0, idx).append(") t_");
        }

        return sql.toString();
    }

    private void writeSqlResult(String name, JSONArray array) {
        String result = array.toString();
        int length = result.length();
        // Example: a 2500-character result is logged as its first 2000 characters plus a note that
        // 500 more follow.
        if (length > 2000) {
            result = result.substring(0, 2000) + "...后续还有" + (length - 2000) + "个字符";
        }
        LOGGER.debug("维护信息: SQL[" + name + "] Result: \n" + result);
    }

    @Override
    public void useStandardTransformer() {
        sqlAction.useStandardTransformer();
    }
}
