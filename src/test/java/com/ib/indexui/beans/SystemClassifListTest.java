/*
 * Drives the SystemClassifList bean, the screen that lists classification descriptions, against
 * the database. It covers listing, searching, creating and editing the three types, refused and
 * allowed deletes, TXT and XML export, XML import, navigation by type and the PDF font. Before
 * each test FacesDouble is installed and a new bean is initialised. Created classifications stay
 * in the database, so names come from unique() to avoid clashes within a run and across runs.
 * create() runs the same steps as the new-description dialog and is reused by
 * SystemClassifEditTest.
 */
package com.ib.indexui.beans;

import static com.ib.indexui.beans.FacesDouble.MESSAGES;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.ib.system.db.JPA;
import com.ib.system.db.dto.SystemClassifOpis;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.primefaces.event.FileUploadEvent;
import org.primefaces.model.file.UploadedFile;

import com.lowagie.text.FontFactory;

class SystemClassifListTest {

	/**
	 * Counter shared by all tests in the JVM, used both in unique() and for the ids of inserted
	 * logical lists.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	private SystemClassifList bean;

	@BeforeEach
	void setUp() throws Exception {
		FacesDouble.install();
		bean = new SystemClassifList();
		bean.initData();
		bean.getTextNode();
	}

	/** Нова класификация през екрана; връща описанието ѝ */
	static SystemClassifOpis create(SystemClassifList bean, String type, String name) {
		// actionNewOpis resets the form first, so the type and names have to be set after it; text
		// keys 1 and 2 are language codes.
		bean.actionNewOpis();
		bean.setTypeClassif(type);
		bean.getTextNode().put(1, name);
		bean.getTextNode().put(2, name + " en");
		bean.actionSaveOpis();
		// After a successful save the description carries its new id, which callers read.
		return bean.getSysOpis();
	}

	static String unique(String name) {
		// For example "Дърво 3 812345678901": the sequence number keeps names apart within a run
		// and nanoTime keeps them apart across runs.
		return name + " " + SEQ.incrementAndGet() + " " + System.nanoTime();
	}

	private String msg(String bundle, String key, Object... params) {
		return bean.getMessageResourceString(bundle, key, params);
	}

	private String name(Integer id) throws Exception {
		return bean.getSystemData().getNameClassification(id, 1);
	}

	@Test
	void openListSortedWithLanguages() {
		List<SystemClassifOpis> list = bean.getListSc();
		// Classification 1 comes first, and the list is in ascending id order.
		assertEquals(1, list.get(0).getId());
		assertEquals(list.stream().map(SystemClassifOpis::getId).sorted().collect(Collectors.toList()),
			list.stream().map(SystemClassifOpis::getId).collect(Collectors.toList()));
		// Pages have 15 rows, and the bean reports that more than one language is in use.
		assertEquals(15, bean.getRows());
		assertTrue(bean.isMultypleLang());
	}

	@Test
	void searchByNameAndReset() {
		String name = unique("Търсене");
		Integer id = create(bean, "1", name).getId();
		// The first 12 characters are the word, a space, the sequence number and the start of the
		// nanoTime part, in lower case, so the search matches by case-insensitive prefix and does
		// not return classification 1.
		bean.setNameClassif(name.substring(0, 12).toLowerCase());
		bean.actionSearch();
		assertTrue(bean.getListSc().stream().anyMatch(o -> o.getId().equals(id)));
		assertFalse(bean.getListSc().stream().anyMatch(o -> o.getId().equals(1)));
		bean.resetFilter();
		// Resetting sets the result list to null, not to an empty list.
		assertNull(bean.getListSc());
	}

