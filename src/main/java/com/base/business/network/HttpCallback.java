package com.base.business.network;

/**
 * Callback under the name its callers use.
 */
public abstract class HttpCallback extends Callback {
}
