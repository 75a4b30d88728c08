/*
 * Read-only view of an application exposing only its guid and name.
 */
package com.melnelor.dcc.security.auth.api;

import java.io.Serializable;

public interface App extends Serializable {

    String getGuid();

    String getName();
}
