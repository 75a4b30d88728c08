/*
 * Contract for role membership: adding and removing links between roles and members, testing
 * whether a user is in a role, and listing the orgs, users and roles tied to roles or members.
 * Most queries share a set of parameters: withinRoleGuids and withoutRoleGuids to narrow the roles
 * considered, a recursive flag, and roleTypes or orgTypes lists.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface RoleSvc {

	/**
	 * The two add methods mirror each other: one role to many members, or many roles to one
	 * member. memberType applies to every guid given.
	 */
	void addMembersToRole(String roleGuid, Integer memberType, Collection<String> memberGuids);

	void addRolesToMember(Collection<String> roleGuids, Integer memberType, String memberGuid);

	/**
	 * Unlike the add methods, deletion takes no memberType.
	 */
	void deleteRolesFromMember(Collection<String> roleGuids, String memberGuid);

	boolean isUserInRoleByGuid(String roleGuid, User user);

	boolean isUserInRoleByName(String roleName, User user);

	/**
	 * Takes a login name, while the two methods above take a User.
	 */
	boolean isUserInRoleOrRoleChildrenByRoleNameAndLoginName(String roleName, String loginName);

	boolean isUserDirectMemberOfRole(String userGuid, String roleGuid);

	List<Org> getOrgsOfRoleByGuids(Collection<String> roleGuids, boolean recursive, List<Integer> orgTypes);

	List<Org> getOrgsOfRoleByGuidsAndUserId(Collection<String> roleGuids, boolean recursive, Integer userId, List<Integer> orgTypes);

	List<Org> getOrgsOfRoleByNameAndOrgById(String roleName, Collection<String> withinRoleGuids, Integer orgId, boolean orgRecursive);

	List<User> listNormalUsersOfRole(Collection<String> roleGuids, boolean recursive, List<Integer> roleTypes);

	List<User> listNormalUsersOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes);

	List<User> listNormalUsersOfRoleByNameAndOrgIds(String roleName, Collection<String> withinRoleGuids, boolean recursive, Collection<Integer> orgIds, List<Integer> roleTypes);

	List<User> listNormalUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, String memberRoleName, List<Integer> roleTypes);

	List<User> listNormalUsersOfRolesFilterByOrgIds(Collection<String> roleGuids, boolean roleRecursive, List<Integer> roleTypes, Collection<Integer> orgIds, boolean orgRecursive, List<Integer> orgTypes);

	List<Role> getRolesOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes);

	List<Role> getRolesOfRoleByName(String roleName, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive, List<Integer> roleTypes);

	List<Role> getRolesOfMemberByGuid(Integer memberType, String memberGuid, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive, List<Integer> roleTypes);

	/**
	 * There are two overloads by member id: this one takes within and without role guid sets, and
	 * the next takes a single roleName.
	 */
	List<Role> getRolesOfMemberById(Integer memberType, Integer memberId, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive, List<Integer> roleTypes);

	List<Role> getRolesOfMemberById(Integer memberType, Integer memberId, String roleName, List<Integer> roleTypes);

	List<Role> getRolesOfOrgByIds(Collection<Integer> orgIds, Collection<String> withinRoleGuids, boolean recursive);

	List<Role> getRolesOfOrgByGuids(Collection<String> orgGuids, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive);

	/**
	 * Takes nine arguments, most of them boolean flags in a fixed order. They are passed by
	 * position, so a swapped pair of flags still compiles.
	 */
	Role duplicateRoleWithMember(String roleGuid, boolean copyUserMemberRelation, boolean copyRoleMemberRelation, List<Integer> copyTypesOfRoleMember, boolean cloneRoleMember, boolean recursiveCopyRoleMemberRelation, boolean recursiveCopyUserMemberRelation, boolean copyRoleAuth, String toRealmGuid);

	/**
	 * Unlike duplicateRoleWithMember, this takes a source realm guid and a list of role types.
	 */
	Role duplicateRoleWithDescendants(String fromRealmGuid, List<Integer> cloneTypesOfRole, String roleGuid, boolean copyRoleAuth, String toRealmGuid);

	/**
	 * Returns a Set, so a role guid reached through several members appears once.
	 */
	Set<String> listRoleGuidsOfMember(Integer memberType, Collection<String> memberGuids, boolean recursive);

	Set<String> listRoleGuidsOfUser(User user, boolean recursive);
}
