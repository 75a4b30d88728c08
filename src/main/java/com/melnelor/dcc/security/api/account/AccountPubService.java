/*
 * Declares the public account operations over orgs, users, roles and realms. Lookups return
 * OrgDTO, UserDTO, RoleDTO or RealmDTO lists, tree builders return TreeNodeDTO lists, and a paged
 * search returns a Page. Commands add, update or delete users and orgs or change their state. Only
 * signatures appear here, so behaviour comes from the implementation that is wired in.
 */
package com.melnelor.dcc.security.api.account;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.authorization.RealmDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;

public interface AccountPubService {

    OrgDTO getUnit(int orgId);

    List<OrgDTO> getAllOrgs();

    /**
     * Overload of getAllOrgs that also takes a collection of states; getMainBureau has the same
     * pair of forms.
     */
    List<OrgDTO> getAllOrgs(Collection<Integer> states);

    /**
     * getOrg is overloaded on Integer id and String guid, so a bare null argument is ambiguous and
     * does not compile.
     */
    OrgDTO getOrg(Integer id);

    OrgDTO getOrg(String guid);

    List<OrgDTO> getOrgs(String orgName);

    List<OrgDTO> getOrgsByShortName(String shortName);

    List<OrgDTO> getOrgsByOrgType2(String realmGuid, String orgType2);

    List<OrgDTO> getOrgsByOrgType2Mark(String realmGuid, String mark);

    List<OrgDTO> getOrgsByOrgCode(String orgCode);

    List<OrgDTO> getOrgsByOrgType(int orgType);

    UserDTO getChargeLeader(String orgGuid);

    List<OrgDTO> listChargeOrgs(String userGuid);

    List<OrgDTO> getOrgsByRemark(String remark);

    List<OrgDTO> getSubOrgs(Integer type, Integer organizationId);

    Page<OrgDTO> getOrgsByPage(Integer index, Integer size);

    List<OrgDTO> getOrgChildren(Integer parentId, int childrenLevel, int orgType, boolean containSelf);

    /**
     * Shares the name getOrgs with the String overload above; this form takes a collection of ids.
     */
    List<OrgDTO> getOrgs(Collection<Integer> orgIds);

    List<OrgDTO> getOrgChain(Collection<Integer> orgIds);

    List<OrgDTO> getUnitByOrgIds(Collection<Integer> orgIds);

    List<OrgDTO> getOrgsByUnitIdsRecursion(List<Integer> unitIds);

    List<OrgDTO> getOrgsByUnitIdsAndStateRecursion(List<Integer> unitIds, Collection<Integer> states);

    String getUserUnitNames(Integer type, String loginName);

    String getUserUnitsName(Integer type, String loginName);

    /**
     * Varargs, so it may be called with any number of ids, including none.
     */
    List<OrgDTO> getOfficesOfParents(Integer... organIds);

    List<OrgDTO> getUserFirstUnitInUnit(Integer userId, Integer unitId);

    List<OrgDTO> getUserDirectUnitInUnit(Integer userId, Integer unitId);

    boolean updateUser(UserDTO userDTO);

    void lockUser(String loginName);

    List<OrgDTO> getBureau(int organId);

    List<OrgDTO> getAllBureau();

    OrgDTO getMainBureau();

    OrgDTO getMainBureau(Collection<Integer> states);

    List<OrgDTO> getOrgByBureau(int bureauId);

    List<OrgDTO> getUserOrg(Integer userId);

    List<TreeNodeDTO> getLazyTreeByOrgId(int orgId);

    @Deprecated
    List<TreeNodeDTO> getExtOrgTree(int resultMode);

    /**
     * orgIdentities is a raw Collection, so the compiler does not check its element type.
     */
    List<TreeNodeDTO> getExtOrgTree(String realmGuid, Collection orgIdentities, int resultMode);

    List<UserDTO> getAllUsers();

    UserDTO getUser(int userId);

    List<RoleDTO> getPostOfUserByGuid(String userGuid);

    List<RoleDTO> getPostOfUserByLoginName(String loginName);

    UserDTO getUserByGuid(String userGuid);

    /**
     * Takes primitive page index and size, unlike getOrgsByPage, which takes boxed values that may
     * be null.
     */
    Page<UserDTO> searchUser(int pageIndex, int pageSize, Integer state, String condition, Collection<String> realmGuids);

    String getUserName(String loginName);

    String getLoginPwdOfUserByLoginName(String loginName);

