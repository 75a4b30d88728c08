/*
 * Repository for user secret keys; findByUserGuid returns every key row of one user, typed as
 * UserSecretKey.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dasc.account.impl.jpa.UserSecretKeyEntity;
import com.melnelor.dcc.security.api.account.UserSecretKey;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserSecretKeyDmn extends JpaRepository<UserSecretKeyEntity, Integer> {

    List<UserSecretKey> findByUserGuid(String userGuid);
}
