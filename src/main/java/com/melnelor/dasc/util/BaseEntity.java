/*
 * Shared mapped superclass giving each entity a database-generated integer id and a unique GUID of
 * at most 64 characters.
 */
package com.melnelor.dasc.util;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@MappedSuperclass
public abstract class BaseEntity implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(unique = true, length = 64)
    private String guid;

    /**
     * Runs just before insert; a GUID already set is kept, otherwise a random UUID string of 36
     * characters is assigned.
     */
    @PrePersist
    void assignGuid() {
        if (guid == null) {
            guid = UUID.randomUUID().toString();
        }
    }
}
