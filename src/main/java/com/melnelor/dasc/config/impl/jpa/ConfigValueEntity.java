/*
 * Stores one configuration setting, its value kept as a string that the typed getters parse.
 */
package com.melnelor.dasc.config.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class ConfigValueEntity extends BaseEntity {
    /** The setting's full mark, its key. */
    private String fullMark;
    private String strValue;
}
