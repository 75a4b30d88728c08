/*
 * Carries a login name together with its old and new password.
 */
package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

import lombok.Data;

@Data
public class PwdChangeDTO implements Serializable {
    private String loginName;
    private String oldLoginPwd;
    private String newLoginPwd;
}
