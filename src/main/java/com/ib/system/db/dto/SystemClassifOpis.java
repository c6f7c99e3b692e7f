/*
 * Defines one classification, whose id is the codeClassif of its items. Its flags decide how the
 * DAOs and screens treat it. deleteById refuses to delete it while another description names it as
 * logicalSourceId.
 */
package com.ib.system.db.dto;

import com.ib.system.utils.Multilang;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CollectionTable;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/** Описание (дефиниция) на една класификация */
@Entity
@XmlAccessorType(XmlAccessType.FIELD)
public class SystemClassifOpis implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not generated: save gives a new description the highest id plus one, and import merges it
	 * with the id from the file.
	 */
	@Id
	private Integer id;
	/**
	 * filterByName with onlyClassic drops descriptions where this flag or logical is set.
	 */
	private boolean dynamic;
	private String dynamicMethod;
	private boolean logical;
	/** класификацията - източник на логическата */
	private Integer logicalSourceId;
	private boolean external;
	/** външният код е цяло число */
	private boolean numCodeExt;
	/**
	 * When false, checkUpdateDeleteAllowed in SystemClassifBase shows an error and refuses changes
	 * to the items.
	 */
	private boolean userEditable;
	/**
	 * Has a setter but no getter; field access still carries it through JPA and the export XML.
	 */
	private boolean cacheStartup;
	/**
	 * Fetched eagerly so the names come with the description, for filterByName and for the export
	 * XML.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "SYSTEMCLASSIFOPIS_TR", joinColumns = @JoinColumn(name = "OPIS_ID"))
	private List<Multilang> translations = new ArrayList<>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	public String getDynamicMethod() {
		return dynamicMethod;
	}

	public void setDynamicMethod(String dynamicMethod) {
		this.dynamicMethod = dynamicMethod;
	}

	public boolean isLogical() {
		return logical;
	}

	public void setLogical(boolean logical) {
		this.logical = logical;
	}

	public Integer getLogicalSourceId() {
		return logicalSourceId;
	}

	public void setLogicalSourceId(Integer logicalSourceId) {
		this.logicalSourceId = logicalSourceId;
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	public boolean isNumCodeExt() {
		return numCodeExt;
	}

	public void setNumCodeExt(boolean numCodeExt) {
		this.numCodeExt = numCodeExt;
	}

	public boolean isUserEditable() {
		return userEditable;
	}

	public void setUserEditable(boolean userEditable) {
		this.userEditable = userEditable;
	}

	public void setCacheStartup(boolean cacheStartup) {
		this.cacheStartup = cacheStartup;
	}

	public List<Multilang> getTranslations() {
		return translations;
	}
}
