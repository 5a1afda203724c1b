/*
 * Lazily builds one shared holder that owns a single RequestBuilder and ResponseParser and hands
 * them out through static accessors; the AccountService lookup is passed on to that class's own
 * getInstance.
 */
package com.bridetra.platform.single.parser;

import com.bridetra.platform.single.service.AccountService;

public class ServiceLocator {
    private static ServiceLocator instance = null;
    private RequestBuilder requestBuilder = null;
    private ResponseParser responseParser = null;
    
    private ServiceLocator() {
        requestBuilder = new RequestBuilder();
        responseParser = new ResponseParser();
    }
    public static RequestBuilder sharedRequestBuilder(){
        return getInstance().getRequestBuilder();
    }
    
    public static ResponseParser sharedResponseParser(){
        return getInstance().getResponseParser();
    }
		
	public static AccountService getService() {
		return AccountService.getInstance();
	}

	/**
	 * Forces the holder to be built now instead of on first use.
	 */
	public static void initialize() {
		getInstance();		
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot create two holders; every static accessor
	 * comes through here.
	 */
	private static synchronized ServiceLocator getInstance() {
	    if (instance == null){
	        instance = new ServiceLocator();
	    }
		return instance;
	}

    private RequestBuilder getRequestBuilder() {
        return this.requestBuilder;
    }
    
    private ResponseParser getResponseParser() {
        return this.responseParser;
    }
}
