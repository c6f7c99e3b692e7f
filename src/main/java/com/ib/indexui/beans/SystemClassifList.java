/*
 * Backs a JSF view that lists system classification descriptors, filters them by name and lets the
 * user create, edit, save, delete, export and import them. initData creates the DAO, loads the
 * list through actionSearch and reads the available languages from system classification 1. Those
 * languages size textNode, the per-language name map that actionEditOpis fills and actionSaveOpis
 * checks and copies into the descriptor's translations. Delete and both exports act on
 * selectedClassif, and handleFileUpload must run before importClassif because it fills scc. Save,
 * delete and import run between begin and commit, roll back in their catch blocks and close the
 * JPA connection in finally.
 */
package com.ib.indexui.beans;

import com.ib.indexui.customexporter.CustomExpPreProcess;
import com.ib.indexui.system.IndexUIbean;
import com.ib.indexui.utils.JSFUtils;
import com.ib.system.db.JPA;
import com.ib.system.db.dao.SystemClassifOpisDAO;
import com.ib.system.db.dto.SystemClassif;
import com.ib.system.db.dto.SystemClassifContainer;
import com.ib.system.db.dto.SystemClassifOpis;
import com.ib.system.exceptions.BaseException;
import com.ib.system.exceptions.DbErrorException;
import com.ib.system.exceptions.ObjectInUseException;
import com.ib.system.exceptions.UnexpectedResultException;
import com.ib.system.utils.Multilang;
import com.ib.system.utils.SysClassifUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.xml.bind.JAXBException;

import org.primefaces.PrimeFaces;
import org.primefaces.component.export.PDFOptions;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.model.SortMeta;
import org.primefaces.model.SortOrder;
import org.primefaces.model.file.UploadedFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Контролер за списъка с системните класификации
 */
@Named("systemClassifList")
@ViewScoped
public class SystemClassifList extends IndexUIbean {
	
	/**
	 * View-scoped beans are kept between requests as serialized state, so the class carries a
	 * fixed serial version.
	 */
	private static final long serialVersionUID = 7483467840810680304L;
	
	static final Logger LOGGER = LoggerFactory.getLogger(SystemClassifList.class);
	/**
	 * Name filter passed to filterByName; initData and resetFilter both leave it null.
	 */
	private String nameClassif;
	/**
	 * Rows shown in the table; resetFilter sets it to null, and it stays null until the next
	 * search or until isExistClassif reloads it.
	 */
	private List<SystemClassifOpis> listSc;
	// Данни които ще се попълнят от дефиницията на класификацията
	private SystemClassifOpis sysOpis;
	/**
	 * actionSaveOpis branches on this string to set the dynamic and logical flags, and
	 * actionEditOpis derives it back from those flags.
	 */
	private String typeClassif; // 1-класификация (Тип по подразбиране), 2- класификацаия тип dynamic, 3-класифк тип logical 
	/**
	 * getTextNode builds it lazily with an empty string for each language, and clearDataOpis sets
	 * it to null so the next getter call rebuilds it blank.
	 */
	private Map<Integer,String> textNode; // ключът е кодът на езика, стойността - названието на класификацията на този език
	/**
	 * Filled lazily by getLang from the current user's language.
	 */
	private Integer lang;
	private List<SystemClassif> sysLangs; // списък с езицита налични в класификацията
	/**
	 * True when classification 1 holds two or more languages, for example two languages give true
	 * and one gives false.
	 */
	private boolean multypleLang;
	private SystemClassifOpisDAO scOpisDAO;
	/**
	 * Container parsed by handleFileUpload and written by importClassif; it stays set after the
	 * import.
	 */
	private SystemClassifContainer scc;
	/**
	 * HTML fragment with one " N: id / name <br/>" entry for each classification in the uploaded
	 * file.
	 */
	private String importClassifName;
	/**
	 * Cache for getListClasicClassif; a save of type "1" sets it to null so the next read reloads
	 * it.
	 */
	private List<SystemClassifOpis> listClasicClassif;
	/**
	 * HTML list of the classifications and logical lists that block a delete.
	 */
	private String customMess;
	/**
	 * Descriptor that delete and both exports act on; a null id makes those methods return at
	 * once.
	 */
	private SystemClassifOpis selectedClassif;
	private Integer userId;
	/**
	 * Table page size, set to 15 in initData.
	 */
	private int rows;
	private List<SortMeta> sortBy;
	/**
	 * Set by actionEditOpis when a logical classification already has items.
	 */
	private boolean disableEditLog;
	
