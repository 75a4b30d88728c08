package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.account.User;

import java.util.List;

public interface ExtendedAccountSvc {

    /**
     * The normal users of the role (recursive), in the orgs when given, kept when they hold one of
     * the included roles and dropped when they hold one of the excluded roles, by role name.
     */
    List<User> listNormalUsersOfRoleOfOrgFilterByName(String roleGuid, List<String> includeRoleNames, List<String> excludeRoleNames, List<Integer> orgIds);

    /**
     * As listNormalUsersOfRoleOfOrgFilterByName, by role guid.
     */
    List<User> listNormalUsersOfRoleOfOrgFilterByGuid(String roleGuid, List<String> includeRoleGuids, List<String> excludeRoleGuids, List<Integer> orgIds);
}
