package com.ib.indexui.beans;

import com.ib.indexui.system.IndexUIbean;
import com.ib.indexui.utils.JSFUtils;
import com.ib.system.db.dao.SystemClassifDAO;
import com.ib.system.db.dto.SystemClassif;
import com.ib.system.db.dto.SystemClassifOpis;
import com.ib.system.exceptions.DbErrorException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.primefaces.model.TreeNode;

/** Общата част на екраните за елементите на една класификация */
public abstract class SystemClassifBase extends IndexUIbean {

	private static final long serialVersionUID = 1L;

	/** код на класификацията */
	protected Integer codeClassif;
	protected SystemClassifOpis sysOpis;
	/** името на класификацията на текущия език */
	protected String textNameClassif;
	/** езиците (системна класификация 1) */
	protected List<SystemClassif> sysLangs;
	protected boolean multypleLang;
	protected TreeNode<Object> rootNode;
	protected SystemClassifDAO scDAO = new SystemClassifDAO();
	/** ключът е кодът на езика, стойността - {текст, описание} на елемента на този език */
	protected Map<Integer, String[]> textNode;
	/** id на бутона за позиция на новия елемент (saveBefore, saveAfter, saveChild...); null - в края на първото ниво */
	protected String valChoiseNew;
	protected String dopInfoNode;
	protected String extCode;
	protected TreeNode<Object> selectedNode;
	protected Integer selectedCodeItemForMove;

	/** Зарежда дървото на класификацията */
	protected abstract void loadTreeData() throws DbErrorException;

	/** Изчиства формата */
	protected abstract void clearData();

	/** Премахва временните нодове "newItem" от дървото */
	protected void removeNewNode(TreeNode node) {
		if (node == null) {
			return;
		}
		List<TreeNode> children = node.getChildren();
		for (int i = children.size() - 1; i >= 0; i--) {
			if ("newItem".equals(children.get(i).getType())) {
				children.remove(i);
			} else {
				removeNewNode(children.get(i));
			}
		}
	}

	/** @return true, ако потребителят може да променя елементите на класификацията */
	protected boolean checkUpdateDeleteAllowed(SystemClassif item) {
		if (!sysOpis.isUserEditable()) {
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "classif.notEditable"));
			return false;
		}
		return true;
	}

	/** Създава празни текстове за всеки език, ако ги няма */
	public Map<Integer, String[]> getTextNode() {
		if (textNode == null) {
			textNode = new HashMap<>();
			for (SystemClassif lang : sysLangs) {
				textNode.put(lang.getCode(), new String[] { "", "" });
			}
		}
		return textNode;
	}

	public Integer getLang() {
		return getCurrentLang();
	}

	public SystemClassifOpis getSysOpis() {
		return sysOpis;
	}

	public void setSysOpis(SystemClassifOpis sysOpis) {
		this.sysOpis = sysOpis;
	}

	public String getTextNameClassif() {
		return textNameClassif;
	}

	public List<SystemClassif> getSysLangs() {
		return sysLangs;
	}

	public boolean isMultypleLang() {
		return multypleLang;
	}

	public TreeNode<Object> getRootNode() {
		return rootNode;
	}

	public TreeNode<Object> getSelectedNode() {
		return selectedNode;
	}

	public void setSelectedNode(TreeNode<Object> selectedNode) {
		this.selectedNode = selectedNode;
	}

	/** EL подава празен низ вместо null; и двете значат "в края на първото ниво" */
	public void setValChoiseNew(String valChoiseNew) {
		this.valChoiseNew = valChoiseNew == null || valChoiseNew.isEmpty() ? null : valChoiseNew;
	}

	public String getDopInfoNode() {
		return dopInfoNode;
	}

	public void setDopInfoNode(String dopInfoNode) {
		this.dopInfoNode = dopInfoNode;
	}

	public String getExtCode() {
		return extCode;
	}

	public void setExtCode(String extCode) {
		this.extCode = extCode;
	}
}
