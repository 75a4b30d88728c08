/*
 * Stored user account exposed as User, with login name, password fields, contact data, state and
 * lock flags, and the realm guid. Field initialisers give new instances state 0 and locked false
 * until a setter overwrites them.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;
import com.melnelor.dcc.security.api.account.User;

import java.util.Date;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class UserEntity extends BaseEntity implements User {
    private String loginName;
    private String userName;
    private String loginPwd;
    private String signPwd;
    private Date pwdChangeTime;
    private String mobilephone;
    private String email;
    private Integer state = 0;
    private Boolean locked = false;
    private Integer loginFailCount;
    private String realmGuid;
}
