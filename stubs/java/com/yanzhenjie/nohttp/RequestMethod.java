// Stand-in for NoHttp's RequestMethod (com.yanzhenjie.nohttp): the HTTP methods the game uses.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    /**
     * Only GET and POST; NoHttp's RequestMethod also has PUT, DELETE, HEAD, PATCH and others.
     */
    GET, POST
}
