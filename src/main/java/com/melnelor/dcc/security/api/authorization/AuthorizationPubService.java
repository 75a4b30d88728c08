/*
 * Service contract for roles, role membership, role-based lookups of users, orgs and roles, realm
 * views, function lists and password changes. Members are addressed by an integer member type plus
 * a guid; AccountPubServiceTest passes member type 1 with user guids. Most user lookups come in
 * pairs, a getUsersOf method and a listNormalUsersOf method with the same parameters. Optional
 * withinRoleGuids, withoutRoleGuids, recursive and roleTypes arguments recur across the role-based
 * lookups. Paged searches take a page index and size and return a Spring Data Page. Methods marked
 * Deprecated address users by numeric id instead of guid or login name.
 */
package com.melnelor.dcc.security.api.authorization;

import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;
import com.melnelor.dcc.security.api.account.UserDTO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;

public interface AuthorizationPubService {

	RoleDTO addRole(RoleDTO roleDto);

	void deleteRole(String roleGuid);

	RoleDTO modifyRole(RoleDTO roleDto);

	RoleDTO getRoleByGuid(String roleGuid);

	RoleDTO getRoleByName(String roleName);

	List<RoleDTO> getRoleByIds(List<Integer> roleIds);

	List<RoleDTO> getRolesByGuids(Collection<String> roleGuids);

	List<RoleDTO> getRolesByType(Integer roleType);

	List<RoleDTO> getRolesByName(String roleName);

	/**
	 * DubboCallTest expects 0 total elements from searchRole(0, 5, null, null, null) when no roles
	 * are stored, so null type, condition and realm filters are accepted.
	 */
	Page<RoleDTO> searchRole(int pageIndex, int pageSize, Integer type, String condition, Collection<String> realmGuids);

	/**
	 * memberType says what kind of member the guids name; the tests pass 1 together with user
	 * guids.
	 */
	void addMembersToRole(String roleGuid, Integer memberType, Collection<String> memberGuids);

	/**
	 * Deprecated and id-based; addMembersToRole takes member guids with a member type instead.
	 */
	@Deprecated
	void addUsersToRole(String roleGuid, Collection<Integer> userIds);

