// Stand-in for OneSignal's influence record (not served here): only the type, which the copied
// library code in influence/ names.
package com.onesignal.influence.domain;

/**
 * Empty, unlike OneSignal's class.
 */
public class OSInfluence {}
