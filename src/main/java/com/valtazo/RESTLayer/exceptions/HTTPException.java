/*
 * Carries the status: 404 gives code 404 and message "HTTP status 404".
 */
package com.valtazo.RESTLayer.exceptions;

/**
 * The server answered with a status other than 2xx.
 */
public class HTTPException extends Exception
{
    public final int code;

    public HTTPException(int code)
    {
        super("HTTP status " + code);
        this.code = code;
    }
}
