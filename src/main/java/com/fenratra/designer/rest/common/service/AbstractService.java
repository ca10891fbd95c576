package com.fenratra.designer.rest.common.service;

import com.infoteria.fenratra.log.Logger;

/**
 * Base class for services; each subclass supplies the logger it writes through.
 */
public abstract class AbstractService {
	
	/**
	 * The logger for this class.
	 */
	protected final Logger logger;
	
	/**
	 * コンストラクターです。
	 */
	protected AbstractService(Logger logger) {
		this.logger = logger;
	}
	
}
