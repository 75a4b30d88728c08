/*
 * Tests the authentication service against a database that the base test class provides. The
 * fixture creates alice and bob, adds a realm row and makes bob an agent acting for alice. Each
 * test then calls the service and checks either its return values or the tables it writes, such as
 * audit_log_entity and online_user_entity. The tests cover auditing, agents, password checks, user
 * lookups, external identities, run-as switching, online sessions, permissions granted through
 * roles, apps, configuration values and the license flag.
 */
package com.melnelor.dasc.authentication;

import static org.junit.jupiter.api.Assertions.*;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.SecurityTest;
import com.melnelor.dasc.authentication.impl.AuthenticationPubServiceImpl;
import com.melnelor.dcc.security.api.account.BaseUserDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.auth.api.BasePermissionDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;
import com.melnelor.dcc.security.auth.api.UrlResourceDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AuthenticationPubServiceTest extends SecurityTest {

    UserDTO alice;
    UserDTO bob;

    /**
     * JUnit runs this before every test, so each test starts with both users, the realm row and
     * the agent link.
     */
    @BeforeEach
    void users() {
        alice = user("alice", null);
        bob = user("bob", null);
        jdbc.update("insert into realm_entity (guid, name) values ('realm', 'Main')");
        // The link is one-way: bob is the agent and alice is the client. The agent and run-as
        // tests below depend on that direction.
        jdbc.update("insert into user_agent_entity (agent_guid, client_guid) values (?, ?)", bob.getGuid(), alice.getGuid());
    }

    /**
     * Takes the row with the highest id, which is the audit row the service wrote most recently.
     */
    Map<String, Object> lastAuditRow() {
        return jdbc.queryForMap("select * from audit_log_entity order by id desc limit 1");
    }

    @Test
    void recordWritesOneRowPerAction() {
        CurrentAction action = new CurrentAction();
        action.setCurrentUserLoginName("alice");
        action.setOriginalUserLoginName("bob");
        // The stored URI is expected without the ;jsessionid suffix (see the assertion on
        // "/app/list").
        action.setUri("/app/list;jsessionid=ABC");
        action.setSuccess(true);
        authentication.record(action);
        // This records the same action a second time. The count check that follows expects that
        // call not to add a second row.
        authentication.record(action, 3, false, "p", "r", "again");
        assertEquals(1, jdbc.queryForObject("select count(*) from audit_log_entity", Integer.class));
        Map<String, Object> row = lastAuditRow();
        assertEquals("/app/list", row.get("URI"));
        // The agent guid comes from the original login name (bob), not from the current user.
        assertEquals(bob.getGuid(), row.get("AGENT_GUID"));
        assertEquals(2, row.get("EVENT_TYPE"));
    }

    @Test
    void agentsArePairsOfNormalUsers() {
        assertEquals(List.of(new BaseUserDTO("bob", "BOB", bob.getGuid())), authentication.getAgents("alice"));
        assertTrue(authentication.existsAgent("alice", "bob"));
        // Once bob is hung he is no longer listed as alice's agent, so only users in their normal
        // state count as agents.
        account.hangUser(List.of(bob.getGuid()));
        assertEquals(List.of(), authentication.getAgents("alice"));
    }

    @Test
    void authenticate() {
        assertTrue(authentication.authenticate("alice", "pwd"));
        assertFalse(authentication.authenticate("alice", "wrong"));
        // An unknown login name gives false rather than an exception.
        assertFalse(authentication.authenticate("nobody", "pwd"));
    }

    @Test
    void userLookups() {
        assertEquals("alice", authentication.getUserByIdentity(alice.getGuid()).getLoginName());
        assertTrue(authentication.existsUserByLoginName("bob"));
        // Exactly 2 means the database holds only the two fixture users when the test starts.
        assertEquals(2, authentication.getUsers().size());
    }

    @Test
    void externalIdentities() {
        authentication.addExtendedInfoByExternalIdentity("wechat", "w-1", "alice");
        assertEquals(alice.getGuid(), authentication.getUserByExternalIdentity("wechat", "w-1").getGuid());
        // An external id that has no binding gives null.
        assertNull(authentication.getUserByExternalIdentity("wechat", "w-2"));
    }

    @Test
    void runasAClientOnly() {
        CurrentAction action = new CurrentAction();
        action.setCurrentUserLoginName("bob");
        // bob's identities are bob first, then alice, the client he can act for.
        assertEquals(List.of("bob", "alice"), authentication.getIdentities(action).stream().map(u -> ((BaseUserDTO) u).getLoginName()).toList());
        authentication.runas(action, alice.getGuid());
        assertEquals("alice", action.getCurrentUserLoginName());
        assertEquals("bob", action.getOriginalUserLoginName());
        CurrentAction aliceAction = new CurrentAction();
        aliceAction.setCurrentUserLoginName("alice");
        // The agent link does not run from alice to bob, so alice cannot act as bob and the call
        // throws.
        assertThrows(BusinessException.class, () -> authentication.runas(aliceAction, bob.getGuid()));
    }

    @Test
    void onlineSessions() {
        authentication.login("alice", "bob", "host", "10.0.0.1", "t1");
        authentication.login("alice", null, "host", "10.0.0.1", "t1");
        authentication.login("alice", null, "host", "10.0.0.1", "t2");
        assertEquals("bob", jdbc.queryForObject("select agent_loginname from online_user_entity where ticket = 't1'", String.class));
        // This drops alice's other session, t2, and keeps t1. The list check then shows one t1
        // row.
        authentication.displace("alice", "t1");
        assertEquals(List.of("t1"), jdbc.queryForList("select ticket from online_user_entity", String.class));
        authentication.invalid("t1", null);
        assertEquals(0, jdbc.queryForObject("select count(*) from online_user_entity", Integer.class));
        // Invalidating the last ticket is expected to write an expiry audit row under the app
        // "security".
        assertEquals("security", lastAuditRow().get("APP_GUID"));
        assertEquals(AuthenticationPubServiceImpl.LOGIN_EXPIRE, lastAuditRow().get("EVENT_GUID"));
    }

    @Test
    void permissionsThroughRoles() {
        String roleGuid = role("Clerk", 1).getGuid();
        authorization.addMembersToRole(roleGuid, 1, List.of(alice.getGuid()));
        // The ACE row names the Clerk role as subject, so alice gets f1 with mask 3 through her
        // membership.
        jdbc.update("insert into ace_entity (subject_type, subject_guid, resource_type, resource_guid, operation_masks) values (2, ?, 1, 'f1', 3)", roleGuid);
        assertEquals(Set.of(new BasePermissionDTO("f1", 3)), authentication.getPermissions("alice"));
    }

    @Test
    void apps() {
        jdbc.update("insert into function_entity (guid, name, url, app_guid) values ('f1', 'List', 'GET /users', 'security'), ('f2', 'Menu', '/users', 'security')");
        assertEquals("Security", authentication.getApp("security").getName());
        // Only f1, whose URL has a method prefix, is expected as a managed resource; f2 ("/users")
        // is not.
        assertEquals(Set.of(new UrlResourceDTO("GET /users", "List", "f1", null)), authentication.getManagedResources("security"));
    }

    @Test
    void settings() {
        // Values are stored as strings, so 'true' must be parsed to a boolean and '7' to the
        // integer 7.
        jdbc.update("insert into config_value_entity (full_mark, str_value) values ('a.flag', 'true'), ('a.count', '7')");
        assertTrue(authentication.getConfigBooleanValueByFullMark("a.flag"));
        assertEquals(7, authentication.getConfigIntegerValueByFullMark("a.count"));
        assertNull(authentication.getConfigStringValueByFullMark("a.none"));
    }

    @Test
    void isLicenseExpired() {
        assertTrue(authentication.isLicenseExpired());
    }
}
