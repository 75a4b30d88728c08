/*
 * Lists the normal users of one role, nested roles included, and keeps or drops each user by the
 * full set of roles that user holds, compared either by role name or by role GUID. The two public
 * methods differ only in the key function they pass to listFiltered. A non-null orgIds list also
 * limits the users to those orgs.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.authorization.api.ExtendedAccountSvc;
import com.melnelor.dasc.authorization.api.RoleSvc;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExtendedAccountSvcImpl implements ExtendedAccountSvc {

	@Autowired
	RoleSvc roleSvc;

	@Autowired
	RoleDmn roleDmn;

	@Override
	public List<User> listNormalUsersOfRoleOfOrgFilterByName(String roleGuid, List<String> includeRoleNames, List<String> excludeRoleNames, List<Integer> orgIds) {
		return listFiltered(roleGuid, includeRoleNames, excludeRoleNames, orgIds, Role::getName);
	}

	@Override
	public List<User> listNormalUsersOfRoleOfOrgFilterByGuid(String roleGuid, List<String> includeRoleGuids, List<String> excludeRoleGuids, List<Integer> orgIds) {
		return listFiltered(roleGuid, includeRoleGuids, excludeRoleGuids, orgIds, Role::getGuid);
	}

	/**
	 * For each candidate, loads every role the user holds (recursively), maps each role by key,
	 * and requires at least one include match and no exclude match. A null list skips its test,
	 * but an empty include list rejects everyone, because anyMatch over nothing is false. Example:
	 * include [A], exclude [B]; a user holding A and C passes, one holding A and B does not.
	 */
	List<User> listFiltered(String roleGuid, List<String> include, List<String> exclude, List<Integer> orgIds, Function<Role, String> key) {
		List<User> users = orgIds == null ? roleSvc.listNormalUsersOfRole(List.of(roleGuid), true, null)
				: roleSvc.listNormalUsersOfRolesFilterByOrgIds(List.of(roleGuid), true, null, orgIds, false, null);
		return users.stream().filter(user -> {
			Set<String> held = roleDmn.findByGuids(roleSvc.listRoleGuidsOfUser(user, true)).stream().map(key).collect(Collectors.toSet());
			return (include == null || include.stream().anyMatch(held::contains)) && (exclude == null || exclude.stream().noneMatch(held::contains));
		}).toList();
	}
}
