package com.ib.system.db.dao;

import com.ib.system.SystemData;
import com.ib.system.UserData;
import com.ib.system.db.JPA;
import com.ib.system.db.dto.SystemClassif;
import com.ib.system.db.dto.SystemClassifContainer;
import com.ib.system.db.dto.SystemClassifOpis;
import com.ib.system.exceptions.DbErrorException;
import com.ib.system.exceptions.ObjectInUseException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/** Работа с описанията на класификациите, експорт и импорт в XML */
public class SystemClassifOpisDAO {

	private final UserData userData;

	public SystemClassifOpisDAO(UserData userData) {
		this.userData = userData;
	}

	private EntityManager em() {
		return JPA.getUtil().getEntityManager();
	}

	/**
	 * @param name част от името на езика на потребителя, без значение от малки и главни букви; празно - всички
	 * @param onlyClassic само класическите (не динамични и не логически)
	 * @param sd не се използва тук
	 * @return описанията, подредени по код
	 */
	public List<SystemClassifOpis> filterByName(String name, boolean onlyClassic, SystemData sd) throws DbErrorException {
		try {
			List<SystemClassifOpis> list = em().createQuery("select o from SystemClassifOpis o"
				+ (onlyClassic ? " where o.dynamic = false and o.logical = false" : "") + " order by o.id", SystemClassifOpis.class).getResultList();
			if (name != null && !name.trim().isEmpty()) {
				String part = name.trim().toUpperCase(Locale.ROOT);
				list.removeIf(o -> o.getTranslations().stream().noneMatch(ml -> ml.getLang() == userData.getCurrentLang()
					&& ml.getTekst() != null && ml.getTekst().toUpperCase(Locale.ROOT).contains(part)));
			}
			return list;
		} catch (PersistenceException e) {
			throw new DbErrorException(e);
		}
	}

	public SystemClassifOpis findById(Integer id) throws DbErrorException {
		return load(id);
	}

	/** @return описанието с преводите му или null */
	public SystemClassifOpis load(Integer code) throws DbErrorException {
		try {
			return em().find(SystemClassifOpis.class, code);
		} catch (PersistenceException e) {
			throw new DbErrorException(e);
		}
	}

	/** @return true, ако друга класификация (не id) вече има това име на езика */
	public boolean equalsNameClassif(String text, Integer id, Integer lang) throws DbErrorException {
		try {
			return em().createQuery("select count(o) from SystemClassifOpis o join o.translations t where t.lang = :lang and trim(t.tekst) = :text"
				+ " and o.id <> :id", Long.class).setParameter("lang", lang).setParameter("text", text)
				.setParameter("id", id == null ? 0 : id).getSingleResult() > 0; // новото описание още няма код
		} catch (PersistenceException e) {
			throw new DbErrorException(e);
		}
	}

	/** Записва описанието; новото получава следващия свободен код */
	public void save(SystemClassifOpis opis) throws DbErrorException {
		try {
			if (opis.getId() == null) {
				opis.setId(em().createQuery("select coalesce(max(o.id), 0) + 1 from SystemClassifOpis o", Integer.class).getSingleResult());
				em().persist(opis);
			} else {
				em().merge(opis);
			}
		} catch (PersistenceException e) {
			throw new DbErrorException(e);
		}
	}

	/**
	 * Изтрива описанието и елементите на класификацията.
	 * @throws ObjectInUseException със съобщение "кодове на класификации!кодове на логически списъци"
	 * (разделени със запетая), когато логически класификации я ползват за източник или логически списъци я ползват
	 */
	public void deleteById(Integer id) throws DbErrorException, ObjectInUseException {
		try {
			List<?> classifs = em().createQuery("select o.id from SystemClassifOpis o where o.logicalSourceId = :id order by o.id")
				.setParameter("id", id).getResultList();
			List<?> lists = em().createNativeQuery("select ID from SYSTEMLOGICLIST where CODECLASSIF1 = ?1 or CODECLASSIF2 = ?1 order by ID")
				.setParameter(1, id).getResultList();
			if (!classifs.isEmpty() || !lists.isEmpty()) {
				throw new ObjectInUseException(join(classifs) + (lists.isEmpty() ? "" : "!" + join(lists)));
			}
			deleteItems(id);
			em().remove(em().find(SystemClassifOpis.class, id));
		} catch (PersistenceException e) {
			throw new DbErrorException(e);
		}
	}

	/** @return XML с описанието и текущите елементи на класификацията; userId не се използва тук */
	public String exportSystemClassif(Integer id, SystemData sd, Integer userId) throws DbErrorException, JAXBException {
		SystemClassifContainer container = new SystemClassifContainer();
		container.getClassifications().add(load(id));
		container.getItems().addAll(sd.getSysClassification(id, null, userData.getCurrentLang()));
		Marshaller marshaller = JAXBContext.newInstance(SystemClassifContainer.class).createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		StringWriter xml = new StringWriter();
		marshaller.marshal(container, xml);
		return xml.toString();
	}

	public SystemClassifContainer unmarshallOpisClassif(String xml) throws JAXBException {
		return (SystemClassifContainer) JAXBContext.newInstance(SystemClassifContainer.class).createUnmarshaller().unmarshal(new StringReader(xml));
	}

	/** Записва описанията и елементите от файла на мястото на досегашните елементи на класификациите; userId не се използва тук */
	public void importSystemClassif(SystemClassifContainer container, SystemData sd, Integer userId) throws DbErrorException, JAXBException {
		try {
			for (SystemClassifOpis opis : container.getClassifications()) {
				deleteItems(opis.getId());
				em().merge(opis);
				sd.reloadClassif(opis.getId(), true, false);
			}
			for (SystemClassif item : container.getItems()) {
				em().persist(item);
			}
		} catch (PersistenceException e) {
			throw new DbErrorException(e);
		}
	}

	private void deleteItems(Integer codeClassif) {
		for (SystemClassif item : em().createQuery("select s from SystemClassif s where s.codeClassif = :codeClassif", SystemClassif.class)
			.setParameter("codeClassif", codeClassif).getResultList()) {
			em().remove(item);
		}
	}

	private static String join(List<?> ids) {
		return ids.stream().map(String::valueOf).collect(Collectors.joining(","));
	}
}
