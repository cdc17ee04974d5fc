/*
 * Mutable holder for a PIN string and a random string, set through the constructor or the setters.
 */
package com.landania.csp.rsa.util;

public class PinAndRandomVo {
	
	private String pin;
	
	private String random;

	public PinAndRandomVo(){}
	
	public PinAndRandomVo(String pin, String random) {
		super();
		this.pin = pin;
		this.random = random;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}
}
