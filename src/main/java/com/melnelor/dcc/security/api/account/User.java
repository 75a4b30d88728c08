/*
 * Read-only view of an account: id, guid, login name, display name, realm, stored password, state
 * and lock flag.
 */
package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

public interface User extends Serializable {

    Integer getId();

    String getGuid();

    String getLoginName();

    String getUserName();

    String getRealmGuid();

    String getLoginPwd();

    Integer getState();

    Boolean getLocked();
}
