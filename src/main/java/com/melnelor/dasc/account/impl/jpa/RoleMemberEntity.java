package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class RoleMemberEntity extends BaseEntity {
    private String roleGuid;
    /** 1 user, 2 post (a role), 3 org. */
    private Integer memberType;
    private String memberGuid;
    private Integer sortNo;
}
