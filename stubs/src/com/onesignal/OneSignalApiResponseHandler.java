// Stand-in for OneSignal's API response callback (not served here): only the type, which the copied
// library code in influence/ names.
package com.onesignal;

/**
 * Declares no methods, unlike OneSignal's interface.
 */
public interface OneSignalApiResponseHandler {}
