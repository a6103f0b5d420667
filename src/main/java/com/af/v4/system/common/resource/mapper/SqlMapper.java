/*
 * Spring component that loads the sql.json registry from the classpath root when the bean is
 * created.
 */
package com.af.v4.system.common.resource.mapper;

import java.io.IOException;

import org.springframework.stereotype.Component;

/**
 * SQL 注册表 sql.json
 */
@Component
public class SqlMapper extends AbstractResourceMapper<String> {

    public SqlMapper() throws IOException {
        super("sql.json");
    }
}
