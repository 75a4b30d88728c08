/*
 * Stored login session exposed as LoginUser. It holds the login name and name, agent login, guid
 * and name, the remote address, the login time, and the ticket that OnlineUserDmn looks rows up
 * by.
 */
package com.melnelor.dasc.authentication.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;
import com.melnelor.dcc.security.api.authentication.LoginUser;

import java.util.Date;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class OnlineUserEntity extends BaseEntity implements LoginUser {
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
