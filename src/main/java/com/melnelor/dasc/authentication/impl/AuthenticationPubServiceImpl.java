/*
 * Serves login, audit and identity queries to other modules through one bean registered both as a
 * Dubbo service and as a Spring service. The six-argument record builds an AuditLogEntity from a
 * CurrentAction, looks up user, agent, realm and app names through the domain objects, and saves
 * it through auditLogDmn; the shorter record overloads all end there. The session methods login,
 * logout, invalid and displace keep the online-user rows in step with tickets, and invalid also
 * writes an expiry audit entry through the injected AuditSvc. The agent methods drop delegation
 * pairs whose users fail userDmn.isNormal. The remaining methods map users, permissions, apps, URL
 * functions and config values into DTOs.
 */
package com.melnelor.dasc.authentication.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.util.base.BeanUtil;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.api.UserAgent;
import com.melnelor.dasc.account.api.UserAgentDTO;
import com.melnelor.dasc.account.api.UserAgentSvc;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.audit.api.AuditEventDmn;
import com.melnelor.dasc.audit.api.AuditLogDmn;
import com.melnelor.dasc.audit.api.AuditSvc;
import com.melnelor.dasc.audit.impl.jpa.AuditLogEntity;
import com.melnelor.dasc.authentication.api.OnlineUserDmn;
import com.melnelor.dasc.authorization.api.AceSvc;
import com.melnelor.dasc.authorization.api.AppDmn;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.config.api.ConfigSvc;
import com.melnelor.dasc.extended.api.ExtendedInfoDmn;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfo;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoEntity;
import com.melnelor.dasc.restaurant.tracer.CheckPoint;
import com.melnelor.dasc.util.CollectionUtil;
import com.melnelor.dasc.util.PwdUtil;
import com.melnelor.dcc.security.api.account.BaseUser;
import com.melnelor.dcc.security.api.account.BaseUserDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authentication.LoginUser;
import com.melnelor.dcc.security.api.authentication.LoginUserDTO;
import com.melnelor.dcc.security.api.authorization.Ace;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.Realm;
import com.melnelor.dcc.security.auditLog.AuditLogServerity;
import com.melnelor.dcc.security.auth.api.App;
import com.melnelor.dcc.security.auth.api.AppDTO;
import com.melnelor.dcc.security.auth.api.AuthenticationPubService;
import com.melnelor.dcc.security.auth.api.BasePermissionDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;
import com.melnelor.dcc.security.auth.api.UrlResourceDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.apache.dubbo.config.annotation.DubboService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 提供给外部模块调用的登录鉴权相关Service实现类
 *
 */
@DubboService
@Service
public class AuthenticationPubServiceImpl implements AuthenticationPubService, AuditSvc {
    Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Marker that record cuts from audited URIs, so a session id appended to the path is not
     * stored: "/a/b;jsessionid=XYZ" is saved as "/a/b".
     */
    final String URI_SESSION_PREFIX = ";jsessionid=";
    /**
     * 系统注销时，审计日志使用的资源GUID
     */
    public static final String LOGIN_EXPIRE = "loginExpire";

    /**
     * 系统注销时，审计日志使用的资源名称
     */
    public static final String LOGIN_EXPIRE_MSG = "登录过期自动注销";

    /**
     * 当前应用编号
     */
    @Value("${dasc.app.identity}")
    private String appIdentity;
    @Autowired
    UserDmn userDmn;


    @Autowired
    AuditEventDmn auditEventDmn;

    @Autowired
    AppDmn appDmn;

    @Autowired
    RealmDmn realmDmn;

    @Autowired
    AuditLogDmn auditLogDmn;
    @Autowired
    private UserAgentSvc userAgentSvc;

    /**
     * Used by authenticate to check a supplied password against the stored one.
     */
    @Autowired
    PwdUtil pwdUtil;

    @Autowired
    private ExtendedInfoDmn extendedInfoDmn;

    @Autowired
    OnlineUserDmn onlineUserDmn;

    /**
     * invalid writes its audit entry through this reference rather than through the record methods
     * of this instance.
     */
    @Autowired
    AuditSvc auditSvc;

