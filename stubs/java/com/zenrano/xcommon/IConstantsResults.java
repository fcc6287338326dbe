// Replacement for the maker's common library: the result types of steps and statuses.
package com.zenrano.xcommon;

public interface IConstantsResults {
	short RESULT_TYPE_PASS = 0;
	short RESULT_TYPE_ERROR = 1;
}
