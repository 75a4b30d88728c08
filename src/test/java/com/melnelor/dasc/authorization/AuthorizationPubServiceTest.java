/*
 * Tests the authorization service's role, membership, realm, function-grant and password
 * operations on a fixed graph of users, orgs and roles. Before each test, Clerk is made a member
 * of Boss, alice is a direct member of Clerk, and Clerk is granted to the org Dept, which bob
 * belongs to. bob therefore reaches Clerk only through his org, and both users reach Boss only
 * through the nested Clerk role. Most assertions compare lists of guids, so they check order and
 * set-up as well as contents; Set.copyOf is used where order is not part of the check.
 */
package com.melnelor.dasc.authorization;

import static org.junit.jupiter.api.Assertions.*;

import com.melnelor.dasc.SecurityTest;
import com.melnelor.dasc.authorization.impl.AuthorizationPubServiceImpl;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class AuthorizationPubServiceTest extends SecurityTest {

	/**
	 * The class is injected directly for the duplicateRole and duplicateRoleWithDescendants calls.
	 */
	@Autowired
	AuthorizationPubServiceImpl authorizationImpl;

	OrgDTO dept;
	UserDTO alice;
	UserDTO bob;
	RoleDTO boss;
	RoleDTO clerk;

	@BeforeEach
	void roles() {
		dept = org("Dept", 2, null);
		alice = user("alice", null);
		bob = user("bob", dept.getGuid());
		boss = role("Boss", 1);
		clerk = role("Clerk", 4);
		// Member type 2 is used here with a role guid, which nests Clerk inside Boss.
		authorization.addMembersToRole(boss.getGuid(), 2, List.of(clerk.getGuid()));
		authorization.addMembersToRole(clerk.getGuid(), 1, List.of(alice.getGuid()));
		// Type 3 is used with the org guid. Granting Clerk to Dept is the only path by which bob
		// reaches any role.
		authorization.addRolesToMember(List.of(clerk.getGuid()), 3, dept.getGuid());
	}

	@Test
	void roleUpkeep() {
		boss.setName("Chief");
		authorization.modifyRole(boss);
		assertEquals("Chief", authorization.getRoleByGuid(boss.getGuid()).getName());
		authorization.deleteRole(clerk.getGuid());
		assertNull(authorization.getRoleByGuid(clerk.getGuid()));
	}

	@Test
	void roleLookups() {
		assertEquals(List.of(clerk.getGuid()), guids(authorization.searchRole(0, 5, null, "ler", List.of("realm")).getContent()));
		// The page size is 1, but totalElements still counts both roles in the realm.
		assertEquals(2, authorization.pageRolesOfRealms(0, 1, List.of("realm"), null).getTotalElements());
	}

	@Test
	void membershipUpkeepKeepsNoDuplicates() {
		// alice is added twice more. The count of 2 (alice directly and bob through Dept) shows no
		// duplicate rows were created.
		authorization.addMembersToRole(clerk.getGuid(), 1, List.of(alice.getGuid(), alice.getGuid()));
		assertEquals(2, authorization.getUsersOfRoleByGuid(clerk.getGuid(), null, false, null).size());
		// Removing alice and Dept leaves Clerk with no users, so the org link was what gave bob
		// his membership.
		authorization.deleteMembersFromRole(clerk.getGuid(), List.of(alice.getGuid(), dept.getGuid()));
		assertEquals(List.of(), authorization.getUsersOfRoleByGuid(clerk.getGuid(), null, false, null));
	}

	@Test
	void membershipChecksRecurseOnlyWhenAsked() {
		assertTrue(authorization.isUserByLoginNameInRoleByName("Clerk", "bob"));
		// Without recursion, bob is not in Boss, because his path runs through the nested Clerk
		// role.
		assertFalse(authorization.isUserByLoginNameInRoleByName("Boss", false, "bob"));
		assertTrue(authorization.isUserByLoginNameInRoleByName("Boss", true, "bob"));
		assertTrue(authorization.isUserDirectMemberOfRole(alice.getGuid(), clerk.getGuid()));
	}

	@Test
	void orgsOfRoles() {
		assertEquals(List.of(dept.getGuid()), guids(authorization.getOrgsOfRoleByGuids(List.of(boss.getGuid()), true, null)));
		// Boss has no direct org grant, so the non-recursive lookup is empty.
		assertEquals(List.of(), authorization.getOrgsOfRoleByGuids(List.of(boss.getGuid()), false, null));
		assertEquals(List.of(), authorization.getOrgsWithUsersWithRolesByRoleNameAndOrgId("Boss", null, null, true, 1));
	}

	@Test
	void usersOfRolesAreNormalAndRecursive() {
		// Recursion reaches alice through Clerk and bob through Dept and Clerk.
		assertEquals(Set.of(alice.getGuid(), bob.getGuid()), Set.copyOf(guids(authorization.getUsersOfRoleByName("Boss", null, true, null))));
		account.hangUser(List.of(alice.getGuid()));
		// Once alice is hung, only bob remains, so hung users are left out.
		assertEquals(List.of(bob.getGuid()), guids(authorization.getUsersOfRoleByGuids(List.of(boss.getGuid()), true, null)));
		// Boss's only direct member is a role, so without recursion no users are found.
		assertEquals(List.of(), authorization.getUsersOfRoleByGuids(List.of(boss.getGuid()), false, null));
		assertEquals(List.of(bob.getGuid()), guids(authorization.getUsersOfOrgByIds(List.of(dept.getId()), null)));
	}

	@Test
	void usersOfRoleFilteredByOtherRoles() {
		// Only bob holds Driver. Excluding Driver leaves alice; including Driver within Dept
		// leaves bob.
		authorization.addMembersToRole(role("Driver", 1).getGuid(), 1, List.of(bob.getGuid()));
		assertEquals(List.of(alice.getGuid()), guids(authorization.getUsersOfRoleFilterByRoleNameExclude(clerk.getGuid(), List.of("Driver"), null)));
		assertEquals(List.of(bob.getGuid()), guids(authorization.getUsersOfRoleFilterByRoleNameInclude(clerk.getGuid(), List.of("Driver"), List.of(dept.getId()))));
	}

	@Test
	void rolesOfRolesMembersAndOrgs() {
		assertEquals(List.of(clerk.getGuid()), guids(authorization.getRolesOfRoleByGuid(boss.getGuid(), null, false, null)));
		assertEquals(List.of(), authorization.getRolesOfRoleByName("Boss", null, List.of(clerk.getGuid()), false, null));
		// Member type 1 is used with alice's guid. Recursion adds Boss on top of her direct role,
		// Clerk.
		assertEquals(Set.of(clerk.getGuid(), boss.getGuid()), Set.copyOf(guids(authorization.getRolesOfMemberByGuid(1, alice.getGuid(), null, true, null))));
		assertEquals(List.of(clerk.getGuid()), guids(authorization.getRolesOfOrgByGuids(List.of(dept.getGuid()), null, null, false)));
	}

	@Test
	void realms() {
		jdbc.update("insert into realm_manager_entity (realm_guid, user_guid) values ('realm', ?)", alice.getGuid());
		jdbc.update("insert into realm_entity (guid, name) values ('realm', 'Main')");
		// Type 1 is used with bob's guid, which puts bob in the realm that the page query returns.
		authorization.addAuth(1, bob.getGuid(), "realm", 2);
		assertEquals(List.of("realm"), guids(authorization.listManagedRealmsOfUser(alice.getGuid())));
		assertEquals(List.of(bob.getGuid()), guids(authorization.pageUsersOfRealmByGuid(0, 5, "realm").getContent()));
	}

	@Test
	void functionsAndGrants() {
		jdbc.update("insert into function_entity (guid, name, app_guid, read_only) values ('f1', 'List', 'app', true), ('f2', 'Edit', 'app', false)");
		// f1 goes to Boss and f2 goes to Dept. bob gets f1 through Dept, Clerk and Boss, and gets
		// f2 directly through Dept.
		authorization.addAuth(2, boss.getGuid(), "f1", 1);
		authorization.addAuth(3, dept.getGuid(), "f2", 1);
		assertEquals(List.of("f1", "f2"), guids(authorization.getFunctionsOfUserByGuid(bob.getGuid(), "app")));
		// Clerk shows f1 even though the grant sits on Boss, so a nested role inherits the
		// functions of the role that contains it.
		assertEquals(List.of("f1"), guids(authorization.getRoleFunction(clerk.getGuid(), "app")));
		// alice is not in Dept, so she gets only f1, through Clerk.
		assertEquals(List.of("f1"), guids(authorization.getFunctionsOfUserByGuid(alice.getGuid(), "app")));
		authorization.delAuth(dept.getGuid(), "f2");
		assertEquals(List.of("f1"), guids(authorization.getFunctionsOfUserByGuid(bob.getGuid(), "app")));
	}

	@Test
	void changePwd() {
		PwdChangeDTO change = new PwdChangeDTO();
		change.setLoginName("bob");
		// The old password must match the one the fixture users log in with.
		change.setOldLoginPwd("pwd");
		change.setNewLoginPwd("next");
		assertTrue(authorization.changePwd(change));
		assertTrue(authentication.authenticate("bob", "next"));
	}

	@Test
	void duplicateRoles() {
		RoleDTO copy = authorizationImpl.duplicateRole(clerk.getGuid(), true, true, true, "other");
		assertNotEquals(clerk.getGuid(), copy.getGuid());
		assertEquals("other", copy.getRealmGuid());
		// Only alice appears on the copy, so with these flags bob's org link is not carried over.
		assertEquals(List.of(alice.getGuid()), guids(authorization.getUsersOfRoleByGuid(copy.getGuid(), null, false, null)));
		RoleDTO tree = authorizationImpl.duplicateRoleWithDescendants(null, List.of(4), boss.getGuid(), true, null);
		// The first child of the copied tree must be a new role, not the original Clerk, so
		// descendants are copied rather than re-linked.
		RoleDTO clerkCopy = authorization.getRolesOfRoleByGuid(tree.getGuid(), null, false, null).get(0);
		assertNotEquals(clerk.getGuid(), clerkCopy.getGuid());
	}
}
