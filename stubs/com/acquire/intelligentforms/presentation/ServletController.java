// Stand-in for the forms host, which is not rebuilt.
package com.acquire.intelligentforms.presentation;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ServletController extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest p_request, HttpServletResponse p_response) throws ServletException, IOException {
		doGetImpl(p_request, p_response);
	}

	@Override
	protected void doPost(HttpServletRequest p_request, HttpServletResponse p_response) throws ServletException, IOException {
		doPostImpl(p_request, p_response);
	}

	public abstract void doGetImpl(HttpServletRequest p_request, HttpServletResponse p_response) throws ServletException, IOException;

	public abstract void doPostImpl(HttpServletRequest p_request, HttpServletResponse p_response) throws ServletException, IOException;
}
