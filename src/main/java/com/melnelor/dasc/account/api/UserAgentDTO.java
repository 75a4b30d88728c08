/*
 * Serializable value object that pairs an agent with a client, each given by guid, login name and
 * name; Lombok generates the accessors and both constructors.
 */
package com.melnelor.dasc.account.api;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserAgentDTO implements Serializable {
    private String agentGuid;
    private String agentLoginName;
    private String agentName;
    private String clientGuid;
    private String clientLoginName;
    private String clientName;
}
