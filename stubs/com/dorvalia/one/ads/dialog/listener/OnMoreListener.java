/*
 * Stand-in for the maker's ad SDK (com.dorvalia.one): ad calls only log; exit hands straight on to
 * the exit listener. Not the real SDK.
 */
package com.dorvalia.one.ads.dialog.listener;

public interface OnMoreListener {
}
