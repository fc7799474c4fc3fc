/*
 * Keeps a synchronized set of OkHttp routes marked as failed, which any thread can mark, clear or
 * query.
 */
package app.routing

import okhttp3.Route

class FailedRouteTracker {
    private val failedRoutes = mutableSetOf<Route>()

    @Synchronized fun unmarkFailed(route: Route) { failedRoutes.remove(route) }
    @Synchronized fun markFailed(route: Route) { failedRoutes.add(route) }
    @Synchronized fun isFailed(route: Route): Boolean = failedRoutes.contains(route)
}
