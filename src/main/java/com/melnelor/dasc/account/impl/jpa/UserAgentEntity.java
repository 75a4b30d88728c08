package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dasc.account.api.UserAgent;
import com.melnelor.dasc.util.BaseEntity;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * One row per agent-client pair. runas requires such a row before switching to the client.
 */
@Getter
@Setter
@Entity
public class UserAgentEntity extends BaseEntity implements UserAgent {
    /** The user who acts for the client. */
    private String agentGuid;
    /** The user who lets the agent act for it. */
    private String clientGuid;
}
