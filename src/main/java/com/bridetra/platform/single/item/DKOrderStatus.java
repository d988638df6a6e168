/*
 * Two-value enum: an order ends either as a success or as a failure.
 */
package com.bridetra.platform.single.item;

/**
 * Final state of an order handed to the game with its DKOrderInfoData.
 */
public enum DKOrderStatus {
	DK_ORDER_STATUS_SUCCESS, DK_ORDER_STATUS_FAIL
}