	/**
	 * Unlike adding, removal takes no member type, only the member guids.
	 */
	void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids);

	@Deprecated
	void deleteUsersFromRole(String roleGuid, Collection<Integer> userIds);

	/**
	 * Reverse direction of addMembersToRole: many roles are given to one member.
	 */
	void addRolesToMember(Collection<String> roleGuids, Integer memberType, String memberGuid);

	void deleteRolesFromMember(Collection<String> roleGuids, Integer memberType, String memberGuid);

	void changeRoleMemberSort(String guid, Integer sortNo);

	/**
	 * Deprecated id-based checks; the login-name variants below take the same role argument first.
	 */
	@Deprecated
	boolean isUserByIdInRoleByGuid(String roleGuid, Integer userId);

	@Deprecated
	boolean isUserByIdInRoleByName(String roleName, Integer userId);

	boolean isUserByLoginNameInRoleByGuid(String roleGuid, String loginName);

	boolean isUserByLoginNameInRoleByName(String roleName, String loginName);

	/**
	 * The UserId overload adds a user id between the recursive flag and the org types.
	 */
	List<OrgDTO> getOrgsOfRoleByGuids(Collection<String> roleGuids, boolean recursive, List<Integer> orgTypes);

	List<OrgDTO> getOrgsOfRoleByGuidsAndUserId(Collection<String> roleGuids, boolean recursive, Integer userId, List<Integer> orgTypes);

	List<OrgDTO> getOrgsOfUserById(Integer userId, List<Integer> orgTypes);

	List<OrgDTO> getOrgsOfRoleByNameAndOrgById(String roleName, Collection<String> withinRoleGuids, Integer orgId, boolean orgRecursive);

	/**
	 * Takes the same role and org arguments as getOrgsOfRoleByNameAndOrgById plus an int
	 * resultMode, and returns tree nodes instead of flat OrgDTOs.
	 */
	List<TreeNodeDTO> getOrgsWithUsersWithRolesByRoleNameAndOrgId(String roleName, Collection<String> withinRoleGuids, Integer orgId, boolean orgRecursive, int resultMode);

	/**
	 * The roleTypes lists carry role type codes such as the 1 and 4 that the tests give to roles.
	 */
	List<UserDTO> getUsersOfRoleByGuids(Collection<String> roleGuids, boolean recursive, List<Integer> roleTypes);

	List<UserDTO> listNormalUsersOfRoleByGuids(Collection<String> roleGuids, boolean recursive, List<Integer> roleTypes);

	List<UserDTO> getUsersOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes);

	List<UserDTO> listNormalUsersOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes);

	List<UserDTO> getUsersOfRoleByNameAndOrgByIds(String roleName, Collection<String> withinRoleGuids, boolean recursive, Collection<Integer> orgIds, List<Integer> roleTypes);

	List<UserDTO> listNormalUsersOfRoleByNameAndOrgByIds(String roleName, Collection<String> withinRoleGuids, boolean recursive, Collection<Integer> withinOrgIds, List<Integer> roleTypes);

	List<UserDTO> getUsersOfRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes);

	List<UserDTO> listNormalUsersOfRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes);

	/**
	 * Each FilterByRoleName method takes one role guid, a list of role names and a list of org
	 * ids; the FilterByRoleGuid methods take role guids in place of names.
	 */
	List<UserDTO> getUsersOfRoleFilterByRoleNameInclude(String roleGuid, List<String> includeRoleNames,List<Integer> orgIds);

	List<UserDTO> listNormalUsersOfRoleFilterByRoleNameInclude(String roleGuid, List<String> includeRoleNames,List<Integer> orgIds);

	List<UserDTO> getUsersOfRoleFilterByRoleNameExclude(String roleGuid, List<String> excludeRoleNames,List<Integer> orgIds);

	List<UserDTO> listNormalUsersOfRoleFilterByRoleNameExclude(String roleGuid, List<String> excludeRoleNames,List<Integer> orgIds);

	List<UserDTO> getUsersOfRoleFilterByRoleGuidInclude(String roleGuid, List<String> includeRoleGuids,List<Integer> orgIds);

	List<UserDTO> listNormalUsersOfRoleFilterByRoleGuidInclude(String roleGuid, List<String> includeRoleGuids,List<Integer> orgIds);

	List<UserDTO> getUsersOfRoleFilterByRoleGuidExlude(String roleGuid, List<String> excludeRoleGuids,List<Integer> orgIds);

	List<UserDTO> listNormalUsersOfRoleFilterByRoleGuidExclude(String roleGuid, List<String> excludeRoleGuids,List<Integer> orgIds);

	List<UserDTO> getUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, String memberRoleName, List<Integer> roleTypes);

	List<UserDTO> listNormalUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, String memberRoleName, List<Integer> roleTypes);

	List<UserDTO> getUsersOfOrgByIds(Collection<Integer> orgIds, List<Integer> roleTypes);

	List<RoleDTO> getRolesOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes);

	List<RoleDTO> getRolesOfRoleByName(String roleName, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive, List<Integer> roleTypes);

	List<RoleDTO> getRolesOfMemberByGuid(Integer memberType, String memberGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes);

	/**
	 * Two overloads share this name: this one takes within and without guid sets and a recursive
	 * flag, the next takes a single role name and role types.
	 */
	List<RoleDTO> getRolesOfMemberById(Integer memberType, Integer memberId, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive, List<Integer> roleTypes);

	List<RoleDTO> getRolesOfMemberById(Integer memberType, Integer memberId, String roleName, List<Integer> roleTypes);

	List<RoleDTO> getRolesOfOrgByGuids(Collection<String> orgGuids, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive);

	List<RoleDTO> getRolesOfOrgByIds(Collection<Integer> orgIds, Collection<String> withinRoleGuids, boolean recursive);

	boolean changePwd(PwdChangeDTO pwdChangeDTO);

	List<RoleDTO> getRolesByOrgIds(Collection<Integer> orgIds);

	List<RoleDTO> getRolesByOrgGuids(Collection<String> orgGuids);

	/**
	 * Deprecated; listManagedRealmsOfUser takes the same user guid.
	 */
	@Deprecated
	List<RealmDTO> getRealmsOfUserByGuid(String userGuid);

	List<RealmDTO> listManagedRealmsOfUser(String userGuid);

	List<OrgDTO> getOrgsOfRealmByGuid(String realmGuid);

	List<UserDTO> getUsersOfRealmByGuid(String realmGuid);

	/**
	 * Page-returning form over the same realm guid, taking a page index and size.
	 */
	Page<UserDTO> pageUsersOfRealmByGuid(int pageIndex, int pageSize, String realmGuid);

	List<OrgDTO> getOrgsOfRealmOfUserByGuid(String userGuid);

	List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid,String appGuid);

	/**
	 * This overload adds a readOnly Boolean, matching FunctionDTO's readOnly field.
	 */
	List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid, String appGuid, Boolean readOnly);

	List<FunctionDTO> getFunctionsOfAppByGuid(String appGuid);

	/**
	 * List and Page forms over the same realm guids and role types.
	 */
	List<RoleDTO> getRolesOfRealms(List<String> realmGuids,List<Integer> roleTypes);

	Page<RoleDTO> pageRolesOfRealms(int pageIndex, int pageSize, List<String> realmGuids, List<Integer> roleTypes);

	/**
	 * subjectType and resourceType are plain ints; delAuth takes only the subject and resource
	 * guids, without either type.
	 */
	Boolean addAuth(int subjectType, String subjectGuid, String resourceGuid, int resourceType);

	Boolean delAuth(String subjectGuid, String resourceGuid);

	List<FunctionDTO> getRoleFunction(String roleGuid, String appGuid);

	String getUserLoginPwdByLoginName(String loginName);

	List<FunctionDTO> getFunctionsOfAppByGuid(String appGuid, Boolean readOnly);

	/**
	 * Overload taking a withDescendants flag between the role name and the login name.
	 */
	boolean isUserByLoginNameInRoleByName(String roleName, boolean withDescendants, String loginName);

	/**
	 * Takes the user guid first and then the role guid, the reverse of the role-first order in the
	 * other membership checks.
	 */
	boolean isUserDirectMemberOfRole(String userGuid, String roleGuid);
}