	/**
	 * The DAO must exist before actionSearch runs, because the search goes through it.
	 */
	@PostConstruct
	public void initData() {		
		LOGGER.debug("PostConstruct!!!!"); 
		userId = getCurrentUserId();
		rows = 15;
		scOpisDAO = new SystemClassifOpisDAO(getUserData());
		clearDataOpis();
		actionSearch();
		sortBy = new ArrayList<>();
		sortBy.add(SortMeta.builder().field("id").order(SortOrder.ASCENDING).build());
		// намираме наличните езици в системния класификатор 1
		try {
			// Languages are read as the items of classification 1, so their count sets
			// multypleLang.
			sysLangs = getSystemData().getSysClassification(1, null, getLang());
			multypleLang = sysLangs.size() > 1;
		} catch (DbErrorException e) {
			LOGGER.error(e.getMessage(), e);
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.errDataBaseMsg"));
		} catch (Exception e) {
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.unexpectedResult"));
			LOGGER.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Филтрираме данните с подаденото в полето име на класификацията 
	 */
	public void actionSearch() {
		try {
			// On a database error listSc keeps its previous value and only a message is shown;
			// finally closes the connection either way.
			listSc = scOpisDAO.filterByName(nameClassif, false, getSystemData());
		}  catch (DbErrorException e) {
			LOGGER.error(e.getMessage(), e);
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.errDataBaseMsg"));
		} finally {
			JPA.getUtil().closeConnection();
		}
	}
	
	/**
	 * Нулираме филтрите за търсене
	 */
	public void resetFilter() {
		// A null list leaves the table empty until the next search.
		nameClassif = null;
		listSc = null;
	}
	
	/** Изчистваме и инициализираме обекта за опис на класификацията*/
	private void clearDataOpis() {
		// Defaults to a classic ("1") descriptor, with dynamic and logical off, user editing on
		// and cache loading at startup.
		typeClassif = "1";
		sysOpis = new SystemClassifOpis();
		sysOpis.setDynamic(false);
		sysOpis.setDynamicMethod(null);
		sysOpis.setLogical(false);
		sysOpis.setLogicalSourceId(null);
		sysOpis.setExternal(false);
		// default userEditable е true
		sysOpis.setUserEditable(true);
		sysOpis.setCacheStartup(true);
		// Null forces getTextNode to rebuild one blank name for each language.
		textNode = null;
		// An empty descriptor has no id, so delete and export do nothing until a row is selected.
		selectedClassif = new SystemClassifOpis();
		setDisableEditLog(false);
	}
	
	/** Действие при бутон добави нов*/
	public void actionNewOpis() {
		clearDataOpis();
	}
	
	/**
	 * Действие при бутон открий
	 * @param selectedClassif
	 */
	public void actionEditOpis(SystemClassifOpis selectedClassif) {
		
		// The selection is stored before the check, so an invalid one still replaces the previous
		// selection.
		this.selectedClassif = selectedClassif;
		if(selectedClassif == null || selectedClassif.getId() == null) {
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.unexpectedResult"));
			LOGGER.error(getMessageResourceString("ui_beanMessages", "general.unexpectedResult"));
			return;
		}
		try {
			sysOpis = scOpisDAO.findById(selectedClassif.getId());
			// The dynamic flag is tested first, so a descriptor with both flags set shows as type
			// "2".
			typeClassif = "1";
			if(sysOpis.isDynamic()) // тип динамична
				typeClassif = "2";
			else if(sysOpis.isLogical()) { // тип логическа
				typeClassif = "3";
				// извличаме дали за логическата класификация има логисчки списъци, които са ѝ подчинени. Ако има не може да я редактираме
				List<SystemClassif> listItems = getSystemData().getSysClassification(sysOpis.getId(), new Date(), getLang());
				if(listItems.size() > 0)
					setDisableEditLog(true);
				else 
					setDisableEditLog(false);
			}
			// намираме значенията на класификацията на съответните езици!
			textNode.clear();
			// One entry is written for each language in sysLangs. With languages 1 and 2 and a
			// translation only for 1, the map becomes {1: "name", 2: ""}, so the form shows a
			// blank field for language 2.
			for (SystemClassif tmp : sysLangs) {
				String txt = "";
				for (Multilang item : sysOpis.getTranslations()) {
					if(item.getLang()==tmp.getCode()) {
						txt = item.getTekst();
						break;
					}
				}
				textNode.put(tmp.getCode(), txt);
			}
		} 
		catch (DbErrorException e) {
			LOGGER.error(e.getMessage(), e);
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.errDataBaseMsg"));
		} finally {
			JPA.getUtil().closeConnection();
		}
		
	}
	
	/**
	 * Запис в базата на данни на данните от полетата 
	 */
	public void actionSaveOpis() {
		// flag gathers every failure, so all messages appear in one pass instead of stopping at
		// the first.
		boolean flag = true;
		// проверяваме дали има попълнени данни за класификацията
		if("2".equals(typeClassif)) {// проверяваме дали е въведен метод
			if(sysOpis.getDynamicMethod() == null || sysOpis.getDynamicMethod().trim().isEmpty()) {
				JSFUtils.addMessage("scForm:dynamicMethod",FacesMessage.SEVERITY_ERROR, getMessageResourceString("ui_beanMessages", "general.pleaseInsert", getMessageResourceString("ui_labels", "classif.metotDinamicClass")));
				flag = false;
			}
		} else if("3".equals(typeClassif)) { // проверяваме дали е избрана източник класификация
			if(sysOpis.getLogicalSourceId() == null) {
				JSFUtils.addMessage("scForm:logicalSourceId",FacesMessage.SEVERITY_ERROR, getMessageResourceString("ui_beanMessages", "general.pleaseSelect", getMessageResourceString("ui_labels", "classif.classIztLogic")));
				flag = false;
			}
		} 
		// проверяваме дали текстовете за класификацията са попълнени и да не съответстват със вече съществуващи.
		int i = 0;
		// i counts every key, valid or not, and forms the client id row index, so the third key's
		// message targets scForm:opisNameTbl:2:nameItem.
		for (Integer key : textNode.keySet()) { // колекцията от текстовете е с размера на езиците(langs в systemclassif)
			if(textNode.get(key) == null || textNode.get(key).trim().isEmpty()) {
				JSFUtils.addMessage("scForm:opisNameTbl:"+i+":nameItem",FacesMessage.SEVERITY_ERROR, getMessageResourceString("ui_beanMessages", "general.pleaseInsert", getMessageResourceString("ui_labels", "general.name")));
				flag = false;
			}
			else {  // проверяваме дали не го има вече в същото поле с него не може да влезнем
				try {
					// The name is trimmed and checked against existing names in the same language,
					// together with the descriptor's id.
					if(scOpisDAO.equalsNameClassif(textNode.get(key).trim(), sysOpis.getId() ,key)) {
						JSFUtils.addMessage("scForm:opisNameTbl:"+i+":nameItem", FacesMessage.SEVERITY_ERROR, getMessageResourceString("ui_beanMessages", "general.equalsClassifName"));
						flag = false;
					}	
				} catch (Exception e) {
					LOGGER.error(e.getMessage(), e);
					JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.errDataBaseMsg"));
					flag = false;
				}finally {
					JPA.getUtil().closeConnection();
				}
				
			}
			i++;
		}
		// The numeric external code flag is turned off unless the descriptor is external.
		if(!sysOpis.isExternal())
			sysOpis.setNumCodeExt(false);
		
		if (flag) {
			try {
				// The flags are set again from typeClassif, so only the chosen kind stays on and
				// the stale method or source id of another kind is cleared.
				if("1".equals(typeClassif)) {
					sysOpis.setDynamic(false);
					sysOpis.setDynamicMethod(null);
					sysOpis.setLogical(false);
					sysOpis.setLogicalSourceId(null);
					// The set of classic classifications may have changed, so the cache is
					// dropped.
					listClasicClassif=null;
				} else if("2".equals(typeClassif)) {
					sysOpis.setDynamic(true);
					sysOpis.setLogical(false);
					sysOpis.setLogicalSourceId(null);
				} else if("3".equals(typeClassif)) {
					sysOpis.setLogical(true);
					sysOpis.setDynamic(false);
					sysOpis.setDynamicMethod(null);
				}
				
				// трябва да добавим мултиязичните стойности на мястото на досегашните
				sysOpis.getTranslations().clear();
				for (Map.Entry<Integer, String> entry : textNode.entrySet()) {
					Integer keyLang = entry.getKey();
					String nodeValue = entry.getValue();	
					Multilang ml = new Multilang();
					ml.setLang(keyLang);
					ml.setTekst(nodeValue);
					sysOpis.getTranslations().add(ml);
				}
				JPA.getUtil().begin();
				scOpisDAO.save(sysOpis);
				JPA.getUtil().commit();
				// The cache is reloaded only after commit, so it picks up the saved state;
				// actionSearch below then refreshes the table.
				getSystemData().reloadClassif(sysOpis.getId(), true, false);
				JSFUtils.addInfoMessage(getMessageResourceString("ui_beanMessages", "general.succesSaveMsg"));
			} catch (DbErrorException e) {
				JPA.getUtil().rollback();
				LOGGER.error(e.getMessage(),e);
				JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages","general.errDataBaseMsg"));
			} catch (Exception e) {
				JPA.getUtil().rollback();
				JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.unexpectedResult"));
				LOGGER.error(e.getMessage(), e);
			} finally {
				JPA.getUtil().closeConnection();
			}
			actionSearch();
		}
		// Tells the client whether validation passed, so the dialog can stay open when it is
		// false.
		PrimeFaces.current().ajax().addCallbackParam("validOpisClassif", flag);
	}
	
	/** 
	 * Изтриване на избраната класификация
	 */
	public void actionDeleteClassif() {
		
		// Without a selected id there is nothing to delete.
		if(selectedClassif == null || selectedClassif.getId() == null)
			return;
		try {
			
			// For id 7 the key is "system.classif.code.7"; any non-null value blocks the delete
			// and closes the dialog.
			String setting = getSystemData().getSettingsValue("system.classif.code."+selectedClassif.getId());
			if(setting!=null) {
				JSFUtils.addErrorMessage("Класификацията не е позволена за изтриване, защото се използва в логиката на системата!");
				PrimeFaces.current().executeScript("PF('modalOpisClassif').hide();");
				return;
			}
			
			JPA.getUtil().begin();
			scOpisDAO.deleteById(selectedClassif.getId());
			JPA.getUtil().commit();
			// Reloading after commit drops the deleted classification from the cached system data.
			getSystemData().reloadClassif(selectedClassif.getId(), true, false);
			actionSearch();
			JSFUtils.addInfoMessage(getMessageResourceString("ui_beanMessages", "general.successDeleteMsg"));
			PrimeFaces.current().executeScript("PF('modalOpisClassif').hide();");
		}  catch (DbErrorException e) {
			JPA.getUtil().rollback();
			LOGGER.error(e.getMessage(), e);
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.errDataBaseMsg"));
		} catch ( ObjectInUseException e) {
			JPA.getUtil().rollback();
			String mess = e.getMessage();
			// The exception message is read as "classification ids!logical list ids", with each
			// part comma-separated. For example, "5,12!3" lists two classifications and one
			// logical list, and "!3" a logical list alone. Every id must parse with Integer.valueOf.
			String[] classifOrLogicList = mess.split("!");
			// The HTML list is built from the ids in the exception message and shown in the
			// modalDeleteMess dialog.
			if(classifOrLogicList.length > 0) {
				StringBuilder sb = new StringBuilder();
				try {
					sb.append(" <br/>");
					// Only logical lists depend on it when the classification part is empty ("!3").
					String[] classifIds = classifOrLogicList[0].isEmpty() ? new String[0] : classifOrLogicList[0].split(",");
					for (int i = 0; i < classifIds.length; i++) {
						sb.append(getMessageResourceString("ui_labels", "general.classif")); // извличаме езиковият текст "Класификация"
						sb.append(": ");
						sb.append( getSystemData().getNameClassification(Integer.valueOf(classifIds[i]), getLang()) ); // извличаме името на класификацията
						sb.append(" <br/>");
					}
					// за лолгическа класификация
					if(classifOrLogicList.length > 1) {
						String[] logicListIds = classifOrLogicList[1].split(",");
						for (int i = 0; i < logicListIds.length; i++) {
							sb.append(" <br/>");
							sb.append(getMessageResourceString("ui_labels", "syslogic.name")); // извличаме езикови текст "Логически списък"
							sb.append(": ");
							sb.append( getSystemData().getNameList(Integer.valueOf(logicListIds[i]), getLang()));
						}
					}
				} catch (DbErrorException e1) {
					LOGGER.error(e.getMessage(), e1);
					JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages","general.errDataBaseMsg"));
				}
				// The message is set even if a name lookup failed, and then holds the entries
				// built up to that point.
				setCustomMess(sb.toString());
				PrimeFaces.current().executeScript("PF('modalDeleteMess').show()");
			} // if
		} catch (Exception e) {
			JPA.getUtil().rollback();
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.unexpectedResult"));
			LOGGER.error(e.getMessage(), e);
		} finally {
			JPA.getUtil().closeConnection();
		}
	}
	
	/** Експортираме дефинициите и стойностите за класификацията*/
	public void exportClassif() {
		// Without a selected id there is nothing to export.
		if(selectedClassif == null || selectedClassif.getId() == null)
			return;
		String message = null;
		try {
			// The DAO returns the definition and values as XML text; on failure message stays null
			// and nothing is sent.
			message = scOpisDAO.exportSystemClassif(selectedClassif.getId(), getSystemData(), userId);
		} catch (DbErrorException e) {
			LOGGER.error(e.getMessage(), e);
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.errDataBaseMsg"));
		} catch (JAXBException e) {
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.JAXBException"));
			LOGGER.error(e.getMessage(), e);
		} finally {
			JPA.getUtil().closeConnection();
		}
		
		if(message!=null && !message.isEmpty()) {   
			try {
				// For id 42 this gives "classif_N_42.xml". Content-Length and the body use the
				// same UTF-8 bytes, so the header matches what is written.
				String filename = URLEncoder.encode("classif_N_"+selectedClassif.getId()+".xml", "UTF-8");
				FacesContext facesContext = FacesContext.getCurrentInstance();
				ExternalContext externalContext = facesContext.getExternalContext();
				externalContext.setResponseHeader("Content-Type", "application/xml");
				externalContext.setResponseHeader("Content-Length", (message.getBytes(StandardCharsets.UTF_8).length) + "");
				externalContext.setResponseHeader("Content-Disposition","attachment;filename=\"" + filename + "\"");
				externalContext.getResponseOutputStream().write(message.getBytes(StandardCharsets.UTF_8));
				// responseComplete stops JSF rendering, so the page markup is not appended to the
				// downloaded file.
				facesContext.responseComplete();
			} catch (Exception e) {
				JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.unexpectedResult"));
				LOGGER.error(e.getMessage(), e);
			}
		}
	}
	
	/** Експортираме стойностите на класификацията в текстов файл*/
	public void exportClassifTxt() {
		// Without a selected id there is nothing to export.
		if(selectedClassif == null || selectedClassif.getId() == null)
			return;
		String message = null;
		try {
			// Items come from the system data in the current language, and the utility turns them
			// into text.
			List<SystemClassif> items = getSystemData().getSysClassification(selectedClassif.getId(), null, getLang()); // извличаме елементи
			message = SysClassifUtils.exportClassifToTXT(items);
		} catch (UnexpectedResultException e) {
			LOGGER.error(e.getMessage(), e);
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.unexpectedResult"));
		}catch (DbErrorException e) {
			LOGGER.error(e.getMessage(), e);
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.errDataBaseMsg"));
		} catch (Exception e) {
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.unexpectedResult"));
			LOGGER.error(e.getMessage(), e);
		} 
		
		if(message!=null && !message.isEmpty()) {   
			try {
				// For id 42 this gives "classif_N_42_TXT.txt"; Content-Length is the UTF-8 byte
				// count of the same text that is written.
				String filename = URLEncoder.encode("classif_N_"+selectedClassif.getId()+"_TXT.txt", "UTF-8");
				FacesContext facesContext = FacesContext.getCurrentInstance();
				ExternalContext externalContext = facesContext.getExternalContext();
				externalContext.setResponseHeader("Content-Type", "application/txt");
				externalContext.setResponseHeader("Content-Length", (message.getBytes(StandardCharsets.UTF_8).length) + "");
				externalContext.setResponseHeader("Content-Disposition","attachment;filename=\"" + filename + "\"");
				externalContext.getResponseOutputStream().write(message.getBytes(StandardCharsets.UTF_8));
				facesContext.responseComplete();
			} catch (Exception e) {
				JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.unexpectedResult"));
				LOGGER.error(e.getMessage(), e);
			}
		}
		
	}
	
	/** Импортираме класификациите от заредения файл*/
	public void importClassif() {
		
		// scc is null until handleFileUpload has parsed a file.
		if(scc!=null) {
			try {
				JPA.getUtil().begin();
				// The whole container is imported in one transaction, so any failure rolls back
				// all of its classifications.
				scOpisDAO.importSystemClassif(scc, getSystemData(), userId);
				JPA.getUtil().commit();
				JSFUtils.addInfoMessage(getMessageResourceString("ui_beanMessages", "general.successMsg"));
			} catch (DbErrorException e) {
				JPA.getUtil().rollback();
				LOGGER.error(e.getMessage(), e);
				JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.errDataBaseMsg"));
			} catch (JAXBException e) {
				JPA.getUtil().rollback();
				JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.JAXBException"));
				LOGGER.error(e.getMessage(), e);
			} catch (Exception e) {
				JPA.getUtil().rollback();
				JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.unexpectedResult"));
				LOGGER.error(e.getMessage(), e);
			} finally {
					JPA.getUtil().closeConnection();
			}
		}
		else {
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.unexpectedResult"));
			LOGGER.error("SystemClassifContainer is null");
		}	
	}
	
	/**
	 * Взимаме изпратеният файл и имената на класификацията от файла
	 * @param event файл за импорт
	 */
	public void handleFileUpload(FileUploadEvent event) {
		// The uploaded bytes are decoded as UTF-8 before unmarshalling.
		UploadedFile file = event.getFile();
		importClassifName = "";
		try {
			scc = scOpisDAO.unmarshallOpisClassif(new String(file.getContent(), StandardCharsets.UTF_8));
			for (SystemClassifOpis sco : scc.getClassifications()) {
				// The first id missing from the loaded list stops the loop with an error and the
				// confirm dialog is not shown, though scc already holds the parsed container.
				if(!isExistClassif(sco.getId())) { // проверяваме дали класификациите от файла съществуват в заредения списък
					JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "classif.notExist", sco.getId().toString()));
					return;
				}
				// For id 5 with a name in the chosen language this adds " N: 5 / name <br/>";
				// without such a translation only " N: 5 / " is added.
				importClassifName+= " N: " + sco.getId() + " / ";
				for (Multilang ml : sco.getTranslations()) {
					if(ml.getLang()== lang) {
						importClassifName += ml.getTekst() + " <br/>";
						break;
					}
				}
			}
			PrimeFaces.current().executeScript("PF('modalImportClassif').show()");
		} catch (Exception e) {
			JSFUtils.addErrorMessage(getMessageResourceString("ui_beanMessages", "general.JAXBException"));
			LOGGER.error(e.getMessage(), e);
		}
	}

