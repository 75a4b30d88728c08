/*
 * Stored link from a role guid to a member guid; memberType tells what kind of record the member
 * guid points to.
 */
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
    private Integer memberType;
    private String memberGuid;
    private Integer sortNo;
}
