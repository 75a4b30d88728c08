/*
 * Lombok bean pairing a resource guid with its operation masks, the same pair Ace exposes; the
 * all-args constructor takes them in that order.
 */
package com.melnelor.dcc.security.auth.api;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class BasePermissionDTO implements Serializable {
    private String resourceGuid;
    private Integer operationMasks;
}
