// Stand-in for AMap's search SDK (a server, not served here): a failed search.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message, Throwable cause) {
        super(message, cause);
    }
}
