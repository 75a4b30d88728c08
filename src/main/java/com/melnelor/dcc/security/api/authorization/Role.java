/*
 * Read-only view of a role: guid, name and integer role type.
 */
package com.melnelor.dcc.security.api.authorization;

import java.io.Serializable;

public interface Role extends Serializable {

	String getGuid();

	String getName();

	Integer getRoleType();
}
