/*
 * Repository of functions by app guid.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;
import com.melnelor.dcc.security.api.authorization.Function;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FunctionDmn extends JpaRepository<FunctionEntity, Integer> {

	List<Function> getByAppGuid(String appGuid);

	/**
	 * Guids outside the given app are not returned, and results follow sortNo.
	 */
	List<Function> findByGuidInAndAppGuidOrderBySortNo(Collection<String> guids, String appGuid);
}
