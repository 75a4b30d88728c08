/*
 * Read-only view of an organization: id, guid, name, type, parent id and state.
 */
package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

public interface Org extends Serializable {

    Integer getId();

    String getGuid();

    String getName();

    Integer getOrgType();

    Integer getParentId();

    Integer getState();
}
