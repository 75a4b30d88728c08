/*
 * Spring Data repository for AuditEventEntity rows keyed by Integer, with only the inherited
 * methods.
 */
package com.melnelor.dasc.audit.api;

import com.melnelor.dasc.audit.impl.jpa.AuditEventEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AuditEventDmn extends JpaRepository<AuditEventEntity, Integer> {
}
