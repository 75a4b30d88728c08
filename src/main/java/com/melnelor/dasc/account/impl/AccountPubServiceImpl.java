/*
 * Exposes organization, user, role and realm operations to remote callers as one Dubbo service
 * that is also a Spring bean. Nearly every method forwards to an injected domain object (the Dmn
 * fields) or application service (the Svc fields) and converts the result for the caller.
 * Organizations are copied to OrgDTO with BeanHelper.copyProperties, pages through PageUtil, and
 * users through userDmn.convert2DTO. The class keeps no state beyond its injected collaborators,
 * so calls need no particular order. Several pairs of methods (hangup and hang, dimission and
 * depart, the recover variants) make the same downstream call.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.OrgSvc;
import com.melnelor.dasc.account.api.OrgUserDmn;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.api.RealtimeStrategySvc;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.authorization.api.AuthorizationSvc;
import com.melnelor.dasc.config.api.ConfigValueDmn;
import com.melnelor.dasc.extended.api.ExtendedInfoDmn;
import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.AccountPubService;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.OrgUserDTO;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.account.UserSecretKey;
import com.melnelor.dcc.security.api.authorization.RealmDTO;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * The class-level javax Transactional wraps each public method in a transaction, so a two-step
 * method such as deleteOrgByGuid or hangupOrgById runs its lookup and its change together.
 * DubboService exports the bean to remote consumers of AccountPubService.
 */
@Transactional
@DubboService
@Service
public class AccountPubServiceImpl implements AccountPubService {

    @Autowired
    OrgDmn orgDmn;

    @Autowired
    OrgSvc orgSvc;

    @Autowired
    UserDmn userDmn;

    @Autowired
    OrgUserDmn orgUserDmn;

    @Autowired
    AccountSvc accountSvc;

    @Autowired
    RoleMemberDmn roleMemberDmn;

    @Autowired
    ExtendedInfoDmn extendedInfoDmn;

    @Autowired
    RealtimeStrategySvc realtimeStrategySvc;

    @Autowired
    RealmDmn realmDmn;

    @Autowired
    AuthorizationSvc authorizationSvc;
    @Autowired
    ConfigValueDmn configValueDmn;

    /**
     * Shared by both forceChangePwd overloads as the BusinessException message, both for a null
     * request and for a blank new login password.
     */
    private static final String NOT_SET_NEW_LOGIN_PASSWORD_ERROR_MESSAGE = "新的登录密码未设置";

