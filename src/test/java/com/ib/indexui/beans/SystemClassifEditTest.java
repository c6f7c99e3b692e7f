/*
 * Drives the SystemClassifEdit bean the way the edit screen would, against the database, and
 * checks both the bean's in-memory tree and what is stored. Before each test FacesDouble is
 * installed and a new classification with a unique name is created through the list screen. Each
 * test opens it by putting its id in the flash under idObj. tree() flattens a tree into text so
 * that sibling order and nesting can be checked in one assertion. The static open() and addItem()
 * helpers are also used by SystemClassifListTest.
 */
package com.ib.indexui.beans;

import static com.ib.indexui.beans.FacesDouble.MESSAGES;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.ib.system.db.JPA;
import com.ib.system.db.dao.SystemClassifDAO;
import com.ib.system.db.dto.SystemClassif;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.primefaces.event.NodeCollapseEvent;
import org.primefaces.event.NodeExpandEvent;
import org.primefaces.event.NodeSelectEvent;
import org.primefaces.event.NodeUnselectEvent;
import org.primefaces.model.TreeNode;

class SystemClassifEditTest {

	/**
	 * Id of the classification created for the current test.
	 */
	private Integer code;

	@BeforeEach
	void setUp() throws Exception {
		FacesDouble.install();
		SystemClassifList list = new SystemClassifList();
		list.initData();
		code = SystemClassifListTest.create(list, "1", SystemClassifListTest.unique("Дърво")).getId();
		// Drops the save message left by creating the classification, so assertions on MESSAGES
		// start from an empty list.
		MESSAGES.clear();
	}

	/** Отваря класификацията, както след "Отвори" от списъка */
	static SystemClassifEdit open(Integer code) {
		FacesDouble.FLASH.put("idObj", code);
		SystemClassifEdit bean = new SystemClassifEdit();
		bean.initData();
		bean.getDateEvent();
		return bean;
	}

	/** Добавя елемент в края на първото ниво през екрана */
	static void addItem(Integer code, String name) {
		SystemClassifEdit bean = open(code);
		names(bean, name);
		bean.actionSave();
	}

	private static void names(SystemClassifEdit bean, String name) {
		// Keys 1 and 2 are language codes; slot 0 of each array is the item name, set here in both
		// languages.
		bean.getTextNode().get(1)[0] = name;
		bean.getTextNode().get(2)[0] = name + " en";
	}

	/** Дървото като текст: "A[E] C D" */
	private static String tree(TreeNode<?> node) {
		// Each child's subtree is wrapped in brackets after its text, leaves show only their text,
		// and siblings are joined by spaces.
		return node.getChildren().stream().map(child -> ((SystemClassif) child.getData()).getTekst()
			+ (child.getChildCount() > 0 ? "[" + tree(child) + "]" : "")).collect(Collectors.joining(" "));
	}

