package com.ib.system;

import com.ib.system.db.JPA;
import com.ib.system.db.dto.SystemClassif;
import com.ib.system.exceptions.DbErrorException;
import com.ib.system.utils.Multilang;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;

/**
 * Данни на цялото приложение: настройките и кеш на класификациите (всички редове на класификация
 * за даден език, заедно с историята им) и на имената им. Зарежда през собствена връзка, така че не
 * пречи на транзакцията на извикващия.
 */
public class SystemData {

	private volatile Map<String, String> settings;
	/** ключ "код_език" - редовете на класификацията с текста на езика */
	private final Map<String, List<SystemClassif>> classifs = new ConcurrentHashMap<>();
	/** ключ "код_език" - името на класификацията */
	private final Map<String, String> names = new ConcurrentHashMap<>();

	/** @return стойността на настройката или null */
	public String getSettingsValue(String key) throws DbErrorException {
		if (settings == null) {
			Map<String, String> map = new HashMap<>();
			for (Object row : load(em -> em.createNativeQuery("select NAME, VAL from SYSTEMSETTINGS").getResultList())) {
				map.put((String) ((Object[]) row)[0], (String) ((Object[]) row)[1]);
			}
			settings = map;
		}
		return settings.get(key);
	}

	/**
	 * @param date null - сега
	 * @return елементите на класификацията, валидни към датата, с текстовете на езика, по код
	 */
	public List<SystemClassif> getSysClassification(Integer code, Date date, Integer lang) throws DbErrorException {
		String key = code + "_" + lang;
		List<SystemClassif> rows = classifs.get(key);
		if (rows == null) {
			rows = load(em -> em.createQuery("select s from SystemClassif s where s.codeClassif = :code order by s.code", SystemClassif.class)
				.setParameter("code", code).getResultList());
			for (SystemClassif item : rows) {
				for (Multilang ml : item.getTranslations()) {
					if (ml.getLang() == lang) {
						item.setTekst(ml.getTekst());
					}
				}
			}
			classifs.put(key, rows);
		}
		Date at = date == null ? new Date() : date;
		List<SystemClassif> result = new ArrayList<>();
		for (SystemClassif item : rows) {
			if (!item.getDateOt().after(at) && (item.getDateDo() == null || item.getDateDo().after(at))) {
				result.add(item);
			}
		}
		return result;
	}

	/** @return името на класификацията на езика или null */
	public String getNameClassification(Integer id, Integer lang) throws DbErrorException {
		String key = id + "_" + lang;
		String name = names.get(key);
		if (name == null) {
			name = first(load(em -> em.createQuery("select t.tekst from SystemClassifOpis o join o.translations t where o.id = :id and t.lang = :lang")
				.setParameter("id", id).setParameter("lang", lang).getResultList()));
			if (name != null) {
				names.put(key, name);
			}
		}
		return name;
	}

	/** @return името на логическия списък на езика или null */
	public String getNameList(Integer id, Integer lang) throws DbErrorException {
		return first(load(em -> em.createNativeQuery("select TEKST from SYSTEMLOGICLIST_TR where LIST_ID = ?1 and LANG = ?2")
			.setParameter(1, id).setParameter(2, lang).getResultList()));
	}

	/**
	 * Изчиства кеша на класификацията след промяна.
	 * @param withOpis и името ѝ (променено е описанието)
	 * @param notUsed не се използва тук
	 */
	public void reloadClassif(Integer code, boolean withOpis, boolean notUsed) {
		classifs.keySet().removeIf(key -> key.startsWith(code + "_"));
		if (withOpis) {
			names.keySet().removeIf(key -> key.startsWith(code + "_"));
		}
	}

	private static String first(List<?> list) {
		return list.isEmpty() ? null : (String) list.get(0);
	}

	private static <T> T load(Function<EntityManager, T> query) throws DbErrorException {
		EntityManager em = JPA.getFactory().createEntityManager();
		try {
			return query.apply(em);
		} catch (PersistenceException e) {
			throw new DbErrorException(e);
		} finally {
			em.close();
		}
	}
}
