/*
 * Integration tests for the callback flow, run over real HTTP against one Jetty server that is
 * shared by every test and started with the example form host's /form context. A POST to
 * /CallBackServlet?key=K stores a body, and a GET with the same key reads it. A GET on /form
 * evaluates ReadCallBackResponse with its query parameters and prints the data item named by
 * responseValue. Each test uses its own keys (K1 to K6) because a stored body can be read only
 * once.
 */
package com.selrira.temenos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertIterableEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.acquire.intelligentforms.FormHostExample;
import com.acquire.intelligentforms.entities.GenericAttributeNode;

class CallBackTest {
	/**
	 * Every GET reply from the callback servlet ends with this text, as the assertions show.
	 */
	private static final String NOTE = "\nNote: Response once taken could not be taken again\n";
	private static Server s_server;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 is requested here, so exchange looks up the actual port from the first connector
		// on each call.
		s_server = MainApplication.startServer(0, FormHostExample.context());
	}

	@AfterAll
	static void stop() throws Exception {
		s_server.stop();
	}

	static String send(String p_path, String p_body) {
		return exchange(p_path, p_body).body();
	}

	/** POSTs p_body when given, else GETs. */
	static HttpResponse<String> exchange(String p_path, String p_body) {
		// This cast assumes the first connector is a ServerConnector.
		int port = ((ServerConnector) s_server.getConnectors()[0]).getLocalPort();
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + p_path)).header("Content-Type", "application/json");
		// With a null body the builder keeps its default method, GET.
		if (p_body != null) {
			request.POST(BodyPublishers.ofString(p_body));
		}
		try {
			return HttpClient.newHttpClient().send(request.build(), BodyHandlers.ofString());
		} catch (Exception e) {
			// Wrapping the checked exceptions lets the tests call send without a throws clause.
			throw new IllegalStateException(e);
		}
	}

	@Test
	void callbackIsReadOnce() {
		send("/CallBackServlet?key=K1", "{\"status\":\"ok\"}");
		// The first GET returns the stored body. The second returns null, because reading the body
		// consumed it.
		assertEquals("===Received Call back Data ==={\"status\":\"ok\"}" + NOTE, send("/CallBackServlet?key=K1", null));
		assertEquals("===Received Call back Data ===null" + NOTE, send("/CallBackServlet?key=K1", null));
		// With no key the reply is still null, and the content type falls back to ISO-8859-1.
		HttpResponse<String> noKey = exchange("/CallBackServlet", null);
		assertEquals("===Received Call back Data ===null" + NOTE, noKey.body());
		assertEquals("text/plain;charset=iso-8859-1", noKey.headers().firstValue("Content-Type").orElse(null));
	}

	@Test
	void ruleWritesFieldOrEntireResponse() {
		String body = "{\"redirectUrl\":\"https://pay.example/r/2\",\"status\":\"ok\"}";
		send("/CallBackServlet?key=K2", body);
		// ResponseFieldName picks one JSON field, and println adds the newline. Asking again gives
		// "null" because the first call consumed K2.
		assertEquals("https://pay.example/r/2\n", send("/form?uniqueKey=Txn&Txn=K2&ResponseFieldName=redirectUrl&responseValue=Out", null));
		assertEquals("null\n", send("/form?uniqueKey=Txn&Txn=K2&ResponseFieldName=redirectUrl&responseValue=Out", null));
		send("/CallBackServlet?key=K3", body);
		// With isEntireResponseNeeded, the whole stored body is written to Out.
		assertEquals(body + "\n", send("/form?uniqueKey=Txn&Txn=K3&isEntireResponseNeeded=true&responseValue=Out", null));
		send("/CallBackServlet?key=K6", body);
		// A field that is absent from the JSON yields null.
		assertEquals("null\n", send("/form?uniqueKey=Txn&Txn=K6&ResponseFieldName=failureReason&responseValue=Out", null));
	}

	@Test
	void ruleRetriesUntilCallbackArrives() {
		// The callback arrives 300 ms late. The rule waits 0.2 s between tries, so it finds the
		// callback on about the second retry, well within 10.
		CompletableFuture.runAsync(() -> send("/CallBackServlet?key=K4", "{\"redirectUrl\":\"https://pay.example/r/4\"}"),
				CompletableFuture.delayedExecutor(300, TimeUnit.MILLISECONDS));
		assertEquals("https://pay.example/r/4\n",
				send("/form?uniqueKey=Txn&Txn=K4&SleepTime=%7BWait%7D&Wait=0.2&RetryCount=10&ResponseFieldName=%7BField%7D&Field=redirectUrl&responseValue=Out", null));
		// K5 is never posted, so after 2 tries 0.1 s apart the rule leaves Out null.
		assertEquals("null\n", send("/form?uniqueKey=Txn&Txn=K5&SleepTime=0.1&RetryCount=2&ResponseFieldName=redirectUrl&responseValue=Out", null));
	}

	@Test
	void ruleRegistersSixDetailsFieldsAndDisplayName() {
		String className = ReadCallBackResponse.getClassIdentifier();
		// The rule registers six designer fields, and every one sits on the single Details tab.
		assertEquals(6, GenericAttributeNode.getRequiredAttributes(className).size());
		GenericAttributeNode.getRequiredAttributes(className).values().forEach(p_field -> assertEquals("Details", p_field[1]));
		assertIterableEquals(List.of("Details"), List.of((String[]) GenericAttributeNode.getClassSetting(className, "requiredTabNames")));
		assertEquals(className, GenericAttributeNode.getClassSetting(className, "classDisplayName"));
	}
}
