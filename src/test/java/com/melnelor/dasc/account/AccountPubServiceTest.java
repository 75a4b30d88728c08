/*
 * Exercises the account service against a three-level org fixture rebuilt before each test. Bureau
 * (type 1) holds Dept (type 2), which holds Office (type 2), and user alice belongs to Office.
 * Each test drives one area: org lookups, hierarchy, paging, trees, upkeep, charge leaders, unit
 * membership, user order, user lookups, posts, passwords, login safety and user state changes.
 * Results are checked as guid lists or state codes. SecurityTest's rollback discards the fixtures
 * and any inserted config or realm rows after each test.
 */
package com.melnelor.dasc.account;

import static org.junit.jupiter.api.Assertions.*;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.SecurityTest;
import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.OrgUserDTO;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;
import com.melnelor.dcc.security.api.account.UserDTO;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.data.domain.Page;

class AccountPubServiceTest extends SecurityTest {

    /**
     * Re-created before every test, so assertions compare against these fields rather than literal
     * ids or guids.
     */
    OrgDTO unit;
    OrgDTO dept;
    OrgDTO office;
    UserDTO alice;

    @BeforeEach
    void orgs() {
        unit = org("Bureau", 1, null);
        dept = org("Dept", 2, unit.getGuid());
        office = org("Office", 2, dept.getGuid());
        alice = user("alice", office.getGuid());
    }

    @Test
    void orgLookups() {
        // Expects Bureau, the type-1 org above Office, as Office's unit.
        assertEquals(unit.getGuid(), account.getUnit(office.getId()).getGuid());
        account.hangOrgByGuid(office.getGuid());
        // After hanging Office, the call with List.of(0) is expected to return 2 of the 3 fixture
        // orgs.
        assertEquals(2, account.getAllOrgs(List.of(0)).size());
    }

    @Test
    void orgHierarchy() {
        // The expected list holds Bureau itself and Dept but not Office.
        assertEquals(List.of(unit.getGuid(), dept.getGuid()), guids(account.getOrgChildren(unit.getId(), 1, 0, true)));
        // The chain runs upward from the given org: Office, then Dept, then Bureau.
        assertEquals(List.of(office.getGuid(), dept.getGuid(), unit.getGuid()), guids(account.getOrgChain(List.of(office.getId()))));
    }

    @Test
    void getOrgsByPage() {
        // Index 1 with size 1 selects the second of Bureau, Dept, Office, so page indexes start at
        // 0; the total still counts all 3 orgs.
        Page<OrgDTO> page = account.getOrgsByPage(1, 1);
        assertEquals(List.of(dept.getGuid()), guids(page.getContent()));
        assertEquals(3, page.getTotalElements());
    }

    @Test
    void orgTrees() {
        // The lazy tree of Bureau returns only its direct child Dept, flagged as having children
        // because Office lies below it.
        TreeNodeDTO node = account.getLazyTreeByOrgId(unit.getId()).get(0);
        assertEquals(dept.getGuid(), node.getGuid());
        assertTrue(node.getHasChildren());
        // alice is reached by three first-child steps from the first root node, matching the three
        // org levels Bureau, Dept and Office above her.
        assertEquals(alice.getGuid(), account.getExtOrgTree("realm", null, 1).get(0).getChildren().get(0).getChildren().get(0).getChildren().get(0).getGuid());
    }

    @Test
    void orgUpkeep() {
        dept.setName("Renamed");
        dept.setRemark("new");
        // The extra remark argument keeps that property out of the write: the name changes, but
        // remark reads back null although the DTO held new.
        account.updateOrg(dept, "remark");
        assertEquals("Renamed", account.getOrg(dept.getGuid()).getName());
        assertNull(account.getOrg(dept.getGuid()).getRemark());
        // Office still has alice as a member, and deleting it is still expected to return true.
        assertTrue(account.deleteOrgById(office.getId()));
    }

    @Test
    void chargeLeaders() {
        dept.setChargeLeaderGuid(alice.getGuid());
        // The one-argument updateOrg does store chargeLeaderGuid; the test then checks both
        // directions, Dept's leader and the orgs alice leads.
        account.updateOrg(dept);
        assertEquals("alice", account.getChargeLeader(dept.getGuid()).getLoginName());
        assertEquals(List.of(dept.getGuid()), guids(account.listChargeOrgs(alice.getGuid())));
    }

    @Test
    void userOrgsAndUnits() {
        // Branch is a second type-1 org, under Dept.
        OrgDTO subUnit = org("Branch", 1, dept.getGuid());
        account.addUsersToOrg(subUnit.getGuid(), List.of(alice.getGuid()));
        // alice now has two units, Bureau through Office and Branch directly, returned
        // comma-joined; a null first argument is accepted alongside the login name.
        assertEquals("Bureau,Branch", account.getUserUnitNames(null, "alice"));
        // Within Bureau both units are listed, Bureau first and then Branch.
        assertEquals(List.of(unit.getGuid(), subUnit.getGuid()), guids(account.getUserFirstUnitInUnit(alice.getId(), unit.getId())));
        assertEquals(List.of(dept.getGuid()), guids(account.getRegionalDepartmentOfUser("alice")));
    }

