package com.melnelor.dasc.account.api;

import com.melnelor.dcc.security.api.account.User;

/**
 * User lookups by the realtime strategy.
 */
public interface RealtimeStrategySvc {

    /**
     * The user of the login name, whatever its state.
     */
    User getUserByLoginNameWithStrategy(String loginName);

    /**
     * A normal user by guid, then by login name, then by user name unless the text holds white
     * space; userMustUnique refuses a user name that more than one normal user has.
     */
    User getUserFuzzilyWithStrategy(String userIdentity, Boolean userMustUnique);
}
