/*
 * Lombok bean implementing LoginUser. It adds display and agent names, the agent guid, the client
 * host and IP, and a ticket.
 */
package com.melnelor.dcc.security.api.authentication;

import java.util.Date;

import lombok.Data;

@Data
public class LoginUserDTO implements LoginUser {
    private String guid;
    private String loginname;
    private String name;
    private String agentLoginname;
    private String agentGuid;
    private String agentName;
    private String remoteHost;
    private String remoteIp;
    private Date loginTime;
    private String ticket;
}
