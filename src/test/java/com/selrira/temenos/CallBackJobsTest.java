package com.selrira.temenos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CallBackJobsTest {
	private static final String NOTE = "\nNote: Response once taken could not be taken again\n";
	private static Server s_server;

	@BeforeAll
	static void start() throws Exception {
		s_server = MainApplication.startServer(0, new ServletContextHandler());
	}

	@AfterAll
	static void stop() throws Exception {
		s_server.stop();
	}

	/** POSTs p_body when given, else GETs. */
	static String send(String p_path, String p_body) throws Exception {
		int port = ((ServerConnector) s_server.getConnectors()[0]).getLocalPort();
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + p_path)).header("Content-Type", "application/json");
		if (p_body != null) {
			request.POST(BodyPublishers.ofString(p_body));
		}
		return HttpClient.newHttpClient().send(request.build(), BodyHandlers.ofString()).body();
	}

	@Test
	void callbackIsReadOnce() throws Exception {
		send("/CallBackServlet?key=K1", "{\"status\":\"ok\"}");
		assertEquals("===Received Call back Data ==={\"status\":\"ok\"}" + NOTE, send("/CallBackServlet?key=K1", null));
		assertEquals("===Received Call back Data ===null" + NOTE, send("/CallBackServlet?key=K1", null));
		assertEquals("===Received Call back Data ===null" + NOTE, send("/CallBackServlet", null));
	}
}
