package app.diagnostics

import metadata.UserMetadata
import sessions.SessionSubscriber

/**
 * Registered as a SessionSubscriber and holds the UserMetadata it is given.
 */
class UserMetadataSource(
    private val userMetadata: UserMetadata,
) : SessionSubscriber
