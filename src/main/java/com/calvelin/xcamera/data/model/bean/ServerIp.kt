/*
 * Holds two lists of server IP strings and a timeout in seconds.
 */
package com.calvelin.xcamera.data.model.bean

data class ServerIp(
        var server_ip_list: List<String>,
        var try_server_ip_list: List<String>,
        val timeout_seconds: Int
)
