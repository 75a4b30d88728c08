/*
 * Service contract for authentication. It covers credential checks, agent and grantor lookups, and
 * user lookups by identity, login name or external identity. It also covers ticket-keyed login,
 * logout, invalidation and displacement, audit recording from a CurrentAction, permissions and URL
 * resources per app, and configuration values read by full mark. DubboCallTest expects getAgents
 * to throw a BusinessException whose message ends with the unknown login name.
 */
package com.melnelor.dcc.security.auth.api;

import com.melnelor.dcc.security.api.account.BaseUser;
import com.melnelor.dcc.security.api.account.BaseUserDTO;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface AuthenticationPubService {

    /**
     * The shorter record overloads take a prefix of these arguments: action only, then severity,
     * then success. serverityType is an Integer code of the kind AuditLogServerity.getType
     * returns.
     */
    void record(CurrentAction currentAction, Integer serverityType, Boolean success, String paramsString, String resultString, String remark);

    void record(CurrentAction currentAction);

    void record(CurrentAction currentAction, Integer serverityType);

    void record(CurrentAction currentAction, Integer serverityType, Boolean success);

    List<BaseUserDTO> getAgents(String username);

    List<BaseUserDTO> getGrantors(String username);

    boolean existsAgent(String grantorLoginname, String agentLoginname);

    boolean authenticate(String loginName, String loginpwd);

    Set<BaseUserDTO> getUsers();

    BaseUserDTO getUserByIdentity(String identity);

    BaseUserDTO getUserByLoginName(String loginName);

    BaseUserDTO getUserByExternalIdentity(String externalSystemName, String externalUserIdentity);

    void addExtendedInfoByExternalIdentity(String externalSystemName, String externalUserIdentity, String strValue);

    boolean existsUserByIdentity(String identity);

    boolean existsUserByLoginName(String loginName);

    /**
     * CurrentAction carries the acting user's context into runas and getIdentities, as it does
     * into record.
     */
    void runas(CurrentAction currentAction, String switchToUserIdentity);

    List<BaseUser> getIdentities(CurrentAction currentAction);

    void login(String loginname, String agentUserLoginname, String remoteHost, String remoteIp, String ticket);

    void logout(String loginname, String ticket);

    void invalid(String ticket, Date startTime);

    void displace(String loginName, String ticket);

    Set<BasePermissionDTO> getPermissions(String loginName);

    App getApp(String appIdentity);

    Set<UrlResourceDTO> getManagedResources(String appIdentity);

    Set<UrlResourceDTO> getPassedResources();

    Boolean getConfigBooleanValueByFullMark(String fullMark);

    Integer getConfigIntegerValueByFullMark(String fullMark);

    String getConfigStringValueByFullMark(String fullMark);

    Boolean isLicenseExpired();
}