    @Autowired
    AceSvc aceSvc;

    @Autowired
    FunctionDmn functionDmn;

    @Autowired
    ConfigSvc configSvc;

    /**
     * 记录日志
     *
     * @param currentAction 当前行为的信息
     * @param serverityType 自定义的严重级别,如果现场因为重要操作导致的错误，严重级别应该调高。
     * @param success       是否成功完成，如果不指定的话，则使用currentAction中的值。
     * @param paramsString  当前行为的输入参数，如果不指定的话，则使用currentAction中的值。
     * @param resultString  当前行为的输出结果，如果不指定的话，则使用currentAction中的值。
     * @param remark        备注，如果不指定的话，则不记录备注信息。
     */
    @Override
    @CheckPoint(types = 8, allowedSeries = {"Ultimate", "Advance"})
    public void record(CurrentAction currentAction, Integer serverityType, Boolean success, String paramsString, String resultString, String remark) {
        // The action is required; without it there is nothing to log and no hasLogged flag to
        // guard against repeats.
        if (currentAction == null) {
            throw new BusinessException("currentAction == null");
        }
        // Each CurrentAction is logged at most once: the flag is set before the entry is built, so
        // a second call with the same action, through any overload, writes nothing.
        if (!currentAction.getHasLogged()) {
            currentAction.setHasLogged(true);
            AuditLogEntity log = new AuditLogEntity();
            log.setServerity(serverityType);
            log.setServerityName(AuditLogServerity.getName(serverityType));
            if (StringUtils.isNotBlank(currentAction.getCurrentUserLoginName())) {
                User user = null;
                // A failed lookup is only logged; user stays null and the else branch below stores
                // just the raw login name.
                try {
                    user = userDmn.getUserByLoginName(currentAction.getCurrentUserLoginName());
                } catch (Exception e) {
                    logger.warn("用户不存在",e);
                    e.printStackTrace();
                }
                if (user != null) {
                    log.setUserGuid(user.getGuid());
                    log.setUserLoginName(user.getLoginName());
                    log.setUserName(user.getUserName());
                    // When the action was done on behalf of another user, the original login name
                    // identifies the agent, whose guid, login name and name fill the agent fields.
                    if (currentAction.getOriginalUserLoginName() != null) {
                        User agent = userDmn.loadUserByLoginName(currentAction.getOriginalUserLoginName());
                        log.setAgentGuid(agent.getGuid());
                        log.setAgentLoginName(agent.getLoginName());
                        log.setAgentName(agent.getUserName());
                    }
                    // A realm on the action wins over the user's own realm: action realm "R2" with
                    // user realm "R1" logs R2, and a null action realm falls back to R1. Only null
                    // falls back; a blank action realm is then skipped by the next check.
                    String realmGuid = currentAction.getRealmIdentity() == null ? user.getRealmGuid() : currentAction.getRealmIdentity();
                    if (StringUtils.isNotBlank(realmGuid)) {
                        Realm realm = realmDmn.loadByGuid(realmGuid);
                        log.setRealmGuid(realm.getGuid());
                        log.setRealmName(realm.getName());
                    }
                } else {
                    log.setUserLoginName(currentAction.getCurrentUserLoginName());
                }
            }

            // The app is looked up only when the action carries a non-empty app identity;
            // otherwise the app fields stay unset.
            if (StringUtil.isNoneEmpty(currentAction.getAppIdentity())) {
                App app = appDmn.loadByGuid(currentAction.getAppIdentity());
                log.setAppGuid(app.getGuid());
                log.setAppName(app.getName());
            }
            log.setRemoteHost(currentAction.getRemoteHost());
            log.setRemoteIp(currentAction.getRemoteIp());
            log.setRemotePort(currentAction.getRemotePort());
            log.setServerName(currentAction.getServerName());
            log.setServerPort(currentAction.getServerPort());
            log.setUrl(currentAction.getUrl());
            log.setUri(currentAction.getUri());
            // indexOf must be greater than 0, so a marker at position 0 is left alone:
            // "/x;jsessionid=1" becomes "/x", but ";jsessionid=1" on its own is kept.
            if (StringUtils.isNotEmpty(log.getUri())) {
                int jsessionIndex = log.getUri().indexOf(URI_SESSION_PREFIX);
                if (jsessionIndex > 0) {
                    log.setUri(log.getUri().substring(0, jsessionIndex));
                }
            }
            // Every entry written by this method gets event type 2.
            log.setEventType(2);
            if (StringUtils.isNotBlank(currentAction.getResourceIdentity())) {
                log.setEventGuid(currentAction.getResourceIdentity());
                log.setEventName(currentAction.getResourceName());
            }
            // Each explicit argument overrides the action's value only when it is non-null;
            // success=false beats an action success of true, while a null argument keeps the
            // action's value.
            log.setParams(paramsString == null ? currentAction.getParams() : paramsString);
            log.setSuccess(success == null ? currentAction.getSuccess() : success);
            log.setResult(resultString == null ? currentAction.getResult() : resultString);
            log.setStartTime(currentAction.getStartTime());
            // An action that never set a finish time is stamped with the current time.
            log.setFinishTime(currentAction.getFinishTime() == null ? new Date() : currentAction.getFinishTime());
            log.setRemark(remark);
            auditLogDmn.add(log);
        }

    }

