/*
 * Role repository that creates, updates and deletes roles and searches them with a shared
 * Specification. search builds the filter from optional role types, a name substring and realm
 * guids. pageSearch, pageByRealmsAndTypes and listByRealmsAndTypes pass that filter to a paged or
 * sorted findAll. Deleting a role first clears its membership rows with a bulk JPQL delete, then
 * removes the role row.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface RoleDmn extends JpaRepository<RoleEntity, Integer>, JpaSpecificationExecutor<RoleEntity> {

    /**
     * Sets id and guid to null after copying, so save always inserts a new row and never
     * overwrites an existing role.
     */
    default RoleEntity add(RoleDTO roleDTO) {
        RoleEntity role = BeanHelper.copyProperties(roleDTO, RoleEntity.class);
        role.setId(null);
        role.setGuid(null);
        return save(role);
    }

    /**
     * Finds the role by guid and throws when it is absent, then copies every DTO property except
     * id and guid onto it, nulls included.
     */
    default RoleEntity modify(RoleDTO roleDTO) {
        RoleEntity role = Optional.ofNullable(getByGuid(roleDTO.getGuid())).orElseThrow(() -> new BusinessException("角色不存在: " + roleDTO.getGuid()));
        BeanUtils.copyProperties(roleDTO, role, "id", "guid");
        return save(role);
    }

    default void deleteByGuid(String roleGuid) {
        deleteMemberRowsOfRole(roleGuid);
        deleteRoleRow(roleGuid);
    }

    /**
     * Clears the rows that belong to the role and also the rows where the role is itself a member
     * with memberType 2.
     */
    @Modifying
    @Query("delete from RoleMemberEntity m where m.roleGuid = ?1 or (m.memberType = 2 and m.memberGuid = ?1)")
    void deleteMemberRowsOfRole(String roleGuid);

    @Modifying
    @Query("delete from RoleEntity r where r.guid = ?1")
    void deleteRoleRow(String roleGuid);

    RoleEntity getByGuid(String guid);

    @Query("select r from RoleEntity r where r.name = ?1 order by r.sortNo")
    List<Role> listByName(String name);

    @Query("select r from RoleEntity r where r.id in ?1")
    List<Role> findByIds(Collection<Integer> ids);

    @Query("select r from RoleEntity r where r.guid in ?1")
    List<Role> findByGuids(Collection<String> guids);

    @Query("select r from RoleEntity r where r.roleType in ?1 order by r.sortNo")
    List<Role> listByTypes(Collection<Integer> roleTypes);

    /**
     * A null type leaves role type unfiltered; any other value becomes a one-element list.
     */
    default Page<Role> pageSearch(int pageIndex, int pageSize, Integer type, String condition, Collection<String> realmGuids) {
        return page(pageIndex, pageSize, search(type == null ? null : List.of(type), condition, realmGuids));
    }

    /**
     * The raw cast returns the RoleEntity results typed as Role; when sorted is true, results are
     * ordered by sortNo.
     */
    default List<Role> listByRealmsAndTypes(Collection<String> realmGuids, Collection<Integer> roleTypes, boolean sorted) {
        return (List) findAll(search(roleTypes, null, realmGuids), sorted ? Sort.by("sortNo") : Sort.unsorted());
    }

    default Page<Role> pageByRealmsAndTypes(int pageIndex, int pageSize, Collection<String> realmGuids, Collection<Integer> roleTypes) {
        return page(pageIndex, pageSize, search(roleTypes, null, realmGuids));
    }

    default Page<Role> page(int pageIndex, int pageSize, Specification<RoleEntity> spec) {
        return (Page) findAll(spec, PageUtil.getPageRequest(pageIndex, pageSize));
    }

    /**
     * Each argument adds a predicate only when it is set, and all set predicates are ANDed. With
     * all three empty, cb.and over no predicates matches every role. For example, condition "adm"
     * with types [1] gives roleType in (1) and name like %adm%.
     */
    static Specification<RoleEntity> search(Collection<Integer> roleTypes, String condition, Collection<String> realmGuids) {
        return (root, query, cb) -> {
            List<Predicate> predicates = new ArrayList<>();
            if (roleTypes != null && !roleTypes.isEmpty()) {
                predicates.add(root.get("roleType").in(roleTypes));
            }
            if (StringUtils.isNotBlank(condition)) {
                predicates.add(cb.like(root.get("name"), "%" + condition + "%"));
            }
            if (realmGuids != null && !realmGuids.isEmpty()) {
                predicates.add(root.get("realmGuid").in(realmGuids));
            }
            return cb.and(predicates.toArray(new Predicate[0]));
        };
    }

    @Query("select distinct r from RoleEntity r, RoleMemberEntity m where m.roleGuid = r.guid and m.memberType = ?1 and m.memberGuid in ?2")
    List<Role> listByMembers(Integer memberType, Collection<String> memberGuids);
}