	@Test
	void newClassificationOfEachTypeIsSavedAndListed() throws Exception {
		SystemClassifOpis classic = create(bean, "1", unique("Класическа"));
		// substring(5) strips the "null=" prefix of the global success message.
		assertEquals(msg("ui_beanMessages", "general.succesSaveMsg"), MESSAGES.get(0).substring(5));
		assertEquals(Boolean.TRUE, FacesDouble.callbackParam("validOpisClassif"));
		assertTrue(bean.getListSc().stream().anyMatch(o -> o.getId().equals(classic.getId())));

		bean.actionNewOpis();
		bean.setTypeClassif("2");
		bean.getTextNode().put(1, unique("Динамична"));
		bean.getTextNode().put(2, unique("Dynamic"));
		// A type "2" description needs the name of a dynamic method and is saved as dynamic.
		bean.getSysOpis().setDynamicMethod("loadUsers");
		bean.actionSaveOpis();
		assertTrue(bean.getSysOpis().isDynamic());

		bean.actionNewOpis();
		bean.setTypeClassif("3");
		bean.getTextNode().put(1, unique("Логическа"));
		bean.getTextNode().put(2, unique("Logical"));
		// A type "3" description takes a source classification, here combined with numeric
		// external codes.
		bean.getSysOpis().setLogicalSourceId(classic.getId());
		bean.getSysOpis().setExternal(true);
		bean.getSysOpis().setNumCodeExt(true);
		bean.actionSaveOpis();
		SystemClassifOpis logical = bean.getSysOpis();
		// Reopening restores the logical and numeric flags, the source id and the type as the
		// string "3".
		bean.actionEditOpis(logical);
		assertTrue(bean.getSysOpis().isLogical() && bean.getSysOpis().isNumCodeExt());
		assertEquals(classic.getId(), bean.getSysOpis().getLogicalSourceId());
		assertEquals("3", bean.getTypeClassif());
	}

	@Test
	void missingFieldsAndDuplicateNameSaveNothing() throws Exception {
		int count = bean.getListSc().size();
		bean.actionNewOpis();
		bean.setTypeClassif("2");
		// Only the language-1 name is given, and it is already taken, so three errors come in
		// field order: missing method, duplicate name on row 0, and missing name on row 1.
		bean.getTextNode().put(1, "Езици");
		bean.actionSaveOpis();
		assertEquals(List.of("scForm:dynamicMethod=" + msg("ui_beanMessages", "general.pleaseInsert", msg("ui_labels", "classif.metotDinamicClass")),
			"scForm:opisNameTbl:0:nameItem=" + msg("ui_beanMessages", "general.equalsClassifName"),
			"scForm:opisNameTbl:1:nameItem=" + msg("ui_beanMessages", "general.pleaseInsert", msg("ui_labels", "general.name"))), MESSAGES);
		assertEquals(Boolean.FALSE, FacesDouble.callbackParam("validOpisClassif"));
		MESSAGES.clear();
		// A logical type with no source is refused with a select-style message, and the unchanged
		// count shows that neither attempt saved a row.
		bean.setTypeClassif("3");
		bean.getTextNode().put(1, unique("Без източник"));
		bean.getTextNode().put(2, unique("No source"));
		bean.actionSaveOpis();
		assertEquals(List.of("scForm:logicalSourceId=" + msg("ui_beanMessages", "general.pleaseSelect", msg("ui_labels", "classif.classIztLogic"))), MESSAGES);
		bean.actionSearch();
		assertEquals(count, bean.getListSc().size());
	}

	@Test
	void editDescriptionReplacesItsName() throws Exception {
		SystemClassifOpis opis = create(bean, "1", unique("Стара"));
		String newName = unique("Нова");
		bean.actionEditOpis(opis);
		// The translation at index 1 fills text key 2.
		assertEquals(opis.getTranslations().get(1).getTekst(), bean.getTextNode().get(2));
		bean.getTextNode().put(1, newName);
		bean.actionSaveOpis();
		assertEquals(newName, name(opis.getId()));
		bean.actionEditOpis(opis);
		// Renaming replaces the existing translation instead of adding one, so there are still
		// two.
		assertEquals(2, bean.getSysOpis().getTranslations().size());
		assertEquals(newName, bean.getTextNode().get(1));
	}

