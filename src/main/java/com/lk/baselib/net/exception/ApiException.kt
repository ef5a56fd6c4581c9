package com.lk.baselib.net.exception

/**
 * A request the server answered with a non-zero result; the message is the server's content.
 */
class ApiException(message: String) : RuntimeException(message)
