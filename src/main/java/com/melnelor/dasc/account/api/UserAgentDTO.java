package com.melnelor.dasc.account.api;

import java.io.Serializable;

import lombok.Data;

/**
 * A pair of an agent and its client, with their login names and names.
 */
@Data
public class UserAgentDTO implements Serializable {
    private String agentGuid;
    private String agentLoginName;
    private String agentName;
    private String clientGuid;
    private String clientLoginName;
    private String clientName;
}
