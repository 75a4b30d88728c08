/*
 * Repository of login sessions, with each row found by its ticket, alone or together with the
 * login name.
 */
package com.melnelor.dasc.authentication.api;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.dasc.authentication.impl.jpa.OnlineUserEntity;
import com.melnelor.dcc.security.api.authentication.LoginUser;
import com.melnelor.dcc.security.api.authentication.LoginUserDTO;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface OnlineUserDmn extends JpaRepository<OnlineUserEntity, Integer> {

    /**
     * Uses explicit JPQL because the entity field is loginname, which a derived query named
     * LoginName would not match.
     */
    @Query("select o from OnlineUserEntity o where o.loginname = ?1 and o.ticket = ?2")
    LoginUser getByLoginNameAndTicket(String loginName, String ticket);

    LoginUser getByTicket(String ticket);

    /**
     * Lets callers pass a LoginUserDTO, which is copied into a new OnlineUserEntity before the
     * inherited save.
     */
    default void save(LoginUserDTO loginUserDTO) {
        save(BeanHelper.copyProperties(loginUserDTO, OnlineUserEntity.class));
    }

    void deleteByLoginnameAndTicket(String loginname, String ticket);

    @Modifying
    @Query("delete from OnlineUserEntity o where o.guid = ?1")
    void deleteByGuid(String guid);

    /**
     * Removes every other session of this login name and keeps only the row whose ticket equals
     * the one given. Despite the name, it compares against a single ticket with <>.
     */
    @Modifying
    @Query("delete from OnlineUserEntity o where o.loginname = ?1 and o.ticket <> ?2")
    void deleteByLoginnameAndTicketNotIn(String loginname, String ticket);
}
