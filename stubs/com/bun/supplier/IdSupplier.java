/*
 * Stand-in for the MSA device-identifier SDK (com.bun): the device's advertising ids.
 */
package com.bun.supplier;

public interface IdSupplier {
	String getOAID();

	String getVAID();

	String getAAID();
}
