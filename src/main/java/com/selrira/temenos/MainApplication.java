package com.selrira.temenos;

public class MainApplication {

	public static void main(String[] args) {
		 System.out.println("Initiating callBackServlet");

	}

}
