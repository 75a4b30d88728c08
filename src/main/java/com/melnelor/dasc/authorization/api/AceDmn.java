/*
 * Repository for access control entries, each keyed by a subject guid and a resource guid.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.dasc.authorization.impl.jpa.AceEntity;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface AceDmn extends JpaRepository<AceEntity, Integer> {

	/**
	 * subjectType selects how subjectGuid is read: 1 matches the user guid, 2 any of the role
	 * guids, and 3 any of the org guids. A single query returns entries of all three kinds.
	 */
	@Query("select a from AceEntity a where (a.subjectType = 1 and a.subjectGuid = :userGuid) or (a.subjectType = 2 and a.subjectGuid in :roleGuids) or (a.subjectType = 3 and a.subjectGuid in :orgGuids)")
	List<AceEntity> listOfSubjects(String userGuid, Collection<String> roleGuids, Collection<String> orgGuids);

	List<AceEntity> findBySubjectTypeAndSubjectGuidIn(Integer subjectType, Collection<String> subjectGuids);

	void deleteBySubjectGuidAndResourceGuid(String subjectGuid, String resourceGuid);
}
