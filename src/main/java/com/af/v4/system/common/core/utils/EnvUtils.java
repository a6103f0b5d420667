/*
 * Spring component that reads the active profiles from the injected Environment and reports only
 * the first one, or the name default when none is active.
 */
package com.af.v4.system.common.core.utils;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 运行环境工具
 */
@Component
public class EnvUtils {

    private final Environment environment;

    public EnvUtils(Environment environment) {
        this.environment = environment;
    }

    /**
     * 第一个激活的 profile，未激活时为 default
     */
    public String getActiveProfile() {
        String[] profiles = environment.getActiveProfiles();
        // Only the first entry is read, so if test and dev are both active this returns test.
        return profiles.length > 0 ? profiles[0] : "default";
    }
}
