/*
 * Mutable Lombok bean implementing User. It adds a sign password, the last password change time,
 * phone, email and a login failure count.
 */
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
    private Integer state;
    private Boolean locked;
    private Integer loginFailCount;
    private String realmGuid;
}
