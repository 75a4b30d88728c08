/*
 * Stored realm exposed as Realm, carrying only a name beyond the BaseEntity fields.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;
import com.melnelor.dcc.security.api.authorization.Realm;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class RealmEntity extends BaseEntity implements Realm {
    private String name;
}
