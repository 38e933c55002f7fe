/* Stand-in for StartApp's Ad (an ad service): the state and error message its loader sets. */
package com.startapp.android.publish;

public class Ad {

	public enum AdState {
		UN_INITIALIZED, READY
	}

	private AdState state = AdState.UN_INITIALIZED;
	private String errorMessage;

	public void setState(AdState state) {
		this.state = state;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
