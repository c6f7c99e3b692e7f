/*
 * Holds one language's translation: a numeric language code, a text and its description. It can be
 * embedded in a JPA entity and is bound to XML straight from its fields.
 */
package com.ib.system.utils;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/** Превод на един език: код на езика, текст и описание */
@Embeddable
@XmlAccessorType(XmlAccessType.FIELD)
public class Multilang implements Serializable {

	private static final long serialVersionUID = 1L;

	private int lang;
	private String tekst;
	private String tekstopi;

	public int getLang() {
		return lang;
	}

	/**
	 * The Integer argument is unboxed into the int field, so passing null throws
	 * NullPointerException.
	 */
	public void setLang(Integer lang) {
		this.lang = lang;
	}

	public String getTekst() {
		return tekst;
	}

	public void setTekst(String tekst) {
		this.tekst = tekst;
	}

	public String getTekstopi() {
		return tekstopi;
	}

	public void setTekstopi(String tekstopi) {
		this.tekstopi = tekstopi;
	}
}
