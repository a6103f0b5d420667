/*
 * Runs native SQL on the current session of the thread's selected data source and returns the rows
 * as a JSON array of objects. A per-thread flag set by useStandardTransformer applies only to the
 * next query call, which reads and clears it; without the flag, column labels are lowercased.
 */
package com.af.v4.system.common.jpa.action;

import com.af.v4.system.common.jpa.dynamic.DynamicSessionFactory;
import com.af.v4.system.common.jpa.transformer.TransformerSupport;

import java.util.Map;

import org.hibernate.query.NativeQuery;
import org.hibernate.transform.AliasToEntityMapResultTransformer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

/**
 * 在当前会话上执行原生 SQL
 */
@Component
public class SqlAction implements TransformerSupport {

    /**
     * 当前线程的下一次查询是否保留列名大小写
     */
    private static final ThreadLocal<Boolean> STANDARD = new ThreadLocal<>();

    private final DynamicSessionFactory sessionFactory;

    public SqlAction(DynamicSessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public JSONArray query(String name, String sql) {
        return query(name, sql, null, null);
    }

    /**
     * 分页查询，pageNo 从 0 开始
     */
    public JSONArray query(String name, String sql, Integer pageNo, Integer pageSize) {
        // The flag is read and cleared before the query runs, so it is used up even if the query
        // fails, and the following query lowercases again.
        boolean standard = STANDARD.get() != null;
        STANDARD.remove();
        NativeQuery<?> query = sessionFactory.getCurrentSession().createNativeQuery(sql);
        if (pageSize != null) {
            // Pages count from zero: pageNo 1 with pageSize 2 skips two rows and returns at most
            // two. pageNo must be non-null whenever pageSize is, or unboxing fails.
            query.setFirstResult(pageNo * pageSize).setMaxResults(pageSize);
        }
        // Each row becomes a map from column label to value.
        query.setResultTransformer(AliasToEntityMapResultTransformer.INSTANCE);
        JSONArray array = new JSONArray();
        for (Object row : query.list()) {
            JSONObject item = new JSONObject();
            ((Map<?, ?>) row).forEach((label, value) -> item.put(standard ? label.toString() : label.toString().toLowerCase(),
                    value == null ? JSONObject.NULL : value));
            array.put(item);
        }
        return array;
    }

    /**
     * 执行更新，返回影响行数
     */
    public Integer exec(String name, String sql) {
        // Uses the same current-thread session as query, so it targets the thread's selected data
        // source.
        return sessionFactory.getCurrentSession().createNativeQuery(sql).executeUpdate();
    }

    @Override
    public void useStandardTransformer() {
        // Only sets the flag; the next query call on this thread uses it up.
        STANDARD.set(true);
    }
}
