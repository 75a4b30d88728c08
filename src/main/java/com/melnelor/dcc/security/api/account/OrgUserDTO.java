package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

import lombok.Data;

/**
 * The link of a user to an org.
 */
@Data
public class OrgUserDTO implements Serializable {
    private String orgGuid;
    private String userGuid;
    private Integer sortNo;
}
