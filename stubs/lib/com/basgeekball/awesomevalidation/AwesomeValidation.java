/*
 * Replacement for the form-validation library's AwesomeValidation (not served by Maven Central):
 * each rule ties a field to a pattern and an error string; validate() matches every field's whole
 * text, sets the rule's error on each field that fails and answers whether all passed.
 */
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {
	private static class Rule {
		Activity activity;
		int viewId;
		Pattern pattern;
		int errorResId;
	}

	private final List<Rule> rules = new ArrayList<Rule>();

	public AwesomeValidation(ValidationStyle style) {
	}

	public void addValidation(Activity activity, int viewId, String regex, int errorResId) {
		addValidation(activity, viewId, Pattern.compile(regex), errorResId);
	}

	public void addValidation(Activity activity, int viewId, Pattern pattern, int errorResId) {
		Rule rule = new Rule();
		rule.activity = activity;
		rule.viewId = viewId;
		rule.pattern = pattern;
		rule.errorResId = errorResId;
		rules.add(rule);
	}

	public boolean validate() {
		boolean valid = true;
		for (Rule rule : rules) {
			EditText field = (EditText) rule.activity.findViewById(rule.viewId);
			if (!rule.pattern.matcher(field.getText()).matches()) {
				field.setError(rule.activity.getString(rule.errorResId));
				valid = false;
			}
		}
		return valid;
	}
}