    @Override
    public OrgDTO getUnit(int orgId) {
        // The unit is resolved by orgDmn.getUnit and then copied field by field into a new OrgDTO
        // for the remote caller.
        Org org = orgDmn.getUnit(orgId);
        return BeanHelper.copyProperties(org, OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getAllOrgs() {
        // orgDmn.listNotRevoke already returns OrgDTOs, so unlike most organization queries here
        // there is no copy step.
        return  orgDmn.listNotRevoke();
    }

    @Override
    public List<OrgDTO> getAllOrgs(Collection<Integer> states) {
        // Only a null states collection falls back to the non-revoked listing; an empty but
        // non-null collection still goes to getAllOrgByState unchanged.
        if (states == null) {
            return getAllOrgs();
        }
        return orgDmn.getAllOrgByState(states);
    }

    @Override
    public OrgDTO getOrg(Integer id) {
        Org org = this.orgDmn.getById(id);
        return BeanHelper.copyProperties(org, OrgDTO.class);
    }

    @Override
    public OrgDTO getOrg(String guid) {
        // Same copy-to-OrgDTO conversion as the numeric-id overload, but the lookup is keyed by
        // guid.
        return BeanHelper.copyProperties(this.orgDmn.getByGuid(guid), OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getOrgs(String orgName) {
        List<Org> orgs = orgDmn.getOrg(orgName);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getOrgsByShortName(String shortName) {
        return BeanHelper.copyProperties(orgDmn.getOrgsByShortName(shortName), OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getOrgsByOrgType2(String realmGuid, String orgType2) {
        // Scoped to one realm by realmGuid; the filtering itself happens in orgSvc.listByOrgType2
        // and the result is copied to OrgDTO.
        return BeanHelper.copyProperties(orgSvc.listByOrgType2(realmGuid, orgType2), OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getOrgsByOrgType2Mark(String realmGuid, String mark) {
        return BeanHelper.copyProperties(orgSvc.listByOrgType2Mark(realmGuid, mark), OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getOrgsByOrgCode(String orgCode) {
        return BeanHelper.copyProperties(orgDmn.getOrgsByOrgCode(orgCode), OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getOrgsByOrgType(int orgType) {
        return BeanHelper.copyProperties(orgDmn.getOrgsByOrgType(orgType), OrgDTO.class);
    }

    @Override
    public UserDTO getChargeLeader(String orgGuid) {
        return accountSvc.getChargeLeader(orgGuid);
    }

    @Override
    public List<OrgDTO> listChargeOrgs(String userGuid) {
        return BeanHelper.copyProperties(accountSvc.listChargeOrgs(userGuid), OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getOrgsByRemark(String remark) {
        return BeanHelper.copyProperties(orgDmn.getOrgsByRemark(remark), OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getSubOrgs(Integer type, Integer organizationId) {
        // Both type and organizationId are forwarded to orgSvc.listSubOrgs unchanged, and each
        // returned Org is copied to OrgDTO.
        List<Org> orgs = orgSvc.listSubOrgs(type, organizationId);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public Page<OrgDTO> getOrgsByPage(Integer index, Integer size) {
        // PageUtil builds the Pageable from index and size, and convertPage keeps the paging
        // metadata while converting each Org in the page to OrgDTO.
        Pageable pageable = PageUtil.getPageRequest(index, size);
        Page<Org> orgs = orgDmn.getOrgByPage(pageable);
        return PageUtil.convertPage(orgs, OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getOrgChildren(Integer parentId, int childrenLevel, int orgType, boolean containSelf) {
        // childrenLevel, orgType and containSelf are passed straight through, so whether the
        // parent itself appears in the result is decided by orgSvc from containSelf.
        List<Org> orgs = this.orgSvc.listChildren(parentId, childrenLevel, orgType, containSelf);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getOrgs(Collection<Integer> orgIds) {
        List<Org> orgs = orgDmn.findByIds(orgIds);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getOrgChain(Collection<Integer> orgIds) {
        // orgSvc.listOrgChainByIds already returns OrgDTOs, so the chain is handed back without
        // copying.
        return this.orgSvc.listOrgChainByIds(orgIds);
    }

    @Override
    public List<OrgDTO> getUnitByOrgIds(Collection<Integer> orgIds) {
        List<Org> orgs = orgSvc.listUnitByOrgIds(orgIds);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getOrgsByUnitIdsRecursion(List<Integer> unitIds) {
        List<Org> orgs = orgSvc.listByUnitIdsRecursion(unitIds);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getOrgsByUnitIdsAndStateRecursion(List<Integer> unitIds, Collection<Integer> states) {
        // Same as the recursive unit query above, with the caller's states forwarded as an extra
        // filter.
        List<Org> orgs = orgSvc.listByUnitIdsAndStateRecursion(unitIds, states);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public String getUserUnitNames(Integer type, String loginName) {
        // getUserUnitNames and getUserUnitsName forward to two separate accountSvc methods with
        // the same arguments.
        return accountSvc.getUserUnitNames(type, loginName);
    }

    @Override
    public String getUserUnitsName(Integer type, String loginName) {
        return accountSvc.getUserUnitsName(type, loginName);
    }

    @Override
    public List<OrgDTO> getOfficesOfParents(Integer... organIds) {
        // The varargs array is forwarded as is, so calling with no ids passes an empty array to
        // orgSvc.
        List<Org> orgs = orgSvc.listOfficesOfParents(organIds);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getUserFirstUnitInUnit(Integer userId, Integer unitId) {
        List<Org> orgs = accountSvc.listUserFirstUnitInUnit(userId, unitId);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getUserDirectUnitInUnit(Integer userId, Integer unitId) {
        List<Org> orgs = accountSvc.listUserDirectUnitInUnit(userId, unitId);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public boolean updateUser(UserDTO userDTO) {
        // The boolean comes straight from accountSvc.modifyUser; this method adds no checks of its
        // own.
        return accountSvc.modifyUser(userDTO);
    }

    @Override
    public void lockUser(String loginName) {
        userDmn.lockUser(loginName);
    }

    @Override
    public List<OrgDTO> getBureau(int organId) {
        // loadById returns a single entity, and Arrays.asList wraps it in a one-element list so
        // the list overload of copyProperties can be reused; a null result still yields a list of
        // size one.
        return BeanHelper.copyProperties(Arrays.asList(orgDmn.loadById(organId)), OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getAllBureau() {
        return BeanHelper.copyProperties(orgDmn.findAll(), OrgDTO.class);
    }

    @Override
    public OrgDTO getMainBureau() {
        Org org = orgDmn.getMainBureau();
        return BeanHelper.copyProperties(org, OrgDTO.class);
    }

    @Override
    public OrgDTO getMainBureau(Collection<Integer> states) {
        // Same null fallback as getAllOrgs: only a null states collection selects the plain
        // main-bureau lookup.
        if (states == null) {
            return getMainBureau();
        }
        Org org = orgDmn.getMainBureaues(states);
        return BeanHelper.copyProperties(org, OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getOrgByBureau(int bureauId) {
        List<Org> orgs = orgSvc.listByBureau(bureauId);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getUserOrg(Integer userId) {
        List<Org> orgs = accountSvc.listOrgsByUserId(userId);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public List<TreeNodeDTO> getLazyTreeByOrgId(int orgId) {
        return accountSvc.listLazyTreeByOrgId(orgId);
    }

    @Override
    @Deprecated
    public List<TreeNodeDTO> getExtOrgTree(int resultMode) {
        // Forwards with null realmGuid and orgIdentities, so callers of this overload choose only
        // resultMode.
        return accountSvc.listExtOrgTree(null, null, resultMode);
    }

    @Override
    public List<TreeNodeDTO> getExtOrgTree(String realmGuid, Collection orgIdentities, int resultMode) {
        // The raw Collection of organization identities is passed through untyped, and accountSvc
        // interprets its elements.
        return accountSvc.listExtOrgTree(realmGuid, orgIdentities, resultMode);
    }


    @Override
    public List<UserDTO> getAllUsers() {
        // userDmn.getAllUsers already returns UserDTOs, so no conversion is applied here.
        return userDmn.getAllUsers();
    }

    @Override
    public UserDTO getUser(int userId) {
        return userDmn.convert2DTO(userDmn.getById(userId));
    }

    @Override
    public List<RoleDTO> getPostOfUserByGuid(String userGuid) {
        // role type 4 = post
        List<Role> roles = roleMemberDmn.getRoleOfMember(Arrays.asList(userGuid), Arrays.asList(4));
        // The roles found for this single member guid under the type filter are copied into
        // RoleDTOs.
        return BeanHelper.copyProperties(roles, RoleDTO.class);
    }

    @Override
    public List<RoleDTO> getPostOfUserByLoginName(String loginName) {
        // The loaded user's guid is fed to getPostOfUserByGuid, so posts are resolved exactly as
        // for a direct guid lookup.
        User user = userDmn.loadUserByLoginName(loginName);
        return getPostOfUserByGuid(user.getGuid());
    }

    @Override
    public UserDTO getUserByGuid(String userGuid) {
        User user = userDmn.loadByGuid(userGuid);
        return userDmn.convert2DTO(user);
    }

    @Override
    public Page<UserDTO> searchUser(int pageIndex, int pageSize, Integer state, String condition, Collection<String> realmGuids) {
        // Two pageSearch arguments are fixed to null, so callers of this method can filter only by
        // state, condition and realmGuids.
        Page<User> users = userDmn.pageSearch(pageIndex, pageSize, state, null, condition, realmGuids, null);
        return userDmn.convert2DTO(users);
    }

    @Override
    public String getUserName(String loginName) {
        return userDmn.getUserName(loginName);
    }

    @Override
    public String getLoginPwdOfUserByLoginName(String loginName) {
        return userDmn.getUserLoginPwdByLoginName(loginName);
    }

    @Override
    public String getSignPwdOfUserByLoginName(String loginName) {
        return userDmn.getUserSignPwdByLoginName(loginName);
    }

    @Override
    public List<UserDTO> getUsersByOrgId(Integer type, Integer organizationId) {
        // Alias that returns exactly what listNormalUsersByOrgIdAndType returns for the same
        // arguments.
        return listNormalUsersByOrgIdAndType(type, organizationId);
    }

    @Override
    public List<UserDTO> listNormalUsersByOrgIdAndType(Integer type, Integer orgId) {
        List<User> users = accountSvc.listNormalUsersByOrgIdAndType(type, orgId);
        return userDmn.convert2DTO(users);
    }

    @Override
    public List<UserDTO> getUsersByOrg(Integer orgId, int level) {
        // The single orgId is wrapped in a one-element list, and the third argument is always true
        // for this entry point.
        List<User> users = accountSvc.listUsersByOrg(Arrays.asList(orgId), level, true);
        return userDmn.convert2DTO(users);
    }

    @Override
    public boolean changePwd(PwdChangeDTO pwdChangeDTO) {
        // Always passes false as executorAdmin, whereas the two-argument forceChangePwd lets the
        // caller choose.
        return accountSvc.changePwd(pwdChangeDTO, false);
    }

    @Override
    public boolean forceChangePwd(PwdChangeDTO pwdChangeDTO) {
        // The null check has to come before getNewLoginPwd, or a null request would throw
        // NullPointerException instead of the business error.
        if (pwdChangeDTO == null) {
            throw new BusinessException(NOT_SET_NEW_LOGIN_PASSWORD_ERROR_MESSAGE);
        }
        // isBlank rejects null, empty and whitespace-only values, so a new password of three
        // spaces fails here with the same message.
        if (StringUtils.isBlank(pwdChangeDTO.getNewLoginPwd())) {
            throw new BusinessException(NOT_SET_NEW_LOGIN_PASSWORD_ERROR_MESSAGE);
        }
        // After validation it delegates to changePwd, so executorAdmin is false on this path.
        return changePwd(pwdChangeDTO);
    }

    @Override
    public boolean forceChangePwd(PwdChangeDTO pwdChangeDTO, boolean executorAdmin) {
        if (pwdChangeDTO == null) {
            throw new BusinessException(NOT_SET_NEW_LOGIN_PASSWORD_ERROR_MESSAGE);
        }
        if (StringUtils.isBlank(pwdChangeDTO.getNewLoginPwd())) {
            throw new BusinessException(NOT_SET_NEW_LOGIN_PASSWORD_ERROR_MESSAGE);
        }
        // Same two checks as the one-argument overload, but the caller's executorAdmin flag
        // reaches accountSvc.changePwd directly.
        return accountSvc.changePwd(pwdChangeDTO, executorAdmin);
    }


    @Override
    public List<OrgDTO> getOrgsByUserId(int userId) {
        List<Org> orgs = accountSvc.listOrgsByUserId(userId);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public List<UserDTO> getUsersByUnitIdsRecursion(List<Integer> unitIds) {
        // Alias that returns exactly what listNormalUsersByOrgIdsRecursive returns for the same
        // ids.
        return listNormalUsersByOrgIdsRecursive(unitIds);
    }

    @Override
    public List<UserDTO> listNormalUsersByOrgIdsRecursive(List<Integer> orgIds) {
        List<User> users = accountSvc.listNormalUsersByOrgIdsRecursive(orgIds);
        return userDmn.convert2DTO(users);
    }

    @Override
    public List<OrgDTO> getUserUnit(Integer type, String loginName) {
        List<Org> orgs = accountSvc.listUserUnit(type, loginName);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getUserOrg(Integer type, String loginName) {
        List<Org> orgs = accountSvc.listUserOrg(type, loginName);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public List<UserDTO> getOrgUsers(Collection<Integer> orgIds) {
        // Alias that returns exactly what listNormalUsersByOrgIds returns for the same ids.
        return listNormalUsersByOrgIds(orgIds);
    }

    @Override
    public List<UserDTO> listNormalUsersByOrgIds(Collection<Integer> orgIds) {
        List<User> users = accountSvc.listNormalUsersByOrgIds(orgIds);
        return userDmn.convert2DTO(users);
    }

    @Override
    public OrgDTO getUserUnit(Integer userId) {
        Org org = accountSvc.getUserUnit(userId);
        return BeanHelper.copyProperties(org, OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getUserUnits(Integer userId) {
        List<Org> orgs = accountSvc.listUserUnits(userId);
        return BeanHelper.copyProperties(orgs, OrgDTO.class);
    }

    @Override
    public UserDTO getUserByLoginName(String loginName) {
        return userDmn.convert2DTO(userDmn.getUserByLoginName(loginName));
    }

    @Override
    public UserDTO getUserWithEmail(String loginName) {
        return accountSvc.getUserWithEmail(loginName);
    }

    @Override
    public List<UserDTO> getUsers(Collection userIdOrUserGuids) {
        List<User> users;
        // Spring's CollectionUtils.isEmpty is true for null as well as for an empty collection, so
        // both return an empty list without a query. Otherwise only the first element's type picks
        // the lookup: [3, 7] goes to findByIds and ["a1", "b2"] to findByGuids. In a mixed
        // collection the first element alone decides.
        if (CollectionUtils.isEmpty(userIdOrUserGuids)) {
            users = new ArrayList<>();
        } else if (userIdOrUserGuids.iterator().next() instanceof Integer) {
            users = userDmn.findByIds(userIdOrUserGuids);
        } else {
            users = userDmn.findByGuids(userIdOrUserGuids);
        }
        return userDmn.convert2DTO(users);
    }

    /**
     * 按照策略得到注销人员信息
     */
    @Override
    @Deprecated
    public UserDTO getUserByLoginNameWithStrategy(String loginName) {
        // The login name is trimmed before lookup, so " alice " and "alice" resolve the same way;
        // a null loginName throws NullPointerException at trim.
        return userDmn.convert2DTO(accountSvc.getUserByLoginNameWithStrategy(loginName.trim()));
    }

    /**
     * 采用模糊查询的方式，
     * 按照实时策略得到人员（未注销）
     * 查询匹配策略：人员 > 账号
     */
    @Override
    public UserDTO getUserFuzzilyWithStrategy(String userIdentity) {
        // Trims the identity and passes false for userMustUnique, so this overload never asks for
        // the uniqueness check described above the two-argument version.
        return userDmn.convert2DTO(accountSvc.getUserFuzzilyWithStrategy(userIdentity.trim(), false));
    }

    /**
     * 采用模糊查询的方式，按照实时策略得到人员
     * 查询匹配策略：人员 > 账号 > 用户名（userMustUnique确保后者必须唯一，不过若传入的字符串存在空白就不校验后者了）
     */
    @Override
    public UserDTO getUserFuzzilyWithStrategy(String userIdentity, Boolean userMustUnique) {
        // The Boolean is passed through unboxed, so null, true and false all reach accountSvc as
        // given, after the identity is trimmed.
        return userDmn.convert2DTO(accountSvc.getUserFuzzilyWithStrategy(userIdentity.trim(), userMustUnique));
    }

    @Override
    public boolean isUserAvailable(String userLoginName) {
        return userDmn.isUserAvailable(userLoginName);
    }

    @Override
    public boolean isLoginPasswordExpiredByUserLoginName(String loginName) {
        return accountSvc.isLoginPasswordExpiredByUserLoginName(loginName);
    }

    @Override
    public boolean ifNotSendLoginAuthcodeByLoginName(String loginName) {
        return accountSvc.ifNotSendLoginAuthcodeByLoginName(loginName);
    }

    @Override
    public boolean sendAuthcodeByLoginName(String loginName, String content) {
        return accountSvc.sendAuthcodeByLoginName(loginName, content);
    }

    @Override
    public void setLoginFailCount(String loginName, int count) {
        // The count is written as given, so a caller can reset it by passing 0.
        userDmn.setLoginFailCount(loginName, count);
    }

    @Override
    public List<OrgDTO> getRegionalDepartmentOfUser(String loginName) {
        return accountSvc.listRegionalDepartmentOfUser(loginName);
    }

    @Override
    public OrgDTO addOrg(OrgDTO org, String parentGuid, String realmGuid) {
        // The argument order differs between the two methods: this one takes org, parentGuid,
        // realmGuid, while orgSvc.addOrg takes realmGuid, parentGuid, org.
        return BeanHelper.copyProperties(orgSvc.addOrg(realmGuid, parentGuid, org), OrgDTO.class);
    }

    @Override
    public boolean updateOrg(OrgDTO orgDTO, String... excludeAttributes) {
        // A new CurrentAction is created on each call and passed to modify together with the
        // unchanged excludeAttributes varargs.
        return orgDmn.modify(orgDTO, new CurrentAction(), excludeAttributes);
    }

    @Override
    public boolean deleteOrgById(int orgId) {
        // The result of orgSvc.deleteOrg is returned as is; deleteOrgByGuid ends in this same call
        // once it has an id.
        return orgSvc.deleteOrg(orgId);
    }

    /**
     * Resolves the guid to its entity first because deletion is keyed by numeric id.
     */
    @Override
    public boolean deleteOrgByGuid(String guid) {
        OrgEntity orgEntity = orgDmn.loadByGuid(guid);
        return orgSvc.deleteOrg(orgEntity.getId());
    }

    @Override
    public void hangupOrgById(int orgId) {
        // Hanging is keyed by guid, so the numeric id is first resolved to its entity; hangOrgById
        // repeats these same two steps.
        OrgEntity orgEntity = orgDmn.loadById(orgId);
        orgSvc.hangOrg(orgEntity.getGuid());
    }

    @Override
    public void hangOrgById(int orgId) {
        OrgEntity orgEntity = orgDmn.loadById(orgId);
        orgSvc.hangOrg(orgEntity.getGuid());
    }

    @Override
    public void hangupOrgByGuid(String guid) {
        // Already keyed by guid, so no lookup is needed; hangOrgByGuid makes the identical call.
        orgSvc.hangOrg(guid);
    }

    @Override
    public void hangOrgByGuid(String guid) {
        orgSvc.hangOrg(guid);
    }

    @Override
    public UserDTO addUser(UserDTO user, String realmGuid) {
        // A non-blank realmGuid overwrites the DTO's own realm value before the add. A null or
        // blank one leaves whatever the caller already set. The passed UserDTO is changed in
        // place.
        if (StringUtils.isNotBlank(realmGuid)) {
            user.setRealmGuid(realmGuid);
        }
        User u = accountSvc.addUser(user);
        return userDmn.convert2DTO(u);
    }

    @Override
    public UserDTO registerUser(UserDTO user) throws BusinessException {
        return userDmn.convert2DTO(accountSvc.registerUser(user));
    }

    @Override
    public UserDTO activateUser(String userGuid) {
        return userDmn.convert2DTO(accountSvc.activateUser(userGuid));
    }

    /**
     * Variant that forwards sortNo as well; the two-argument overload below calls a separate
     * accountSvc method without it.
     */
    @Override
    public void addUsersToOrg(String orgGuid, List<String> userGuids, Integer sortNo) {
        accountSvc.addUsersToOrg(orgGuid, userGuids, sortNo);
    }

    @Override
    public void addUsersToOrg(String orgGuid, List<String> userGuids) {
        accountSvc.addUsersToOrg(orgGuid, userGuids);
    }

    @Override
    public void modifyOrgUser(OrgUserDTO dto) {
        orgUserDmn.modify(dto);
    }

    @Override
    public boolean existByLoginName(String loginName) {
        // Existence is decided only by whether the IgnoreCase lookup returns a non-null user.
        return userDmn.getUserByLoginNameIgnoreCase(loginName) != null;
    }

    @Override
    public void hangupUser(List<String> userGuids) {
        // hangupUser and hangUser make the identical accountSvc.hangUser call.
        accountSvc.hangUser(userGuids);
    }

    @Override
    public void hangUser(List<String> userGuids) {
        accountSvc.hangUser(userGuids);
    }

    @Override
    public void dimissionUser(List<String> userGuids) {
        // Dimission maps to accountSvc.departUser for the whole list.
        accountSvc.departUser(userGuids);
    }

    @Override
    public void retireUser(List<String> userGuids) {
        accountSvc.retireUser(userGuids);
    }

    @Override
    public void recoverUser(List<String> userGuids) {
        // This method and the next three recover variants all call accountSvc.recoverUser with the
        // same list, so the user's previous state is not distinguished at this layer.
        accountSvc.recoverUser(userGuids);
    }

    @Override
    public void recoverDepartedUser(List<String> userGuids) {
        accountSvc.recoverUser(userGuids);
    }

    @Override
    public void recoverHangedUser(List<String> userGuids) {
        accountSvc.recoverUser(userGuids);
    }

    @Override
    public void recoverRetiredUser(List<String> userGuids) {
        accountSvc.recoverUser(userGuids);
    }

    @Override
    public void transferOutUser(String userGuid) {
        accountSvc.transferOutUser(userGuid);
    }

    @Override
    public boolean existsMobilephone(String mobilephone) {
        // A null or blank number returns false without any lookup; otherwise the result is true
        // only when a user with that mobile phone is found.
        if (StringUtils.isNotBlank(mobilephone)) {
            User u = userDmn.getUserByMobilephone(mobilephone);
            if (u != null) {
                return true;
            }
        }
        return false;
    }


    @Override
    public List<RealmDTO> getAllRealms() {
        // Every realm returned by realmDmn.findAll is copied to RealmDTO.
        return BeanHelper.copyProperties(realmDmn.findAll(), RealmDTO.class);
    }

    /**
     * Lists the realm's organizations of type 1 through accountSvc and copies them to OrgDTO.
     */
    @Override
    public List<OrgDTO> listUnitOfRealmByGuid(String realmGuid) {
        // org type 1 = unit
        return BeanHelper.copyProperties(accountSvc.listOrgsByRealm(realmGuid, 1), OrgDTO.class);
    }

    @Override
    public List<UserSecretKey> getUserSecretKeysByUserGuid(String userGuid) {
        return this.accountSvc.listUserSecretKeysByUserGuid(userGuid);
    }

    @Override
    public User leaveUserByGuid(String userGuid) {
        // leaveUserByGuid and departUserByGuid both call the single-guid departUser and return the
        // resulting User as is, without convert2DTO.
        return accountSvc.departUser(userGuid);
    }

    @Override
    public User departUserByGuid(String userGuid) {
        return accountSvc.departUser(userGuid);
    }

    @Override
    public void deleteUsersOfOrg(String orgGuid, List<String> userGuids) {
        // Removes the listed users from the organization identified by orgGuid; all the work is
        // done by accountSvc.deleteUsersOfOrg.
        accountSvc.deleteUsersOfOrg(orgGuid, userGuids);
    }
}