	/** Навигиране към  дефиницията на класификацията*/
	public String goToDefinition(SystemClassifOpis obj) {
		// извикваме сетване на обекта във flash scope!!!
		JSFUtils.addFlashScopeValue("idObj", obj.getId());
		// Classic descriptors open systemClassifEdit, and any descriptor that is logical or
		// dynamic opens systemClassifLogical.
		if (!obj.isLogical() && !obj.isDynamic()) {
			return "systemClassifEdit?faces-redirect=true";
		} else if ( !obj.isLogical() && !obj.isDynamic() ) {
			return null;
		} else {
			return "systemClassifLogical?faces-redirect=true";
		}			
	}
	
	/** Проверяваме дали класификацията съществува в заредения списък*/
	private boolean isExistClassif(Integer codeClassif) {
		// Only the currently loaded list is searched. A classification hidden by the name filter
		// counts as missing. After "Изчисти" no list is loaded, so the whole list is loaded here.
		if (listSc == null) actionSearch();
		for (SystemClassifOpis sco : listSc) { // текущо зареденият списък с класификации
			// Ids are compared with equals, so boxed Integer values match by value.
			if(sco.getId().equals(codeClassif)) {
				return true;
			}
		}
		
		return false;
	}
	
	/** get - set методи !!!!*/
	public List<SystemClassifOpis> getListSc() {
		return listSc;
	}

