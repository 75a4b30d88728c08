/*
 * Stored organisation row, read through the Org interface with Lombok accessors. parentId links
 * each org to its parent, and OrgSvcImpl orders siblings by sortNo.
 */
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
    private Integer orgType;
    private String orgType2;
    private String orgType2Mark;
    private Integer state = 0;
    private Integer parentId;
    private String realmGuid;
    private String chargeLeaderGuid;
    private String remark;
    private Integer sortNo;
}
