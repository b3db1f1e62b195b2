/*
 * Replacement for the form-validation library's ValidationStyle (not served by Maven Central).
 */
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
	BASIC
}
