/*
 * Lombok bean implementing Role; it adds an id, a realm guid and a sort number.
 */
package com.melnelor.dcc.security.api.authorization;

import lombok.Data;

@Data
public class RoleDTO implements Role {
	private Integer id;
	private String guid;
	private String name;
	private Integer roleType;
	private String realmGuid;
	private Integer sortNo;
}
