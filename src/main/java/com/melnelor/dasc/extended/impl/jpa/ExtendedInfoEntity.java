/*
 * Stores one extra string value keyed by field name and subject identity; several rows may share
 * that pair.
 */
package com.melnelor.dasc.extended.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class ExtendedInfoEntity extends BaseEntity implements ExtendedInfo {
    private String fieldName;
    private String subjectIdentity;
    private String strValue;
}
