package com.ib.indexui.beans;

import com.ib.indexui.utils.JSFUtils;
import com.ib.indexui.utils.TreeUtils;
import com.ib.system.db.JPA;
import com.ib.system.db.dao.SystemClassifOpisDAO;
import com.ib.system.db.dto.SystemClassif;
import com.ib.system.exceptions.DbErrorException;
import com.ib.system.utils.Multilang;
import com.ib.system.utils.SearchUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.primefaces.PrimeFaces;
import org.primefaces.event.NodeCollapseEvent;
import org.primefaces.event.NodeExpandEvent;
import org.primefaces.event.NodeSelectEvent;
import org.primefaces.event.NodeUnselectEvent;
import org.primefaces.model.DefaultTreeNode;
import org.primefaces.model.TreeNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Form Bean за работа с дървовидна структура 
 */
@Named("systemClassifEdit")
@ViewScoped
public class SystemClassifEdit extends SystemClassifBase {

	private static final long serialVersionUID = -1412334330691507652L;
	static final Logger LOGGER = LoggerFactory.getLogger(SystemClassifEdit.class);	 

	/** Вътрешен , помощен обект за работа с добавянето на нови елементи */
	private SystemClassif node; 
	/** дата нужна за проверка за историчност */
	private Date dateFor;
	/** дата на събитието, която се задава от потребителя. По подразбиране е сегашната дата. */ 
	private Date dateEvent;
	/** Дали елемента е нов. Управлява показването на бутоните от екрана */
	private boolean itemNew = false;
	/** Флаг от настройката system.showCompObjAudit */
	private boolean showCompObjAudit;
	/** Флаг дали е счупен класификатора на нива */
	private boolean brokenClassif = false;
	/** Списък с елементи класификация за добавяне на нови под управлението на брой полета*/
	private List<Object[]> multipleClassifList;
	

	@PostConstruct
	public void initData() {
		try {
			showCompObjAudit = "1".equals(getSystemData().getSettingsValue("system.showCompObjAudit"));
			// The flash value must be an Integer or null. Without it nothing is loaded and the
			// form stays empty.
			codeClassif = (Integer) JSFUtils.getFlashScopeValue("idObj");
			if (codeClassif !=null ) { 
				// Намира и зарежда опциите за класификацията
				setSysOpis(new SystemClassifOpisDAO(getUserData()).load(codeClassif));
				// определя label-а за класификацията
				for (Multilang ml : sysOpis.getTranslations()) {
					// The first translation in the current language gives the label; if none
					// matches, textNameClassif keeps its previous value.
					if (ml.getLang() == getLang().intValue() )
						{textNameClassif = ml.getTekst();
							break;
						}
				}
				
				loadTreeData();
				// Заред допустимите класификации за езици.
				sysLangs = getSystemData().getSysClassification(1, null, 1);
				
				// Определя и зарежда дали класификацията е многоезична или не.
				if (sysLangs.size() > 1) {
					 multypleLang = true;
				}	else {
					multypleLang = false;
				}
				// Зареждане на репозитарий за данните !
				getTextNode();			
				
				// Latest date in the classification; later saves and historical edits must not be
				// dated before it.
				dateFor = scDAO.findMaxDate(codeClassif);	
				LOGGER.info("====>>>{}", dateFor);
				// A null choice makes actionSave append at the end of the root level.
				valChoiseNew = null;			
				dopInfoNode = "";
				extCode = "";
				itemNew = true;
				selectedCodeItemForMove = null;
			}
		} catch (DbErrorException e) {
	            LOGGER.error(e.getMessage(), e);
	            JSFUtils.addErrorMessage(getMessageResourceString(	"ui_beanMessages", "general.errDataBaseMsg"));
	            return;
		} catch (Exception e) {
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.unexpectedResult"));
			LOGGER.error(e.getMessage(), e);
		} finally {
			// Runs on success and on failure alike.
			JPA.getUtil().closeConnection();
		}
	}
	
	/**
	 * Място където се зарежда целия класификатор 
	 * @throws DbErrorException
	 */
	@Override
	protected void loadTreeData() throws DbErrorException {

		// Reset before each load so an earlier failure does not persist.
		brokenClassif = false;
	    List<SystemClassif> listItems = scDAO.filterByCodeClassif(codeClassif, getLang());
	    rootNode = new TreeUtils().loadTreeData3(listItems, "", false, false, null, null);  // Генерирам списъка от класификация
	    // A null root means the tree could not be built from the items.
	    if(rootNode == null) {
	    	brokenClassif = true;
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages",	"general.brokenClassif"));
	    } 
	}
	
