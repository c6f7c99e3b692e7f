package com.ib.system;

import java.io.Serializable;

/**
 * ЗАМЕСТИТЕЛ (stand-in): влизането в системата не е част от този код. Всяка сесия получава
 * потребител с код 1 и език 1 (български) - виж IndexUIbean.getUserData().
 */
public class UserData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Integer userId;
	private final Integer currentLang;

	public UserData(Integer userId, Integer currentLang) {
		this.userId = userId;
		this.currentLang = currentLang;
	}

	public Integer getUserId() {
		return userId;
	}

	public Integer getCurrentLang() {
		return currentLang;
	}
}
