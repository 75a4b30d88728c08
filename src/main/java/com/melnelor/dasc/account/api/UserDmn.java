/*
 * User repository built on the bare Repository interface, so only the methods declared here and
 * the specification queries are exposed. Default methods add lookups that return null, lookups
 * that throw, DTO conversion, a filtered page search, and login bookkeeping such as locking and
 * fail counts. isNormal defines the normal-user test that AccountSvcImpl uses throughout to filter
 * users.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.Repository;

public interface UserDmn extends Repository<UserEntity, Integer>, JpaSpecificationExecutor<UserEntity> {

    Optional<UserEntity> findById(Integer id);

    <S extends UserEntity> S save(S user);

    /**
     * Returns the entities typed as User; getAllUsers copies them into DTOs.
     */
    List<User> findAll();

    /**
     * Returns null for an unknown id, while loadById throws BusinessException with the id in the
     * message.
     */
    default UserEntity getById(Integer id) {
        return findById(id).orElse(null);
    }

    default UserEntity loadById(Integer id) {
        return findById(id).orElseThrow(() -> new BusinessException("用户不存在: " + id));
    }

    UserEntity getByGuid(String guid);

    default UserEntity loadByGuid(String guid) {
        return Optional.ofNullable(getByGuid(guid)).orElseThrow(() -> new BusinessException("用户不存在: " + guid));
    }

    @Query("select u from UserEntity u where u.id in ?1")
    List<User> findByIds(Collection<Integer> ids);

    @Query("select u from UserEntity u where u.guid in ?1")
    List<User> findByGuids(Collection<String> guids);

    /**
     * Exact match; registerUser uses the IgnoreCase variant below to refuse login names that
     * differ only in letter case.
     */
    UserEntity getUserByLoginName(String loginName);

    default UserEntity loadUserByLoginName(String loginName) {
        return Optional.ofNullable(getUserByLoginName(loginName)).orElseThrow(() -> new BusinessException("用户不存在: " + loginName));
    }

    UserEntity getUserByLoginNameIgnoreCase(String loginName);

    /**
     * Returns the first user with that mobile number, or null; duplicate numbers are not reported.
     */
    default User getUserByMobilephone(String mobilephone) {
        return findFirstByMobilephone(mobilephone);
    }

    UserEntity findFirstByMobilephone(String mobilephone);

    List<User> findByUserName(String userName);

    boolean existsByGuid(String guid);

    boolean existsByLoginName(String loginName);

    default List<UserDTO> getAllUsers() {
        return convert2DTO(findAll());
    }

    default UserDTO convert2DTO(User user) {
        return BeanHelper.copyProperties(user, UserDTO.class);
    }

    default List<UserDTO> convert2DTO(List<User> users) {
        return BeanHelper.copyProperties(users, UserDTO.class);
    }

    default Page<UserDTO> convert2DTO(Page<User> users) {
        return PageUtil.convertPage(users, UserDTO.class);
    }

    /**
     * Each argument adds an ANDed predicate only when it is set. loginName and mobilephone must
     * match exactly, and an empty string still filters. condition is a substring match on login
     * name or user name. For example, state 0 with condition "li" finds state-0 users whose login
     * name or user name contains "li".
     */
    default Page<User> pageSearch(int pageIndex, int pageSize, Integer state, String loginName, String condition, Collection<String> realmGuids, String mobilephone) {
        Specification<UserEntity> spec = (root, query, cb) -> {
            List<Predicate> predicates = new ArrayList<>();
            if (state != null) {
                predicates.add(cb.equal(root.get("state"), state));
            }
            if (loginName != null) {
                predicates.add(cb.equal(root.get("loginName"), loginName));
            }
            if (StringUtils.isNotBlank(condition)) {
                predicates.add(cb.or(cb.like(root.get("loginName"), "%" + condition + "%"), cb.like(root.get("userName"), "%" + condition + "%")));
            }
            if (realmGuids != null && !realmGuids.isEmpty()) {
                predicates.add(root.get("realmGuid").in(realmGuids));
            }
            if (mobilephone != null) {
                predicates.add(cb.equal(root.get("mobilephone"), mobilephone));
            }
            return cb.and(predicates.toArray(new Predicate[0]));
        };
        return (Page) findAll(spec, PageUtil.getPageRequest(pageIndex, pageSize));
    }

    /**
     * Returns null when the login name is unknown, unlike the password getters below, which throw.
     */
    default String getUserName(String loginName) {
        User user = getUserByLoginName(loginName);
        return user == null ? null : user.getUserName();
    }

    default String getUserLoginPwdByLoginName(String loginName) {
        return loadUserByLoginName(loginName).getLoginPwd();
    }

    default String getUserSignPwdByLoginName(String loginName) {
        return loadUserByLoginName(loginName).getSignPwd();
    }

    default boolean isUserAvailable(String loginName) {
        User user = getUserByLoginName(loginName);
        return user != null && isNormal(user);
    }

    /**
     * A user is normal when state is 0 and the user is not locked. A null locked flag counts as
     * unlocked, but a null state counts as not normal. For example, state 0 with locked null
     * passes, and state 5 fails.
     */
    default boolean isNormal(User user) {
        return Integer.valueOf(0).equals(user.getState()) && !Boolean.TRUE.equals(user.getLocked());
    }

    /**
     * This method and setLoginFailCount both load by login name, throw for an unknown name, and
     * save at once.
     */
    default void lockUser(String loginName) {
        UserEntity user = loadUserByLoginName(loginName);
        user.setLocked(true);
        save(user);
    }

    default void setLoginFailCount(String loginName, int count) {
        UserEntity user = loadUserByLoginName(loginName);
        user.setLoginFailCount(count);
        save(user);
    }

    /**
     * Returns one row per membership, so a user in two of the listed orgs appears twice;
     * listUsersByOrg removes the repeats with distinct.
     */
    @Query("select u from UserEntity u, OrgUserEntity ou, OrgEntity o where ou.userGuid = u.guid and ou.orgGuid = o.guid and o.id in ?1 order by ou.sortNo")
    List<User> findByOrgIds(Collection<Integer> orgIds);

    @Query("select u from UserEntity u, OrgUserEntity ou where ou.userGuid = u.guid and ou.orgGuid in ?1 order by ou.sortNo")
    List<User> findByOrgGuids(Collection<String> orgGuids);

    /**
     * Returns users that have an AceEntity row with subjectType 1 naming them and resourceType 2
     * naming the realm.
     */
    @Query("select u from UserEntity u, AceEntity a where a.subjectType = 1 and a.subjectGuid = u.guid and a.resourceType = 2 and a.resourceGuid = ?1")
    Page<User> pageUsersOfRealm(String realmGuid, Pageable pageable);
}
