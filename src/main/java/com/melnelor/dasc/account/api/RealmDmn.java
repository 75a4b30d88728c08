/*
 * Repository for RealmEntity. loadByGuid wraps the nullable getByGuid lookup and throws
 * BusinessException for an unknown guid instead of returning null.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;
import com.melnelor.dcc.security.api.authorization.Realm;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RealmDmn extends JpaRepository<RealmEntity, Integer> {

    RealmEntity getByGuid(String guid);

    default Realm loadByGuid(String guid) {
        return Optional.ofNullable(getByGuid(guid)).orElseThrow(() -> new BusinessException("读写空间不存在: " + guid));
    }
}
