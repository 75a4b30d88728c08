package com.melnelor.dasc.audit.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class AuditEventEntity extends BaseEntity {
    private String name;
    private Integer eventType;
}
