/*
 * Persisted application record with a name and an identity string; id and generated GUID come from
 * BaseEntity.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.dasc.util.BaseEntity;
import com.melnelor.dcc.security.auth.api.App;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class AppEntity extends BaseEntity implements App {
	private String name;
	/** The app's number, as callers name it. */
	private String identity;
}
