/*
 * Contract for listing users of a role within orgs, narrowed by included and excluded roles given
 * either by name or by guid.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.account.User;

import java.util.List;

public interface ExtendedAccountSvc {

	List<User> listNormalUsersOfRoleOfOrgFilterByName(String roleGuid, List<String> includeRoleNames, List<String> excludeRoleNames, List<Integer> orgIds);

	List<User> listNormalUsersOfRoleOfOrgFilterByGuid(String roleGuid, List<String> includeRoleGuids, List<String> excludeRoleGuids, List<Integer> orgIds);
}
