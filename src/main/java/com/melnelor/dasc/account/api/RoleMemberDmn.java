/*
 * Repository for role membership rows, each linking a role guid to a member guid of some
 * memberType. It supports role lookups by member, bulk removal and sort-order updates.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dasc.account.impl.jpa.RoleMemberEntity;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface RoleMemberDmn extends JpaRepository<RoleMemberEntity, Integer> {

    /**
     * Matches on member guid only, whatever the memberType, and returns each role once.
     */
    @Query("select distinct r from RoleEntity r, RoleMemberEntity m where m.roleGuid = r.guid and m.memberGuid in ?1 and r.roleType in ?2")
    List<Role> getRoleOfMember(Collection<String> memberGuids, Collection<Integer> roleTypes);

    @Modifying
    @Query("delete from RoleMemberEntity m where m.roleGuid = ?1 and m.memberGuid in ?2")
    void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids);

    /**
     * Finds the row by its own guid, not by the role guid.
     */
    @Modifying
    @Query("update RoleMemberEntity m set m.sortNo = ?2 where m.guid = ?1")
    void changeMemberSort(String guid, Integer sortNo);

    List<RoleMemberEntity> findByRoleGuidIn(Collection<String> roleGuids);

    /**
     * Results are not distinct, so a role appears once for each matching member row.
     */
    @Query("select m.roleGuid from RoleMemberEntity m where m.memberType = ?1 and m.memberGuid in ?2")
    List<String> listRoleGuidsOfMembers(Integer memberType, Collection<String> memberGuids);

    boolean existsByRoleGuidAndMemberTypeAndMemberGuid(String roleGuid, Integer memberType, String memberGuid);
}
