package com.af.v4.system.common.resource.core;

import com.af.v4.system.common.resource.enums.ResourceType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.springframework.core.io.ClassPathResource;
import org.springframework.util.FileCopyUtils;

/**
 * 资源读取
 */
public class ResourceIndexer {

    /**
     * 类路径下资源文件的文本（UTF-8）
     */
    public static String getString(ResourceType type, String alias, String path) {
        // Reads the classpath file at path as a whole and decodes it as UTF-8.
        try {
            // copyToByteArray closes the stream once it has read it.
            return new String(FileCopyUtils.copyToByteArray(new ClassPathResource(path).getInputStream()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // I/O failures, including a missing file, surface as unchecked exceptions, so callers
            // need no throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
