/*
 * A forms-engine rule that waits for a callback payload in the servlet context under a key taken
 * from the session, then writes a value from it into a session property. The static block
 * registers the rule's six designer attributes. evaluate resolves them and calls
 * getJsonResponseDetails once. If nothing is there and a sleep time is set, it retries up to the
 * retry count, calling doSleep before each read. A payload that is found is removed from the
 * context and passed to getJsonFieldValue, which returns either the whole text or one JSON field.
 */
package com.selrira.temenos;

import com.acquire.intelligentforms.FormContext;
import com.acquire.intelligentforms.FormSession;
import com.acquire.intelligentforms.data.SessionDictionary;
import com.acquire.intelligentforms.entities.GenericAttributeNode;
import com.acquire.intelligentforms.entities.Property;
import com.acquire.intelligentforms.presentation.workers.tools.ServletTools;
import com.acquire.intelligentforms.rules.IErrorHandlingRule;
import com.acquire.intelligentforms.rules.IRule;
import com.acquire.intelligentforms.rules.Rule;
import com.acquire.intelligentforms.util.ExceptionUtility;
import com.acquire.util.ConvertUtility;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadCallBackResponse extends Rule implements IRule, IErrorHandlingRule  {
	/**
	 * Attribute names under which the designer stores the rule's settings; CLASSNAME keys the
	 * registrations in the static block and also serves as the display name.
	 */
	public static final String ATTR_KEY="uniqueKey" ;	
	public static final String ATTR_SLEEP_TIME = "SleepTime";
	public static final String ATTR_RETRY_COUNT = "RetryCount";
	public static final String ATTR_RES_FIELD_NAME="ResponseFieldName";
	public static final String ATTR_IS_ENTIRE_RES_NEEDED="isEntireResponseNeeded";	
	public static final String ATTR_VAL="responseValue";	
	public static final String CLASSNAME = "Read callback response from Servletcontext";

	static {

		// Editor component identifiers and help texts passed to the attribute registrations below,
		// used as written.
		String richTextType = "com.acquire.intelligentforms.ide.dialogs.RichTextField|RICH_VALUES";
		String propertyTextType = "com.acquire.intelligentforms.ide.dictionaryeditor.PropertyChooser";
		String componentValue = "Data Item Chooser|-1|true|false|com.acquire.intelligentforms.entities.Property";
		String detailsTab = "Details";
		String focusTextType = "com.acquire.util.FocusCheckbox";

		String uniqueKeyHelpText="callback Request initiation's unique key";
		String sleepTimHelpText="The period of time in seconds to sleep, if no response received from callback. " +
				"If input not given in this field , only once callback response read in the servlet context";
		String retryCountHelpText="No of attempts to read the value from callback response, if response is not received";	
		String responseFieldNameHelpText="Field name of the Redirect URL in the Received callback response ";	
		String responseEnireHelpText="If this choosen, rule will provide the entire response value into the 'Response Value' field ";	
		String responseFieldValueHelpText="Output - Value of the Field name in the Received callback response. "
				+ "If any error or response unavaiable, returns string null ";

		// Registers the key attribute; like the five calls that follow, it is placed on the
		// Details tab and accepts Property references.
		GenericAttributeNode.addRequiredAttribute(CLASSNAME, ATTR_KEY,
				"Unique Key",uniqueKeyHelpText, propertyTextType, componentValue, true, new Class[] { Property.class }, detailsTab,
				false, "", "");

		GenericAttributeNode.addRequiredAttribute(CLASSNAME, ATTR_SLEEP_TIME,
				"Sleep Time (seconds)", sleepTimHelpText, richTextType, componentValue, true, new Class[] { Property.class }, detailsTab,
				false, "", "");

		GenericAttributeNode.addRequiredAttribute(CLASSNAME, ATTR_RETRY_COUNT,
				"No of retries", retryCountHelpText, richTextType, componentValue, true, new Class[] { Property.class }, detailsTab,
				false, "", "");

		GenericAttributeNode.addRequiredAttribute(CLASSNAME, ATTR_RES_FIELD_NAME,
				"Redirect URL's Field name", responseFieldNameHelpText, richTextType, componentValue, true, new Class[] { Property.class }, detailsTab,
				false, "", "");

		GenericAttributeNode.addRequiredAttribute(CLASSNAME, ATTR_IS_ENTIRE_RES_NEEDED,
				"provide the entire response", responseEnireHelpText, focusTextType,"", true, new Class[] { Property.class }, detailsTab, false, "", "");

		GenericAttributeNode.addRequiredAttribute(CLASSNAME, ATTR_VAL, 
				"Response Value",responseFieldValueHelpText, propertyTextType, componentValue, true, new Class[] { Property.class }, detailsTab,
				false, "", "");


		setRequiredTabNames(CLASSNAME, new String[] { detailsTab });
		setGenericDialogHandler(CLASSNAME, null);
		setHelpFile(CLASSNAME, null);
		setClassDisplayName(CLASSNAME, CLASSNAME);

	}


	public ReadCallBackResponse(FormContext p_context) {
		super(p_context);
	}

	public static String getClassIdentifier() {
		return CLASSNAME;
	}

	/**
	 * Always returns 1, whether or not a response was found; the outcome shows only in the
	 * property named by ATTR_VAL.
	 */
	public int evaluate(FormSession p_formSession) throws Exception {

		String responseDetails=null;
		String responseFieldValue=null;



		SessionDictionary oSecDic = p_formSession.getSessionDictionary();

		// The attribute holds a property name; the next line replaces it with that property's
		// current session value, which is the actual context key.
		String uniqueKey = (String) getAttribute(ATTR_KEY);

		uniqueKey =(String) oSecDic.getPropertyValue(uniqueKey);

		boolean isEntireResponseRequired = getAttributeOrDefaultValueAsBoolean(ATTR_IS_ENTIRE_RES_NEEDED);

		// Substitution resolves session references inside the configured text before it is
		// converted.
		String sleepTimeStr = GenericAttributeNode.checkForSubstitution((String) getAttribute(ATTR_SLEEP_TIME), p_formSession,false);

		String retryCountStr = GenericAttributeNode.checkForSubstitution((String) getAttribute(ATTR_RETRY_COUNT), p_formSession,false);

		String responseFieldName =GenericAttributeNode.checkForSubstitution((String) getAttribute(ATTR_RES_FIELD_NAME), p_formSession,false);

		int retryCount=ConvertUtility.convertToInt(retryCountStr);


		// The cast assumes the worker's tools are servlet tools; when there is no HTTP request the
		// lookup is skipped and the output property is set to null.
		HttpServletRequest requestObject= ((ServletTools) p_formSession.getWorker().getTools()).getHttpServletRequest();


		if(requestObject!=null){

			ServletContext servletContext =requestObject.getServletContext();

			if (servletContext!=null){
				
				performLogging(p_formSession, "Loaded the servlet context object");

				responseDetails = getJsonResponseDetails(servletContext, p_formSession, uniqueKey);

				// Retries happen only when the first read returned null and a sleep time is
				// configured; a first read that returns any non-null text goes to the else branch
				// instead.
				if( responseDetails==null && sleepTimeStr!=null){
					
					performLogging(p_formSession, "Not Received the callback response in servlet context");
					// For example, with a retry count of 3 and a sleep time of 2, a missing
					// response is read at most four times, one read straight away and three more
					// after 2-second pauses, about 6 seconds in all.
					for(int i=1;i<=retryCount;i++){

						performLogging(p_formSession, "Retry Attempt: "+i);

						doSleep(sleepTimeStr, p_formSession);
						responseDetails =  getJsonResponseDetails(servletContext, p_formSession, uniqueKey);

						// Inside the loop, text equal to "null" in any letter case is not
						// accepted, so polling continues.
						if(responseDetails !=null && !"null".equalsIgnoreCase(responseDetails)) {
							performLogging(p_formSession, "Received the callback response at "+i+" Retry Attempt(s)");
							responseFieldValue=getJsonFieldValue(responseDetails, responseFieldName, isEntireResponseRequired);

							break;
						}
					}
				}else if(responseDetails!=null){
					performLogging(p_formSession, "Received the callback response at first attempt");
					responseFieldValue=getJsonFieldValue(responseDetails, responseFieldName, isEntireResponseRequired);
				}
			}

		}


		// Reached on every path that does not throw; the value is null when no response arrived or
		// the requested field is absent.
		oSecDic.setSecurePropertyValue((String)getAttribute(ATTR_VAL), responseFieldValue, p_formSession.getCurrentAccessViolationPhase(p_formSession));

		return 1;
	}

	/**
	 * Returns the stored value and clears it so it cannot be consumed a second time; text equal to
	 * "null" is returned as it is and left in the context.
	 */
	public String getJsonResponseDetails(ServletContext p_servletContext, FormSession p_formSession, String p_uniqueKey) {
		
		String jsonResponseDetails=null;
		
		if(p_servletContext!=null){
			
			jsonResponseDetails=(String) p_servletContext.getAttribute(p_uniqueKey);

			if(jsonResponseDetails !=null && !"null".equalsIgnoreCase(jsonResponseDetails)){

				performLogging(p_formSession, " Successfully, read the callback response from context memory");
				p_servletContext.setAttribute(p_uniqueKey, null);	
			}
		}
		
		return jsonResponseDetails;
	}

	/**
	 * When a single field is requested, optString returns null for a missing field, so {"url":"x"}
	 * with the field name "redirect" gives null. Otherwise the raw text is returned without
	 * parsing. A payload that is not a JSON object makes the constructor throw JSONException,
	 * which evaluate does not catch.
	 */
	public String getJsonFieldValue(String p_responseDetails, String p_responseFieldName, boolean p_isEntireResponseRequired) throws JSONException  {

		if(!p_isEntireResponseRequired) {

			return new JSONObject(p_responseDetails).optString(p_responseFieldName, null);
		
		}else{
			return p_responseDetails;
		}
	}

	/**
	 * Converts the seconds text to milliseconds, so "1.5" sleeps 1500 ms; the long cast drops any
	 * fraction of a millisecond.
	 */
	public void doSleep(String p_sleepTimeStr, FormSession p_formSession) {
		
		Thread currentThread = Thread.currentThread();

		boolean multiThreadAccess = p_formSession.getMainSession().getMultiThreadAccess();
		
		try {
			
			if (p_formSession.getDebugLevel() >= 4)
				p_formSession.outputDebugMessage("Sleeping "
						+ (multiThreadAccess ? "thread: " + currentThread.getName() + "(" + currentThread.getId() + ")," : "") + " for "
						+ p_sleepTimeStr + " seconds", 4);
			
			double sleepTime = ConvertUtility.convertToDouble(p_sleepTimeStr);
			
			long sleepPeriodMS = (long) (sleepTime * 1000);
			
			Thread.sleep(sleepPeriodMS);
			
		}catch(InterruptedException ie){
			
			p_formSession.outputDebugMessage("I was interrupted " + (multiThreadAccess ? "thread: " + currentThread.getName() + "(" + currentThread.getId() + ")," : ""), 4);
			
			// Restores the interrupt flag; any later doSleep call in the retry loop then returns
			// at once, because Thread.sleep throws immediately while the flag is set.
			Thread.currentThread().interrupt();
			
		}catch(Exception e){
			
			// Any other exception is written to the error output and the sleep is skipped.
			ExceptionUtility.outputErrorToSysErr(p_formSession, e);
			
		}
		
		
		if (p_formSession.getDebugLevel() >= 4)
			p_formSession.outputDebugMessage("I've finished sleeping "
					+ (multiThreadAccess ? "thread: " + currentThread.getName() + "(" + currentThread.getId() + ")," : "") + " after "
					+ p_sleepTimeStr + " seconds", 4);
		
	}

	public String getDisplayString()
	{
		return CLASSNAME;
	}


	/**
	 * Messages are written only when the session's debug level is 4 or higher.
	 */
	public void performLogging(FormSession p_formSession, String p_message) {

		if (p_formSession.getDebugLevel() >= 4)	{
			p_formSession.outputDebugMessage(p_message, 4);
		}

	}
	
	/**
	 * Does the same single-field lookup as getJsonFieldValue, without the whole-response option.
	 */
	public String getJsonFieldResponse(String p_jsonReseponse, String p_responseFieldName) throws  JSONException{

		return new JSONObject(p_jsonReseponse).optString(p_responseFieldName, null);
	}

}
