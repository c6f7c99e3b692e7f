package com.ib.system.utils;

import com.ib.system.db.dto.SystemClassif;
import com.ib.system.exceptions.UnexpectedResultException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Помощни методи за елементите на класификациите */
public class SysClassifUtils {

	private SysClassifUtils() {
	}

	/**
	 * @return елементите като текст: по един на ред в реда на дървото, с по една табулация за всяко ниво
	 * @throws UnexpectedResultException ако елементите не образуват дърво
	 */
	public static String exportClassifToTXT(List<SystemClassif> items) throws UnexpectedResultException {
		StringBuilder txt = new StringBuilder();
		appendTxt(txt, childrenByParent(items), 0, 0);
		return txt.toString();
	}

	private static void appendTxt(StringBuilder txt, Map<Integer, List<SystemClassif>> children, int parent, int level) {
		for (SystemClassif item : children.get(parent)) {
			txt.append("\t".repeat(level)).append(item.getCode()).append(' ').append(item.getTekst()).append("\r\n");
			appendTxt(txt, children, item.getCode(), level + 1);
		}
	}

	/**
	 * @return децата на всеки елемент (ключ 0 - коренът) в реда на веригата codePrev
	 * @throws UnexpectedResultException ако елементите не образуват дърво: двама братя с един и същ
	 * предходен, прекъсната верига или елемент без достъпен родител
	 */
	public static Map<Integer, List<SystemClassif>> childrenByParent(List<SystemClassif> items) throws UnexpectedResultException {
		Map<Integer, Map<Integer, SystemClassif>> byPrev = new HashMap<>();
		for (SystemClassif item : items) {
			if (byPrev.computeIfAbsent(item.getCodeParent(), k -> new HashMap<>()).put(item.getCodePrev(), item) != null) {
				throw new UnexpectedResultException("Повече от един елемент след " + item.getCodePrev() + " в " + item.getCodeParent());
			}
		}
		Map<Integer, List<SystemClassif>> children = new HashMap<>();
		if (collect(byPrev, children, 0) != items.size()) {
			throw new UnexpectedResultException("Елементите не образуват дърво");
		}
		return children;
	}

	/** @return броят на събраните наследници на parent */
	private static int collect(Map<Integer, Map<Integer, SystemClassif>> byPrev, Map<Integer, List<SystemClassif>> children, int parent) {
		Map<Integer, SystemClassif> chain = byPrev.getOrDefault(parent, Map.of());
		List<SystemClassif> list = new ArrayList<>();
		children.put(parent, list);
		int count = 0;
		for (SystemClassif item = chain.get(0); item != null; item = chain.get(item.getCode())) {
			list.add(item);
			count += 1 + collect(byPrev, children, item.getCode());
		}
		return count;
	}
}
