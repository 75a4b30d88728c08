/*
 * Stored secret key string for one user, linked by user guid and exposed as UserSecretKey.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;
import com.melnelor.dcc.security.api.account.UserSecretKey;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class UserSecretKeyEntity extends BaseEntity implements UserSecretKey {
    private String userGuid;
    private String secretKey;
}
