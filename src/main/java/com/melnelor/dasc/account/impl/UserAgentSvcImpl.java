/*
 * Manages agent-client links between users, where an agent may act as one of its clients. It
 * covers lookups by login name, conversion to DTOs for display, and switching the identity held in
 * a CurrentAction. Users come from UserDmn and link rows from UserAgentDmn, matched by user guid.
 * runas and getIdentities both start from actingLoginName, so after an agent has switched, the
 * real agent rather than the client is used for later checks.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.account.api.UserAgent;
import com.melnelor.dasc.account.api.UserAgentDTO;
import com.melnelor.dasc.account.api.UserAgentDmn;
import com.melnelor.dasc.account.api.UserAgentSvc;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dcc.security.api.account.BaseUser;
import com.melnelor.dcc.security.api.account.BaseUserDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserAgentSvcImpl implements UserAgentSvc {

    @Autowired
    UserAgentDmn userAgentDmn;

    @Autowired
    UserDmn userDmn;

    @Override
    public List<UserAgent> findAgentsOfClientByLoginname(String loginname, boolean mustExist) {
        // With mustExist false, an unknown login name gives an empty list instead of a lookup by a
        // null guid.
        User client = user(loginname, mustExist);
        return client == null ? new ArrayList<>() : userAgentDmn.findByClientGuid(client.getGuid());
    }

    @Override
    public List<UserAgent> findClientsOfAgentByLoginname(String loginname, boolean mustExist) {
        User agent = user(loginname, mustExist);
        return agent == null ? new ArrayList<>() : userAgentDmn.findByAgentGuid(agent.getGuid());
    }

    /**
     * mustExist picks loadUserByLoginName over getUserByLoginName; callers here handle a null
     * result only from the second.
     */
    User user(String loginname, boolean mustExist) {
        return mustExist ? userDmn.loadUserByLoginName(loginname) : userDmn.getUserByLoginName(loginname);
    }

    @Override
    public List<UserAgentDTO> convertToVo(List<UserAgent> userAgents, List<User> users) {
        // Collectors.toMap throws IllegalStateException if two users share a guid.
        Map<String, User> byGuid = users.stream().collect(Collectors.toMap(User::getGuid, user -> user));
        List<UserAgentDTO> dtos = new ArrayList<>();
        for (UserAgent pair : userAgents) {
            // A guid not found in users maps to an empty UserDTO, so its login and user names come
            // out null while the guid is kept.
            User agent = byGuid.getOrDefault(pair.getAgentGuid(), new UserDTO());
            User client = byGuid.getOrDefault(pair.getClientGuid(), new UserDTO());
            dtos.add(new UserAgentDTO(pair.getAgentGuid(), agent.getLoginName(), agent.getUserName(), pair.getClientGuid(), client.getLoginName(), client.getUserName()));
        }
        return dtos;
    }

    @Override
    public boolean existsAgentByLoginname(String clientLoginname, String agentLoginname) {
        User client = userDmn.getUserByLoginName(clientLoginname);
        User agent = userDmn.getUserByLoginName(agentLoginname);
        // Returns false when either login name is unknown, without querying the link table.
        return client != null && agent != null && userAgentDmn.existsByClientGuidAndAgentGuid(client.getGuid(), agent.getGuid());
    }

    /**
     * Resolves the agent from actingLoginName, so an already-switched session still checks the
     * real agent. Switching to one's own guid clears originalUserLoginName and ends acting as
     * someone else. Otherwise a link with the target as client and the agent as agent must exist,
     * or BusinessException is thrown naming the target. On success the target becomes current and
     * the agent is kept as original.
     */
    @Override
    public void runas(CurrentAction currentAction, String switchToUserIdentity) {
        User agent = userDmn.loadUserByLoginName(actingLoginName(currentAction));
        User target = userDmn.loadByGuid(switchToUserIdentity);
        if (target.getGuid().equals(agent.getGuid())) {
            currentAction.setCurrentUserLoginName(agent.getLoginName());
            currentAction.setOriginalUserLoginName(null);
            return;
        }
        if (!userAgentDmn.existsByClientGuidAndAgentGuid(target.getGuid(), agent.getGuid())) {
            throw new BusinessException("无权代理该用户: " + target.getLoginName());
        }
        currentAction.setCurrentUserLoginName(target.getLoginName());
        currentAction.setOriginalUserLoginName(agent.getLoginName());
    }

    @Override
    public List<BaseUser> getIdentities(CurrentAction currentAction) {
        User agent = userDmn.loadUserByLoginName(actingLoginName(currentAction));
        List<BaseUser> identities = new ArrayList<>();
        identities.add(new BaseUserDTO(agent.getLoginName(), agent.getUserName(), agent.getGuid()));
        // The agent comes first in the list, followed by each linked client that isNormal accepts,
        // in findByGuids order.
        List<String> clientGuids = userAgentDmn.findByAgentGuid(agent.getGuid()).stream().map(UserAgent::getClientGuid).toList();
        for (User client : userDmn.findByGuids(clientGuids)) {
            if (userDmn.isNormal(client)) {
                identities.add(new BaseUserDTO(client.getLoginName(), client.getUserName(), client.getGuid()));
            }
        }
        return identities;
    }

    static String actingLoginName(CurrentAction currentAction) {
        // runas sets originalUserLoginName when switching to another user and clears it when
        // switching back, so when it is present it names the one acting.
        return currentAction.getOriginalUserLoginName() != null ? currentAction.getOriginalUserLoginName() : currentAction.getCurrentUserLoginName();
    }
}
