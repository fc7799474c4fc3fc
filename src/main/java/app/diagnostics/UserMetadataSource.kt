/*
 * Pairs a Crashlytics UserMetadata instance with the Firebase sessions SessionSubscriber
 * interface.
 */
package app.diagnostics

import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.google.firebase.sessions.api.SessionSubscriber

class UserMetadataSource(
    private val userMetadata: UserMetadata,
) : SessionSubscriber
