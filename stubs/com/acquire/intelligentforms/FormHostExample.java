// Example that plays the forms host's part for the rule; the forms host itself is not rebuilt.
package com.acquire.intelligentforms;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.ServletContextHandler;

import com.acquire.intelligentforms.entities.GenericAttributeNode;
import com.acquire.intelligentforms.presentation.workers.tools.ServletTools;
import com.acquire.intelligentforms.rules.IRule;
import com.acquire.util.ConvertUtility;
import com.selrira.temenos.MainApplication;
import com.selrira.temenos.ReadCallBackResponse;

/** Beside CallBackServlet, serves /form: each GET evaluates ReadCallBackResponse configured by the request's parameters. */
public class FormHostExample extends HttpServlet {

	public static void main(String[] args) throws Exception {
		String className = ReadCallBackResponse.getClassIdentifier();
		System.out.println("Rule: " + GenericAttributeNode.getClassSetting(className, "classDisplayName"));
		GenericAttributeNode.getRequiredAttributes(className).forEach((p_name, p_field) -> System.out.println(p_field[1] + " tab: " + p_field[0]));
		MainApplication.startServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, context()).join();
	}

	public static ServletContextHandler context() {
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(FormHostExample.class, "/form");
		return context;
	}

	@Override
	protected void doGet(HttpServletRequest p_request, HttpServletResponse p_response) throws ServletException, IOException {
		FormSession formSession = new FormSession(new ServletTools(p_request));
		ReadCallBackResponse rule = new ReadCallBackResponse(new FormContext());
		for (String name : p_request.getParameterMap().keySet()) {
			formSession.getSessionDictionary().setSecurePropertyValue(name, p_request.getParameter(name), 0);
			rule.setAttribute(name, p_request.getParameter(name));
		}
		formSession.setDebugLevel(ConvertUtility.convertToInt(p_request.getParameter("debugLevel")));
		try {
			((IRule) rule).evaluate(formSession);
		} catch (Exception e) {
			throw new ServletException(e);
		}
		p_response.getWriter().println(formSession.getSessionDictionary().getPropertyValue(p_request.getParameter(ReadCallBackResponse.ATTR_VAL)));
	}
}
