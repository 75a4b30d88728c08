/*
 * Mutable organization bean whose Lombok accessors satisfy Org. The extra fields, such as short
 * name, code, realm, charge leader, remark and sort number, are reachable only through the DTO,
 * not through Org.
 */
package com.melnelor.dcc.security.api.account;

import lombok.Data;

@Data
public class OrgDTO implements Org {
    private Integer id;
    private String guid;
    private String name;
    private String shortName;
    private String orgCode;
    private Integer orgType;
    private String orgType2;
    private String orgType2Mark;
    private Integer state;
    private Integer parentId;
    private String realmGuid;
    private String chargeLeaderGuid;
    private String remark;
    private Integer sortNo;
}