    @Test
    void orgUsersAreNormalAndSorted() {
        UserDTO bob = user("bob", null);
        UserDTO carol = user("carol", office.getGuid());
        // The three-argument addUsersToOrg sets bob's sort number to 1; SecurityTest.user uses the
        // two-argument form.
        account.addUsersToOrg(office.getGuid(), List.of(bob.getGuid()), 1);
        OrgUserDTO link = new OrgUserDTO();
        link.setOrgGuid(office.getGuid());
        link.setUserGuid(alice.getGuid());
        link.setSortNo(2);
        // Moves alice's existing Office link to sort 2, behind bob.
        account.modifyOrgUser(link);
        // carol is hung and drops out of both lists below, leaving bob then alice.
        account.hangUser(List.of(carol.getGuid()));
        assertEquals(List.of(bob.getGuid(), alice.getGuid()), guids(account.getOrgUsers(List.of(office.getId()))));
        // Searching from Bureau reaches users two levels down in Office.
        assertEquals(List.of(bob.getGuid(), alice.getGuid()), guids(account.getUsersByUnitIdsRecursion(List.of(unit.getId()))));
    }

    @Test
    void userLookups() {
        UserDTO other = user("other", null);
        other.setUserName("ALICE");
        // Now two users carry the display name ALICE: alice and other.
        account.updateUser(other);
        assertEquals("alice", account.getUserFuzzilyWithStrategy(alice.getGuid()).getLoginName());
        // Padding spaces around the name still find a match when the flag is false; with true the
        // lookup is expected to throw.
        assertEquals("ALICE", account.getUserFuzzilyWithStrategy(" ALICE ", false).getUserName());
        assertThrows(BusinessException.class, () -> account.getUserFuzzilyWithStrategy("ALICE", true));
        // ALICE is reported as existing although the stored login name is lower-case alice.
        assertTrue(account.existByLoginName("ALICE"));
        assertFalse(account.existByLoginName("nobody"));
    }

    @Test
    void postsOfUser() {
        // Member type 1 with alice's guid makes her a member of a type-4 role and a type-1 role.
        authorization.addMembersToRole(role("Clerk", 4).getGuid(), 1, List.of(alice.getGuid()));
        authorization.addMembersToRole(role("Admin", 1).getGuid(), 1, List.of(alice.getGuid()));
        // Her first post is Clerk, the type-4 role, not Admin.
        assertEquals("Clerk", account.getPostOfUserByLoginName("alice").get(0).getName());
        // An unknown login name throws rather than returning an empty list.
        assertThrows(BusinessException.class, () -> account.getPostOfUserByLoginName("nobody"));
    }

    @Test
    void passwords() {
        PwdChangeDTO change = new PwdChangeDTO();
        change.setLoginName("alice");
        change.setOldLoginPwd("wrong");
        change.setNewLoginPwd("next");
        // changePwd rejects the DTO because the old password is wrong.
        assertThrows(BusinessException.class, () -> account.changePwd(change));
        // forceChangePwd with true accepts the same DTO despite the wrong old password, and alice
        // can then log in with next.
        assertTrue(account.forceChangePwd(change, true));
        assertTrue(authentication.authenticate("alice", "next"));
        change.setNewLoginPwd(" ");
        // A blank new password is rejected even on the forced path.
        assertThrows(BusinessException.class, () -> account.forceChangePwd(change, true));
        // With this config row present, alice's password is reported as expired.
        jdbc.update("insert into config_value_entity (full_mark, str_value) values ('security.password.expireDays', '-1')");
        assertTrue(account.isLoginPasswordExpiredByUserLoginName("alice"));
    }

    @Test
    void loginSafety() {
        // Without a mobile phone the code is not sent; after updateUser stores a number, sending
        // reports true.
        assertFalse(account.sendAuthcodeByLoginName("alice", "1234"));
        alice.setMobilephone("13800000000");
        account.updateUser(alice);
        assertTrue(account.sendAuthcodeByLoginName("alice", "1234"));
        account.lockUser("alice");
        // Locking alice makes her unavailable.
        assertFalse(account.isUserAvailable("alice"));
    }

    @Test
    void userUpkeep() {
        UserDTO dave = new UserDTO();
        dave.setLoginName("dave");
        // A DTO with only a login name registers and comes back in state 5.
        UserDTO registered = account.registerUser(dave);
        assertEquals(5, registered.getState());
        dave.setLoginName("DAVE");
        // A second registration under DAVE, after dave, is expected to throw.
        assertThrows(BusinessException.class, () -> account.registerUser(dave));
        // Activation moves the registered user from state 5 to 0.
        assertEquals(0, account.activateUser(registered.getGuid()).getState());
    }

    @Test
    void userLifecycle() {
        List<String> guids = List.of(alice.getGuid());
        account.dimissionUser(guids);
        // Dismissal sets state 2, read back here by id.
        assertEquals(2, account.getUser(alice.getId()).getState());
        account.recoverRetiredUser(guids);
        account.transferOutUser(alice.getGuid());
        // Recovery followed by transfer out ends in state 4, read back here by guid.
        assertEquals(4, account.getUserByGuid(alice.getGuid()).getState());
    }

    @Test
    void getAllRealms() {
        // The fixtures only reference the guid realm; this insert gives getAllRealms a row, which
        // is expected to be the only one returned.
        jdbc.update("insert into realm_entity (guid, name) values ('realm', 'Main')");
        assertEquals(List.of("realm"), guids(account.getAllRealms()));
    }
}
