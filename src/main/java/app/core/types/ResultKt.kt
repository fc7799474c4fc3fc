/*
 * Wraps exceptions as Result failures and rethrows a failed Result's exception.
 */
package app.core.types

internal fun createFailure(exception: Throwable): Any {
    return Result.Failure(exception);
}

internal fun Result<*>.throwOnFailure() {
    if (value is Result.Failure) throw value.exception
}
