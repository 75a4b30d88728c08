/*
 * Spring Data repository for configuration values; getByFullMark is a query derived from the
 * fullMark field.
 */
package com.melnelor.dasc.config.api;

import com.melnelor.dasc.config.impl.jpa.ConfigValueEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ConfigValueDmn extends JpaRepository<ConfigValueEntity, Integer> {

    ConfigValueEntity getByFullMark(String fullMark);
}
