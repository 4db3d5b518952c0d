/*
 * Wraps a JSON object document's raw text in a new UserInfo model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.UserInfo;

public class UserInfoParser extends JsonDocumentParser<UserInfo> {

	public UserInfoParser() {
		super(UserInfo.class);
	}
}
