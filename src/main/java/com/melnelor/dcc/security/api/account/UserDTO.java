package com.melnelor.dcc.security.api.account;

import java.util.Date;

import lombok.Data;

@Data
public class UserDTO implements User {
    private Integer id;
    private String guid;
    private String loginName;
    private String userName;
    private String loginPwd;
    private String signPwd;
    private Date pwdChangeTime;
    private String mobilephone;
    private String email;
    /** 0 normal, 1 hung, 2 departed, 3 retired, 4 transferred out, 5 registered, not yet activated. */
    private Integer state;
    private Boolean locked;
    private Integer loginFailCount;
    private String realmGuid;
}
