package com.ib.system.db;

import com.ib.system.exceptions.BaseException;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Връзката на текущата нишка с базата данни (EntityManager) и транзакциите ѝ.
 * Системните свойства могат да заменят настройките от persistence.xml (тестовете подават друг адрес).
 */
public class JPA {

	private static final ThreadLocal<JPA> UTIL = ThreadLocal.withInitial(JPA::new);
	private static EntityManagerFactory factory;

	private EntityManager em;

	/** Действие с базата, което може да хвърли BaseException */
	@FunctionalInterface
	public interface Action {
		void run() throws BaseException;
	}

	public static JPA getUtil() {
		return UTIL.get();
	}

	public static synchronized EntityManagerFactory getFactory() {
		if (factory == null) {
			factory = Persistence.createEntityManagerFactory("indexui", System.getProperties());
		}
		return factory;
	}

	/** @return EntityManager-ът на нишката, отваря нов при нужда */
	public EntityManager getEntityManager() {
		if (em == null) {
			em = getFactory().createEntityManager();
		}
		return em;
	}

	public void begin() {
		getEntityManager().getTransaction().begin();
	}

	public void commit() {
		getEntityManager().getTransaction().commit();
	}

	/** Отказва активната транзакция, ако има такава */
	public void rollback() {
		if (em != null && em.getTransaction().isActive()) {
			em.getTransaction().rollback();
		}
	}

	/** Затваря връзката на нишката; незавършената транзакция се отказва */
	public void closeConnection() {
		if (em != null) {
			rollback();
			em.close();
			em = null;
		}
	}

	/** Изпълнява действието и затваря връзката */
	public void runWithClose(Action action) throws BaseException {
		try {
			action.run();
		} finally {
			closeConnection();
		}
	}
}
