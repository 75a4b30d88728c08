/*
 * Contract for reading and editing users, orgs and their memberships: finding a user's orgs and
 * units, building org trees, listing users under orgs, changing passwords and moving users between
 * lifecycle states. Through RealtimeStrategySvc it also covers finding one user by login name or
 * by a looser identity. AccountSvcImpl implements it with the user, org, membership and role
 * repositories plus OrgSvc.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.account.UserSecretKey;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.Collection;
import java.util.List;

public interface AccountSvc extends RealtimeStrategySvc {

    UserDTO getChargeLeader(String orgGuid);

    List<Org> listChargeOrgs(String userGuid);

    String getUserUnitNames(Integer type, String loginName);

    /**
     * AccountSvcImpl answers this the same way as getUserUnitNames, with the unit names joined by
     * commas.
     */
    String getUserUnitsName(Integer type, String loginName);

    List<Org> listUserFirstUnitInUnit(Integer userId, Integer unitId);

    /**
     * In AccountSvcImpl, the first variant picks the unit nearest the user's org on the chain that
     * ends at unitId, and this one picks the second-to-last unit on that chain.
     */
    List<Org> listUserDirectUnitInUnit(Integer userId, Integer unitId);

    boolean modifyUser(UserDTO userDTO);

    List<Org> listOrgsByUserId(Integer userId);

    List<Org> listOrgsByUser(Integer userId, List<Integer> orgTypes);

    List<TreeNodeDTO> listLazyTreeByOrgId(int orgId);

    /**
     * In AccountSvcImpl, orgIdentities are read as guids and take priority over realmGuid, and
     * resultMode 1 also adds each org's normal users as child nodes.
     */
    List<TreeNodeDTO> listExtOrgTree(String realmGuid, Collection orgIdentities, int resultMode);

    List<User> listNormalUsersByOrgIdAndType(Integer type, Integer orgId);

    List<User> listUsersByOrg(List<Integer> orgIds, int level, boolean normalOnly);

    /**
     * When executorAdmin is true, AccountSvcImpl skips the old-password check.
     */
    boolean changePwd(PwdChangeDTO pwdChangeDTO, boolean executorAdmin);

    List<User> listNormalUsersByOrgIdsRecursive(List<Integer> orgIds);

    List<Org> listUserUnit(Integer type, String loginName);

    List<Org> listUserOrg(Integer type, String loginName);

    List<User> listNormalUsersByOrgIds(Collection<Integer> orgIds);

    Org getUserUnit(Integer userId);

    List<Org> listUserUnits(Integer userId);

    UserDTO getUserWithEmail(String loginName);

    boolean isLoginPasswordExpiredByUserLoginName(String loginName);

    boolean ifNotSendLoginAuthcodeByLoginName(String loginName);

    boolean sendAuthcodeByLoginName(String loginName, String content);

    List<OrgDTO> listRegionalDepartmentOfUser(String loginName);

    User addUser(UserDTO userDTO);

    User registerUser(UserDTO userDTO);

    User activateUser(String userGuid);

    /**
     * Users already in the org are skipped, so sortNo applies only to memberships this call
     * creates.
     */
    void addUsersToOrg(String orgGuid, List<String> userGuids, Integer sortNo);

    void addUsersToOrg(String orgGuid, List<String> userGuids);

    void deleteUsersOfOrg(String orgGuid, List<String> userGuids);

    void hangUser(List<String> userGuids);

    void departUser(List<String> userGuids);

    User departUser(String userGuid);

    void retireUser(List<String> userGuids);

    void recoverUser(List<String> userGuids);

    void transferOutUser(String userGuid);

    List<Org> listOrgsByRealm(String realmGuid, int orgType);

    List<UserSecretKey> listUserSecretKeysByUserGuid(String userGuid);

    List<Role> listRoleOfOrgByOrgId(Collection<Integer> orgIds);

    List<Role> listRoleOfOrg(Collection<String> orgGuids);
}
