/*
 * Holds two nullable strings, exposed read-only as first and second.
 */
package app.forecast

class StringPair(val first: String?, val second: String?)
