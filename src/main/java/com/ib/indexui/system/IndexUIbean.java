package com.ib.indexui.system;

import com.ib.system.SystemData;
import com.ib.system.UserData;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;

/** Основа на контролерите на екраните: системни данни, потребител и текстове */
public abstract class IndexUIbean implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final SystemData SYSTEM_DATA = new SystemData();

	public SystemData getSystemData() {
		return SYSTEM_DATA;
	}

	/** Потребителят на сесията; UserData е заместител на влизането в системата: потребител 1, език 1 */
	public UserData getUserData() {
		return (UserData) FacesContext.getCurrentInstance().getExternalContext().getSessionMap()
			.computeIfAbsent("userData", key -> new UserData(1, 1));
	}

	public Integer getCurrentLang() {
		return getUserData().getCurrentLang();
	}

	public Integer getCurrentUserId() {
		return getUserData().getUserId();
	}

	/**
	 * @param bundle ui_beanMessages или ui_labels
	 * @return текстът с ключа, с подставени параметри {0}, {1}...
	 */
	public String getMessageResourceString(String bundle, String key, Object... params) {
		String text = ResourceBundle.getBundle(bundle).getString(key);
		return params.length == 0 ? text : MessageFormat.format(text, params);
	}
}
