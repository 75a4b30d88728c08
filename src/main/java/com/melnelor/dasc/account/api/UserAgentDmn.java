/*
 * Repository over agent links. Lookups by client guid or by agent guid return UserAgent
 * projections, and there is an existence check for one client–agent pair.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dasc.account.impl.jpa.UserAgentEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserAgentDmn extends JpaRepository<UserAgentEntity, Integer> {

    List<UserAgent> findByClientGuid(String clientGuid);

    List<UserAgent> findByAgentGuid(String agentGuid);

    boolean existsByClientGuidAndAgentGuid(String clientGuid, String agentGuid);
}
