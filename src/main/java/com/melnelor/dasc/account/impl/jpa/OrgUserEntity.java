/*
 * Stored link between an org and a user, both by guid, with a sortNo for ordering.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class OrgUserEntity extends BaseEntity {
    private String orgGuid;
    private String userGuid;
    private Integer sortNo;
}
