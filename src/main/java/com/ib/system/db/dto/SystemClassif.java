/*
 * Maps one classification item to a database row and to an element of the export XML, both field
 * by field. All rows of one item share codeClassif and code. SystemClassifDAO adds these rows, and
 * SystemData keeps the loaded rows in its cache.
 */
package com.ib.system.db.dto;

import com.ib.system.utils.Multilang;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CollectionTable;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Един елемент на класификация. Всеки ред е валиден от dateOt до dateDo (null - и в момента);
 * при редакция с история старият ред се затваря и нов ред със същия код започва от датата.
 */
@Entity
@XmlAccessorType(XmlAccessType.FIELD)
public class SystemClassif implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated by the database and left out of the XML, so importSystemClassif persists each
	 * imported item as a new row with a new id.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@XmlTransient
	private Long id;
	private Integer codeClassif;
	/**
	 * saveItem sets it to the highest code in the classification plus one, and every history row
	 * of the item keeps it.
	 */
	private Integer code;
	private Integer codeParent;
	/** 0 - първи сред братята си, иначе кодът на елемента преди него */
	private Integer codePrev;
	private String codeExt;
	private String dopInfo;
	/**
	 * A row counts at a moment when dateOt is not after it and dateDo is null or after it. A row
	 * closed by updateItem at D and its successor starting at D therefore never overlap: at D only
	 * the new row is valid.
	 */
	private Date dateOt;
	private Date dateDo;
	/** текстът на търсения език */
	@Transient
	private String tekst;
	/**
	 * Fetched eagerly because SystemData reads the texts after its EntityManager is closed and
	 * then keeps the rows in its cache.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "SYSTEMCLASSIF_TR", joinColumns = @JoinColumn(name = "ITEM_ID"))
	private List<Multilang> translations = new ArrayList<>();

	public Long getId() {
		return id;
	}

	public Integer getCodeClassif() {
		return codeClassif;
	}

	public void setCodeClassif(Integer codeClassif) {
		this.codeClassif = codeClassif;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public Integer getCodeParent() {
		return codeParent;
	}

	public void setCodeParent(Integer codeParent) {
		this.codeParent = codeParent;
	}

	public Integer getCodePrev() {
		return codePrev;
	}

	public void setCodePrev(Integer codePrev) {
		this.codePrev = codePrev;
	}

	public String getCodeExt() {
		return codeExt;
	}

	public void setCodeExt(String codeExt) {
		this.codeExt = codeExt;
	}

	public String getDopInfo() {
		return dopInfo;
	}

	public void setDopInfo(String dopInfo) {
		this.dopInfo = dopInfo;
	}

	public Date getDateOt() {
		return dateOt;
	}

	public void setDateOt(Date dateOt) {
		this.dateOt = dateOt;
	}

	public Date getDateDo() {
		return dateDo;
	}

	public void setDateDo(Date dateDo) {
		this.dateDo = dateDo;
	}

	public String getTekst() {
		return tekst;
	}

	public void setTekst(String tekst) {
		this.tekst = tekst;
	}

	public List<Multilang> getTranslations() {
		return translations;
	}
}
