/*
 * Spring Data repository for audit log rows; add is only a named wrapper over save.
 */
package com.melnelor.dasc.audit.api;

import com.melnelor.dasc.audit.impl.jpa.AuditLogEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AuditLogDmn extends JpaRepository<AuditLogEntity, Integer> {

    default void add(AuditLogEntity log) {
        save(log);
    }
}
