/*
 * Stores one access entry: a typed subject GUID, a typed resource GUID and an integer operation
 * bit mask, with id and GUID from BaseEntity.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;
import com.melnelor.dcc.security.api.authorization.Ace;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class AceEntity extends BaseEntity implements Ace {
	private Integer subjectType;
	private String subjectGuid;
	private Integer resourceType;
	private String resourceGuid;
	private Integer operationMasks;
}
