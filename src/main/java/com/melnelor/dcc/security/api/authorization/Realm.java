/*
 * Read-only view of a realm exposing only its guid and name.
 */
package com.melnelor.dcc.security.api.authorization;

import java.io.Serializable;

public interface Realm extends Serializable {

	String getGuid();

	String getName();
}
