// Stand-in for Firebase Sessions' subscriber interface (not served here): only the type, which the
// copied library code in app/diagnostics implements.
package com.google.firebase.sessions.api;

/**
 * Declares no methods, unlike the Firebase Sessions interface.
 */
public interface SessionSubscriber {}
