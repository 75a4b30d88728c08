package com.melnelor.dcc.security.api.account;

import lombok.Data;

@Data
public class OrgDTO implements Org {
    private Integer id;
    private String guid;
    private String name;
    private String shortName;
    private String orgCode;
    /** 1 unit, 2 department. */
    private Integer orgType;
    private String orgType2;
    private String orgType2Mark;
    /** 0 normal, 1 hung, 2 revoked. */
    private Integer state;
    private Integer parentId;
    private String realmGuid;
    private String chargeLeaderGuid;
    private String remark;
    private Integer sortNo;
}
