/*
 * Contract for org-tree queries (children, descendants, ancestor chains, the units above given
 * orgs, offices and bureau members) and for adding, deleting and hanging orgs. AccountSvcImpl
 * depends on listChain, listDescendants, listSubOrgs and listUnitByOrgIds.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;

import java.util.Collection;
import java.util.List;

public interface OrgSvc {

    List<Org> listByOrgType2(String realmGuid, String orgType2);

    List<Org> listByOrgType2Mark(String realmGuid, String mark);

    List<Org> listSubOrgs(Integer type, Integer orgId);

    List<Org> listChildren(Integer parentId, int childrenLevel, int orgType, boolean containSelf);

    List<OrgDTO> listOrgChainByIds(Collection<Integer> orgIds);

    List<Org> listUnitByOrgIds(Collection<Integer> orgIds);

    List<Org> listByUnitIdsRecursion(List<Integer> unitIds);

    List<Org> listByUnitIdsAndStateRecursion(List<Integer> unitIds, Collection<Integer> states);

    List<Org> listOfficesOfParents(Integer... orgIds);

    List<Org> listByBureau(int bureauId);

    Org addOrg(String realmGuid, String parentGuid, OrgDTO orgDTO);

    boolean deleteOrg(int orgId);

    void hangOrg(String guid);

    /**
     * AccountSvcImpl passes levels -1 for its recursive user listing and 0 for its direct one.
     */
    List<Org> listDescendants(Collection<Integer> orgIds, int levels);

    List<Org> listChain(Integer orgId);
}