	public void setListSc(List<SystemClassifOpis> listSc) {
		this.listSc = listSc;
	}

	public String getNameClassif() {
		return nameClassif;
	}

	public void setNameClassif(String nameClassif) {
		this.nameClassif = nameClassif;
	}

	/**
	 * Resolved once from the current user's language and then kept.
	 */
	public Integer getLang() {
		if(lang == null)
			lang = getCurrentLang();
		return lang; 
	}

	public void setLang(Integer lang) {
		this.lang = lang;
	}


	public List<SystemClassif> getSysLangs() {
		return sysLangs;
	}

	public void setMultypleLang(boolean multypleLang) {
		this.multypleLang = multypleLang;
	}
	

	public boolean isMultypleLang() {
		return multypleLang;
	}

	public Map<Integer, String> getTextNode() {
		// Built on first access, with one empty string for each language code in sysLangs.
		if(textNode == null) {
			textNode = new HashMap<>();
			for (SystemClassif tmp : getSysLangs()) {
				textNode.put(tmp.getCode(), "");
			}
		}
		return textNode;
	}

	public void setTextNode(Map<Integer, String> textNode) {
		this.textNode = textNode;
	}

	public SystemClassifOpis getSysOpis() {
		return sysOpis;
	}

	public void setSysOpis(SystemClassifOpis sysOpis) {
		this.sysOpis = sysOpis;
	}

