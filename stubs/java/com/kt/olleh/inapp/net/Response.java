/* Stand-in for KT's in-app billing library: an API answer, which the stand-in never sends. */
package com.kt.olleh.inapp.net;

public class Response {
}
