/*
 * An exception type that adds only a fixed serialization version to its base.
 */
package com.weldarex.pad.enreader.network;

import zhl.common.datadroid.exception.CustomerException;

public class ResponseBean extends CustomerException{

	private static final long serialVersionUID = 1L;

}
