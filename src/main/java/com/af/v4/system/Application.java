/*
 * Starts the Spring Boot application; auto-configuration and component scanning begin from this
 * class's package.
 */
package com.af.v4.system;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动类
 */
@SpringBootApplication
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }
}
