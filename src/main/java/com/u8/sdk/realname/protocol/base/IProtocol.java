/*
 * Contract for an operation that is started by calling execute with no arguments.
 */
package com.u8.sdk.realname.protocol.base;

public interface IProtocol {
	void execute();
}
