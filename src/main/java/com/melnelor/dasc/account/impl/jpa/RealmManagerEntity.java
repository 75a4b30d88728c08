/*
 * Stored pairing of a realm guid with a user guid, with no other fields.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class RealmManagerEntity extends BaseEntity {
    private String realmGuid;
    private String userGuid;
}
