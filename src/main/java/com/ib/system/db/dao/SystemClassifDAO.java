package com.ib.system.db.dao;

import com.ib.system.db.JPA;
import com.ib.system.db.dto.SystemClassif;
import com.ib.system.exceptions.DbErrorException;
import com.ib.system.utils.Multilang;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;

/** Работа с елементите на класификациите (редовете с валидност от - до) */
public class SystemClassifDAO {

	private static final String CURRENT = "select s from SystemClassif s where s.codeClassif = :codeClassif and s.dateDo is null";

	private EntityManager em() {
		return JPA.getUtil().getEntityManager();
	}

	/** @return текущите елементи на класификацията с текстовете на езика */
	public List<SystemClassif> filterByCodeClassif(Integer codeClassif, Integer lang) throws DbErrorException {
		try {
			List<SystemClassif> items = em().createQuery(CURRENT + " order by s.code", SystemClassif.class)
				.setParameter("codeClassif", codeClassif).getResultList();
			for (SystemClassif item : items) {
				for (Multilang ml : item.getTranslations()) {
					if (ml.getLang() == lang) {
						item.setTekst(ml.getTekst());
					}
				}
			}
			return items;
		} catch (PersistenceException e) {
			throw new DbErrorException(e);
		}
	}

	/**
	 * @param allLang не се използва тук: преводите на всички езици се зареждат винаги
	 * @return текущият елемент с този код или null
	 */
	public SystemClassif findByCode(Integer codeClassif, Integer code, boolean allLang) throws DbErrorException {
		try {
			List<SystemClassif> items = em().createQuery(CURRENT + " and s.code = :code", SystemClassif.class)
				.setParameter("codeClassif", codeClassif).setParameter("code", code).getResultList();
			return items.isEmpty() ? null : items.get(0);
		} catch (PersistenceException e) {
			throw new DbErrorException(e);
		}
	}

	/** @return най-късната дата в класификацията; за класификация без елементи - 01.01.1970 */
	public Date findMaxDate(Integer codeClassif) throws DbErrorException {
		try {
			Date max = em().createQuery("select max(s.dateOt) from SystemClassif s where s.codeClassif = :codeClassif", Date.class)
				.setParameter("codeClassif", codeClassif).getSingleResult();
			return max == null ? new Date(0) : max;
		} catch (PersistenceException e) {
			throw new DbErrorException(e);
		}
	}

	/**
	 * Записва нов елемент с нов код, валиден от датата. Братът, който е имал същия предходен
	 * елемент, се пренасочва след новия, така че веригата codePrev остава цяла.
	 * @param notUsed не се използва тук
	 */
	public void saveItem(SystemClassif item, Date date, boolean notUsed) throws DbErrorException {
		try {
			Integer code = em().createQuery("select coalesce(max(s.code), 0) + 1 from SystemClassif s where s.codeClassif = :codeClassif", Integer.class)
				.setParameter("codeClassif", item.getCodeClassif()).getSingleResult();
			em().createQuery("update SystemClassif s set s.codePrev = :code where s.codeClassif = :codeClassif"
				+ " and s.codeParent = :codeParent and s.codePrev = :codePrev and s.dateDo is null")
				.setParameter("code", code).setParameter("codeClassif", item.getCodeClassif())
				.setParameter("codeParent", item.getCodeParent()).setParameter("codePrev", item.getCodePrev()).executeUpdate();
			item.setCode(code);
			item.setDateOt(date);
			em().persist(item);
		} catch (PersistenceException e) {
			throw new DbErrorException(e);
		}
	}

	/**
	 * Записва промените по елемента.
	 * @param history true - старите данни остават в ред, валиден до датата, а елементът е валиден от нея;
	 * false - промяна на място
	 */
	public void updateItem(SystemClassif item, Date date, boolean history) throws DbErrorException {
		try {
			if (history) {
				em().detach(item);
				SystemClassif old = em().find(SystemClassif.class, item.getId());
				SystemClassif hist = new SystemClassif();
				hist.setCodeClassif(old.getCodeClassif());
				hist.setCode(old.getCode());
				hist.setCodeParent(old.getCodeParent());
				hist.setCodePrev(old.getCodePrev());
				hist.setCodeExt(old.getCodeExt());
				hist.setDopInfo(old.getDopInfo());
				hist.setDateOt(old.getDateOt());
				hist.setDateDo(date);
				for (Multilang ml : old.getTranslations()) {
					Multilang copy = new Multilang();
					copy.setLang(ml.getLang());
					copy.setTekst(ml.getTekst());
					copy.setTekstopi(ml.getTekstopi());
					hist.getTranslations().add(copy);
				}
				em().persist(hist);
				item.setDateOt(date);
			}
			em().merge(item);
		} catch (PersistenceException e) {
			throw new DbErrorException(e);
		}
	}
}
