/*
 * Manages role membership, where each member row of a role carries a member type: 1 for users, 2
 * for roles and 3 for orgs, as the lookups in getRolesOfMemberById show. Downward queries start
 * from roles and walk membersOf, which expands role members breadth-first; upward queries start
 * from a member and walk listRoleGuidsOfMember to the roles that contain it. Users reach a role
 * directly or through an org member, and the listNormalUsers methods keep only users that userDmn
 * reports as normal. Duplication methods copy roles, their access entries and their memberships,
 * recursing into child roles.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.OrgSvc;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.account.impl.jpa.RoleMemberEntity;
import com.melnelor.dasc.authorization.api.AceDmn;
import com.melnelor.dasc.authorization.api.RoleSvc;
import com.melnelor.dasc.authorization.impl.jpa.AceEntity;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleSvcImpl implements RoleSvc {

	@Autowired
	RoleDmn roleDmn;

	@Autowired
	RoleMemberDmn roleMemberDmn;

	@Autowired
	UserDmn userDmn;

	@Autowired
	OrgDmn orgDmn;

	@Autowired
	OrgSvc orgSvc;

	@Autowired
	AceDmn aceDmn;

	@Override
	public void addMembersToRole(String roleGuid, Integer memberType, Collection<String> memberGuids) {
		for (String memberGuid : memberGuids) {
			if (!roleMemberDmn.existsByRoleGuidAndMemberTypeAndMemberGuid(roleGuid, memberType, memberGuid)) {
				RoleMemberEntity member = new RoleMemberEntity();
				member.setRoleGuid(roleGuid);
				member.setMemberType(memberType);
				member.setMemberGuid(memberGuid);
				roleMemberDmn.save(member);
			}
		}
	}

	@Override
	public void addRolesToMember(Collection<String> roleGuids, Integer memberType, String memberGuid) {
		// Reuses addMembersToRole one role at a time, so existing links are skipped in the same
		// way.
		roleGuids.forEach(roleGuid -> addMembersToRole(roleGuid, memberType, List.of(memberGuid)));
	}

	@Override
	public void deleteRolesFromMember(Collection<String> roleGuids, String memberGuid) {
		roleGuids.forEach(roleGuid -> roleMemberDmn.deleteMembersFromRole(roleGuid, List.of(memberGuid)));
	}

	@Override
	public boolean isUserInRoleByGuid(String roleGuid, User user) {
		// Non-recursive membership: direct user members plus users of orgs that are direct
		// members. A null user gives false.
		return user != null && userGuidsOf(List.of(roleGuid), false).contains(user.getGuid());
	}

	@Override
	public boolean isUserInRoleByName(String roleName, User user) {
		// Every role sharing the name counts, so the user matches if found under any of them.
		return user != null && userGuidsOf(guids(roleDmn.listByName(roleName)), false).contains(user.getGuid());
	}

	@Override
	public boolean isUserInRoleOrRoleChildrenByRoleNameAndLoginName(String roleName, String loginName) {
		User user = userDmn.getUserByLoginName(loginName);
		// Like isUserInRoleByName but with recursion on, so users of nested member roles also
		// match; an unknown login gives false.
		return user != null && userGuidsOf(guids(roleDmn.listByName(roleName)), true).contains(user.getGuid());
	}

	@Override
	public boolean isUserDirectMemberOfRole(String userGuid, String roleGuid) {
		// Only a direct user row counts; org membership and nested roles are not considered.
		return roleMemberDmn.existsByRoleGuidAndMemberTypeAndMemberGuid(roleGuid, 1, userGuid);
	}

	@Override
	public List<Org> getOrgsOfRoleByGuids(Collection<String> roleGuids, boolean recursive, List<Integer> orgTypes) {
		// Takes the type-3 (org) member rows, across nested roles when recursive, then filters by
		// orgType; a null or empty orgTypes accepts every type.
		List<String> orgGuids = memberGuids(membersOf(roleGuids, recursive), 3);
		return orgDmn.findByGuidIn(orgGuids).stream().filter(org -> orgTypes == null || orgTypes.isEmpty() || orgTypes.contains(org.getOrgType())).toList();
	}

	@Override
	public List<Org> getOrgsOfRoleByGuidsAndUserId(Collection<String> roleGuids, boolean recursive, Integer userId, List<Integer> orgTypes) {
		// Keeps only those orgs of the roles that the user, loaded by id, belongs to, comparing by
		// org GUID.
		List<String> orgsOfUser = guidsOfOrgs(orgDmn.listOrgsOfUser(userDmn.loadById(userId).getGuid()));
		return getOrgsOfRoleByGuids(roleGuids, recursive, orgTypes).stream().filter(org -> orgsOfUser.contains(org.getGuid())).toList();
	}

	@Override
	public List<Org> getOrgsOfRoleByNameAndOrgById(String roleName, Collection<String> withinRoleGuids, Integer orgId, boolean orgRecursive) {
		// Roles with the given name are narrowed to withinRoleGuids (null or empty means all), and
		// their org members are read without recursion.
		List<Org> orgs = getOrgsOfRoleByGuids(guids(filter(roleDmn.listByName(roleName), withinRoleGuids, null, null)), false, null);
		if (orgId == null) {
			return orgs;
		}
		// The allowed ids start with orgId; with orgRecursive, every org from listDescendants is
		// added. Example: orgId 5, with listDescendants returning orgs 6 and 7, keeps role orgs 5,
		// 6 and 7 and drops the rest.
		Set<Integer> orgIds = new HashSet<>(List.of(orgId));
		if (orgRecursive) {
			orgSvc.listDescendants(List.of(orgId), -1).forEach(org -> orgIds.add(org.getId()));
		}
		return orgs.stream().filter(org -> orgIds.contains(org.getId())).toList();
	}

	@Override
	public List<User> listNormalUsersOfRole(Collection<String> roleGuids, boolean recursive, List<Integer> roleTypes) {
		return normalUsersOf(roleDmn.findByGuids(roleGuids), null, recursive, roleTypes);
	}

	@Override
	public List<User> listNormalUsersOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes) {
		return normalUsersOf(roleDmn.findByGuids(List.of(roleGuid)), withinRoleGuids, recursive, roleTypes);
	}

	@Override
	public List<User> listNormalUsersOfRoleByNameAndOrgIds(String roleName, Collection<String> withinRoleGuids, boolean recursive, Collection<Integer> orgIds, List<Integer> roleTypes) {
		// The name may match several roles; all of them are expanded together.
		List<User> users = normalUsersOf(roleDmn.listByName(roleName), withinRoleGuids, recursive, roleTypes);
		// A null orgIds means no org limit; otherwise a user must also be among the users of those
		// orgs.
		return orgIds == null ? users : inOrgs(users, userDmn.findByOrgIds(orgIds));
	}

	@Override
	public List<User> listNormalUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, String memberRoleName, List<Integer> roleTypes) {
		// Finds the roles named roleName, takes their direct role members, keeps those whose name
		// equals memberRoleName, and lists the normal users of those member roles, recursing below
		// them when asked. Example: role X with member roles Y and Z and memberRoleName Y gives
		// Y's users.
		List<String> roleGuids = guids(filter(roleDmn.listByName(roleName), withinRoleGuids, null, roleTypes));
		List<Role> memberRoles = roleDmn.findByGuids(memberGuids(membersOf(roleGuids, false), 2));
		memberRoles.removeIf(role -> !role.getName().equals(memberRoleName));
		return normalUsersOf(memberRoles, null, recursive, null);
	}

	@Override
	public List<User> listNormalUsersOfRolesFilterByOrgIds(Collection<String> roleGuids, boolean roleRecursive, List<Integer> roleTypes, Collection<Integer> orgIds, boolean orgRecursive, List<Integer> orgTypes) {
		// The list from findByIds is extended in place, so it must be mutable. Repeated orgs are
		// harmless because only GUIDs are compared later.
		List<Org> orgs = orgDmn.findByIds(orgIds);
		if (orgRecursive) {
			orgs.addAll(orgSvc.listDescendants(orgIds, -1));
		}
		// A null or empty orgTypes keeps every org.
		orgs.removeIf(org -> orgTypes != null && !orgTypes.isEmpty() && !orgTypes.contains(org.getOrgType()));
		// The role's normal users are intersected by GUID with the users of the remaining orgs, in
		// the role list's order.
		return inOrgs(listNormalUsersOfRole(roleGuids, roleRecursive, roleTypes), userDmn.findByOrgGuids(guidsOfOrgs(orgs)));
	}

	@Override
	public List<Role> getRolesOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes) {
		// Downward lookup: roles that are members of this role, and with recursive set their
		// member roles too.
		return filter(roleDmn.findByGuids(memberGuids(membersOf(List.of(roleGuid), recursive), 2)), withinRoleGuids, null, roleTypes);
	}

	@Override
	public List<Role> getRolesOfRoleByName(String roleName, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive, List<Integer> roleTypes) {
		return filter(roleDmn.findByGuids(memberGuids(membersOf(guids(roleDmn.listByName(roleName)), recursive), 2)), withinRoleGuids, withoutRoleGuids, roleTypes);
	}

	@Override
	public List<Role> getRolesOfMemberByGuid(Integer memberType, String memberGuid, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive, List<Integer> roleTypes) {
		// Upward lookup: roles that contain the member, and with recursive set the roles
		// containing those.
		return filter(roleDmn.findByGuids(listRoleGuidsOfMember(memberType, List.of(memberGuid), recursive)), withinRoleGuids, withoutRoleGuids, roleTypes);
	}

	@Override
	public List<Role> getRolesOfMemberById(Integer memberType, Integer memberId, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive, List<Integer> roleTypes) {
		// Maps the numeric id to a GUID by member type: 1 loads a user, 3 loads an org, and any
		// other type is looked up as a role, throwing BusinessException if that role is absent.
		String memberGuid = memberType == 1 ? userDmn.loadById(memberId).getGuid()
				: memberType == 3 ? orgDmn.loadById(memberId).getGuid()
				: roleDmn.findById(memberId).orElseThrow(() -> new BusinessException("角色不存在: " + memberId)).getGuid();
		return getRolesOfMemberByGuid(memberType, memberGuid, withinRoleGuids, withoutRoleGuids, recursive, roleTypes);
	}

	@Override
	public List<Role> getRolesOfMemberById(Integer memberType, Integer memberId, String roleName, List<Integer> roleTypes) {
		// Direct roles only, since recursive is false here; a null roleName keeps them all.
		return getRolesOfMemberById(memberType, memberId, null, null, false, roleTypes).stream().filter(role -> roleName == null || roleName.equals(role.getName())).toList();
	}

	@Override
	public List<Role> getRolesOfOrgByIds(Collection<Integer> orgIds, Collection<String> withinRoleGuids, boolean recursive) {
		return getRolesOfOrgByGuids(guidsOfOrgs(orgDmn.findByIds(orgIds)), withinRoleGuids, null, recursive);
	}

	@Override
	public List<Role> getRolesOfOrgByGuids(Collection<String> orgGuids, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive) {
		// Upward lookup from orgs as type-3 members, with no role-type filter.
		return filter(roleDmn.findByGuids(listRoleGuidsOfMember(3, orgGuids, recursive)), withinRoleGuids, withoutRoleGuids, null);
	}

	@Override
	public Role duplicateRoleWithMember(String roleGuid, boolean copyUserMemberRelation, boolean copyRoleMemberRelation, List<Integer> copyTypesOfRoleMember, boolean cloneRoleMember, boolean recursiveCopyRoleMemberRelation, boolean recursiveCopyUserMemberRelation, boolean copyRoleAuth, String toRealmGuid) {
		RoleEntity copy = copyRole(roleGuid, copyRoleAuth, toRealmGuid);
		for (RoleMemberEntity member : roleMemberDmn.findByRoleGuidIn(List.of(roleGuid))) {
			int type = member.getMemberType();
			if (copyTypesOfRoleMember == null || !copyTypesOfRoleMember.contains(type) || type == 1 && !copyUserMemberRelation || type == 2 && !copyRoleMemberRelation) {
				continue;
			}
			String memberGuid = member.getMemberGuid();
			if (type == 2 && cloneRoleMember) {
				memberGuid = (recursiveCopyRoleMemberRelation
						? duplicateRoleWithMember(memberGuid, copyUserMemberRelation, copyRoleMemberRelation, copyTypesOfRoleMember, cloneRoleMember, true, recursiveCopyUserMemberRelation, copyRoleAuth, toRealmGuid)
						: copyRole(memberGuid, copyRoleAuth, toRealmGuid)).getGuid();
			}
			addMembersToRole(copy.getGuid(), type, List.of(memberGuid));
		}
		return copy;
	}

	@Override
	public Role duplicateRoleWithDescendants(String fromRealmGuid, List<Integer> cloneTypesOfRole, String roleGuid, boolean copyRoleAuth, String toRealmGuid) {
		// Copies the role, then for each direct child role whose type is in cloneTypesOfRole and
		// whose realm equals fromRealmGuid (null allows all in each case), copies that child's
		// subtree and links the copy as a type-2 member. Children that fail the filter are neither
		// copied nor linked, and user and org members are not copied.
		RoleEntity copy = copyRole(roleGuid, copyRoleAuth, toRealmGuid);
		List<String> children = memberGuids(roleMemberDmn.findByRoleGuidIn(List.of(roleGuid)), 2);
		for (Role child : roleDmn.findByGuids(children)) {
			// The cast expects findByGuids to hand back RoleEntity instances, because the realm
			// GUID is read from the entity.
			RoleEntity childRole = (RoleEntity) child;
			if ((cloneTypesOfRole == null || cloneTypesOfRole.contains(childRole.getRoleType())) && (fromRealmGuid == null || fromRealmGuid.equals(childRole.getRealmGuid()))) {
				Role childCopy = duplicateRoleWithDescendants(fromRealmGuid, cloneTypesOfRole, child.getGuid(), copyRoleAuth, toRealmGuid);
				addMembersToRole(copy.getGuid(), 2, List.of(childCopy.getGuid()));
			}
		}
		return copy;
	}

	RoleEntity copyRole(String roleGuid, boolean copyRoleAuth, String toRealmGuid) {
		// A missing source role raises BusinessException before anything is saved.
		RoleEntity source = Optional.ofNullable(roleDmn.getByGuid(roleGuid)).orElseThrow(() -> new BusinessException("角色不存在: " + roleGuid));
		RoleEntity copy = new RoleEntity();
		// id and guid are left out so the copy is saved as a new row and BaseEntity gives it a
		// fresh GUID at persist.
		BeanUtils.copyProperties(source, copy, "id", "guid");
		if (toRealmGuid != null) {
			copy.setRealmGuid(toRealmGuid);
		}
		// Saved before the access entries are copied, because they need copy.getGuid(), which is
		// assigned on persist.
		roleDmn.save(copy);
		if (copyRoleAuth) {
			// Each entry with the source role as subject (type 2) is copied with the same resource
			// and masks but pointed at the new role's GUID.
			for (AceEntity ace : aceDmn.findBySubjectTypeAndSubjectGuidIn(2, List.of(roleGuid))) {
				AceEntity aceCopy = new AceEntity();
				BeanUtils.copyProperties(ace, aceCopy, "id", "guid");
				aceCopy.setSubjectGuid(copy.getGuid());
				aceDmn.save(aceCopy);
			}
		}
		return copy;
	}

	@Override
	public Set<String> listRoleGuidsOfMember(Integer memberType, Collection<String> memberGuids, boolean recursive) {
		Set<String> roleGuids = new LinkedHashSet<>();
		Collection<String> next = roleMemberDmn.listRoleGuidsOfMembers(memberType, memberGuids);
		while (!next.isEmpty()) {
			next = next.stream().filter(roleGuids::add).toList();
			next = recursive ? roleMemberDmn.listRoleGuidsOfMembers(2, next) : List.of();
		}
		return roleGuids;
	}

	@Override
	public Set<String> listRoleGuidsOfUser(User user, boolean recursive) {
		// Direct user roles and roles held through the user's orgs are gathered first without
		// recursion, then the enclosing roles of all of them are added in one recursive walk.
		Set<String> roleGuids = listRoleGuidsOfMember(1, List.of(user.getGuid()), false);
		roleGuids.addAll(listRoleGuidsOfMember(3, guidsOfOrgs(orgDmn.listOrgsOfUser(user.getGuid())), false));
		if (recursive) {
			// roleGuids is read to build a new set before addAll runs, so passing and extending
			// the same set does not clash.
			roleGuids.addAll(listRoleGuidsOfMember(2, roleGuids, true));
		}
		return roleGuids;
	}

	/**
	 * Downward breadth-first walk that collects every member row of the starting roles and, when
	 * recursive, of each role found as a type-2 member. seen starts with the starting roles, so a
	 * cycle back to them stops. Rows of all member types are kept for callers to split by type.
	 * Example: A holds user u and role B, and B holds org o; recursive gives rows (A,u), (A,B) and
	 * (B,o).
	 */
	List<RoleMemberEntity> membersOf(Collection<String> roleGuids, boolean recursive) {
		List<RoleMemberEntity> members = new ArrayList<>();
		Set<String> seen = new HashSet<>(roleGuids);
		Collection<String> next = roleGuids;
		while (!next.isEmpty()) {
			List<RoleMemberEntity> found = roleMemberDmn.findByRoleGuidIn(next);
			members.addAll(found);
			next = recursive ? memberGuids(found, 2).stream().filter(seen::add).toList() : List.of();
		}
		return members;
	}

	/**
	 * Users are direct type-1 members plus every user of type-3 member orgs; the set merges a user
	 * who appears both ways.
	 */
	Set<String> userGuidsOf(Collection<String> roleGuids, boolean recursive) {
		List<RoleMemberEntity> members = membersOf(roleGuids, recursive);
		Set<String> userGuids = new LinkedHashSet<>(memberGuids(members, 1));
		userDmn.findByOrgGuids(memberGuids(members, 3)).forEach(user -> userGuids.add(user.getGuid()));
		return userGuids;
	}

	/**
	 * The within and role-type filters apply only to the starting roles; nested roles reached by
	 * recursion are not filtered.
	 */
	List<User> normalUsersOf(List<Role> roles, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes) {
		Set<String> userGuids = userGuidsOf(guids(filter(roles, withinRoleGuids, null, roleTypes)), recursive);
		return userDmn.findByGuids(userGuids).stream().filter(userDmn::isNormal).toList();
	}

	/**
	 * Keeps the users of the first list whose GUID appears in the second, in first-list order.
	 */
	static List<User> inOrgs(List<User> users, List<User> usersOfOrgs) {
		Set<String> guids = usersOfOrgs.stream().map(User::getGuid).collect(Collectors.toSet());
		return users.stream().filter(user -> guids.contains(user.getGuid())).toList();
	}

	/**
	 * Distinct GUIDs of the rows with the given type, in row order.
	 */
	static List<String> memberGuids(List<RoleMemberEntity> members, int memberType) {
		return members.stream().filter(member -> member.getMemberType() == memberType).map(RoleMemberEntity::getMemberGuid).distinct().toList();
	}

	/**
	 * Each limit is skipped when it is null or empty; a role must pass all three to be kept.
	 */
	static List<Role> filter(List<Role> roles, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, Collection<Integer> roleTypes) {
		return roles.stream().filter(role -> (withinRoleGuids == null || withinRoleGuids.isEmpty() || withinRoleGuids.contains(role.getGuid()))
				&& (withoutRoleGuids == null || !withoutRoleGuids.contains(role.getGuid()))
				&& (roleTypes == null || roleTypes.isEmpty() || roleTypes.contains(role.getRoleType()))).toList();
	}

	static List<String> guids(List<Role> roles) {
		return roles.stream().map(Role::getGuid).toList();
	}

	static List<String> guidsOfOrgs(List<Org> orgs) {
		return orgs.stream().map(Org::getGuid).toList();
	}
}