	@Override
	protected void clearData() {
		selectedNode = null;
		itemNew = true;
		textNode = null;
		dopInfoNode = "";
		extCode = "";
	}

	/** Вмъква временен нов нод преди, след или като дете на избрания нод според натиснатия бутон. */
	public void actionSaveDistp(ActionEvent event) {
		// Only one placeholder may be in the tree at a time, so any earlier one is removed first.
		removeNewNode(rootNode);	// премахва първо стари нод - "Нов нод." от дървото
		if (event != null) {
			valChoiseNew = event.getComponent().getId();
			// Requires a selected node that has a parent, or this throws.
			selectedNode.setSelected(false);
			// Position among the siblings. For a selected node at index 2, "saveBefore" inserts at
			// 2 and pushes it down, while "saveAfter" inserts at 3.
			int selNodeIndex = selectedNode.getParent().getChildren().indexOf(selectedNode);
			SystemClassif nodeClassif = (SystemClassif) selectedNode.getData(); 
			node = new SystemClassif();
			node.setTekst("...............");
			node.setCodeClassif(codeClassif);	
			DefaultTreeNode tmpNew = new DefaultTreeNode(node); 
			tmpNew.setType("newItem");		
			// Записваме на мястото на избрания нод.
			if ("saveBefore".equals(valChoiseNew)) {
				// "saveBefore" gives the new node the selected node's parent and, as predecessor, the
				// sibling before it in the tree (0 for the first), so it takes over that slot. The
				// selected node's own codePrev is stale after an earlier insert next to it.
				node.setCodeParent(nodeClassif.getCodeParent());
				node.setCodePrev(selNodeIndex == 0 ? 0 : ((SystemClassif) selectedNode.getParent().getChildren().get(selNodeIndex - 1).getData()).getCode());
				selectedNode.getParent().getChildren().add(selNodeIndex, tmpNew);
			}
			// Записваме след избрания нод.
			else if ("saveAfter".equals(valChoiseNew)) {
				node.setCodeParent(nodeClassif.getCodeParent());
				node.setCodePrev(nodeClassif.getCode());
				selectedNode.getParent().getChildren().add(selNodeIndex + 1, tmpNew);
			}
			// Записваме като дете на избрания нод.
			else if ("saveChild".equals(valChoiseNew)) {
				node.setCodeParent(nodeClassif.getCode());
				// A predecessor of 0 and insertion at index 0 both put the new node first among
				// the children.
				node.setCodePrev(0);
				selectedNode.setExpanded(true);
				selectedNode.getChildren().add(0, tmpNew);
			}
			// Запазя го за последен избран
			selectedNode = tmpNew;
			// Поставя и селекцията на новия нод
			StringBuilder sb = new StringBuilder();
			sb.append("PrimeFaces.widgets.treeSingleWidget.selectNode(");
			// The Java literal "\\\\:" becomes "\\:" in the script and "\:" for jQuery, which
			// escapes the colons in the JSF client id "scForm:systemTree:<rowKey>".
			sb.append("$(\"#scForm\\\\:systemTree\\\\:");
			sb.append(tmpNew.getRowKey());
			sb.append("\")");
			sb.append(", true)");
			PrimeFaces.current().executeScript(sb.toString());
		}
		dopInfoNode = "";
		extCode = "";
		textNode = null;
		itemNew = true;	 				
	}
	
	/**
	 * Метод за запис в дървото с опция за добавяне на множество елементи наведнъж.
	 * @param event събитието от натиснатия бутон
	 */
	public void actionSaveDistpMulty(ActionEvent event) {
		removeNewNode(rootNode);	// премахва първо стари нод - "Нов нод." от дървото
		if (event != null) {
			valChoiseNew = event.getComponent().getId();	
			// Only the "multipleItems" button starts a new list; other ids only clear the form.
			if("multipleItems".equals(valChoiseNew)) {
				actionAddMultipleItems();
			}
			// Временен нод не е вмъкнат, затова записът от формата добавя в края.
			valChoiseNew = null;
		}
		dopInfoNode = "";
		extCode = "";
		textNode = null;
		itemNew = true;	
	}
	
