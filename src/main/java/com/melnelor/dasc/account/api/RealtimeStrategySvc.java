/*
 * Contract for finding a single user, either by login name or by a looser identity string.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dcc.security.api.account.User;

public interface RealtimeStrategySvc {

    User getUserByLoginNameWithStrategy(String loginName);

    User getUserFuzzilyWithStrategy(String userIdentity, Boolean userMustUnique);
}
