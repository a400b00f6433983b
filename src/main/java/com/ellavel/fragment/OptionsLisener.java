/*
 * Callback contract that hands one path string to clickOption.
 */
package com.ellavel.fragment;

public interface OptionsLisener {
	public void clickOption(String path);
}
