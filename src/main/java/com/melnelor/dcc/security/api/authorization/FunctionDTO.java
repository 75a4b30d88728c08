/*
 * Lombok bean implementing Function; it adds an id, an app guid, a readOnly flag and a sort
 * number.
 */
package com.melnelor.dcc.security.api.authorization;

import lombok.Data;

@Data
public class FunctionDTO implements Function {
	private Integer id;
	private String guid;
	private String name;
	private String url;
	private String appGuid;
	private Boolean needLog;
	private Boolean readOnly;
	private Integer sortNo;
}
