// Replacement for the maker's common library: a launcher parameter that is missing.
package com.zenrano.xcommon.type;

public class CParamParsingException extends Exception {

	public CParamParsingException(String message) {
		super(message);
	}
}
