/*
 * Exposes role, membership, organization, realm, function and access-entry operations as one
 * remote facade, and turns the entities that domain and service objects return into DTOs for
 * callers. Each method passes its arguments on to one injected collaborator, or first resolves
 * users by id or login name and then calls a second one, and it shares no state of its own between
 * calls. Results usually pass through BeanHelper.copyProperties, or a page converter for paged
 * queries; the methods that call aceSvc for a user's realm organizations or functions return its
 * DTO lists as they are. Many get* methods are plain aliases of a listNormal* method, so a change
 * in behaviour belongs in the listNormal* method.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.spring.data.PageImpl;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.OrgUserDmn;
import com.melnelor.dasc.account.api.RealmManagerDmn;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.authorization.api.AceSvc;
import com.melnelor.dasc.authorization.api.ExtendedAccountSvc;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.api.RoleSvc;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dasc.util.CollectionUtil;
import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.AuthorizationPubService;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.RealmDTO;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.transaction.Transactional;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@DubboService
@Service
@Transactional
public class AuthorizationPubServiceImpl implements AuthorizationPubService {

	/**
	 * Collaborators injected by Spring by field. Every public method reaches the data only through
	 * these fields.
	 */
	@Autowired
	OrgDmn orgDmn;

	@Autowired
	UserDmn userDmn;

	@Autowired
	AccountSvc accountSvc;

	@Autowired
	RoleSvc roleSvc;

	@Autowired
	RoleDmn roleDmn;

	@Autowired
	RoleMemberDmn roleMemberDmn;

	@Autowired
	OrgUserDmn orgUserDmn;

	@Autowired
	AceSvc aceSvc;

	@Autowired
	FunctionDmn functionDmn;

	@Autowired
	RealmManagerDmn realmManagerDmn;

	@Autowired
	ExtendedAccountSvc extendedAccountSvc;


	@Override
	public RoleDTO addRole(RoleDTO roleDto) {
		// Passes the entity returned by roleDmn.add and the caller's roleDto to
		// BeanHelper.copyProperties, then casts the result back to RoleDTO; roleDto is the second
		// argument rather than a class literal.
		return (RoleDTO) BeanHelper.copyProperties(roleDmn.add(roleDto),roleDto);
	}

	@Override
	public void deleteRole(String roleGuid) {
		// Removes the role by its guid through the domain object, with no membership cleanup in
		// this method.
		roleDmn.deleteByGuid(roleGuid);
	}

	@Override
	public RoleDTO modifyRole(RoleDTO roleDto) {
		// Same pattern as addRole: the modified entity and the incoming roleDto go to
		// copyProperties and the result is cast to RoleDTO.
		return (RoleDTO) BeanHelper.copyProperties(roleDmn.modify(roleDto),roleDto);
	}

	@Override
	public RoleDTO getRoleByGuid(String roleGuid) {
		// The entity found by guid is converted to a fresh RoleDTO instance of the given class.
		return BeanHelper.copyProperties(roleDmn.getByGuid(roleGuid), RoleDTO.class);
	}

	@Override
	public RoleDTO getRoleByName(String roleName) {
		List<Role> roles = roleDmn.listByName(roleName);
		// Names can match several roles, and only the first one in the list's order is returned.
		// When the list is null or empty, null is what gets passed to copyProperties.
		return BeanHelper.copyProperties(roles == null || roles.isEmpty() ? null : roles.get(0), RoleDTO.class);
	}

	@Override
	public List<RoleDTO> getRoleByIds(List<Integer> roleIds) {
		// The ids are passed straight to the domain lookup, so ids with no matching role simply
		// produce no entry.
		return BeanHelper.copyProperties(roleDmn.findByIds(roleIds), RoleDTO.class);
	}

	@Override
	public List<RoleDTO> getRolesByGuids(Collection<String> roleGuids) {
		// Guid variant of the batch lookup; it converts each found role to a RoleDTO.
		return BeanHelper.copyProperties(roleDmn.findByGuids(roleGuids), RoleDTO.class);
	}

	@Override
	public List<RoleDTO> getRolesByType(Integer roleType) {
		// Arrays.asList wraps the single type in a one-element list to fit the multi-type query. A
		// null roleType becomes a list that holds one null element, not an empty list.
		return BeanHelper.copyProperties(roleDmn.listByTypes(Arrays.asList(roleType)), RoleDTO.class);
	}

	@Override
	public List<RoleDTO> getRolesByName(String roleName) {
		// Returns every role with this name, unlike getRoleByName, which keeps only the first.
		return BeanHelper.copyProperties(roleDmn.listByName(roleName), RoleDTO.class);
	}

	@Override
	public Page<RoleDTO> searchRole(int pageIndex, int pageSize, Integer type, String condition, Collection<String> realmGuids) {
		// The domain query returns a page of entities; only its content and total count are reused
		// below.
		Page<Role> roles = roleDmn.pageSearch(pageIndex, pageSize, type, condition, realmGuids);
		List<RoleDTO> roleList = BeanHelper.copyProperties(roles.getContent(), RoleDTO.class);
		// Rebuilds the page around the converted DTOs with a page request made from the caller's
		// own pageIndex and pageSize, while the total comes from the entity page. For example,
		// pageIndex 0, size 20 and 57 matches give a 20-item page that reports 57 elements.
		return new PageImpl<>(roleList,
				PageUtil.getPageRequest(pageIndex, pageSize),roles.getTotalElements());
	}


	@Override
	public void addMembersToRole(String roleGuid, Integer memberType, Collection<String> memberGuids) {
		// Membership writes that take guids go to roleSvc, while deleteMembersFromRole goes
		// straight to roleMemberDmn.
		roleSvc.addMembersToRole(roleGuid,memberType,memberGuids);
	}

	@Override
	@Deprecated
	public void addUsersToRole(String roleGuid, Collection<Integer> userIds) {
		// Converts numeric user ids to guids before the add. Ids that match no user are dropped
		// silently, because only the users that were found are added to the guid list. Member type
		// 1 is then passed for the whole batch.
		List<User> users = userDmn.findByIds(userIds);
		//转化
		List<String> userGuids = new ArrayList<>();
		for (User user : users) {
			userGuids.add(user.getGuid());
		}

		// 1 为用户成员类型
		roleSvc.addMembersToRole(roleGuid, 1,userGuids);
	}

	@Override
	public void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids) {
		// Deletes the role's links to these member guids through roleMemberDmn directly, with no
		// member type given.
		roleMemberDmn.deleteMembersFromRole(roleGuid,memberGuids);
	}

	@Override
	@Deprecated
	public void deleteUsersFromRole(String roleGuid, Collection<Integer> userIds) {
		// Same id-to-guid conversion as addUsersToRole. With ids 5 and 9 where only 5 exists, only
		// user 5's guid is removed from the role.
		List<User> users = userDmn.findByIds(userIds);
		//转化
		List<String> userGuids = new ArrayList<>();
		for (User user : users) {
			userGuids.add(user.getGuid());
		}

		roleMemberDmn.deleteMembersFromRole(roleGuid,userGuids);
	}

	@Override
	public void addRolesToMember(Collection<String> roleGuids, Integer memberType, String memberGuid) {
		// Links one member to several roles in a single call, which is the reverse direction of
		// addMembersToRole.
		roleSvc.addRolesToMember(roleGuids,memberType,memberGuid);
	}

	@Override
	public void deleteRolesFromMember(Collection<String> roleGuids, Integer memberType, String memberGuid) {
		// Only roleGuids and memberGuid reach roleSvc here.
		roleSvc.deleteRolesFromMember(roleGuids,memberGuid);
	}

	@Override
	public void changeRoleMemberSort(String guid, Integer sortNo) {
		// The guid here is passed to changeMemberSort as the key of the membership record whose
		// sort number changes.
		roleMemberDmn.changeMemberSort(guid,sortNo);
	}

	@Override
	@Deprecated
	public boolean isUserByIdInRoleByGuid(String roleGuid, Integer userId) {
		// Loads the user by id first, then asks roleSvc to check membership against that loaded
		// user.
		return roleSvc.isUserInRoleByGuid(roleGuid,userDmn.loadById(userId));
	}

	@Override
	@Deprecated
	public boolean isUserByIdInRoleByName(String roleName, Integer userId) {
		return roleSvc.isUserInRoleByName(roleName,userDmn.loadById(userId));
	}

	@Override
	public boolean isUserByLoginNameInRoleByGuid(String roleGuid, String loginName) {
		// Resolves the user by login name before the membership check, so both login-name variants
		// depend on getUserByLoginName.
		return roleSvc.isUserInRoleByGuid(roleGuid,userDmn.getUserByLoginName(loginName));
	}

	@Override
	public boolean isUserByLoginNameInRoleByName(String roleName, String loginName) {
		// Name-based counterpart of the check above. The overload with a withDescendants flag
		// reuses this method for its non-recursive case.
		return roleSvc.isUserInRoleByName(roleName,userDmn.getUserByLoginName(loginName));
	}

	@Override
	public List<OrgDTO> getOrgsOfRoleByGuids(Collection<String> roleGuids, boolean recursive, List<Integer> orgTypes) {

		// The recursive flag and org type filter are passed to roleSvc unchanged; this method only
		// converts the resulting Org entities to OrgDTOs.
		List<Org> orgs = roleSvc.getOrgsOfRoleByGuids(roleGuids,recursive,orgTypes);
		return BeanHelper.copyProperties(orgs, OrgDTO.class);
	}

	@Override
	public List<OrgDTO> getOrgsOfRoleByGuidsAndUserId(Collection<String> roleGuids, boolean recursive, Integer userId, List<Integer> orgTypes) {
		// Same as getOrgsOfRoleByGuids with an added user id filter, which is also passed to
		// roleSvc.
		List<Org> orgs = roleSvc.getOrgsOfRoleByGuidsAndUserId(roleGuids,recursive,userId,orgTypes);
		return BeanHelper.copyProperties(orgs, OrgDTO.class);
	}

	@Override
	public List<OrgDTO> getOrgsOfUserById(Integer userId, List<Integer> orgTypes) {
		// Organizations of a user come from accountSvc, not roleSvc, filtered by the given org
		// types.
		List<Org> orgs = accountSvc.listOrgsByUser(userId,orgTypes);
		return BeanHelper.copyProperties(orgs, OrgDTO.class);
	}

	@Override
	public List<OrgDTO> getOrgsOfRoleByNameAndOrgById(String roleName, Collection<String> withinRoleGuids, Integer orgId, boolean orgRecursive) {
		// Finds a role's organizations by role name, limited to withinRoleGuids and to orgId, or
		// to its subtree when orgRecursive is set.
		List<Org> orgs = roleSvc.getOrgsOfRoleByNameAndOrgById(roleName,withinRoleGuids,orgId,orgRecursive);
		return BeanHelper.copyProperties(orgs, OrgDTO.class);
	}

	@Override
	public List<TreeNodeDTO> getOrgsWithUsersWithRolesByRoleNameAndOrgId(String roleName, Collection<String> withinRoleGuids, Integer orgId, boolean orgRecursive, int resultMode) {
		// 先用接口的获取组织列表
		List<OrgDTO> orgs = getOrgsOfRoleByNameAndOrgById(roleName, withinRoleGuids, orgId, orgRecursive);
		// Calls the public lookup above to get the organizations, then keeps only their guid
		// property as a list of strings.
		List<String> orgGuids = BeanHelper.copyPropertyToList(orgs, String.class, "guid");
		// Builds the organization tree from those guids, with null as the first argument and the
		// caller's resultMode passed unchanged.
		return accountSvc.listExtOrgTree(null, orgGuids, resultMode);
	}

	@Override
	public List<UserDTO> getUsersOfRoleByGuids(Collection<String> roleGuids, boolean recursive, List<Integer> roleTypes) {
		// Alias that forwards its arguments unchanged to listNormalUsersOfRoleByGuids.
		return listNormalUsersOfRoleByGuids(roleGuids, recursive, roleTypes);
	}

	@Override
	public List<UserDTO> listNormalUsersOfRoleByGuids(Collection<String> roleGuids, boolean recursive, List<Integer> roleTypes) {
		// Users of several roles, with optional recursion into member roles and a role type
		// filter, all decided inside roleSvc.
		return BeanHelper.copyProperties(roleSvc.listNormalUsersOfRole(roleGuids, recursive,roleTypes),UserDTO.class);
	}

	@Override
	public List<UserDTO> getUsersOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes) {
		// Alias that forwards its arguments unchanged to listNormalUsersOfRoleByGuid.
		return listNormalUsersOfRoleByGuid(roleGuid, withinRoleGuids, recursive, roleTypes);
	}

	@Override
	public List<UserDTO> listNormalUsersOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes) {
		// Single-role variant, limited to withinRoleGuids.
		List<User> users = roleSvc.listNormalUsersOfRoleByGuid(roleGuid,withinRoleGuids,recursive,roleTypes);
		return BeanHelper.copyProperties(users, UserDTO.class);
	}

	@Override
	public List<UserDTO> getUsersOfRoleByNameAndOrgByIds(String roleName, Collection<String> withinRoleGuids, boolean recursive, Collection<Integer> orgIds, List<Integer> roleTypes) {
		// Alias; note that orgIds is forwarded as the withinOrgIds parameter of the method it
		// calls.
		return listNormalUsersOfRoleByNameAndOrgByIds(roleName, withinRoleGuids, recursive, orgIds, roleTypes);
	}

	@Override
	public List<UserDTO> listNormalUsersOfRoleByNameAndOrgByIds(String roleName, Collection<String> withinRoleGuids, boolean recursive, Collection<Integer> withinOrgIds, List<Integer> roleTypes) {
		// Shares roleSvc.listNormalUsersOfRoleByNameAndOrgIds with listNormalUsersOfRoleByName,
		// which passes null for the org ids.
		List<User> users = roleSvc.listNormalUsersOfRoleByNameAndOrgIds(roleName,withinRoleGuids,recursive,withinOrgIds,roleTypes);
		return BeanHelper.copyProperties(users, UserDTO.class);
	}

	@Override
	public List<UserDTO> getUsersOfRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes) {
		// Alias that forwards its arguments unchanged to listNormalUsersOfRoleByName.
		return listNormalUsersOfRoleByName(roleName, withinRoleGuids, recursive, roleTypes);
	}

	@Override
	public List<UserDTO> listNormalUsersOfRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes) {
		// Passes null as the org id filter to the shared name-and-org query.
		List<User> users = roleSvc.listNormalUsersOfRoleByNameAndOrgIds(roleName,withinRoleGuids,recursive,null,roleTypes);
		return BeanHelper.copyProperties(users, UserDTO.class);
	}

	/**
	 * 通过部门、用户内部角色包含、用户外部角色包含、角色的角色列表获取用户
	 */
	@Override
	public List<UserDTO> getUsersOfRoleFilterByRoleNameInclude(String roleGuid, List<String> includeRoleNames,List<Integer> orgIds) {
		// Alias that forwards its arguments unchanged to
		// listNormalUsersOfRoleFilterByRoleNameInclude.
		return listNormalUsersOfRoleFilterByRoleNameInclude(roleGuid, includeRoleNames,orgIds);
	}

	/**
	 * 通过部门、用户内部角色包含、用户外部角色包含、角色的角色列表获取用户
	 */
	@Override
	public List<UserDTO> listNormalUsersOfRoleFilterByRoleNameInclude(String roleGuid, List<String> includeRoleNames,List<Integer> orgIds) {
		// The include names go in the third argument position and null in the exclude position;
		// the Exclude variant below swaps them.
		return BeanHelper.copyProperties(extendedAccountSvc.listNormalUsersOfRoleOfOrgFilterByName(roleGuid,includeRoleNames,null,orgIds),UserDTO.class);

	}

	/**
	 * 通过部门、用户内部角色排除、用户外部角色排除、角色的角色列表获取用户
	 */
	@Override
	public List<UserDTO> getUsersOfRoleFilterByRoleNameExclude(String roleGuid, List<String> excludeRoleNames,List<Integer> orgIds) {
		// Alias that forwards its arguments unchanged to
		// listNormalUsersOfRoleFilterByRoleNameExclude.
		return listNormalUsersOfRoleFilterByRoleNameExclude(roleGuid, excludeRoleNames,orgIds);
	}

	/**
	 * 通过部门、用户内部角色排除、用户外部角色排除、角色的角色列表获取用户
	 */
	@Override
	public List<UserDTO> listNormalUsersOfRoleFilterByRoleNameExclude(String roleGuid, List<String> excludeRoleNames,List<Integer> orgIds) {
		// The same extendedAccountSvc call with the include slot null and the exclude names in the
		// fourth position.
		return BeanHelper.copyProperties(extendedAccountSvc.listNormalUsersOfRoleOfOrgFilterByName(roleGuid,null,excludeRoleNames,orgIds),UserDTO.class);
	}

	/**
	 * 通过部门、用户内部角色包含、用户外部角色包含、角色的角色列表获取用户
	 */
	@Override
	public List<UserDTO> getUsersOfRoleFilterByRoleGuidInclude(String roleGuid, List<String> includeRoleGuids,List<Integer> orgIds) {
		// Alias that forwards its arguments unchanged to
		// listNormalUsersOfRoleFilterByRoleGuidInclude.
		return listNormalUsersOfRoleFilterByRoleGuidInclude(roleGuid, includeRoleGuids,orgIds);
	}

	/**
	 * 通过部门、用户内部角色包含、用户外部角色包含、角色的角色列表获取用户
	 */
	@Override
	public List<UserDTO> listNormalUsersOfRoleFilterByRoleGuidInclude(String roleGuid, List<String> includeRoleGuids,List<Integer> orgIds) {
		// Guid-based counterpart of the name include filter, with the include guids in the include
		// slot and null as the exclude guids.
		return BeanHelper.copyProperties(extendedAccountSvc.listNormalUsersOfRoleOfOrgFilterByGuid(roleGuid,includeRoleGuids,null,orgIds),UserDTO.class);
	}

	/**
	 * 通过部门、用户内部角色排除、用户外部角色排除、角色的角色列表获取用户
	 */
	@Override
	public List<UserDTO> getUsersOfRoleFilterByRoleGuidExlude(String roleGuid, List<String> excludeRoleGuids,List<Integer> orgIds) {
		// The public method name is spelled Exlude, but it forwards to the correctly spelled
		// Exclude method.
		return listNormalUsersOfRoleFilterByRoleGuidExclude(roleGuid, excludeRoleGuids,orgIds);
	}

	/**
	 * 通过部门、用户内部角色排除、用户外部角色排除、角色的角色列表获取用户
	 */
	@Override
	public List<UserDTO> listNormalUsersOfRoleFilterByRoleGuidExclude(String roleGuid, List<String> excludeRoleGuids,List<Integer> orgIds) {
		// Exclude-by-guid filter, with the include slot null and the exclude guids in the fourth
		// position.
		return BeanHelper.copyProperties(extendedAccountSvc.listNormalUsersOfRoleOfOrgFilterByGuid(roleGuid,null,excludeRoleGuids,orgIds),UserDTO.class);
	}

	@Override
	public List<UserDTO> getUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, String memberRoleName, List<Integer> roleTypes) {
		// Alias that forwards its arguments unchanged to
		// listNormalUsersOfRoleByNameAndMemberRoleByName.
		return listNormalUsersOfRoleByNameAndMemberRoleByName(roleName, withinRoleGuids, recursive, memberRoleName, roleTypes);
	}

	@Override
	public List<UserDTO> listNormalUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, String memberRoleName, List<Integer> roleTypes) {
		// Users of a named role that also fall under a member role given by name; the matching is
		// done by roleSvc.
		List<User> users = roleSvc.listNormalUsersOfRoleByNameAndMemberRoleByName(roleName,withinRoleGuids,recursive,memberRoleName,roleTypes);
		return BeanHelper.copyProperties(users, UserDTO.class);
	}

	@Override
	public List<UserDTO> getUsersOfOrgByIds(Collection<Integer> orgIds, List<Integer> roleTypes) {
		// Delegates to accountSvc.listNormalUsersByOrgIds with the org ids only.
		return BeanHelper.copyProperties(accountSvc.listNormalUsersByOrgIds(orgIds), UserDTO.class);
	}

	@Override
	public List<RoleDTO> getRolesOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes) {
		// Roles that are members of a role, with within-guid and type filters and optional
		// recursion.
		return BeanHelper.copyProperties(roleSvc.getRolesOfRoleByGuid(roleGuid, withinRoleGuids, recursive, roleTypes), RoleDTO.class);
	}

	@Override
	public List<RoleDTO> getRolesOfRoleByName(String roleName, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive, List<Integer> roleTypes) {
		// Name-based variant that also takes withoutRoleGuids to exclude roles from the result.
		return BeanHelper.copyProperties(roleSvc.getRolesOfRoleByName(roleName, withinRoleGuids, withoutRoleGuids, recursive, roleTypes), RoleDTO.class);
	}

	@Override
	public List<RoleDTO> getRolesOfMemberByGuid(Integer memberType, String memberGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes) {
		// Passes null in the position that the id-based overload below fills with
		// withoutRoleGuids.
		return BeanHelper.copyProperties(roleSvc.getRolesOfMemberByGuid(memberType, memberGuid, withinRoleGuids, null, recursive, roleTypes), RoleDTO.class);
	}

	@Override
	public List<RoleDTO> getRolesOfMemberById(Integer memberType, Integer memberId, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive, List<Integer> roleTypes) {
		// Id-based lookup of a member's roles, with both within and without guid filters.
		List<Role> roles = roleSvc.getRolesOfMemberById(memberType,memberId,withinRoleGuids,withoutRoleGuids,recursive,roleTypes);
		return BeanHelper.copyProperties(roles, RoleDTO.class);
	}

	@Override
	public List<RoleDTO> getRolesOfMemberById(Integer memberType, Integer memberId, String roleName, List<Integer> roleTypes) {
		// Overload that filters the member's roles by a role name instead of guid collections.
		List<Role> roles = roleSvc.getRolesOfMemberById(memberType,memberId, roleName,roleTypes);
		return BeanHelper.copyProperties(roles, RoleDTO.class);
	}

	@Override
	public List<RoleDTO> getRolesOfOrgByGuids(Collection<String> orgGuids, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive) {
		// Roles of organizations given by guid, with include and exclude guid filters.
		return BeanHelper.copyProperties(roleSvc.getRolesOfOrgByGuids(orgGuids, withinRoleGuids, withoutRoleGuids, recursive), RoleDTO.class);
	}

	@Override
	public List<RoleDTO> getRolesOfOrgByIds(Collection<Integer> orgIds, Collection<String> withinRoleGuids, boolean recursive) {
		// Id-based variant, which has no exclude filter.
		List<Role> roles = roleSvc.getRolesOfOrgByIds(orgIds, withinRoleGuids,recursive);
		return BeanHelper.copyProperties(roles, RoleDTO.class);
	}

	@Override
	public boolean changePwd(PwdChangeDTO pwdChangeDTO) {
		// Changes a password through accountSvc with the second argument fixed to false, and
		// returns whatever boolean accountSvc reports.
		return  accountSvc.changePwd(pwdChangeDTO,false);
	}

	@Override
	public List<RoleDTO> getRolesByOrgIds(Collection<Integer> orgIds) {
		// Roles of organizations given by id, fetched through accountSvc instead of roleSvc.
		List<Role> roles = accountSvc.listRoleOfOrgByOrgId(orgIds);
		return BeanHelper.copyProperties(roles, RoleDTO.class);
	}

	@Override
	public List<RoleDTO> getRolesByOrgGuids(Collection<String> orgGuids) {
		// Guid-based counterpart that uses accountSvc.listRoleOfOrg.
		List<Role> roles = accountSvc.listRoleOfOrg(orgGuids);
		return BeanHelper.copyProperties(roles, RoleDTO.class);
	}

	@Override
	@Deprecated
	public List<RealmDTO> getRealmsOfUserByGuid(String userGuid) {
		// Makes the same realmManagerDmn call as listManagedRealmsOfUser below, so the two return
		// equal lists.
		return BeanHelper.copyProperties(realmManagerDmn.getRealmsOfUser(userGuid),RealmDTO.class);
	}

	@Override
	public List<RealmDTO> listManagedRealmsOfUser(String userGuid) {
		// Realms that the user manages, as RealmDTOs.
		return BeanHelper.copyProperties(realmManagerDmn.getRealmsOfUser(userGuid),RealmDTO.class);
	}

	@Override
	public List<OrgDTO> getOrgsOfRealmByGuid(String realmGuid) {
		// Organizations of a realm are read through aceSvc and converted to OrgDTOs.
		return BeanHelper.copyProperties(aceSvc.getOrgsByRealm(realmGuid),OrgDTO.class);
	}

	@Override
	public List<UserDTO> getUsersOfRealmByGuid(String realmGuid) {
		// Users of a realm, as a full list; pageUsersOfRealmByGuid below returns them one page at
		// a time.
		return BeanHelper.copyProperties(aceSvc.listUsersOfRealmByGuid(realmGuid),UserDTO.class);
	}

	/**
	 * 根据读写空间分页获取可读写的用户列表
	 *
	 * @param realmGuid 读写空间GUID
	 */
	@Override
	public Page<UserDTO> pageUsersOfRealmByGuid(int pageIndex, int pageSize, String realmGuid) {
		// The paged entity result is converted with BeanUtil.convertPage, while pageRolesOfRealms
		// uses PageUtil.convertPage.
		return BeanUtil.convertPage(aceSvc.pageUsersOfRealmByGuid(pageIndex, pageSize, realmGuid), UserDTO.class);
	}

	@Override
	public List<OrgDTO> getOrgsOfRealmOfUserByGuid(String userGuid) {
		// aceSvc already returns OrgDTOs here, so there is no conversion step.
		return aceSvc.getOrgsOfRealmOfUserByGuid(userGuid);
	}

	@Override
	public List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid,String appGuid) {
		// Returns aceSvc's FunctionDTO list directly; the overload below adds a readOnly argument.
		return aceSvc.getFunctionsOfUserByGuid(userGuid,appGuid);
	}

	@Override
	public List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid, String appGuid, Boolean readOnly) {
		// Passes the readOnly Boolean through to aceSvc as is, nulls included.
		return aceSvc.getFunctionsOfUserByGuid(userGuid,appGuid,readOnly);
	}

	@Override
	public List<FunctionDTO> getFunctionsOfAppByGuid(String appGuid) {
		// All functions of an application. The readOnly overload at the end of the class builds on
		// this method.
		return BeanHelper.copyProperties(functionDmn.getByAppGuid(appGuid),FunctionDTO.class);
	}

	@Override
	public List<RoleDTO> getRolesOfRealms(List<String> realmGuids,List<Integer> roleTypes) {
		// Role lookup by realms and types, with a fixed true flag as the third argument.
		return BeanHelper.copyProperties(roleDmn.listByRealmsAndTypes(realmGuids,roleTypes,true),RoleDTO.class);
	}

	/**
	 * 根据读写空间列表、角色类型列表分页查询角色
	 *
	 * @param realmGuids 读写空间GUID列表
	 * @param roleTypes  角色类型列表
	 */
	@Override
	public Page<RoleDTO> pageRolesOfRealms(int pageIndex, int pageSize, List<String> realmGuids, List<Integer> roleTypes) {
		// Paged counterpart of getRolesOfRealms, with no fixed flag.
		return PageUtil.convertPage(roleDmn.pageByRealmsAndTypes(pageIndex, pageSize, realmGuids, roleTypes), RoleDTO.class);
	}

	@Override
	public Boolean addAuth(int subjectType, String subjectGuid, String resourceGuid, int resourceType){
		// Grants access with null as the first argument to aceSvc.add. The method returns true
		// whenever the call returns normally; a failure can only show up as an exception from
		// aceSvc.
		aceSvc.add(null, subjectType, subjectGuid, resourceGuid, resourceType);
		return  true;
	}
	@Override
	public Boolean delAuth(String subjectGuid, String resourceGuid){
		// Revokes the entry for this subject and resource pair. As with addAuth, true only means
		// no exception was thrown.
		aceSvc.delete(subjectGuid,resourceGuid);
		return true;
	}

	@Override
	public List<FunctionDTO> getRoleFunction(String roleGuid, String appGuid){
		// 资源类型 1 为功能
		Set function = aceSvc.getResourcesOfRole(
                roleGuid,
				1,
                null,
                null,
				0,
				true,
				appGuid
                );
		// The raw Set from aceSvc is copied into an ArrayList so it can be converted as a list.
		// Item order follows the set's iteration order.
		return BeanHelper.copyProperties(new ArrayList<>(function), FunctionDTO.class);
	}

	@Override
	public String getUserLoginPwdByLoginName(String loginName){
		// Reads the stored login password for the login name directly from userDmn.
		return  userDmn.getUserLoginPwdByLoginName(loginName);
	}

	/**
	 * 复制角色及其成员
	 *
	 * @param roleGuid        表示被复制角色的guid
	 * @param memberSystem    表示复制角色时要不要同时复制系统用户类型的成员
	 * @param memberStation   表示复制角色时要不要同时复制岗位类型的成员
	 * @param allowCrossRealm 是否允许跨读写空间复制
	 * @param newRealmGuid    目标读写空间GUID
	 * @return 新复制的角色的DTO
	 */
	public RoleDTO duplicateRole(String roleGuid, boolean memberSystem, boolean memberStation, boolean allowCrossRealm, String newRealmGuid) {
		// Collects the member types to copy, in the order station then user. For example,
		// memberStation true and memberSystem false gives [2], and both false give an empty list.
		List<Integer> copyTypesOfRoleMember = new ArrayList<>();
		// 2 为岗位类型，1 为用户类型
		if (memberStation) {copyTypesOfRoleMember.add(2);}
		if (memberSystem) {copyTypesOfRoleMember.add(1);}
		// Copies user and role member relations and clones members, with no recursive relation
		// copy and no permission copy. The target realm is newRealmGuid only when allowCrossRealm
		// is true; otherwise null is passed.
		return BeanHelper.copyProperties(roleSvc.duplicateRoleWithMember(roleGuid, true,true,
				copyTypesOfRoleMember,true,false, false,
				false,allowCrossRealm ? newRealmGuid : null), RoleDTO.class);
	}

	/**
	 * 复制角色，包括成员和权限
	 *
	 * @param roleGuid           原角色GUID
	 * @param dupRoleTypes       要复制的成员类型
	 * @param ifCreateNewMember  如果要复制成员，则true表示新create，否则为复制原关联关系
	 * @param ifDupUser          是否复制人员成员
	 * @param ifDupAuth          是否复制权限
	 * @return                   新复制的角色的DTO
	 */
	public RoleDTO duplicateRole(String roleGuid, List<Integer> dupRoleTypes, boolean ifCreateNewMember, boolean ifDupUser, boolean ifDupAuth) {
		// ifDupUser controls copying of user-member relations and role-member relations are always
		// copied. There is no recursion and no target realm, and permissions follow ifDupAuth.
		return BeanHelper.copyProperties(roleSvc.duplicateRoleWithMember(roleGuid, ifDupUser,true,
				dupRoleTypes,ifCreateNewMember,false, false,
				ifDupAuth,null), RoleDTO.class);
	}

	/**
	 * 复制角色及子角色
	 *
	 * @param fromRealmGuid     源读写空间GUID
	 * @param cloneTypesOfRole  要复制的角色类型
	 * @param roleGuid          要复制的角色guid
	 * @param copyRoleAuth      是否复制权限
	 * @param toRealmGuid       目标读写空间GUID
	 * @return 新复制的角色的DTO
	 */
	public RoleDTO duplicateRoleWithDescendants(String fromRealmGuid, List<Integer> cloneTypesOfRole, String roleGuid,
                                                boolean copyRoleAuth, String toRealmGuid) {
		// Forwards all five arguments to roleSvc and converts the new role to a RoleDTO.
		return BeanHelper.copyProperties(roleSvc.duplicateRoleWithDescendants(fromRealmGuid,cloneTypesOfRole, roleGuid,
				copyRoleAuth,toRealmGuid), RoleDTO.class);
	}

	/**
	 * 复制角色，可以连带复制对应的成员关系
	 *
	 * @param roleGuid                             原角色guid
	 * @param copyUserMemberRelation               如果为true，表示复制所有user类型的成员
	 * @param copyRoleMemberRelation               如果为true，表示复制所有role类型的成员
	 * @param copyTypesOfRoleMember                要复制的成员类型
	 * @param cloneRoleMember                      如果在连带复制成员的时候，要不要复制成员，false代表引用现有成员，否则为复制成员（一个一个create新的）
	 * @param recursiveCopyRoleMemberRelation      是否连带复制角色成员的全部成员关系
	 * @param recursiveCopyUserMemberRelation      是否连带复制用户成员的全部关系数据
	 * @param copyRoleAuth                         是否复制对应的权限关系
	 * @param toRealmGuid                          目标读写空间GUID
	 * @return 新复制的角色的DTO
	 */
	public RoleDTO duplicateRoleWithMember(String roleGuid, boolean copyUserMemberRelation, boolean copyRoleMemberRelation, List<Integer> copyTypesOfRoleMember, boolean cloneRoleMember, boolean recursiveCopyRoleMemberRelation, boolean recursiveCopyUserMemberRelation, boolean copyRoleAuth,String toRealmGuid) {
		// Forwards every flag unchanged to roleSvc in the same order; the two duplicateRole
		// overloads above call roleSvc with some of these flags fixed.
		return BeanHelper.copyProperties(roleSvc.duplicateRoleWithMember(roleGuid, copyUserMemberRelation,copyRoleMemberRelation,
				copyTypesOfRoleMember, cloneRoleMember,recursiveCopyRoleMemberRelation,
				recursiveCopyUserMemberRelation,copyRoleAuth,toRealmGuid), RoleDTO.class);
	}

	/**
	 * 根据应用GUID获取应用下的功能，readOnly为true时只返回只读功能
	 */
	@Override
	public List<FunctionDTO> getFunctionsOfAppByGuid(String appGuid, Boolean readOnly){
		// Fetches all of the application's functions first and filters them here instead of in the
		// query.
		List<FunctionDTO> functions = getFunctionsOfAppByGuid(appGuid);
		List<FunctionDTO> result = new ArrayList<>();
		// readOnly is unboxed here, so a null readOnly throws NullPointerException.
		if (readOnly) {
			// When CollectionUtil reports the list as empty, the read-only branch returns the new
			// empty list.
			if (CollectionUtil.isNotEmpty(functions)) {
				for (FunctionDTO f : functions) {
					// Keeps only the functions whose getReadOnly is true; for example, three
					// functions with only one read-only give a one-element result.
					if (f.getReadOnly()) {
						result.add(f);
					}
				}
			}
		} else {
			// When readOnly is false, the list from getFunctionsOfAppByGuid is returned itself,
			// not a filtered copy.
			result = functions;
		}
		return result;
	}

	/**
	 * 获取指定组织/部门内的指定角色成员
	 *
	 * @param roleGuids     角色guid集合
	 * @param roleRecursive 是否递归获取角色成员
	 * @param roleTypes     角色类型集合
	 * @param orgIds        组织/部门id集合
	 * @param orgRecursive  是否递归组织/部门
	 * @param orgTypes      组织/部门类型集合
	 * @return 满足条件的用户列表
	 */
	public List<UserDTO> getUsersOfRolesFilterByOrgIds(Collection<String> roleGuids, boolean roleRecursive, List<Integer> roleTypes, Collection<Integer> orgIds, boolean orgRecursive, List<Integer> orgTypes){
		// Alias that forwards its arguments unchanged to listNormalUsersOfRolesFilterByOrgIds.
		return listNormalUsersOfRolesFilterByOrgIds(roleGuids,roleRecursive,roleTypes,orgIds,orgRecursive,orgTypes);
	}

	/**
	 * 获取指定组织/部门内的指定角色成员
	 *
	 * @param roleGuids     角色guid集合
	 * @param roleRecursive 是否递归获取角色成员
	 * @param roleTypes     角色类型集合
	 * @param orgIds        组织/部门id集合
	 * @param orgRecursive  是否递归组织/部门
	 * @param orgTypes      组织/部门类型集合
	 * @return 满足条件的用户列表
	 */
	public List<UserDTO> listNormalUsersOfRolesFilterByOrgIds(Collection<String> roleGuids, boolean roleRecursive, List<Integer> roleTypes, Collection<Integer> orgIds, boolean orgRecursive, List<Integer> orgTypes){
		// The role and organization filters, each with its own recursion flag and type list, go to
		// roleSvc unchanged.
		List<User> users = roleSvc.listNormalUsersOfRolesFilterByOrgIds(roleGuids,roleRecursive,roleTypes,orgIds,orgRecursive,orgTypes);
		return BeanHelper.copyProperties(users, UserDTO.class);
	}

	@Override
	public boolean isUserByLoginNameInRoleByName(String roleName, boolean withDescendants, String loginName){
		// With withDescendants, roleSvc checks the role and its child roles by login name.
		// Otherwise the two-argument overload loads the user and checks only the named role.
		return withDescendants ? roleSvc.isUserInRoleOrRoleChildrenByRoleNameAndLoginName(roleName,loginName) : isUserByLoginNameInRoleByName(roleName,loginName);
	}

    /**
     * 判断用户是否是角色的直接隶属成员。
     * @param userGuid 用户GUID
     * @param roleGuid 角色GUID
     * @return true 用户确实是角色的直接隶属成员；false 用户不是角色的直接隶属成员。
     */
	@Override
	public boolean isUserDirectMemberOfRole(String userGuid, String roleGuid){
		// Passes userGuid first and roleGuid second, the reverse of the order used by the
		// isUserByLoginName* checks.
		return roleSvc.isUserDirectMemberOfRole(userGuid,roleGuid);
	}
}
