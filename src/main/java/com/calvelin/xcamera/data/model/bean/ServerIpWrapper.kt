/*
 * Holds one list of server IP strings and a timeout in seconds.
 */
package com.calvelin.xcamera.data.model.bean

data class ServerIpWrapper(var server_ip_list: List<String>, val timeout_seconds: Int)
