/*
 * Repository of apps, looked up by guid or by identity.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.authorization.impl.jpa.AppEntity;
import com.melnelor.dcc.security.auth.api.App;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AppDmn extends JpaRepository<AppEntity, Integer> {

	AppEntity getByGuid(String guid);

	/**
	 * Turns a null from getByGuid into a BusinessException carrying the guid, so callers never
	 * receive null.
	 */
	default App loadByGuid(String guid) {
		return Optional.ofNullable(getByGuid(guid)).orElseThrow(() -> new BusinessException("应用不存在: " + guid));
	}

	App getByIdentity(String identity);
}