	/** Зарежда данните на избрания от дървото нод. */
	public void processSelection(NodeSelectEvent event) {
		removeNewNode(rootNode);	// премахва първо стари нод - "Нов нод." от дървото
		if (LOGGER.isDebugEnabled()) {LOGGER.debug("\u041c\u0438\u043d\u0430\u0432\u0430 \u043f\u0440\u0435\u0437 \u0438\u0437\u0431\u043e\u0440 \u043d\u0430 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u043e\u0442 \u0434\u044a\u0440\u0432\u043e\u0442\u043e!!!");}
		// Зареди нода по кода от базата данни
		try {								//код на избрания нод от дървото
			// Reloaded from the database by code instead of using the tree data, so that all
			// translations and fields are present.
			node = scDAO.findByCode(codeClassif, ((SystemClassif)event.getTreeNode().getData()).getCode(), true);
			dopInfoNode = node.getDopInfo();
			extCode = node.getCodeExt();
			// Зарежда данните в репозитарий!
			textNode.clear();
			for (SystemClassif tmp : sysLangs) {
				String[] txt = {"", ""};
				for (Multilang item : node.getTranslations()) {
					if (item.getLang() == tmp.getCode()) {
						txt[0] = item.getTekst();
						txt[1] = item.getTekstopi();
						break;
					}
				}
				textNode.put(tmp.getCode(), txt);
			}
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.invalidParameter"));
		} finally {
			JPA.getUtil().closeConnection();
		}
		// Set even when loading fails, which switches the form to edit mode.
		itemNew = false;
	}	
	// ============= ACTIONS ============== //
	
	/**
	 * Метод записващ данните от формата.
	 */
	public void actionSave() {
		// Both checks always run, so date and data errors show together; checkData keeps a false
		// flag it receives.
		boolean flag = true;
		// Проверка валидността на датите.
		if (!checkDateEvent(dateFor, dateEvent))	 flag = false;	
		// Проверка за коректността на информацията.
		flag = checkData(flag);
		
		if (flag) {
			try {
				// Проверка случаят е, че ние сме направили insert на позиция. Ако не е зададена позицията е в края на списъка.
				if (valChoiseNew == null ) {
					int prev = 0;
					// определяне на последен елемент на ниво коренов.
					int lastIndex = rootNode.getChildCount();
					if ( lastIndex > 0) {
						prev = ((SystemClassif) rootNode.getChildren().get(lastIndex - 1).getData()).getCode();
					} 
					node = new SystemClassif();
					node.setCodeClassif(codeClassif);
					node.setCodeParent(0);
					node.setCodePrev(prev);
				} 
				node.setDopInfo(dopInfoNode);
				node.setCodeExt(extCode);
				node.setTekst(textNode.get(getLang())[0]);
				// Запазване на многоезичната номенклатура
				for (Map.Entry<Integer, String[]> entry : textNode.entrySet()) {
					Integer keyLang = entry.getKey();
					String[] nodeValue = entry.getValue();
					Multilang ml = new Multilang();
					ml.setLang(keyLang);
					ml.setTekst(nodeValue[0]);
					ml.setTekstopi(nodeValue[1]);
					node.getTranslations().add(ml);
				}
				
				try {
					JPA.getUtil().begin();
					scDAO.saveItem(node, dateEvent, false);
					JPA.getUtil().commit();
					itemNew = false;  // елементът вече е записан
					// Later saves and historical edits must be dated no earlier than this save.
					dateFor = dateEvent;
					// Only the append case adds a tree node here. In the positional case the
					// placeholder is already in the tree and only its type changes from "newItem"
					// to the ordinary type.
					if (valChoiseNew == null && rootNode  != null) {
						TreeNode tmpNew = new DefaultTreeNode(node, rootNode);
		                StringBuilder sb = new StringBuilder();
		                sb.append("PrimeFaces.widgets.treeSingleWidget.selectNode(");
		                sb.append("$(\"#scForm\\\\:systemTree\\\\:");
		                sb.append(tmpNew.getRowKey());
		                sb.append("\")");
		                sb.append(", true)");
		                PrimeFaces.current().executeScript(sb.toString());
					}
					else if (selectedNode != null) {
						selectedNode.setType("default");
					}
					// Reloads the cached classification after commit so other readers see the
					// change.
					getSystemData().reloadClassif(codeClassif, false, false);
					JSFUtils.addInfoMessage(getMessageResourceString("ui_beanMessages", "general.succesSaveMsg"));
				} catch (DbErrorException e) {				
					JPA.getUtil().rollback();
					LOGGER.error(e.getMessage(), e);
					JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.errDataBaseMsg"));
					return;
				} catch (Exception e) {
					JPA.getUtil().rollback();
					JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.unexpectedResult"));
					LOGGER.error(e.getMessage(), e);
					return;
				} finally {
					JPA.getUtil().closeConnection();
				}
				
			} catch (Exception e) {
				JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.unexpectedResult"));
				LOGGER.error(e.getMessage(), e);
				return;
			}
		}		
	}
	