    String getSignPwdOfUserByLoginName(String loginName);

    List<UserDTO> getUsersByOrgId(Integer type, Integer organizationId);

    List<UserDTO> listNormalUsersByOrgIdAndType(Integer type, Integer orgId);

    List<UserDTO> getUsersByOrg(Integer orgId, int level);

    boolean changePwd(PwdChangeDTO pwdChangeDTO);

    boolean forceChangePwd(PwdChangeDTO pwdChangeDTO);

    /**
     * Variant of forceChangePwd with an extra executorAdmin flag.
     */
    boolean forceChangePwd(PwdChangeDTO pwdChangeDTO, boolean executorAdmin);

    List<OrgDTO> getOrgsByUserId(int userId);

    List<UserDTO> getUsersByUnitIdsRecursion(List<Integer> unitIds);

    List<UserDTO> listNormalUsersByOrgIdsRecursive(List<Integer> orgIds);

    List<OrgDTO> getUserUnit(Integer type, String loginName);

    List<OrgDTO> getUserOrg(Integer type, String loginName);

    List<UserDTO> getOrgUsers(Collection<Integer> orgIds);

    List<UserDTO> listNormalUsersByOrgIds(Collection<Integer> orgIds);

    OrgDTO getUserUnit(Integer userId);

    List<OrgDTO> getUserUnits(Integer userId);

    UserDTO getUserByLoginName(String loginName);

    UserDTO getUserWithEmail(String loginName);

    /**
     * userIdOrUserGuids is a raw Collection, so the element type is not checked at compile time.
     */
    List<UserDTO> getUsers(Collection userIdOrUserGuids);

    @Deprecated
    UserDTO getUserByLoginNameWithStrategy(String loginName);

    UserDTO getUserFuzzilyWithStrategy(String userIdentity);

    /**
     * The added userMustUnique is a boxed Boolean and may be passed as null.
     */
    UserDTO getUserFuzzilyWithStrategy(String userIdentity, Boolean userMustUnique);

    boolean isUserAvailable(String userLoginName);

    boolean isLoginPasswordExpiredByUserLoginName(String loginName);

    boolean ifNotSendLoginAuthcodeByLoginName(String loginName);

    boolean sendAuthcodeByLoginName(String loginName, String content);

    void setLoginFailCount(String loginName, int count);

    List<OrgDTO> getRegionalDepartmentOfUser(String loginName);

    OrgDTO addOrg(OrgDTO org, String parentGuid, String realmGuid);

    /**
     * excludeAttributes is varargs and may be left empty.
     */
    boolean updateOrg(OrgDTO orgDTO, String... excludeAttributes);

    boolean deleteOrgById(int orgId);

    boolean deleteOrgByGuid(String guid);

    void hangupOrgById(int orgId);

    void hangOrgById(int orgId);

    void hangupOrgByGuid(String guid);

    void hangOrgByGuid(String guid);

    UserDTO addUser(UserDTO user, String realmGuid);

    /**
     * The only method here whose throws clause names BusinessException.
     */
    UserDTO registerUser(UserDTO user) throws BusinessException;

    UserDTO activateUser(String userGuid);

    void addUsersToOrg(String orgGuid, List<String> userGuids, Integer sortNo);

    /**
     * Same as the three-argument form minus the trailing sortNo.
     */
    void addUsersToOrg(String orgGuid, List<String> userGuids);

    void modifyOrgUser(OrgUserDTO dto);

    boolean existByLoginName(String loginName);

    void hangupUser(List<String> userGuids);

    void hangUser(List<String> userGuids);

    void dimissionUser(List<String> userGuids);

    void retireUser(List<String> userGuids);

    void recoverUser(List<String> userGuids);

    void recoverDepartedUser(List<String> userGuids);

    void recoverHangedUser(List<String> userGuids);

    void recoverRetiredUser(List<String> userGuids);

    void transferOutUser(String userGuid);

    boolean existsMobilephone(String mobilephone);

    List<RealmDTO> getAllRealms();

    List<OrgDTO> listUnitOfRealmByGuid(String realmGuid);

    List<UserSecretKey> getUserSecretKeysByUserGuid(String userGuid);

    /**
     * This method and departUserByGuid return the User interface type rather than a UserDTO.
     */
    User leaveUserByGuid(String userGuid);

    User departUserByGuid(String userGuid);

    void deleteUsersOfOrg(String orgGuid, List<String> userGuids);
}
