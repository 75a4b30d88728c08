/*
 * Minimal view of a logged-in user: guid, login name, agent login name, and a settable login time.
 */
package com.melnelor.dcc.security.api.authentication;

import java.io.Serializable;
import java.util.Date;

public interface LoginUser extends Serializable {

    String getGuid();

    String getLoginname();

    String getAgentLoginname();

    void setLoginTime(Date loginTime);
}