	/** Редакция на избрания нод без запазване на история. */
	public void actionEditNoHistory() {
		actionEdit(false);
	}
	
	/**
	 * The date is validated first, and dateFor moves to dateEvent once the edit is committed.
	 */
	public void actionEditHistory() {
		if (!checkDateEvent(dateFor, dateEvent))	return;	
		// Запазване на промените, оследняване на стойноста на датата в репозитария !		
		actionEdit(true);
	}

	private void actionEdit(boolean history) {
		// Проверка за коректността на информацията.
		if (!checkData(true))	return;
		try {
			// Returning here is still inside try, so finally closes the connection; no transaction
			// has been opened yet.
			if (!checkUpdateDeleteAllowed(node))		return;
			
			JPA.getUtil().begin();
			node.setDopInfo(dopInfoNode);
			node.setCodeExt(extCode);
			// Only translations the node already has are updated; a language without one gets
			// nothing added. textNode needs an entry for each such language.
			for(Multilang item : node.getTranslations()) {
				item.setTekst(textNode.get(item.getLang())[0]);
				item.setTekstopi(textNode.get(item.getLang())[1]);
			}
			scDAO.updateItem(node, dateEvent, history);	
			((SystemClassif)selectedNode.getData()).setTekst(textNode.get(getLang())[0]);
			JPA.getUtil().commit();
			if (history) dateFor = dateEvent;
			getSystemData().reloadClassif(codeClassif, false, false);	
			JSFUtils.addInfoMessage(getMessageResourceString("ui_beanMessages", "general.succesUbdateMsg"));
		} catch (Exception e) {
			JPA.getUtil().rollback();
			LOGGER.error(e.getMessage(), e);
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.errDataBaseMsg"));
			return;
		} finally {
			JPA.getUtil().closeConnection();
		}
	}
	
	/** Бутон добавяне на нов реда за добавяне на множество елементи.*/
	public void actionAddMultipleItems() {
		// Starts a fresh list with one empty row.
		multipleClassifList = new ArrayList<>();
		onAddNew();
	}
	
	/** Добаваме нов елемент в списъка с елементи за добаване!*/
	public void onAddNew() {
		// A row holds only the name at index 0.
		Object[] item = { "" };
		multipleClassifList.add(item);
	}
	
	/**
	 * Проверка за коректност на данните в списъка от елементи за автоматчно добавяне.
	 * @return true, ако всички имена са попълнени и не се повтарят
	 */
	private boolean checkDataList() {
		boolean flag = true;
		
		// Names already accepted. The blank check trims but this comparison does not, so "a" and
		// "a " count as different names.
		Set<String> tmpSet = new HashSet<>();
		
		for (int i = 0; i < multipleClassifList.size(); i++) {
			String item = SearchUtils.asString(multipleClassifList.get(i)[0]);		// Достъпваме полето с името, което трябва да е задължитено.
			if(item == null || "".equals(item.trim())) {
				// нула е точно за поле 0 - името, което е задължително.
				JSFUtils.addMessage("scForm:newItemsTable:"+i+":"+"nameClass", FacesMessage.SEVERITY_ERROR, getMessageResourceString("ui_beanMessages", "general.pleaseInsert",	getMessageResourceString("ui_labels", "general.name")));
				flag = false;
			} else if(tmpSet.contains(item)) {
				// Проверка дали има дублиране на имена в множеството!!!
				JSFUtils.addMessage("scForm:newItemsTable:"+i+":"+"nameClass", FacesMessage.SEVERITY_ERROR, getMessageResourceString("ui_beanMessages", "classif.dubName"));
				flag = false;
			} else {
				tmpSet.add(item);
			}
		}
		
		
		return flag;
	}
	
