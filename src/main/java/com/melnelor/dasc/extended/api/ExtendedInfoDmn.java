/*
 * Repository for extra string values attached to a field name and a subject identity.
 */
package com.melnelor.dasc.extended.api;

import com.melnelor.dasc.extended.impl.jpa.ExtendedInfo;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ExtendedInfoDmn extends JpaRepository<ExtendedInfoEntity, Integer> {

    /**
     * When several rows share the field name and subject, the one with the highest id wins; no
     * match gives null.
     */
    default ExtendedInfo getByFieldNameAndSubjectIdentity(String fieldName, String subjectIdentity) {
        return findFirstByFieldNameAndSubjectIdentityOrderByIdDesc(fieldName, subjectIdentity);
    }

    ExtendedInfoEntity findFirstByFieldNameAndSubjectIdentityOrderByIdDesc(String fieldName, String subjectIdentity);
}
