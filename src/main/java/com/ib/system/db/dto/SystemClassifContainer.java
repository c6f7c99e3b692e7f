package com.ib.system.db.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/** Корен на XML файла за експорт и импорт: описанията на класификациите и елементите им */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SystemClassifContainer {

	private List<SystemClassifOpis> classifications = new ArrayList<>();
	private List<SystemClassif> items = new ArrayList<>();

	public List<SystemClassifOpis> getClassifications() {
		return classifications;
	}

	public List<SystemClassif> getItems() {
		return items;
	}
}
