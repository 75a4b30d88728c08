/*
 * Read-only view of a function: url, name, guid and a needLog flag.
 */
package com.melnelor.dcc.security.api.authorization;

import java.io.Serializable;

public interface Function extends Serializable {

	String getUrl();

	String getName();

	String getGuid();

	Boolean getNeedLog();
}
