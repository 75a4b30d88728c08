/*
 * Answers organisation-tree queries and edits by handing storage to OrgDmn and member links to
 * OrgUserDmn. Two shared helpers do the tree walks. listDescendants goes down level by level from
 * a set of parent ids. listChain climbs parent ids from one org up to its root. Most list methods
 * are thin wrappers that pick a depth and pass the result through ofType to keep one orgType.
 * Writes build or load an OrgEntity and save it through OrgDmn, and deleteOrg removes user links
 * before the org row.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.OrgSvc;
import com.melnelor.dasc.account.api.OrgUserDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgSvcImpl implements OrgSvc {

    @Autowired
    OrgDmn orgDmn;

    @Autowired
    OrgUserDmn orgUserDmn;

    @Override
    public List<Org> listByOrgType2(String realmGuid, String orgType2) {
        return orgDmn.findByRealmGuidAndOrgType2(realmGuid, orgType2);
    }

    @Override
    public List<Org> listByOrgType2Mark(String realmGuid, String mark) {
        return orgDmn.findByRealmGuidAndOrgType2Mark(realmGuid, mark);
    }

    @Override
    public List<Org> listSubOrgs(Integer type, Integer orgId) {
        // Returns only direct children, fetched in one query; a null type keeps every child.
        return ofType(orgDmn.findByParentIdInOrderBySortNo(List.of(orgId)), type);
    }

    /**
     * orgType 0 means no type filter. childrenLevel is the depth handed to listDescendants, so a
     * negative value walks the whole subtree. With containSelf, the parent comes first and is not
     * filtered by type.
     */
    @Override
    public List<Org> listChildren(Integer parentId, int childrenLevel, int orgType, boolean containSelf) {
        List<Org> orgs = new ArrayList<>();
        if (containSelf) {
            orgs.add(orgDmn.loadById(parentId));
        }
        orgs.addAll(ofType(listDescendants(List.of(parentId), childrenLevel), orgType == 0 ? null : orgType));
        return orgs;
    }

    @Override
    public List<OrgDTO> listOrgChainByIds(Collection<Integer> orgIds) {
        Map<Integer, Org> chain = new LinkedHashMap<>();
        for (Integer orgId : orgIds) {
            // putIfAbsent keeps the first copy of an ancestor shared by several chains. With
            // chains 5→2→1 and 7→2→1, the result is 5, 2, 1, 7 in LinkedHashMap insertion order.
            listChain(orgId).forEach(org -> chain.putIfAbsent(org.getId(), org));
        }
        return BeanHelper.copyProperties(new ArrayList<>(chain.values()), OrgDTO.class);
    }

    @Override
    public List<Org> listUnitByOrgIds(Collection<Integer> orgIds) {
        // distinct drops repeated units when several orgs share one, and ids with no unit are
        // filtered out.
        return orgIds.stream().map(orgDmn::getUnit).filter(Objects::nonNull).distinct().toList();
    }

    @Override
    public List<Org> listByUnitIdsRecursion(List<Integer> unitIds) {
        return listDescendants(unitIds, -1);
    }

    @Override
    public List<Org> listByUnitIdsAndStateRecursion(List<Integer> unitIds, Collection<Integer> states) {
        // The state filter runs after the full walk, so a descendant is still returned if its own
        // state matches, even when its parent's state does not.
        return listDescendants(unitIds, -1).stream().filter(org -> states.contains(org.getState())).toList();
    }

    @Override
    public List<Org> listOfficesOfParents(Integer... orgIds) {
        // Keeps only direct children whose orgType equals 2.
        return ofType(orgDmn.findByParentIdInOrderBySortNo(Arrays.asList(orgIds)), 2);
    }

    @Override
    public List<Org> listByBureau(int bureauId) {
        return listDescendants(List.of(bureauId), -1);
    }

    @Override
    public Org addOrg(String realmGuid, String parentGuid, OrgDTO orgDTO) {
        OrgEntity org = BeanHelper.copyProperties(orgDTO, OrgEntity.class);
        // Clearing id and guid means any id or guid in the DTO is not carried into the new org.
        org.setId(null);
        org.setGuid(null);
        if (StringUtils.isNotBlank(realmGuid)) {
            org.setRealmGuid(realmGuid);
        }
        // A blank parentGuid makes the new org a root with no parentId.
        org.setParentId(StringUtils.isBlank(parentGuid) ? null : orgDmn.loadByGuid(parentGuid).getId());
        // Copying the DTO can leave state null despite the entity default, so 0 is set here.
        if (org.getState() == null) {
            org.setState(0);
        }
        return orgDmn.save(org);
    }

    @Override
    public boolean deleteOrg(int orgId) {
        // Returns false without touching membership when no org has this id. Otherwise links are
        // removed by guid first, then the org row.
        OrgEntity org = orgDmn.getById(orgId);
        if (org == null) {
            return false;
        }
        orgUserDmn.deleteByOrgGuid(org.getGuid());
        orgDmn.delete(org);
        return true;
    }

    @Override
    public void hangOrg(String guid) {
        OrgEntity org = orgDmn.loadByGuid(guid);
        // Writes state 1 and saves; nothing else on the org changes.
        org.setState(1);
        orgDmn.save(org);
    }

    /**
     * Breadth-first. Each pass fetches every child of the current level in one query ordered by
     * sortNo, and those children become the next parents. seen starts with the input ids, so a
     * cycle or a repeated child is dropped and the loop ends. levels below 0 means no limit. For
     * example, levels 2 from {1} returns the children and grandchildren of 1, but not 1 itself.
     */
    @Override
    public List<Org> listDescendants(Collection<Integer> orgIds, int levels) {
        List<Org> descendants = new ArrayList<>();
        Set<Integer> seen = new HashSet<>(orgIds);
        Collection<Integer> parents = orgIds;
        for (int level = 1; !parents.isEmpty() && (levels < 0 || level <= levels); level++) {
            List<Org> children = orgDmn.findByParentIdInOrderBySortNo(parents);
            // Set.add returns false for a repeat, so only ids seen for the first time stay.
            children.removeIf(child -> !seen.add(child.getId()));
            descendants.addAll(children);
            parents = children.stream().map(Org::getId).toList();
        }
        return descendants;
    }

    @Override
    public List<Org> listChain(Integer orgId) {
        List<Org> chain = new ArrayList<>();
        // Climbs from the org toward its root. It stops at a null parentId, at an id with no org,
        // or at an org already in the chain, so a parent cycle cannot loop forever. The result is
        // the org first, then its ancestors.
        for (Org org = orgDmn.getById(orgId); org != null && !chain.contains(org); org = org.getParentId() == null ? null : orgDmn.getById(org.getParentId())) {
            chain.add(org);
        }
        return chain;
    }

    static List<Org> ofType(List<Org> orgs, Integer type) {
        // type.equals drops orgs with a null orgType whenever a type is given.
        return type == null ? orgs : orgs.stream().filter(org -> type.equals(org.getOrgType())).toList();
    }
}
