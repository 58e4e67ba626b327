// Stand-in for the Tencent XG push SDK's registration result.
package com.tencent.android.tpush;

/**
 * Empty here; the XG SDK's result carries the device token.
 */
public class XGPushRegisterResult {
}