	/**
	 * Depth-first, preorder search that returns the first node with that text or null, so tests
	 * keep item names distinct.
	 */
	private static TreeNode<Object> find(TreeNode<Object> node, String text) {
		for (TreeNode<Object> child : node.getChildren()) {
			TreeNode<Object> found = text.equals(((SystemClassif) child.getData()).getTekst()) ? child : find(child, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Marks the node as selected on the bean and also delivers a mocked select event, as a click
	 * in the tree would.
	 */
	private static void select(SystemClassifEdit bean, String text) {
		TreeNode<Object> node = find(bean.getRootNode(), text);
		bean.setSelectedNode(node);
		NodeSelectEvent event = mock(NodeSelectEvent.class);
		when(event.getTreeNode()).thenReturn(node);
		bean.processSelection(event);
	}

	/**
	 * Builds an action event whose component reports the given id, standing for a click on the
	 * button with that id.
	 */
	private static ActionEvent button(String id) {
		UIComponent button = mock(UIComponent.class);
		when(button.getId()).thenReturn(id);
		ActionEvent event = mock(ActionEvent.class);
		when(event.getComponent()).thenReturn(button);
		return event;
	}

	private static String msg(SystemClassifEdit bean, String key) {
		return bean.getMessageResourceString("ui_beanMessages", key);
	}

	/**
	 * Reads the stored items in language 1 as of the given date, with null for the current state,
	 * and keeps only their texts in order.
	 */
	private List<String> texts(Date date) throws Exception {
		return new SystemClassifEdit().getSystemData().getSysClassification(code, date, 1).stream().map(SystemClassif::getTekst).collect(Collectors.toList());
	}

	@Test
	void emptyClassificationOpensAndGetsItsFirstItems() throws Exception {
		SystemClassifEdit bean = open(code);
		assertTrue(bean.getTextNameClassif().startsWith("Дърво"));
		assertEquals(0, bean.getRootNode().getChildCount());
		assertTrue(MESSAGES.isEmpty());
		names(bean, "A");
		bean.actionSave();
		// After the first save, the form is prepared for another item with no clicked button and
		// an empty choice, and B then lands after A.
		bean.actionSaveDistp(null);
		bean.setValChoiseNew("");
		names(bean, "B");
		bean.actionSave();
		assertEquals("A B", tree(bean.getRootNode()));
		assertEquals("A B", tree(open(code).getRootNode()));
		assertEquals(List.of("A", "B"), texts(null));
	}

	@Test
	void brokenTreeShowsMessage() throws Exception {
		// Saves two first-level items and then sets every codePrev in the classification to 0, so
		// both siblings claim the same predecessor and the stored items no longer form one chain.
		for (int i = 0; i < 2; i++) {
			SystemClassif item = new SystemClassif();
			item.setCodeClassif(code);
			item.setCodeParent(0);
			item.setCodePrev(0);
			JPA.getUtil().begin();
			new SystemClassifDAO().saveItem(item, new Date(), false);
			JPA.getUtil().getEntityManager().createQuery("update SystemClassif s set s.codePrev = 0 where s.codeClassif = :c").setParameter("c", code).executeUpdate();
			JPA.getUtil().commit();
			JPA.getUtil().closeConnection();
		}
		SystemClassifEdit bean = open(code);
		assertTrue(bean.isBrokenClassif());
		// The bean leaves the tree unset and posts a single global message instead of failing.
		assertNull(bean.getRootNode());
		assertEquals(List.of("null=" + msg(bean, "general.brokenClassif")), MESSAGES);
	}

	@Test
	void selectFillsTheFormForEditing() {
		addItem(code, "A");
		SystemClassifEdit bean = open(code);
		select(bean, "A");
		// Selecting an existing item loads its texts into the form, with an empty second slot in
		// the language-2 row, and marks the form as not new.
		assertArrayEquals(new String[] { "A en", "" }, bean.getTextNode().get(2));
		assertFalse(bean.isItemNew());
	}

	@Test
	void insertBeforeAfterAndAsChildKeepSiblingOrder() {
		addItem(code, "A");
		addItem(code, "B");
		SystemClassifEdit bean = open(code);
		select(bean, "A");
		// Before anything is saved, saveAfter on A puts a placeholder node of type newItem at
		// index 1, directly after A.
		bean.actionSaveDistp(button("saveAfter"));
		assertEquals("newItem", bean.getRootNode().getChildren().get(1).getType());
		names(bean, "C");
		bean.actionSave();
		select(bean, "B");
		bean.actionSaveDistp(button("saveBefore"));
		names(bean, "D");
		bean.actionSave();
		select(bean, "A");
		bean.actionSaveDistp(button("saveChild"));
		names(bean, "E");
		bean.actionSave();
		// Trace: C after A gives "A C B", D before B gives "A C D B", and E as A's child gives
		// "A[E] C D B".
		assertEquals("A[E] C D B", tree(bean.getRootNode()));
		assertEquals("A[E] C D B", tree(open(code).getRootNode()));
	}

	@Test
	void editWithoutAndWithHistory() throws Exception {
		addItem(code, "A");
		SystemClassifEdit bean = open(code);
		select(bean, "A");
		names(bean, "A1");
		bean.actionEditNoHistory();
		assertEquals(List.of("A1"), texts(null));
		// Without history the new text replaces the old one entirely, so just before dateFor there
		// is no item at all, not A.
		assertEquals(List.of(), texts(new Date(bean.getDateFor().getTime() - 1)));

		MESSAGES.clear();
		// An event date before dateFor and one a minute in the future are both refused with the
		// same message on the dateEvent field.
		bean.setDateEvent(new Date(bean.getDateFor().getTime() - 1000));
		bean.actionEditHistory();
		bean.setDateEvent(new Date(System.currentTimeMillis() + 60000));
		bean.actionEditHistory();
		String refused = "scForm:dateEvent=" + msg(bean, "classif.dateEventFalse");
		assertEquals(List.of(refused, refused), MESSAGES);

		// The short pause puts the new event date after dateFor, so it is accepted.
		Thread.sleep(5);
		Date event = new Date();
		bean.setDateEvent(event);
		names(bean, "A2");
		bean.actionEditHistory();
		// With history the old text stays valid until the event: one millisecond before it A1 is
		// read, and from the event on A2.
		assertEquals(List.of("A1"), texts(new Date(event.getTime() - 1)));
		assertEquals(List.of("A2"), texts(event));
		assertEquals("A2", tree(open(code).getRootNode()));
	}

	@Test
	void severalItemsAfterTheSelectedOne() {
		addItem(code, "A");
		addItem(code, "B");
		SystemClassifEdit bean = open(code);
		select(bean, "A");
		bean.actionSaveDistpMulty(button("multipleItems"));
		MESSAGES.clear();
		// Together with the initial row there are now three: row 0 with no name, and rows 1 and 2
		// both named X.
		bean.onAddNew();
		bean.onAddNew();
		bean.getMultipleClassifList().get(1)[0] = "X";
		bean.getMultipleClassifList().get(2)[0] = "X";
		bean.actionSaveMultipleItems();
		String name = bean.getMessageResourceString("ui_labels", "general.name");
		// Row 0 is reported for the missing name and only row 2 for the duplicate, because the
		// first X is accepted.
		assertEquals(List.of("scForm:newItemsTable:0:nameClass=" + bean.getMessageResourceString("ui_beanMessages", "general.pleaseInsert", name),
			"scForm:newItemsTable:2:nameClass=" + msg(bean, "classif.dubName")), MESSAGES);
		// Removing row 0 moves X to index 0 and leaves index 1 to be renamed Y, so X and then Y
		// are inserted after A and before B.
		bean.removeRow(0);
		bean.getMultipleClassifList().get(1)[0] = "Y";
		bean.actionSaveMultipleItems();
		assertTrue(FacesDouble.scripts().contains("PF('dlgMultipleItems').hide()"));
		assertEquals("A X Y B", tree(bean.getRootNode()));
		assertEquals("A X Y B", tree(open(code).getRootNode()));
		// след диалога формата добавя нов елемент в края
		names(bean, "Z");
		bean.actionSave();
		assertEquals("A X Y B Z", tree(open(code).getRootNode()));
	}

	@Test
	void expandCollapseAndUnselectStayOnTheNode() {
		addItem(code, "A");
		SystemClassifEdit bean = open(code);
		TreeNode<Object> node = find(bean.getRootNode(), "A");
		NodeExpandEvent expand = mock(NodeExpandEvent.class);
		when(expand.getTreeNode()).thenReturn(node);
		// Expand and collapse only toggle the node's expanded flag; unselect clears the selected
		// flag that is set by hand just before it.
		bean.nodeExpand(expand);
		assertTrue(node.isExpanded());
		NodeCollapseEvent collapse = mock(NodeCollapseEvent.class);
		when(collapse.getTreeNode()).thenReturn(node);
		bean.nodeCollapse(collapse);
		assertFalse(node.isExpanded());
		node.setSelected(true);
		NodeUnselectEvent unselect = mock(NodeUnselectEvent.class);
		when(unselect.getTreeNode()).thenReturn(node);
		bean.nodeUnselect(unselect);
		assertFalse(node.isSelected());
	}

	@Test
	void namesAndExternalCodeAreRequired() throws Exception {
		SystemClassifEdit bean = open(code);
		// With external codes required as numbers, errors come in field order: the missing
		// external code first, then the missing language-1 name.
		bean.getSysOpis().setExternal(true);
		bean.getSysOpis().setNumCodeExt(true);
		bean.getTextNode().get(2)[0] = "B";
		bean.actionSave();
		String name = bean.getMessageResourceString("ui_labels", "general.name");
		String ext = bean.getMessageResourceString("ui_labels", "classif.extCode");
		assertEquals(List.of("scForm:extCode=" + bean.getMessageResourceString("ui_beanMessages", "general.pleaseInsert", ext),
			"scForm:itemNameTbl:0:nameItem=" + bean.getMessageResourceString("ui_beanMessages", "general.pleaseInsert", name)), MESSAGES);
		MESSAGES.clear();
		bean.getTextNode().get(1)[0] = "A";
		// A non-numeric code is refused with its own message, even though both names are now
		// filled.
		bean.setExtCode("12a");
		bean.actionSave();
		assertEquals(List.of("scForm:extCode=" + bean.getMessageResourceString("ui_beanMessages", "general.pleaseInsertNumber", ext)), MESSAGES);
		bean.setExtCode("12");
		bean.actionSave();
		assertEquals("12", bean.getSystemData().getSysClassification(code, null, 1).get(0).getCodeExt());
	}
}
