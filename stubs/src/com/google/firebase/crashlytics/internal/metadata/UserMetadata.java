// Stand-in for Firebase Crashlytics' user metadata holder (not served here): only the type, which
// the copied library code in app/diagnostics holds.
package com.google.firebase.crashlytics.internal.metadata;

/**
 * Has no members, unlike the Crashlytics class.
 */
public class UserMetadata {}
