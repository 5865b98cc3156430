/*
 * Contract for an error that exposes a numeric code and a message.
 */
package cn.welviren.customer.repo

interface Error {
    fun code(): Int
    fun msg(): String
}
