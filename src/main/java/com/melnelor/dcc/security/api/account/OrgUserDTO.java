/*
 * Bean linking one user guid to one org guid with a sort position.
 */
package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrgUserDTO implements Serializable {
    private String orgGuid;
    private String userGuid;
    private Integer sortNo;
}