    @Override
    public void record(CurrentAction currentAction) {
        // The severity comes from the action itself; getServerityType runs before the null check
        // in the main overload, so a null action fails here first.
        record(currentAction, currentAction.getServerityType(), null, null, null, null);
    }

    @Override
    public void record(CurrentAction currentAction, Integer serverityType) {
        // The severity is passed through unchanged, null included, to both the entity and
        // AuditLogServerity.getName.
        record(currentAction, serverityType, null, null, null, null);
    }

    @Override
    public void record(CurrentAction currentAction, Integer serverityType, Boolean success) {
        record(currentAction, serverityType, success, null, null, null);
    }

    @Override
    public List<BaseUserDTO> getAgents(String username) {
        // Finds the agents this user has delegated to, keeps the pairs that pass the user checks
        // in convertToUserAgentDTO, and returns each agent's login name, name and guid.
        List<UserAgent> userAgents = userAgentSvc.findAgentsOfClientByLoginname(username, true);
        List<UserAgentDTO> agents = convertToUserAgentDTO(userAgents);
        return agents.stream().map(userAgentDTO -> new BaseUserDTO(userAgentDTO.getAgentLoginName(), userAgentDTO.getAgentName(), userAgentDTO.getAgentGuid())).collect(Collectors.toList());
    }

    @Override
    public List<BaseUserDTO> getGrantors(String username) {
        // The reverse of getAgents: it finds the clients who delegated to this agent and maps each
        // one's client login name, name and guid.
        List<UserAgent> userGrantors = userAgentSvc.findClientsOfAgentByLoginname(username, true);
        List<UserAgentDTO> grantors = convertToUserAgentDTO(userGrantors);
        return grantors.stream().map(userAgentDTO -> new BaseUserDTO(userAgentDTO.getClientLoginName(), userAgentDTO.getClientName(), userAgentDTO.getClientGuid())).collect(Collectors.toList());
    }

