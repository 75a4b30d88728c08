package com.melnelor.dcc.security.api.authorization;

import lombok.Data;

@Data
public class RoleDTO implements Role {
	private Integer id;
	private String guid;
	private String name;
	/** 4 post; others as data. */
	private Integer roleType;
	private String realmGuid;
	private Integer sortNo;
}
