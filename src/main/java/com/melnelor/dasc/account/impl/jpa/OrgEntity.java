package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;
import com.melnelor.dcc.security.api.account.Org;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class OrgEntity extends BaseEntity implements Org {
    private String name;
    private String shortName;
    private String orgCode;
    /** 1 unit, 2 department. */
    private Integer orgType;
    private String orgType2;
    private String orgType2Mark;
    /** 0 normal, 1 hung, 2 revoked. */
    private Integer state = 0;
    private Integer parentId;
    private String realmGuid;
    private String chargeLeaderGuid;
    private String remark;
    private Integer sortNo;
}
