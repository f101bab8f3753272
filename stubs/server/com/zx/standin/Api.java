/*
 * Stand-in for the app's backend (stubs/server): one endpoint. What it returns goes out as "res".
 */
package com.zx.standin;

public interface Api {
    Object handle(Request request) throws Fail;
}
