/*
 * Authorization service contract over access control entries. It reads entries, orgs, users and
 * functions by realm or user, and adds or deletes entries by subject and resource guid.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Ace;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;

public interface AceSvc extends AuthorizationSvc {

	List<Ace> getByLoginName(String loginName);

	List<Org> getOrgsByRealm(String realmGuid);

	List<User> listUsersOfRealmByGuid(String realmGuid);

	Page<User> pageUsersOfRealmByGuid(int pageIndex, int pageSize, String realmGuid);

	List<OrgDTO> getOrgsOfRealmOfUserByGuid(String userGuid);

	List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid, String appGuid);

	List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid, String appGuid, Boolean readOnly);

	/**
	 * operationMasks is a nullable Integer here, but an int in getResourcesOfRole.
	 */
	void add(Integer operationMasks, int subjectType, String subjectGuid, String resourceGuid, int resourceType);

	void delete(String subjectGuid, String resourceGuid);

	/**
	 * Takes both an include set and an exclude set of resource guids, plus a recursive flag and an
	 * app guid.
	 */
	Set<Function> getResourcesOfRole(String roleGuid, Integer resourceType, Collection<String> withinResourceGuids, Collection<String> withoutResourceGuids, int operationMasks, boolean recursive, String appGuid);
}