	public String getTypeClassif() {
		return typeClassif;
	}

	public void setTypeClassif(String typeClassif) {
		this.typeClassif = typeClassif;
	}

	public String getImportClassifName() {
		return importClassifName;
	}

	public void setImportClassifName(String importClassifName) {
		this.importClassifName = importClassifName;
	}

	public List<SystemClassifOpis> getListClasicClassif() {
		// връщаме всички само класически класификации 
		if(listClasicClassif == null) {
			try {
				// runWithClose closes the connection after the load; on error the field stays
				// null, so the next call tries again.
				JPA.getUtil().runWithClose(() -> listClasicClassif = scOpisDAO.filterByName(null, true, getSystemData()));
			} catch (BaseException e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
		return listClasicClassif;
	}

	public String getCustomMess() {
		return customMess;
	}

	public void setCustomMess(String customMess) {
		this.customMess = customMess;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public SystemClassifOpis getSelectedClassif() {
		return selectedClassif;
	}

	public void setSelectedClassif(SystemClassifOpis selectedClassif) {
		this.selectedClassif = selectedClassif;
	}

	public PDFOptions pdfOptions() {
		
		// PDF export settings come from CustomExpPreProcess, with null passed for all three
		// arguments.
		return new CustomExpPreProcess().pdfOptions(null, null, null);
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public List<SortMeta> getSortBy() {
		// initData sets this to a single ascending sort on id.
		return sortBy;
	}
	
	public boolean isDisableEditLog() {
		return disableEditLog;
	}

	public void setDisableEditLog(boolean disableEditLog) {
		this.disableEditLog = disableEditLog;
	}

}