	@Test
	void logicalWithItemsCannotChangeSource() throws Exception {
		SystemClassifOpis source = create(bean, "1", unique("Източник"));
		bean.actionNewOpis();
		bean.setTypeClassif("3");
		bean.getTextNode().put(1, unique("Логическа с елементи"));
		bean.getTextNode().put(2, unique("Logical with items"));
		bean.getSysOpis().setLogicalSourceId(source.getId());
		bean.actionSaveOpis();
		SystemClassifOpis logical = bean.getSysOpis();
		bean.actionEditOpis(logical);
		// The source of a logical classification stays editable until it has an item; after one
		// item is added, editing disables it.
		assertFalse(bean.isDisableEditLog());
		SystemClassifEditTest.addItem(logical.getId(), "Елемент");
		bean.actionEditOpis(logical);
		assertTrue(bean.isDisableEditLog());
	}

	@Test
	void deleteRefusedForSystemClassification() {
		// Classification 1 is refused with a fixed message, and the description dialog is hidden.
		bean.actionEditOpis(bean.getListSc().get(0));
		bean.actionDeleteClassif();
		assertEquals("null=Класификацията не е позволена за изтриване, защото се използва в логиката на системата!", MESSAGES.get(0));
		assertTrue(FacesDouble.scripts().contains("PF('modalOpisClassif').hide();"));
		bean.actionSearch();
		assertEquals(1, bean.getListSc().get(0).getId());
	}

	@Test
	void deleteListsDependentsByNameElseRemoves() throws Exception {
		SystemClassifOpis source = create(bean, "1", unique("Ползвана"));
		bean.actionNewOpis();
		bean.setTypeClassif("3");
		String logicalName = unique("Зависима");
		bean.getTextNode().put(1, logicalName);
		bean.getTextNode().put(2, unique("Dependent"));
		bean.getSysOpis().setLogicalSourceId(source.getId());
		bean.actionSaveOpis();
		Integer logicalId = bean.getSysOpis().getId();
		// List ids start above 900 and take the next counter value, so repeated runs in one JVM
		// use distinct ids.
		int list = 900 + SEQ.incrementAndGet();
		JPA.getUtil().begin();
		// Inserts directly into the tables a logical list that uses the logical classification,
		// with a name in language 1.
		JPA.getUtil().getEntityManager().createNativeQuery("insert into SYSTEMLOGICLIST values (?1, ?2, 1)").setParameter(1, list).setParameter(2, logicalId).executeUpdate();
		JPA.getUtil().getEntityManager().createNativeQuery("insert into SYSTEMLOGICLIST_TR values (?1, 1, 'Списък')").setParameter(1, list).executeUpdate();
		JPA.getUtil().commit();
		JPA.getUtil().closeConnection();

		bean.actionEditOpis(source);
		// Deleting the source is refused, and the dependent logical classification is listed by
		// name in customMess, which a dialog then shows.
		bean.actionDeleteClassif();
		assertEquals(" <br/>Класификация: " + logicalName + " <br/>", bean.getCustomMess());
		assertTrue(FacesDouble.scripts().contains("PF('modalDeleteMess').show()"));

		bean.actionEditOpis(bean.getListSc().stream().filter(o -> o.getId().equals(logicalId)).findFirst().get());
		bean.actionDeleteClassif();
		// The logical classification is in turn blocked by the logical list, listed under its own
		// heading.
		assertEquals(" <br/> <br/>Логически списък: Списък", bean.getCustomMess());

		// Once the source has an item and the logical list is gone, the logical classification
		// selected earlier is deleted, and then the source together with its items.
		SystemClassifEditTest.addItem(source.getId(), "Елемент");
		JPA.getUtil().begin();
		JPA.getUtil().getEntityManager().createNativeQuery("delete from SYSTEMLOGICLIST").executeUpdate();
		JPA.getUtil().commit();
		JPA.getUtil().closeConnection();
		bean.actionDeleteClassif();
		bean.actionEditOpis(source);
		bean.actionDeleteClassif();
		assertTrue(MESSAGES.contains("null=" + msg("ui_beanMessages", "general.successDeleteMsg")));
		assertFalse(bean.getListSc().stream().anyMatch(o -> o.getId().equals(source.getId())));
		assertTrue(bean.getSystemData().getSysClassification(source.getId(), null, 1).isEmpty());
	}