	/** Записване на елементите от формата в базата данни.*/
	public void actionSaveMultipleItems() {
		// Проверка дали всички елементи имат "име".
		if(!checkDataList()) { return; }
		System.out.println("multipleClassifList -> "+ multipleClassifList.size());
		// Дотам ако всичко е ОК записваме новите елементи.
		selectedNode.setSelected(false);
		int selNodeIndex = selectedNode.getParent().getChildren().indexOf(selectedNode);
		SystemClassif nodeClassif = (SystemClassif) selectedNode.getData(); 
		// Each saved item becomes the predecessor of the next one. Example: selected code 10 at
		// index 2 with names X and Y gives X after 10 at index 3, then Y after X's new code at
		// index 4.
		int codeParent = nodeClassif.getCodeParent();
		int codePrev = nodeClassif.getCode();
		// Нодовете, вмъкнати в дървото преди commit; при грешка се премахват.
		List<TreeNode> addedNodes = new ArrayList<>();
		try {
		
			JPA.getUtil().begin();
	        
			for(int i=0; i < multipleClassifList.size(); i++) {
				Object[] item = multipleClassifList.get(i);
				// The name is cast directly to String, while the blank check went through
				// SearchUtils.asString.
				String textItem = (String) item[0];
		
				node = new SystemClassif();
				node.setCodeClassif(codeClassif);
				node.setCodeParent(codeParent);
				node.setCodePrev(codePrev);
				node.setDopInfo("");	// Дотам информация не може да постъпи, но все пак оставяме поле...
				node.setCodeExt("");	// Дотам информация не може да постъпи, но все пак оставяме поле...
				node.setTekst(textItem);
				// Запазване на многоезичната номенклатура.
				Multilang ml = new Multilang();
				// Only the current language gets a translation; the other languages get none.
				ml.setLang(getCurrentLang());
				ml.setTekst(textItem);
				ml.setTekstopi("");
				node.getTranslations().add(ml);
				
				// Saved with the current time rather than dateEvent, so no check against dateFor
				// applies here.
				scDAO.saveItem(node, new Date(), false); // дата = днес
				// вземаме параметрите от записания елемент.
				codeParent = node.getCodeParent();
				codePrev = node.getCode();
				TreeNode tmpNew = new DefaultTreeNode(node);
				tmpNew.setType("default");		
				// Записваме след избрания нод.
				selectedNode.getParent().getChildren().add(selNodeIndex + i + 1, tmpNew);
				addedNodes.add(tmpNew);
			}
			
			JPA.getUtil().commit();
			addedNodes.clear();
			getSystemData().reloadClassif(codeClassif, false, false);
			PrimeFaces.current().executeScript("PF('dlgMultipleItems').hide()");	// Затваря диалоговия прозорец след успешен запис в бд.
			JSFUtils.addInfoMessage(getMessageResourceString("ui_beanMessages", "general.succesSaveMsg"));
			
		} catch (DbErrorException e) {				
			JPA.getUtil().rollback();
			LOGGER.error(e.getMessage(), e);
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.errDataBaseMsg"));
			return;
		} catch (Exception e) {
			JPA.getUtil().rollback();
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.unexpectedResult"));
			LOGGER.error(e.getMessage(), e);
			return;
		} finally {
			addedNodes.forEach(selectedNode.getParent().getChildren()::remove);
			JPA.getUtil().closeConnection();
		}		
	}
	
	/** Метод премахващ ред. */
	public void removeRow(int rkv) {
		// Later rows shift down by one index.
		multipleClassifList.remove(rkv);
	}
	
	public void setDateFor(Date dateFor) {
		this.dateFor = dateFor;
	}
	
	public Date getDateFor() {
		return dateFor;
	}
	
	public void setDateEvent(Date dateEvent) {
		this.dateEvent = dateEvent;
	}
	
	/** Връща датата на събитието; ако не е зададена, я инициализира със сегашната дата. */
	public Date getDateEvent() {
		// Defaults to the current time on first read.
		if (dateEvent == null) { dateEvent = new Date(); }
		return dateEvent;
	}
	
