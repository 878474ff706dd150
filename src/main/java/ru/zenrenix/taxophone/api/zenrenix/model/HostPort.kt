/*
 * Holds a host and a port, both as strings, with data-class equality.
 */
package ru.zenrenix.taxophone.api.zenrenix.model

data class HostPort(val host: String, val port: String)
