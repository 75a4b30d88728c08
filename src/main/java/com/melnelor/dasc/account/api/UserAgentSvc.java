/*
 * Contract for agent links between users: listing a client's agents or an agent's clients by login
 * name, and turning links plus users into UserAgentDTO rows. It also covers checking one pair,
 * switching the current action to another identity, and listing the identities that action may
 * use.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dcc.security.api.account.BaseUser;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.List;

public interface UserAgentSvc {

    List<UserAgent> findAgentsOfClientByLoginname(String loginname, boolean mustExist);

    List<UserAgent> findClientsOfAgentByLoginname(String loginname, boolean mustExist);

    List<UserAgentDTO> convertToVo(List<UserAgent> userAgents, List<User> users);

    boolean existsAgentByLoginname(String clientLoginname, String agentLoginname);

    void runas(CurrentAction currentAction, String switchToUserIdentity);

    List<BaseUser> getIdentities(CurrentAction currentAction);
}
