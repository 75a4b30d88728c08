/*
 * Repository for membership rows that pair an org guid with a user guid, with bulk deletes and a
 * sort-order update.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.account.impl.jpa.OrgUserEntity;
import com.melnelor.dcc.security.api.account.OrgUserDTO;

import java.util.Collection;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface OrgUserDmn extends JpaRepository<OrgUserEntity, Integer> {

    /**
     * Changes only the membership's sortNo, and throws BusinessException when the user has no
     * membership in that org.
     */
    default void modify(OrgUserDTO dto) {
        OrgUserEntity orgUser = Optional.ofNullable(findFirstByOrgGuidAndUserGuid(dto.getOrgGuid(), dto.getUserGuid())).orElseThrow(() -> new BusinessException("用户不在该组织中"));
        orgUser.setSortNo(dto.getSortNo());
        save(orgUser);
    }

    OrgUserEntity findFirstByOrgGuidAndUserGuid(String orgGuid, String userGuid);

    void deleteByOrgGuid(String orgGuid);

    void deleteByOrgGuidAndUserGuidIn(String orgGuid, Collection<String> userGuids);
}
