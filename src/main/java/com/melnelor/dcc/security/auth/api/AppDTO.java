/*
 * Lombok bean implementing App, adding a numeric id and an identity string.
 */
package com.melnelor.dcc.security.auth.api;

import lombok.Data;

@Data
public class AppDTO implements App {
    private Integer id;
    private String guid;
    private String name;
    private String identity;
}
