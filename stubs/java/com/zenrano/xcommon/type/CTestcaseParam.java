// Replacement for the maker's common library: a testcase parameter handed to run; nothing reads it.
package com.zenrano.xcommon.type;

public class CTestcaseParam {
}
