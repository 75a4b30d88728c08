/*
 * Entity carrying only the fields inherited from BaseEntity.
 */
package com.melnelor.dasc.audit.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;

import javax.persistence.Entity;

@Entity
public class AuditEventEntity extends BaseEntity {
}
