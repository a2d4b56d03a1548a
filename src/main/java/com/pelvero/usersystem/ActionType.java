/*
 * Kinds of results sent to native code through CallbackDispatcher, which buffers and dispatches
 * them by ordinal.
 */
package com.pelvero.usersystem;

public enum ActionType {
	kActionInit,
	kActionLogin,
	kActionLogout,
	kActionPurchase,
	kActionExtraApi,
	kActionSensor
}
