/*
 * Repository for manager rows that pair a user guid with a realm guid; getRealmsOfUser joins these
 * rows to RealmEntity to list the realms matched to one user.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dasc.account.impl.jpa.RealmManagerEntity;
import com.melnelor.dcc.security.api.authorization.Realm;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface RealmManagerDmn extends JpaRepository<RealmManagerEntity, Integer> {

    @Query("select r from RealmEntity r, RealmManagerEntity m where m.realmGuid = r.guid and m.userGuid = ?1")
    List<Realm> getRealmsOfUser(String userGuid);
}
