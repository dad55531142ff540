// Stand-in for the maker's device framework, which can't be had: a parameter value that cannot
// be encoded.
package com.tallarix.gear.param;

public class ParameterEncodingException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParameterEncodingException(String message) {
		super(message);
	}
}
