/*
 * Passes callback payloads from an HTTP caller to a reader through servlet-context attributes. A
 * POST reads the whole request body and stores it under the value of the "key" parameter. A GET
 * with the same key returns that stored value in a plain-text reply and clears the attribute, so a
 * second GET sees null. The two handlers share nothing but the application-wide servlet context,
 * so a stored entry stays there until it is read or overwritten.
 */
package com.selrira.temenos;

import com.acquire.intelligentforms.presentation.ServletController;
import com.temenos.commons.logging.Level;
import com.temenos.commons.logging.Logger;
import com.temenos.commons.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class CallBackServlet
 */

public class CallBackServlet extends ServletController {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every request; both handlers set it to DEBUG before they log anything.
	 */
	private static Logger logger = LoggerFactory.getLogger(CallBackServlet.class);


	@Override
	public void doGetImpl(HttpServletRequest p_request, HttpServletResponse p_response) throws ServletException, IOException {



		ServletContext servletContext = p_request.getServletContext();
		String responseJson = null;

		logger.setLevel(Level.DEBUG);
		logger.debug("Request URL : " +p_request.getRequestURL());
		logger.debug("Request Method : " +p_request.getMethod());

		String requestKey = p_request.getParameter("key");
		logger.debug("Received request key : " +requestKey);

		// When the key is missing or nothing is stored under it, responseJson stays null and the
		// reply contains the text "null".
		if(requestKey != null && servletContext.getAttribute(requestKey) != null){
			responseJson = String.valueOf(servletContext.getAttribute(requestKey));
			logger.debug("Received transaction response : "+responseJson);
			logger.debug("Note: Response once taken could not be taken again");
			// Clearing the attribute after the read means each stored payload can be fetched only
			// once.
			servletContext.setAttribute(requestKey, null);
		}

		p_response.setContentType("text/plain");
		p_response.getWriter().println("===Received Call back Data ==="+responseJson+"\nNote: Response once taken could not be taken again");
	}

	@Override
	public void doPostImpl(HttpServletRequest p_request, HttpServletResponse p_response) throws ServletException, IOException {


		ServletContext servletContext = p_request.getServletContext();


		logger.setLevel(Level.DEBUG);

		logger.debug("Received request URL : " +p_request.getRequestURL());
		logger.debug("Received request Method : " +p_request.getMethod());


		String requestKey = p_request.getParameter("key");
		logger.debug("Received request key : " +requestKey);

		/*
		 * Processing Transaction response
		 */

		String response = null;
		logger.debug("\nProcessing transaction response");
		// The loop joins lines without their line breaks, so a body sent as three lines, "{",
		// "\"a\":1" and "}", is stored as {"a":1}.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(p_request.getInputStream()));
		StringBuffer stringBuffer = new StringBuffer();
		String inputLine;
		while ((inputLine = bufferedReader.readLine()) != null) {
			stringBuffer.append(inputLine);
		}
		bufferedReader.close();

		if(stringBuffer!=null) {

			response =stringBuffer.toString();

		}

		logger.debug("\nTransaction response to be stored : " +response);

		// Replaces any earlier unread payload stored under the same key.
		servletContext.setAttribute(requestKey, response);
	}

}
