/*
 * Loads a JSON registry file from the classpath once, at construction, mapping resource names to
 * paths. Lookups wrap the requested name and its path in a CommonResource. A missing registry file
 * gives an empty registry, so every lookup then has a null path.
 */
package com.af.v4.system.common.resource.mapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.FileCopyUtils;

/**
 * 资源注册表：类路径根下的 JSON 文件，资源名到资源文件路径
 */
public abstract class AbstractResourceMapper<T> {

    private final Map<String, Object> registry;

    protected AbstractResourceMapper(String registryFile) throws IOException {
        ClassPathResource resource = new ClassPathResource(registryFile);
        // A file such as {"a": "x.sql"} becomes a map in which a maps to x.sql.
        registry = resource.exists()
                ? new JSONObject(new String(FileCopyUtils.copyToByteArray(resource.getInputStream()), StandardCharsets.UTF_8)).toMap()
                : Map.of();
    }

    /**
     * 取资源，未注册时路径为 null
     */
    public CommonResource<T> getValue(String name) {
        // The cast requires registry values to be strings; a number or object value for the name
        // throws ClassCastException.
        return new CommonResource<>(name, (String) registry.get(name));
    }

    /**
     * Immutable pair of the requested name and its registered path.
     */
    public static class CommonResource<T> {

        private final String alias;
        private final String path;

        public CommonResource(String alias, String path) {
            this.alias = alias;
            this.path = path;
        }

        public String getAlias() {
            return alias;
        }

        public String getPath() {
            return path;
        }
    }
}
