/*
 * Lombok bean implementing Realm, with a numeric id besides guid and name.
 */
package com.melnelor.dcc.security.api.authorization;

import lombok.Data;

@Data
public class RealmDTO implements Realm {
	private Integer id;
	private String guid;
	private String name;
}
