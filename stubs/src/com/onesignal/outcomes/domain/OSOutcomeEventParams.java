// Stand-in for OneSignal's outcome event parameters (not served here): only the type, which the
// copied library code in influence/ names.
package com.onesignal.outcomes.domain;

/**
 * Empty, unlike OneSignal's class.
 */
public class OSOutcomeEventParams {}
