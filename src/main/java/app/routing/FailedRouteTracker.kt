package app.routing

import okhttp3.Route as d0_2

class FailedRouteTracker {
    /**
     * Synchronized on this instance; marking a route twice keeps one entry.
     */
    private val failedRoutes = mutableSetOf<d0_2>()

    @Synchronized fun unmarkFailed(route: d0_2) { failedRoutes.remove(route) }
    @Synchronized fun markFailed(route: d0_2) { failedRoutes.add(route) }
    @Synchronized fun isFailed(route: d0_2): Boolean = failedRoutes.contains(route)
}
