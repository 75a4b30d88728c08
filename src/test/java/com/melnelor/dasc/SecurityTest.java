/*
 * Shared base for the service tests. It boots the Spring Boot app against an in-memory H2
 * database, with dubbo.protocol.port set to -1 and Dubbo QoS off, and injects the three public
 * services and a JdbcTemplate. Class-level Transactional makes Spring's test support roll back
 * each test, so fixtures and raw JDBC inserts do not leak into later tests. The org, user and role
 * helpers create fixtures in the realm with guid realm and return the saved DTOs, so callers can
 * use the ids and guids the service assigned. guids reduces a list of beans to their guid values
 * for order-sensitive comparisons.
 */
package com.melnelor.dasc;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.dcc.security.api.account.AccountPubService;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.AuthorizationPubService;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.auth.api.AuthenticationPubService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest(properties = {"spring.datasource.url=jdbc:h2:mem:security", "dubbo.protocol.port=-1", "dubbo.application.qos-enable=false"})
@Transactional
public abstract class SecurityTest {

    @Autowired
    protected AccountPubService account;

    @Autowired
    protected AuthorizationPubService authorization;

    @Autowired
    protected AuthenticationPubService authentication;

    @Autowired
    protected JdbcTemplate jdbc;

    protected OrgDTO org(String name, int orgType, String parentGuid) {
        OrgDTO org = new OrgDTO();
        org.setName(name);
        org.setOrgType(orgType);
        // The result, not the input, carries the new id and guid. A null parentGuid makes a
        // top-level org, as Bureau is in AccountPubServiceTest.
        return account.addOrg(org, parentGuid, "realm");
    }

    protected UserDTO user(String loginName, String orgGuid) {
        UserDTO user = new UserDTO();
        user.setLoginName(loginName);
        // The display name is the upper-cased login name, so alice gets ALICE, which
        // AccountPubServiceTest.userLookups depends on.
        user.setUserName(loginName.toUpperCase());
        user.setLoginPwd("pwd");
        // Reassigns user to the saved result so the guid used for the org link, and the one
        // returned, come from the service.
        user = account.addUser(user, "realm");
        // A null org leaves the user unattached, as bob and other are in AccountPubServiceTest.
        if (orgGuid != null) {
            account.addUsersToOrg(orgGuid, List.of(user.getGuid()));
        }
        return user;
    }

    protected RoleDTO role(String name, int roleType) {
        RoleDTO role = new RoleDTO();
        role.setName(name);
        role.setRoleType(roleType);
        role.setRealmGuid("realm");
        return authorization.addRole(role);
    }

    protected static List<String> guids(List<?> beans) {
        // Tests compare the result with List.of, so both order and contents matter.
        return BeanHelper.copyPropertyToList(beans, String.class, "guid");
    }
}
