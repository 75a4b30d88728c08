/*
 * Persisted function of an app, linked by appGuid and ordered by sortNo in the lookups that list
 * functions.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;
import com.melnelor.dcc.security.api.authorization.Function;

import javax.persistence.Column;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class FunctionEntity extends BaseEntity implements Function {
	private String name;
	private String url;
	private String appGuid;
	private Boolean needLog;
	/**
	 * Defaults to false both in the Java field and in the column definition, so new rows read
	 * false unless it is set.
	 */
	@Column(columnDefinition = "boolean default false")
	private Boolean readOnly = false;
	private Integer sortNo;
}
