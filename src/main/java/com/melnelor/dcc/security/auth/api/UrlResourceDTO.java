package com.melnelor.dcc.security.auth.api;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Equality covers all four fields, which governs the Sets this type is returned in.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UrlResourceDTO implements Serializable {
    private String url;
    private String name;
    private String guid;
    private Boolean needLog;
}
