/*
 * Starts the Spring Boot application, and the Dubbo annotation has every class under
 * com.melnelor.dasc scanned for Dubbo service and reference wiring.
 */
package com.melnelor.dasc;

import org.apache.dubbo.config.spring.context.annotation.EnableDubbo;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@EnableDubbo(scanBasePackages = "com.melnelor.dasc")
@SpringBootApplication
public class SecurityApplication {

    public static void main(String[] args) {
        SpringApplication.run(SecurityApplication.class, args);
    }
}
