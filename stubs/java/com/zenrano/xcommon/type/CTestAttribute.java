// Replacement for the maker's common library: a test attribute handed to preRun; nothing reads it.
package com.zenrano.xcommon.type;

public class CTestAttribute {
}
