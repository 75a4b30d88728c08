/*
 * Answers access-control queries by combining users, orgs and roles with access entries stored
 * through aceDmn, and creates or deletes those entries. A user's entries come from acesOfUser,
 * which passes three subject sets to aceDmn: the user's GUID, the role GUIDs roleSvc reports for
 * the user with recursion on, and the GUIDs of the user's orgs. Function lookups filter those
 * entries by resource type and resolve the resource GUIDs through functionDmn. Realm queries
 * delegate to orgDmn, userDmn and realmManagerDmn, and org and function results are copied into
 * DTOs.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.RealmManagerDmn;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.authorization.api.AceDmn;
import com.melnelor.dasc.authorization.api.AceSvc;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.api.RoleSvc;
import com.melnelor.dasc.authorization.impl.jpa.AceEntity;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Ace;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class AceSvcImpl implements AceSvc {

	@Autowired
	AceDmn aceDmn;

	@Autowired
	UserDmn userDmn;

	@Autowired
	OrgDmn orgDmn;

	@Autowired
	RoleSvc roleSvc;

	@Autowired
	FunctionDmn functionDmn;

	@Autowired
	RealmManagerDmn realmManagerDmn;

	@Override
	public List<Ace> getByLoginName(String loginName) {
		User user = userDmn.getUserByLoginName(loginName);
		// An unknown login name gives an empty mutable list rather than null; otherwise the entity
		// list is copied into a list typed as Ace.
		return user == null ? new ArrayList<>() : new ArrayList<>(acesOfUser(user));
	}

	/**
	 * Shared by getByLoginName and getFunctionsOfUserByGuid, so both see the same mix of direct,
	 * role-based and org-based entries.
	 */
	List<AceEntity> acesOfUser(User user) {
		List<String> orgGuids = RoleSvcImpl.guidsOfOrgs(orgDmn.listOrgsOfUser(user.getGuid()));
		return aceDmn.listOfSubjects(user.getGuid(), roleSvc.listRoleGuidsOfUser(user, true), orgGuids);
	}

	@Override
	public List<Org> getOrgsByRealm(String realmGuid) {
		return orgDmn.listOrgsOfRealm(realmGuid);
	}

	@Override
	public List<User> listUsersOfRealmByGuid(String realmGuid) {
		// Pageable.unpaged() asks for every user of the realm in one page, so getContent() is the
		// full list.
		return userDmn.pageUsersOfRealm(realmGuid, Pageable.unpaged()).getContent();
	}

	@Override
	public Page<User> pageUsersOfRealmByGuid(int pageIndex, int pageSize, String realmGuid) {
		return userDmn.pageUsersOfRealm(realmGuid, PageUtil.getPageRequest(pageIndex, pageSize));
	}

	@Override
	public List<OrgDTO> getOrgsOfRealmOfUserByGuid(String userGuid) {
		// Collects the orgs of each realm returned for the user; distinct() drops an org reached
		// through two realms, using the org's equals.
		List<Org> orgs = realmManagerDmn.getRealmsOfUser(userGuid).stream().flatMap(realm -> orgDmn.listOrgsOfRealm(realm.getGuid()).stream()).distinct().toList();
		return BeanHelper.copyProperties(orgs, OrgDTO.class);
	}

	@Override
	public List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid, String appGuid) {
		// Keeps only entries whose resource type is 1 and takes their resource GUIDs, which are
		// then looked up as functions of the given app, ordered by sortNo.
		List<String> functionGuids = acesOfUser(userDmn.loadByGuid(userGuid)).stream().filter(ace -> Integer.valueOf(1).equals(ace.getResourceType())).map(AceEntity::getResourceGuid).toList();
		return BeanHelper.copyProperties(functionDmn.findByGuidInAndAppGuidOrderBySortNo(functionGuids, appGuid), FunctionDTO.class);
	}

	@Override
	public List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid, String appGuid, Boolean readOnly) {
		// Reuses the two-argument lookup. When readOnly is TRUE it drops every function not marked
		// read-only; null or FALSE keeps the whole list. For example, with readOnly TRUE,
		// functions A (readOnly true) and B (readOnly null) leave only A. removeIf needs the
		// copied list to be mutable.
		List<FunctionDTO> functions = getFunctionsOfUserByGuid(userGuid, appGuid);
		functions.removeIf(function -> Boolean.TRUE.equals(readOnly) && !Boolean.TRUE.equals(function.getReadOnly()));
		return functions;
	}

	@Override
	public void add(Integer operationMasks, int subjectType, String subjectGuid, String resourceGuid, int resourceType) {
		AceEntity ace = new AceEntity();
		ace.setOperationMasks(operationMasks);
		ace.setSubjectType(subjectType);
		ace.setSubjectGuid(subjectGuid);
		ace.setResourceGuid(resourceGuid);
		ace.setResourceType(resourceType);
		aceDmn.save(ace);
	}

	@Override
	public void delete(String subjectGuid, String resourceGuid) {
		// The derived query is keyed only on the two GUIDs, so subject type, resource type and
		// masks play no part in what is removed.
		aceDmn.deleteBySubjectGuidAndResourceGuid(subjectGuid, resourceGuid);
	}

	@Override
	public Set<Function> getResourcesOfRole(String roleGuid, Integer resourceType, Collection<String> withinResourceGuids, Collection<String> withoutResourceGuids, int operationMasks, boolean recursive, String appGuid) {
		// Starts from the role itself. With recursive set, it adds every role that holds this role
		// as a type-2 member, directly or through further nesting, so resources granted to
		// enclosing roles count too.
		Set<String> roleGuids = new LinkedHashSet<>(List.of(roleGuid));
		if (recursive) {
			roleGuids.addAll(roleSvc.listRoleGuidsOfMember(2, List.of(roleGuid), true));
		}
		// Reads entries whose subject is one of these roles (subject type 2) and keeps those of
		// the requested resource type whose mask shares at least one bit with operationMasks. An
		// operationMasks of 0 accepts any mask; otherwise a null mask is rejected. Example:
		// operationMasks 6 matches mask 4 (4 & 6 = 4) but not mask 1. A null within or without
		// list means no limit.
		List<String> resourceGuids = aceDmn.findBySubjectTypeAndSubjectGuidIn(2, roleGuids).stream()
				.filter(ace -> resourceType.equals(ace.getResourceType()) && (operationMasks == 0 || ace.getOperationMasks() != null && (ace.getOperationMasks() & operationMasks) != 0))
				.map(AceEntity::getResourceGuid)
				.filter(guid -> (withinResourceGuids == null || withinResourceGuids.contains(guid)) && (withoutResourceGuids == null || !withoutResourceGuids.contains(guid)))
				.toList();
		// The functions arrive ordered by sortNo, and the LinkedHashSet keeps that order while
		// dropping repeats.
		return new LinkedHashSet<>(functionDmn.findByGuidInAndAppGuidOrderBySortNo(resourceGuids, appGuid));
	}
}
