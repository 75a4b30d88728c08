/*
 * Mutable per-request context for audit and identity calls. It holds the current and original
 * login names, the remote host, IP and port, and the server name and port. It also holds the app,
 * realm, URL, URI and resource touched, the params, result, success flag, start and finish times,
 * and the log settings.
 */
package com.melnelor.dcc.security.auth.api;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class CurrentAction implements Serializable {
    /**
     * Starts as false rather than null, unlike the other Boolean fields, so a fresh action reads
     * as not logged.
     */
    private Boolean hasLogged = false;
    private String currentUserLoginName;
    private String originalUserLoginName;
    private String realmIdentity;
    private String appIdentity;
    private String remoteHost;
    private String remoteIp;
    private Integer remotePort;
    private String serverName;
    private Integer serverPort;
    private String url;
    private String uri;
    private String resourceIdentity;
    private String resourceName;
    private String params;
    private Boolean success;
    private String result;
    private Date startTime;
    private Date finishTime;
    private Boolean needLog;
    private Integer serverityType;
}
