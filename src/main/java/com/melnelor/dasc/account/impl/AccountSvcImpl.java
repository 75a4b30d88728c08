/*
 * Implements the account service by combining repository lookups with OrgSvc tree queries. A
 * user's memberships are read through orgDmn and expanded into ancestor chains, units or
 * descendants, and users are gathered back from org ids with duplicates removed. Every lifecycle
 * method goes through changeState and writes a numeric state code; only code 0 counts as normal
 * for UserDmn.isNormal. PwdUtil encodes passwords on add and change, and pwdChangeTime drives the
 * expiry check against a configured number of days.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.OrgSvc;
import com.melnelor.dasc.account.api.OrgUserDmn;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.api.UserSecretKeyDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.OrgUserEntity;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.config.api.ConfigSvc;
import com.melnelor.dasc.sms.SmsGateway;
import com.melnelor.dasc.util.PwdUtil;
import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.account.UserSecretKey;
import com.melnelor.dcc.security.api.authorization.Role;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AccountSvcImpl implements AccountSvc {

    /**
     * Config key for the password lifetime in days; when configSvc returns no value, passwords
     * never expire.
     */
    static final String PWD_EXPIRE_DAYS = "security.password.expireDays";

    @Autowired
    UserDmn userDmn;

    @Autowired
    OrgDmn orgDmn;

    @Autowired
    OrgUserDmn orgUserDmn;

    @Autowired
    OrgSvc orgSvc;

    @Autowired
    RoleDmn roleDmn;

    @Autowired
    UserSecretKeyDmn userSecretKeyDmn;

    @Autowired
    PwdUtil pwdUtil;

    @Autowired
    ConfigSvc configSvc;

    @Autowired
    SmsGateway smsGateway;

    /**
     * Throws for an unknown org, and returns null when the org has no charge leader guid.
     */
    @Override
    public UserDTO getChargeLeader(String orgGuid) {
        String leaderGuid = orgDmn.loadByGuid(orgGuid).getChargeLeaderGuid();
        return leaderGuid == null ? null : userDmn.convert2DTO(userDmn.getByGuid(leaderGuid));
    }

    @Override
    public List<Org> listChargeOrgs(String userGuid) {
        return orgDmn.findByChargeLeaderGuid(userGuid);
    }

    @Override
    public String getUserUnitNames(Integer type, String loginName) {
        return listUserUnit(type, loginName).stream().map(Org::getName).collect(Collectors.joining(","));
    }

    @Override
    public String getUserUnitsName(Integer type, String loginName) {
        return getUserUnitNames(type, loginName);
    }

    @Override
    public List<Org> listUserFirstUnitInUnit(Integer userId, Integer unitId) {
        return listUnitsInUnit(userId, unitId, true);
    }

    @Override
    public List<Org> listUserDirectUnitInUnit(Integer userId, Integer unitId) {
        return listUnitsInUnit(userId, unitId, false);
    }

    /**
     * For each org the user belongs to, takes that org's chain cut off at unitId and picks one
     * unit from it. The first unit found for each id is kept, in membership order. Orgs whose
     * chain does not contain unitId contribute nothing.
     */
    List<Org> listUnitsInUnit(Integer userId, Integer unitId, boolean first) {
        Map<Integer, Org> units = new LinkedHashMap<>();
        for (Org org : listOrgsByUserId(userId)) {
            List<Org> chain = orgSvc.listChain(org.getId());
            // indexOf gives -1 when unitId is absent; otherwise the sublist ends at unitId,
            // inclusive, so for example index 2 keeps entries 0 to 2.
            int unitIndex = chain.stream().map(Org::getId).toList().indexOf(unitId);
            List<Org> below = unitIndex < 0 ? List.of() : OrgSvcImpl.ofType(chain.subList(0, unitIndex + 1), 1);
            if (!below.isEmpty()) {
                // With first set, takes index 0. Otherwise it takes the second-to-last entry, for
                // example index 2 of four, and Math.max keeps a one-entry list at index 0 instead
                // of -1.
                Org unit = first ? below.get(0) : below.get(Math.max(below.size() - 2, 0));
                units.putIfAbsent(unit.getId(), unit);
            }
        }
        return new ArrayList<>(units.values());
    }

    /**
     * Password fields and pwdChangeTime are excluded, so they change only through changePwd or
     * addUser. Every other property overwrites the stored value, nulls included. Returns true, or
     * throws for an unknown id or guid.
     */
    @Override
    public boolean modifyUser(UserDTO userDTO) {
        UserEntity user = userDTO.getId() != null ? userDmn.loadById(userDTO.getId()) : userDmn.loadByGuid(userDTO.getGuid());
        BeanUtils.copyProperties(userDTO, user, "id", "guid", "loginPwd", "signPwd", "pwdChangeTime");
        userDmn.save(user);
        return true;
    }

    @Override
    public List<Org> listOrgsByUserId(Integer userId) {
        return orgDmn.listOrgsOfUser(userDmn.loadById(userId).getGuid());
    }

    /**
     * A null or empty orgTypes returns every membership org without filtering.
     */
    @Override
    public List<Org> listOrgsByUser(Integer userId, List<Integer> orgTypes) {
        List<Org> orgs = listOrgsByUserId(userId);
        return orgTypes == null || orgTypes.isEmpty() ? orgs : orgs.stream().filter(org -> orgTypes.contains(org.getOrgType())).toList();
    }

    /**
     * Returns one level of children of orgId in sortNo order; computing hasChildren costs one
     * extra query per child.
     */
    @Override
    public List<TreeNodeDTO> listLazyTreeByOrgId(int orgId) {
        List<TreeNodeDTO> nodes = new ArrayList<>();
        for (Org child : orgDmn.findByParentIdInOrderBySortNo(List.of(orgId))) {
            TreeNodeDTO node = orgNode(child);
            node.setHasChildren(!orgDmn.findByParentIdInOrderBySortNo(List.of(child.getId())).isEmpty());
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * Sources are tried in this order: orgIdentities read as guids, then the realm's orgs, then
     * all orgs. Nodes are built in a first pass and linked in a second, so a parent listed after
     * its child is still found. An org whose parent is outside the set becomes a root, so a subset
     * of orgs yields a forest.
     */
    @Override
    public List<TreeNodeDTO> listExtOrgTree(String realmGuid, Collection orgIdentities, int resultMode) {
        List<Org> orgs = orgIdentities != null ? orgDmn.findByGuidIn(orgIdentities)
                : realmGuid != null ? orgDmn.findByRealmGuid(realmGuid) : new ArrayList<>(orgDmn.findAll());
        Map<Integer, TreeNodeDTO> nodes = new LinkedHashMap<>();
        for (Org org : orgs) {
            TreeNodeDTO node = orgNode(org);
            nodes.put(org.getId(), node);
            // Mode 1 adds only the org's own normal users, not those of sub-orgs, as user nodes
            // placed ahead of any child orgs.
            if (resultMode == 1) {
                for (User user : listNormalUsersByOrgIds(List.of(org.getId()))) {
                    node.getChildren().add(node(user.getId(), user.getGuid(), user.getUserName(), "user", org.getId()));
                }
            }
        }
        List<TreeNodeDTO> roots = new ArrayList<>();
        for (Org org : orgs) {
            TreeNodeDTO parent = nodes.get(org.getParentId());
            (parent == null ? roots : parent.getChildren()).add(nodes.get(org.getId()));
        }
        // Runs after linking, so user nodes also count as children.
        nodes.values().forEach(node -> node.setHasChildren(!node.getChildren().isEmpty()));
        return roots;
    }

    static TreeNodeDTO orgNode(Org org) {
        return node(org.getId(), org.getGuid(), org.getName(), "org", org.getParentId());
    }

    /**
     * Ids become strings and a null parentId stays null. The tree code adds to getChildren()
     * directly, so that list must already exist on a new TreeNodeDTO.
     */
    static TreeNodeDTO node(Integer id, String guid, String name, String type, Integer parentId) {
        TreeNodeDTO node = new TreeNodeDTO();
        node.setId(String.valueOf(id));
        node.setGuid(guid);
        node.setName(name);
        node.setType(type);
        node.setParentId(parentId == null ? null : String.valueOf(parentId));
        node.setHasChildren(false);
        return node;
    }

    /**
     * A null type lists only orgId's users. Otherwise the orgs from listSubOrgs are added, and any
     * overlap does no harm because listUsersByOrg drops repeated users.
     */
    @Override
    public List<User> listNormalUsersByOrgIdAndType(Integer type, Integer orgId) {
        List<Integer> orgIds = new ArrayList<>(List.of(orgId));
        if (type != null) {
            orgSvc.listSubOrgs(type, orgId).forEach(org -> orgIds.add(org.getId()));
        }
        return listNormalUsersByOrgIds(orgIds);
    }

    /**
     * Copies orgIds before adding descendants, so the caller's list is left unchanged and may be
     * immutable. distinct drops users reached through several memberships, and then normalOnly
     * keeps only isNormal users.
     */
    @Override
    public List<User> listUsersByOrg(List<Integer> orgIds, int level, boolean normalOnly) {
        List<Integer> ids = new ArrayList<>(orgIds);
        orgSvc.listDescendants(orgIds, level).forEach(org -> ids.add(org.getId()));
        return userDmn.findByOrgIds(ids).stream().distinct().filter(user -> !normalOnly || userDmn.isNormal(user)).toList();
    }

    /**
     * Loads the user by login name and throws if the name is unknown. Unless executorAdmin is
     * true, the old password must validate against the stored encoded one. Setting pwdChangeTime
     * restarts the expiry period.
     */
    @Override
    public boolean changePwd(PwdChangeDTO pwdChangeDTO, boolean executorAdmin) {
        UserEntity user = userDmn.loadUserByLoginName(pwdChangeDTO.getLoginName());
        if (!executorAdmin && !pwdUtil.validate(pwdChangeDTO.getOldLoginPwd(), user.getLoginPwd())) {
            throw new BusinessException("原登录密码错误");
        }
        user.setLoginPwd(pwdUtil.encode(pwdChangeDTO.getNewLoginPwd()));
        user.setPwdChangeTime(new Date());
        userDmn.save(user);
        return true;
    }

    @Override
    public List<User> listNormalUsersByOrgIdsRecursive(List<Integer> orgIds) {
        return listUsersByOrg(orgIds, -1, true);
    }

    /**
     * Maps the user's orgs, filtered by type, to their units through OrgSvc.
     */
    @Override
    public List<Org> listUserUnit(Integer type, String loginName) {
        return orgSvc.listUnitByOrgIds(listUserOrg(type, loginName).stream().map(Org::getId).toList());
    }

    @Override
    public List<Org> listUserOrg(Integer type, String loginName) {
        return OrgSvcImpl.ofType(orgDmn.listOrgsOfUser(userDmn.loadUserByLoginName(loginName).getGuid()), type);
    }

    @Override
    public List<User> listNormalUsersByOrgIds(Collection<Integer> orgIds) {
        return listUsersByOrg(new ArrayList<>(orgIds), 0, true);
    }

    /**
     * Returns the first unit in membership order, or null when the user has none.
     */
    @Override
    public Org getUserUnit(Integer userId) {
        List<Org> units = listUserUnits(userId);
        return units.isEmpty() ? null : units.get(0);
    }

    @Override
    public List<Org> listUserUnits(Integer userId) {
        return orgSvc.listUnitByOrgIds(listOrgsByUserId(userId).stream().map(Org::getId).toList());
    }

    /**
     * Converts the user found by login name into a DTO; an unknown name reaches convert2DTO as
     * null.
     */
    @Override
    public UserDTO getUserWithEmail(String loginName) {
        return userDmn.convert2DTO(userDmn.getUserByLoginName(loginName));
    }

    @Override
    public User getUserByLoginNameWithStrategy(String loginName) {
        return userDmn.getUserByLoginName(loginName);
    }

    /**
     * Tries the identity as a guid, then as a login name, and returns whichever match is normal.
     * An identity containing whitespace stops there and returns null. Otherwise it searches normal
     * users with that user name: with userMustUnique true, two matches throw; else it returns the
     * first match, or null when none match.
     */
    @Override
    public User getUserFuzzilyWithStrategy(String userIdentity, Boolean userMustUnique) {
        User user = userDmn.getByGuid(userIdentity);
        if (user == null || !userDmn.isNormal(user)) {
            user = userDmn.getUserByLoginName(userIdentity);
        }
        if (user != null && userDmn.isNormal(user)) {
            return user;
        }
        if (StringUtils.containsWhitespace(userIdentity)) {
            return null;
        }
        List<User> users = userDmn.findByUserName(userIdentity).stream().filter(userDmn::isNormal).toList();
        if (Boolean.TRUE.equals(userMustUnique) && users.size() > 1) {
            throw new BusinessException("用户名不唯一: " + userIdentity);
        }
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * Returns true only when both a lifetime and a change time exist and the change time plus that
     * many days has already passed. For example, with 90 days configured, a change 100 days ago
     * gives true and a change 80 days ago gives false.
     */
    @Override
    public boolean isLoginPasswordExpiredByUserLoginName(String loginName) {
        Date changeTime = userDmn.loadUserByLoginName(loginName).getPwdChangeTime();
        Integer days = configSvc.getIntegerValueByFullMark(PWD_EXPIRE_DAYS);
        return days != null && changeTime != null && changeTime.toInstant().plus(days, ChronoUnit.DAYS).isBefore(Instant.now());
    }

    /**
     * Returns true when the user's mobile number is blank, so no code can be sent.
     */
    @Override
    public boolean ifNotSendLoginAuthcodeByLoginName(String loginName) {
        return StringUtils.isBlank(userDmn.loadUserByLoginName(loginName).getMobilephone());
    }

    /**
     * Returns false without calling the gateway when the number is blank; otherwise returns the
     * gateway's result.
     */
    @Override
    public boolean sendAuthcodeByLoginName(String loginName, String content) {
        String mobilephone = userDmn.loadUserByLoginName(loginName).getMobilephone();
        return StringUtils.isNotBlank(mobilephone) && smsGateway.send(mobilephone, content);
    }

    /**
     * For each of the user's orgs, walks the chain from its start while orgType is 2 and keeps the
     * last such entry. A chain whose first entry is not type 2 gives no department. For example,
     * types 2, 2, 1 select the second entry. Results are de-duplicated by id, in membership order.
     */
    @Override
    public List<OrgDTO> listRegionalDepartmentOfUser(String loginName) {
        Map<Integer, Org> departments = new LinkedHashMap<>();
        for (Org org : listUserOrg(null, loginName)) {
            Org department = null;
            for (Org ancestor : orgSvc.listChain(org.getId())) {
                if (!Integer.valueOf(2).equals(ancestor.getOrgType())) {
                    break;
                }
                department = ancestor;
            }
            if (department != null) {
                departments.putIfAbsent(department.getId(), department);
            }
        }
        return BeanHelper.copyProperties(new ArrayList<>(departments.values()), OrgDTO.class);
    }

    /**
     * id and guid are cleared so that save inserts a new row. state defaults to 0 and locked to
     * false, which makes the new user normal. A given login password is stored encoded and stamps
     * pwdChangeTime.
     */
    @Override
    public User addUser(UserDTO userDTO) {
        UserEntity user = BeanHelper.copyProperties(userDTO, UserEntity.class);
        user.setId(null);
        user.setGuid(null);
        if (user.getState() == null) {
            user.setState(0);
        }
        if (user.getLocked() == null) {
            user.setLocked(false);
        }
        if (userDTO.getLoginPwd() != null) {
            user.setLoginPwd(pwdUtil.encode(userDTO.getLoginPwd()));
            user.setPwdChangeTime(new Date());
        }
        return userDmn.save(user);
    }

    /**
     * Rejects login names that already exist in any letter case. It then writes state 5 into the
     * caller's DTO, so the user is not normal until activateUser sets state 0.
     */
    @Override
    public User registerUser(UserDTO userDTO) {
        if (userDmn.getUserByLoginNameIgnoreCase(userDTO.getLoginName()) != null) {
            throw new BusinessException("登录名已存在: " + userDTO.getLoginName());
        }
        userDTO.setState(5);
        return addUser(userDTO);
    }

    @Override
    public User activateUser(String userGuid) {
        return changeState(userGuid, 0);
    }

    /**
     * Throws for an unknown org or user guid. Pairs that already exist are skipped, so repeated
     * calls create no duplicate rows and keep the old sortNo.
     */
    @Override
    public void addUsersToOrg(String orgGuid, List<String> userGuids, Integer sortNo) {
        OrgEntity org = orgDmn.loadByGuid(orgGuid);
        for (String userGuid : userGuids) {
            if (orgUserDmn.findFirstByOrgGuidAndUserGuid(org.getGuid(), userGuid) == null) {
                OrgUserEntity orgUser = new OrgUserEntity();
                orgUser.setOrgGuid(org.getGuid());
                orgUser.setUserGuid(userDmn.loadByGuid(userGuid).getGuid());
                orgUser.setSortNo(sortNo);
                orgUserDmn.save(orgUser);
            }
        }
    }

    @Override
    public void addUsersToOrg(String orgGuid, List<String> userGuids) {
        addUsersToOrg(orgGuid, userGuids, null);
    }

    @Override
    public void deleteUsersOfOrg(String orgGuid, List<String> userGuids) {
        orgUserDmn.deleteByOrgGuidAndUserGuidIn(orgGuid, userGuids);
    }

    @Override
    public void hangUser(List<String> userGuids) {
        userGuids.forEach(guid -> changeState(guid, 1));
    }

    @Override
    public void departUser(List<String> userGuids) {
        userGuids.forEach(this::departUser);
    }

    @Override
    public User departUser(String userGuid) {
        return changeState(userGuid, 2);
    }

    @Override
    public void retireUser(List<String> userGuids) {
        userGuids.forEach(guid -> changeState(guid, 3));
    }

    @Override
    public void recoverUser(List<String> userGuids) {
        userGuids.forEach(guid -> changeState(guid, 0));
    }

    @Override
    public void transferOutUser(String userGuid) {
        changeState(userGuid, 4);
    }

    /**
     * Shared by every lifecycle method, each with its own code: 0 for activate and recover, 1 for
     * hang, 2 for depart, 3 for retire, 4 for transfer out, and 5 set at registration. Throws for
     * an unknown guid.
     */
    UserEntity changeState(String userGuid, int state) {
        UserEntity user = userDmn.loadByGuid(userGuid);
        user.setState(state);
        return userDmn.save(user);
    }

    @Override
    public List<Org> listOrgsByRealm(String realmGuid, int orgType) {
        return orgDmn.findByRealmGuidAndOrgType(realmGuid, orgType);
    }

    @Override
    public List<UserSecretKey> listUserSecretKeysByUserGuid(String userGuid) {
        return userSecretKeyDmn.findByUserGuid(userGuid);
    }

    /**
     * Org ids with no matching org are dropped before the role lookup.
     */
    @Override
    public List<Role> listRoleOfOrgByOrgId(Collection<Integer> orgIds) {
        return listRoleOfOrg(orgDmn.findByIds(orgIds).stream().map(Org::getGuid).toList());
    }

    /**
     * Orgs are role members of memberType 3.
     */
    @Override
    public List<Role> listRoleOfOrg(Collection<String> orgGuids) {
        return roleDmn.listByMembers(3, orgGuids);
    }
}
