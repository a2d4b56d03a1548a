/*
 * Stand-in for the MSA device-identifier SDK (com.bun): told whether the device supports the ids,
 * with the supplier that holds them.
 */
package com.bun.supplier;

public interface IIdentifierListener {
	void OnSupport(boolean isSupport, IdSupplier supplier);
}
