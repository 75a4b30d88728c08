/*
 * Stored role exposed as Role: a name, an integer roleType, the owning realm's guid and a sortNo.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;
import com.melnelor.dcc.security.api.authorization.Role;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class RoleEntity extends BaseEntity implements Role {
    private String name;
    private Integer roleType;
    private String realmGuid;
    private Integer sortNo;
}
