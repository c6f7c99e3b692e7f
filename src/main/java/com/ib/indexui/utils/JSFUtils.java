package com.ib.indexui.utils;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/** Съобщения към екрана и стойности във flash scope */
public class JSFUtils {

	private JSFUtils() {
	}

	public static void addErrorMessage(String text) {
		addMessage(null, FacesMessage.SEVERITY_ERROR, text);
	}

	public static void addInfoMessage(String text) {
		addMessage(null, FacesMessage.SEVERITY_INFO, text);
	}

	/** @param clientId компонентът, към който е съобщението; null - общо съобщение */
	public static void addMessage(String clientId, FacesMessage.Severity severity, String text) {
		FacesContext.getCurrentInstance().addMessage(clientId, new FacesMessage(severity, text, text));
	}

	/** Стойност, която оцелява до следващата заявка (и след пренасочване) */
	public static void addFlashScopeValue(String key, Object value) {
		FacesContext.getCurrentInstance().getExternalContext().getFlash().put(key, value);
	}

	public static Object getFlashScopeValue(String key) {
		return FacesContext.getCurrentInstance().getExternalContext().getFlash().get(key);
	}
}