	@Test
	void exportXmlAndTextThenImportWritesFileBack() throws Exception {
		SystemClassifOpis opis = create(bean, "1", unique("Износ"));
		SystemClassifEditTest.addItem(opis.getId(), "Първи");
		SystemClassifEditTest.addItem(opis.getId(), "Втори");
		bean.setSelectedClassif(opis);
		bean.exportClassifTxt();
		assertEquals("attachment;filename=\"classif_N_" + opis.getId() + "_TXT.txt\"", FacesDouble.HEADERS.get("Content-Disposition"));
		// Each item is a "code text" line ending in CRLF; codes follow the order of adding, and
		// first-level items get no tab.
		assertEquals("1 Първи\r\n2 Втори\r\n", FacesDouble.response.toString(StandardCharsets.UTF_8));

		// The response stream is shared, so it is emptied before the XML export writes to it.
		FacesDouble.response.reset();
		bean.exportClassif();
		assertEquals("attachment;filename=\"classif_N_" + opis.getId() + ".xml\"", FacesDouble.HEADERS.get("Content-Disposition"));
		String xml = FacesDouble.response.toString(StandardCharsets.UTF_8);
		String renamed = unique("Внос");
		UploadedFile file = mock(UploadedFile.class);
		// The exported XML is edited as text, renaming the first translation and turning Втори
		// into Трети, and then uploaded back.
		when(file.getContent()).thenReturn(xml.replace(opis.getTranslations().get(0).getTekst(), renamed).replace("Втори", "Трети").getBytes(StandardCharsets.UTF_8));
		FileUploadEvent event = mock(FileUploadEvent.class);
		when(event.getFile()).thenReturn(file);
		bean.handleFileUpload(event);
		// The upload lists the classification with its new name and opens the confirmation dialog;
		// importClassif then writes the name and items back.
		assertEquals(" N: " + opis.getId() + " / " + renamed + " <br/>", bean.getImportClassifName());
		assertTrue(FacesDouble.scripts().contains("PF('modalImportClassif').show()"));
		bean.importClassif();
		assertEquals(renamed, name(opis.getId()));
		assertEquals(List.of("Първи", "Трети"), bean.getSystemData().getSysClassification(opis.getId(), null, 1).stream()
			.map(s -> s.getTekst()).collect(Collectors.toList()));
	}

	@Test
	void importOfClassificationNotInListIsRefused() throws Exception {
		// Minimal container naming an id that is not in the list.
		String xml = "<systemClassifContainer><classifications><id>999999</id></classifications></systemClassifContainer>";
		UploadedFile file = mock(UploadedFile.class);
		when(file.getContent()).thenReturn(xml.getBytes(StandardCharsets.UTF_8));
		FileUploadEvent event = mock(FileUploadEvent.class);
		when(event.getFile()).thenReturn(file);
		bean.handleFileUpload(event);
		assertEquals(List.of("null=" + msg("ui_beanMessages", "classif.notExist", "999999")), MESSAGES);
		// A refused import queues no dialog script.
		assertTrue(FacesDouble.scripts().isEmpty());
	}

	@Test
	void openClassificationByType() {
		SystemClassifOpis opis = bean.getListSc().get(0);
		// The id goes into the flash under idObj, the key SystemClassifEditTest.open() fills, and
		// the target page depends on whether the description is logical.
		assertEquals("systemClassifEdit?faces-redirect=true", bean.goToDefinition(opis));
		assertEquals(1, FacesDouble.FLASH.get("idObj"));
		SystemClassifOpis logical = new SystemClassifOpis();
		logical.setLogical(true);
		assertEquals("systemClassifLogical?faces-redirect=true", bean.goToDefinition(logical));
	}

	@Test
	void pdfFontWritesCyrillic() {
		// The font named in the PDF options, loaded with Identity-H encoding, has a glyph for the
		// Cyrillic letter Ж.
		assertTrue(FontFactory.getFont(bean.pdfOptions().getFontName(), "Identity-H").getBaseFont().charExists('Ж'));
	}
}