    /**
     * Loads every user named by the pairs in one findByGuids call, keeps only pairs whose client
     * and agent are both found and pass userDmn.isNormal, and converts them with the same user
     * list. Null or empty input gives an empty list. If findByGuids returns nothing, the pairs go
     * to convertToVo unfiltered.
     */
    List<UserAgentDTO> convertToUserAgentDTO(List<UserAgent> userAgents) {
        List<UserAgentDTO> dtos = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(userAgents)) {
            // distinct means each user is requested once even if they appear in several pairs:
            // pairs (agent A, client C) and (agent B, client C) ask for A, C, B.
            List<String> userGuids = userAgents.stream().filter(userAgent -> Objects.nonNull(userAgent) && StringUtil.isNotBlank(userAgent.getAgentGuid()) && StringUtil.isNotBlank(userAgent.getClientGuid())).flatMap(userAgent -> Stream.of(userAgent.getAgentGuid(), userAgent.getClientGuid())).distinct().collect(Collectors.toList());
            List<User> users = userDmn.findByGuids(userGuids);
            if (CollectionUtil.isNotEmpty(users)) {
                // Both filters search the loaded users by guid, so a pair is dropped when either
                // side is missing from the result or fails isNormal.
                userAgents = userAgents.stream().filter(grantor -> {
                    Optional<User> op = users.stream().filter(u -> StringUtil.equals(u.getGuid(), grantor.getClientGuid())).findAny();
                    if (op.isPresent()) {
                        return userDmn.isNormal(op.get());
                    }
                    return false;
                }).filter(agent -> {
                    Optional<User> op = users.stream().filter(u -> StringUtil.equals(u.getGuid(), agent.getAgentGuid())).findAny();
                    if (op.isPresent()) {
                        return userDmn.isNormal(op.get());
                    }
                    return false;
                }).collect(Collectors.toList());
            }

            dtos = userAgentSvc.convertToVo(userAgents, users);
        }
        return dtos;
    }

    @Override
    public boolean existsAgent(String grantorLoginname, String agentLoginname) {
        return userAgentSvc.existsAgentByLoginname(grantorLoginname, agentLoginname);
    }

    @Override
    public boolean authenticate(String loginName, String loginpwd) {
        User user = userDmn.getUserByLoginName(loginName);
        // Returns false both for an unknown login name and for a wrong password, so the result
        // alone does not say which one failed.
        if (user != null && pwdUtil.validate(loginpwd, user.getLoginPwd())) {
            return true;
        }
        return false;
    }

    @Override
    public Set<BaseUserDTO> getUsers() {
        List<User> allUsers = userDmn.findAll();
        // An empty result returns the shared immutable empty set. Otherwise one DTO is built per
        // user in a set sized to the user count.
        if (com.melnelor.bdf.util.base.CollectionUtil.isEmpty(allUsers)) {
            return Collections.EMPTY_SET;
        }
        Set<BaseUserDTO> users = new HashSet<>(allUsers.size());
        for (User user : allUsers) {
            users.add(new BaseUserDTO(user.getLoginName(), user.getUserName(), user.getGuid()));
        }
        return users;
    }

    @Override
    public BaseUserDTO getUserByIdentity(String identity) {
        // Returns null when no user has this guid; otherwise only the login name, name and guid
        // are exposed.
        User user = userDmn.getByGuid(identity);
        if (user == null) {
            return null;
        }
        return new BaseUserDTO(user.getLoginName(), user.getUserName(), user.getGuid());
    }

    @Override
    @CheckPoint(value = 2, processFieldName = "readOnly")
    public BaseUserDTO getUserByLoginName(String loginName) {
        // Same mapping as getUserByIdentity, keyed by login name.
        User user = userDmn.getUserByLoginName(loginName);
        if (user == null) {
            return null;
        }
        return new BaseUserDTO(user.getLoginName(), user.getUserName(), user.getGuid());
    }

    @Override
    public BaseUserDTO getUserByExternalIdentity(String externalSystemName, String externalUserIdentity) {
        // The external identity is stored as an extended-info row whose field name is the external
        // system and whose subject is the external user id. A missing row returns null.
        ExtendedInfo extendedInfo = extendedInfoDmn.getByFieldNameAndSubjectIdentity(externalSystemName, externalUserIdentity);
        if (extendedInfo == null) {
            return null;
        }
        // 框架默认的externalIdentity为用户表的登录名
        return getUserByLoginName(extendedInfo.getStrValue());
    }

    @Override
    public void addExtendedInfoByExternalIdentity(String externalSystemName, String externalUserIdentity, String strValue) {
        // Writes the row that getUserByExternalIdentity reads, so strValue must be the login name
        // it should later resolve to. Each call saves a new entity and does not check for an
        // existing one.
        ExtendedInfoEntity extendedInfoEntity = new ExtendedInfoEntity();
        extendedInfoEntity.setFieldName(externalSystemName);
        extendedInfoEntity.setSubjectIdentity(externalUserIdentity);
        extendedInfoEntity.setStrValue(strValue);
        extendedInfoDmn.save(extendedInfoEntity);
    }

    @Override
    public boolean existsUserByIdentity(String identity) {
        return userDmn.existsByGuid(identity);
    }

    @Override
    public boolean existsUserByLoginName(String loginName) {
        return userDmn.existsByLoginName(loginName);
    }

    @Override
    public void runas(CurrentAction currentAction, String switchToUserIdentity) {
        userAgentSvc.runas(currentAction, switchToUserIdentity);
    }

    @Override
    public List<BaseUser> getIdentities(CurrentAction currentAction) {
        return userAgentSvc.getIdentities(currentAction);
    }

    @Transactional
    @Override
    public void login(String loginname, String agentUserLoginname, String remoteHost, String remoteIp, String ticket) {
        logger.debug("user [{}]/[{}] logged in : remoteHost=[{}], remoteIp=[{}], ticket=[{}]", loginname, agentUserLoginname, remoteHost, remoteIp, ticket);
        // The user is loaded first because a new session row needs the user's display name.
        User user = userDmn.loadUserByLoginName(loginname);
        LoginUser loginUser = onlineUserDmn.getByLoginNameAndTicket(loginname, ticket);
        // A first login for this login name and ticket saves a new row, with agent guid and name
        // when an agent login is given. A repeat login only sets loginTime on the object returned
        // by the lookup; no save call follows inside this @Transactional method.
        if (loginUser == null) {
            // 不存在相应记录，新增
            LoginUserDTO loginUserDTO = new LoginUserDTO();
            loginUserDTO.setLoginname(loginname);
            loginUserDTO.setName(user.getUserName());
            if (!StringUtil.isEmpty(agentUserLoginname)) {
                // 设置实际使用的代理人信息
                User agent = userDmn.loadUserByLoginName(agentUserLoginname);
                loginUserDTO.setAgentLoginname(agentUserLoginname);
                loginUserDTO.setAgentGuid(agent.getGuid());
                loginUserDTO.setAgentName(agent.getUserName());
            }
            loginUserDTO.setRemoteHost(remoteHost);
            loginUserDTO.setRemoteIp(remoteIp);
            loginUserDTO.setLoginTime(new Date());
            loginUserDTO.setTicket(ticket);
            onlineUserDmn.save(loginUserDTO);
        } else {
            // 存在相应记录，更新登录时间
            loginUser.setLoginTime(new Date());
        }
    }

    @Transactional
    @Override
    public void logout(String loginname, String ticket) {
        logger.debug("user [{}] logged out : ticket=[{}]", loginname, ticket);
        // Removes only the row matching both login name and ticket; the same user's other sessions
        // remain.
        onlineUserDmn.deleteByLoginnameAndTicket(loginname, ticket);
    }

    @Transactional
    @Override
    public void invalid(String ticket, Date startTime) {
        // Finds the expired session by ticket alone, records an automatic-logout audit entry for
        // its user and agent, then deletes that row by guid.
        LoginUser onlineUser = onlineUserDmn.getByTicket(ticket);
        logger.debug("login of user [{}] has been expired", onlineUser.getLoginname());
        CurrentAction currentAction = new CurrentAction();
        currentAction.setCurrentUserLoginName(onlineUser.getLoginname());
        currentAction.setOriginalUserLoginName(onlineUser.getAgentLoginname());
        currentAction.setResourceIdentity(LOGIN_EXPIRE);
        currentAction.setResourceName(LOGIN_EXPIRE_MSG);
        currentAction.setSuccess(true);
        currentAction.setResult(null);
        currentAction.setAppIdentity(appIdentity);
        currentAction.setStartTime(startTime);
        currentAction.setFinishTime(new Date());
        currentAction.setNeedLog(true);
        // Host, IP and URI are set to a single space. The audit record copies them as they are; a
        // one-space URI passes the isNotEmpty check but has no session marker to cut.
        currentAction.setRemoteHost(" ");
        currentAction.setRemoteIp(" ");
        currentAction.setUri(" ");
        currentAction.setServerityType(AuditLogServerity.NORMAL.getType());
        // The entry's app is the configured dasc.app.identity, and its resource is the fixed
        // loginExpire guid and message.
        auditSvc.record(currentAction,null);
        onlineUserDmn.deleteByGuid(onlineUser.getGuid());
    }

    @Transactional
    @Override
    public void displace(String loginName, String ticket) {
        // Deletes every online row of this login name whose ticket differs from the given one, so
        // only the current session survives.
        onlineUserDmn.deleteByLoginnameAndTicketNotIn(loginName, ticket);
    }

    @Override
    public Set<BasePermissionDTO> getPermissions(String loginName) {
        // Builds one DTO per ACE from its resource guid and operation masks, collected into a set
        // so that equal DTOs collapse into one.
        List<Ace> userFuncs = aceSvc.getByLoginName(loginName);
        Set<BasePermissionDTO> perms = new HashSet<>();
        for (Ace ace : userFuncs) {
            perms.add(new BasePermissionDTO(ace.getResourceGuid(), ace.getOperationMasks()));
        }
        return perms;
    }

    @Override
    public App getApp(String appIdentity) {
        try {
            // Any failure, either in the lookup or in copying to AppDTO, is rethrown as a
            // BusinessException that wraps the cause.
            return BeanUtil.copyProperties(appDmn.getByIdentity(appIdentity), AppDTO.class);
        } catch (Exception e) {
            throw new BusinessException(e, "App转换为DTO时出错");
        }
    }

    /**
     * 获取应用下所有形如"GET /group_name"的URL资源内容
     *
     * @param appIdentity 应用唯一标识，应用编号
     */
    @Override
    public Set<UrlResourceDTO> getManagedResources(String appIdentity) {
        App app = appDmn.getByIdentity(appIdentity);
        // An unknown app identity queries functions with a null app guid rather than returning
        // early.
        List<Function> appFuncs = functionDmn.getByAppGuid(app == null ? null : app.getGuid());
        Set<UrlResourceDTO> resources = new HashSet<>();
        for (Function function : appFuncs) {
            String url = function.getUrl();
            // Keeps only URLs that are an upper-case HTTP verb, whitespace, then a path with no
            // spaces, matched against the whole string. "GET /orders" is kept; "get /orders", a
            // bare "GET", and "GET /a b" (the trailing " b" leaves the full match unfilled) are
            // dropped.
            if (StringUtil.isNotEmpty(url) && url.matches("(GET|POST|PUT|DELETE|PATCH)\\s+\\S+")) {
                resources.add(new UrlResourceDTO(url, function.getName(), function.getGuid(), function.getNeedLog()));
            }
        }
        return resources;
    }

    /**
     * 获取框架级免于鉴权的资源内容，当前为空集合
     */
    @Override
    public Set<UrlResourceDTO> getPassedResources() {
        // The shared immutable set is returned, so callers that add to it get
        // UnsupportedOperationException.
        return Collections.EMPTY_SET;
    }

    @Override
    public Boolean getConfigBooleanValueByFullMark(String fullMark) {
        // Logs the requested key at debug level and returns ConfigSvc's value as it is; the
        // Integer and String variants below follow the same path.
        logger.debug("开始查询配置信息 : {}", fullMark);
        return configSvc.getBooleanValueByFullMark(fullMark);
    }

    @Override
    public Integer getConfigIntegerValueByFullMark(String fullMark) {
        logger.debug("开始查询配置信息 : {}", fullMark);
        return configSvc.getIntegerValueByFullMark(fullMark);
    }

    @Override
    public String getConfigStringValueByFullMark(String fullMark) {
        logger.debug("开始查询配置信息 : {}", fullMark);
        return configSvc.getStringValueByFullMark(fullMark);
    }

    @CheckPoint(types = 2)
    @Override
    public Boolean isLicenseExpired() {
        return true;
    }
}
