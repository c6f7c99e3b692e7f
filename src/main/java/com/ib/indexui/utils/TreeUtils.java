package com.ib.indexui.utils;

import com.ib.system.db.dto.SystemClassif;
import com.ib.system.exceptions.UnexpectedResultException;
import com.ib.system.utils.SysClassifUtils;

import java.util.List;
import java.util.Map;

import org.primefaces.model.DefaultTreeNode;
import org.primefaces.model.TreeNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Построяване на дърво за екрана от елементите на класификация */
public class TreeUtils {

	static final Logger LOGGER = LoggerFactory.getLogger(TreeUtils.class);

	/**
	 * @param items елементите на класификацията
	 * @param rootData данните на невидимия корен
	 * @param expanded дали възлите да са разгънати
	 * @param notUsed, notUsed1, notUsed2 не се използват тук
	 * @return коренът на дървото (децата по codeParent, подредени по веригата codePrev) или null, ако елементите не образуват дърво
	 */
	public TreeNode loadTreeData3(List<SystemClassif> items, String rootData, boolean expanded, boolean notUsed, Object notUsed1, Object notUsed2) {
		try {
			TreeNode root = new DefaultTreeNode(rootData, null);
			addChildren(root, SysClassifUtils.childrenByParent(items), 0, expanded);
			return root;
		} catch (UnexpectedResultException e) {
			LOGGER.error(e.getMessage(), e);
			return null;
		}
	}

	private void addChildren(TreeNode parent, Map<Integer, List<SystemClassif>> children, int code, boolean expanded) {
		for (SystemClassif item : children.get(code)) {
			TreeNode node = new DefaultTreeNode(item, parent);
			node.setExpanded(expanded);
			addChildren(node, children, item.getCode(), expanded);
		}
	}
}
