/*
 * Lombok bean holding a user's login name, name and guid, implementing the BaseUser marker.
 */
package com.melnelor.dcc.security.api.account;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class BaseUserDTO implements BaseUser {
    private String loginName;
    private String name;
    private String guid;
}
