/*
 * Serializable tree node for org and user trees, holding a parent id and a children list that
 * starts empty so nodes can be appended directly.
 */
package com.melnelor.dcc.security.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class TreeNodeDTO implements Serializable {
    private String id;
    private String guid;
    private String name;
    /** "org" or "user". */
    private String type;
    private String parentId;
    private Boolean hasChildren;
    private List<TreeNodeDTO> children = new ArrayList<>();
}