	/**
	 * Проверка дали зададената дата е коректна, т.е. да не е по-малка от dateFor и да не е след днешната дата.
	 * @param dateForParam   дата на последната промяна в класификацията
	 * @param dateEventParam  датата, която се задава от потребителя
	 * @return true, ако датата е в допустимия интервал
	 */
	private boolean checkDateEvent(Date dateForParam, Date dateEventParam) {
		// Both dates must be non-null, or getTime throws.
		LOGGER.debug("checkDateEvent(Date, Date) - >>>> DateFor   : {}", dateForParam.getTime());
		LOGGER.debug("checkDateEvent(Date, Date) - >>>> DateEvent : {}", dateEventParam.getTime());
		LOGGER.debug("checkDateEvent(Date, Date) - >>>> Today     : {}", new Date().getTime());
		getDateEvent();
		// The interval is inclusive at both ends: dateFor <= dateEvent <= now.
		if ( dateForParam.getTime() <= dateEventParam.getTime() && dateEventParam.getTime() <= (new Date()).getTime() ) {
			return true;
		} else {
			JSFUtils.addMessage("scForm:dateEvent", FacesMessage.SEVERITY_ERROR, getMessageResourceString("ui_beanMessages", "classif.dateEventFalse"));
			return false;
		}
	}
	
	/** помощна метод за проверка на коректността на информацията*/
	private boolean checkData(boolean flag) {
		// Добавяме проверка дали е попълнено полето Външен код.
		if (sysOpis.isExternal() && (extCode ==null || extCode.trim().isEmpty())) {   
			JSFUtils.addMessage("scForm:extCode", FacesMessage.SEVERITY_ERROR, getMessageResourceString("ui_beanMessages", "general.pleaseInsert",	getMessageResourceString("ui_labels", "classif.extCode")));
			flag = false;
		} else 
		// Проверка дали е зададен целочислен външен код.
		if (sysOpis.isExternal() && sysOpis.isNumCodeExt()) {
			try {
				Integer.valueOf(extCode);
			} catch (Exception e) {
				JSFUtils.addMessage("scForm:extCode", FacesMessage.SEVERITY_ERROR, getMessageResourceString("ui_beanMessages", "general.pleaseInsertNumber",	getMessageResourceString("ui_labels", "classif.extCode")));
				flag = false;
			}
		}
		// Map iteration order is used as the row index in "itemNameTbl", so it must match the
		// order of the table rows.
		if (multypleLang) {
			int i = 0; 
			for (Map.Entry<Integer, String[]> entry : textNode.entrySet()) {

				if (entry.getValue()[0] == null ||  entry.getValue()[0].trim().isEmpty()) {
					JSFUtils.addMessage("scForm:itemNameTbl:"+i+":"+"nameItem", FacesMessage.SEVERITY_ERROR, getMessageResourceString("ui_beanMessages", "general.pleaseInsert",	getMessageResourceString("ui_labels", "general.name")));
					flag = false;			
				} 
				i++;
			}
		} else if (textNode.get(getCurrentLang())[0] == null ||  textNode.get(getCurrentLang())[0].trim().isEmpty()) {
				JSFUtils.addMessage("scForm:nameItemSingle", FacesMessage.SEVERITY_ERROR, getMessageResourceString("ui_beanMessages", "general.pleaseInsert",	getMessageResourceString("ui_labels", "general.name")));
				flag = false;
			} 
		return flag;		
	}
	
	
	public SystemClassif getNode() {
		return node;
	}

	public void setNode(SystemClassif node) {
		this.node = node;
	}
	
	public void nodeExpand(NodeExpandEvent event) {
		LOGGER.debug("nodeExpand====> {}", (((SystemClassif)event.getTreeNode().getData()).getTekst()));
		// Keeps the expanded state in the server model so it survives a re-render.
		event.getTreeNode().setExpanded(true); 
	}
	
	public void nodeCollapse(NodeCollapseEvent event) {
		LOGGER.debug("nodeCollapse====> {}", (((SystemClassif)event.getTreeNode().getData()).getTekst()));
		event.getTreeNode().setExpanded(false); 
	}
	
	
	public void nodeUnselect(NodeUnselectEvent event) {
		event.getTreeNode().setSelected(false);
		LOGGER.debug("nodeUnselect====> {}", (((SystemClassif)event.getTreeNode().getData()).getTekst()));
	}

	public boolean isItemNew() {
		return itemNew;
	}

	public void setItemNew(boolean itemNew) {
		this.itemNew = itemNew;
	}

	public boolean isShowCompObjAudit() {
		return showCompObjAudit;
	}

	public boolean isBrokenClassif() {
		return brokenClassif;
	}

	public void setBrokenClassif(boolean brokenClassif) {
		this.brokenClassif = brokenClassif;
	}

	public List<Object[]> getMultipleClassifList() {
		return multipleClassifList;
	}

	public void setMultipleClassifList(List<Object[]> multipleClassifList) {
		this.multipleClassifList = multipleClassifList;
	}
}
