/*
 * Stands in for the JSF FacesContext in tests with a Mockito mock whose request attributes,
 * session map, flash, response headers, response stream and messages all live in memory. install()
 * clears the shared static collections, wires the mock's external context and flash to them and
 * registers the mock as the current instance, so it has to run before each test. Being a subclass
 * of FacesContext lets it call the protected setCurrentInstance. scripts() and callbackParam()
 * read what the code under test sent to PrimeFaces through the request context bound to that mock.
 */
package com.ib.indexui.beans;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.Flash;

import org.primefaces.context.PrimeRequestContext;

/** Двойник на FacesContext за тестовете: съобщения, сесия, flash, атрибути и отговор в паметта */
abstract class FacesDouble extends FacesContext {

	/** "clientId=текст" на всяко съобщение */
	static final List<String> MESSAGES = new ArrayList<>();
	static final Map<String, Object> FLASH = new HashMap<>();
	static final Map<String, String> HEADERS = new HashMap<>();
	static FacesContext context;
	static ByteArrayOutputStream response;

	static void install() throws IOException {
		MESSAGES.clear();
		FLASH.clear();
		HEADERS.clear();
		response = new ByteArrayOutputStream();
		context = mock(FacesContext.class);
		ExternalContext external = mock(ExternalContext.class);
		Flash flash = mock(Flash.class);
		when(context.getExternalContext()).thenReturn(external);
		// Each install hands out fresh attribute and session maps, so nothing stored there by one
		// test survives into the next.
		when(context.getAttributes()).thenReturn(new HashMap<>());
		when(external.getSessionMap()).thenReturn(new HashMap<>());
		when(external.getFlash()).thenReturn(flash);
		when(external.getResponseOutputStream()).thenReturn(response);
		doAnswer(i -> HEADERS.put(i.getArgument(0), i.getArgument(1))).when(external).setResponseHeader(any(), any());
		when(flash.put(any(), any())).thenAnswer(i -> FLASH.put(i.getArgument(0), i.getArgument(1)));
		when(flash.get(any())).thenAnswer(i -> FLASH.get(i.getArgument(0)));
		// A global message has a null clientId, so it is recorded as "null=" followed by its
		// summary.
		doAnswer(i -> MESSAGES.add(i.getArgument(0) + "=" + ((FacesMessage) i.getArgument(1)).getSummary())).when(context).addMessage(any(), any());
		setCurrentInstance(context);
	}

	static List<String> scripts() {
		return PrimeRequestContext.getCurrentInstance(context).getScriptsToExecute();
	}

	static Object callbackParam(String name) {
		return PrimeRequestContext.getCurrentInstance(context).getCallbackParams().get(name);
	}
}
