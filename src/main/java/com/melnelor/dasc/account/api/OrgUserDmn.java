package com.melnelor.dasc.account.api;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.account.impl.jpa.OrgUserEntity;
import com.melnelor.dcc.security.api.account.OrgUserDTO;

import java.util.Collection;

import org.springframework.data.jpa.repository.JpaRepository;

public interface OrgUserDmn extends JpaRepository<OrgUserEntity, Integer> {

    /**
     * Changes the sort number of the link of the user to the org.
     */
    default void modify(OrgUserDTO dto) {
        OrgUserEntity orgUser = findFirstByOrgGuidAndUserGuid(dto.getOrgGuid(), dto.getUserGuid());
        if (orgUser == null) {
            throw new BusinessException("用户不在该组织中");
        }
        orgUser.setSortNo(dto.getSortNo());
        save(orgUser);
    }

    OrgUserEntity findFirstByOrgGuidAndUserGuid(String orgGuid, String userGuid);

    void deleteByOrgGuid(String orgGuid);

    void deleteByOrgGuidAndUserGuidIn(String orgGuid, Collection<String> userGuids);
}
