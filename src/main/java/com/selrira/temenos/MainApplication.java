/*
 * Starts an embedded Jetty server that serves the callback servlet. main takes an optional port
 * argument, defaults to 8080, and blocks on join until the server stops.
 */
package com.selrira.temenos;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

public class MainApplication {

	public static void main(String[] args) throws Exception {
		 System.out.println("Initiating callBackServlet");
		 // A non-numeric first argument makes parseInt throw before any server is created.
		 startServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new ServletContextHandler()).join();
	}

	/** Serves CallBackServlet at /CallBackServlet in p_context, beside its other servlets. */
	public static Server startServer(int p_port, ServletContextHandler p_context) throws Exception {
		Server server = new Server(p_port);
		p_context.addServlet(CallBackServlet.class, "/CallBackServlet");
		server.setHandler(p_context);
		server.start();
		return server;
	}

}
