/*
 * Spring Data repository for OrgEntity that adds default methods on top of derived and JPQL
 * queries. Some lookups return null and others throw BusinessException; there is also a walk up
 * the parent chain to the enclosing unit, DTO copies and an update by id or guid. getById is
 * overridden to return null, and getUnit, loadById and modify build on it or on findById. The
 * membership and realm queries join OrgUserEntity and AceEntity by guid.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface OrgDmn extends JpaRepository<OrgEntity, Integer> {

    /**
     * Starts with the org itself and follows parentId links upward until it reaches an org whose
     * orgType is 1. For example, org 7 of type 2 under org 3 of type 1 yields org 3. Returns null
     * when orgId does not exist or when no ancestor has type 1.
     */
    default Org getUnit(int orgId) {
        OrgEntity org = getById(orgId);
        while (org != null && !Integer.valueOf(1).equals(org.getOrgType())) {
            org = org.getParentId() == null ? null : getById(org.getParentId());
        }
        return org;
    }

    /**
     * Keeps every org whose state is not 2 and copies each one into an OrgDTO.
     */
    default List<OrgDTO> listNotRevoke() {
        return BeanHelper.copyProperties(findByStateNot(2), OrgDTO.class);
    }

    default List<OrgDTO> getAllOrgByState(Collection<Integer> states) {
        return BeanHelper.copyProperties(findByStateIn(states), OrgDTO.class);
    }

    /**
     * Replaces JpaRepository.getById, which returns a lazy reference, with a plain lookup that
     * returns null for an unknown id; getUnit ends its walk on that null.
     */
    @Override
    default OrgEntity getById(Integer id) {
        return findById(id).orElse(null);
    }

    OrgEntity getByGuid(String guid);

    default OrgEntity loadById(Integer id) {
        return findById(id).orElseThrow(() -> new BusinessException("组织不存在: " + id));
    }

    default OrgEntity loadByGuid(String guid) {
        return Optional.ofNullable(getByGuid(guid)).orElseThrow(() -> new BusinessException("组织不存在: " + guid));
    }

    @Query("select o from OrgEntity o where o.name = ?1")
    List<Org> getOrg(String name);

    List<Org> getOrgsByShortName(String shortName);

    List<Org> getOrgsByOrgCode(String orgCode);

    List<Org> getOrgsByOrgType(Integer orgType);

    List<Org> getOrgsByRemark(String remark);

    @Query("select o from OrgEntity o")
    Page<Org> getOrgByPage(Pageable pageable);

    @Query("select o from OrgEntity o where o.id in ?1")
    List<Org> findByIds(Collection<Integer> ids);

    /**
     * Returns the lowest-sortNo org of type 1 that has no parent, or null if there is none;
     * getMainBureaues adds a filter on state.
     */
    default Org getMainBureau() {
        return findFirstByOrgTypeAndParentIdIsNullOrderBySortNo(1);
    }

    default Org getMainBureaues(Collection<Integer> states) {
        return findFirstByOrgTypeAndParentIdIsNullAndStateInOrderBySortNo(1, states);
    }

    /**
     * Looks the org up by id when the id is set, otherwise by guid, and throws if it is absent.
     * BeanUtils then copies every other DTO property onto the entity, nulls included, leaving id,
     * guid and any excludeAttributes untouched. Returns true or throws.
     */
    default boolean modify(OrgDTO orgDTO, CurrentAction currentAction, String... excludeAttributes) {
        OrgEntity org = orgDTO.getId() != null ? loadById(orgDTO.getId()) : loadByGuid(orgDTO.getGuid());
        BeanUtils.copyProperties(orgDTO, org, ArrayUtils.addAll(excludeAttributes, "id", "guid"));
        save(org);
        return true;
    }

    List<OrgEntity> findByStateNot(Integer state);

    List<OrgEntity> findByStateIn(Collection<Integer> states);

    OrgEntity findFirstByOrgTypeAndParentIdIsNullOrderBySortNo(Integer orgType);

    OrgEntity findFirstByOrgTypeAndParentIdIsNullAndStateInOrderBySortNo(Integer orgType, Collection<Integer> states);

    List<Org> findByParentIdInOrderBySortNo(Collection<Integer> parentIds);

    List<Org> findByGuidIn(Collection<String> guids);

    List<Org> findByRealmGuid(String realmGuid);

    List<Org> findByRealmGuidAndOrgType(String realmGuid, Integer orgType);

    List<Org> findByRealmGuidAndOrgType2(String realmGuid, String orgType2);

    List<Org> findByRealmGuidAndOrgType2Mark(String realmGuid, String orgType2Mark);

    List<Org> findByChargeLeaderGuid(String chargeLeaderGuid);

    @Query("select o from OrgEntity o, OrgUserEntity ou where ou.orgGuid = o.guid and ou.userGuid = ?1 order by ou.sortNo")
    List<Org> listOrgsOfUser(String userGuid);

    @Query("select o from OrgEntity o, AceEntity a where a.subjectType = 3 and a.subjectGuid = o.guid and a.resourceType = 2 and a.resourceGuid = ?1")
    List<Org> listOrgsOfRealm(String realmGuid);
}
