/*
 * One audit row per recorded action. It holds the user and agent fields, realm and app, remote and
 * server endpoints, the request url and uri, the event identity, parameters, outcome and timing.
 */
package com.melnelor.dasc.audit.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class AuditLogEntity extends BaseEntity {
    private Integer serverity;
    private String serverityName;
    private String userGuid;
    private String userLoginName;
    private String userName;
    private String agentGuid;
    private String agentLoginName;
    private String agentName;
    private String realmGuid;
    private String realmName;
    private String appGuid;
    private String appName;
    private String remoteHost;
    private String remoteIp;
    private Integer remotePort;
    private String serverName;
    private Integer serverPort;
    /**
     * url, uri, params and result get wider columns than the default. Longer values still exceed
     * them, at 2000 characters for the request text and 4000 for params and result.
     */
    @Column(length = 2000)
    private String url;
    @Column(length = 2000)
    private String uri;
    /** 2 for the rows that record writes. */
    private Integer eventType;
    private String eventGuid;
    private String eventName;
    @Column(length = 4000)
    private String params;
    private Boolean success;
    @Column(length = 4000)
    private String result;
    private Date startTime;
    private Date finishTime;
    private String remark;
}
