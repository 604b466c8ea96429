package com.lanrinex.nanobox.param;

/**
 * The SDK settings NaNoSDK builds at init and hands to the channel. The QianYou channel reads none.
 */
public class SDKParams {
}
