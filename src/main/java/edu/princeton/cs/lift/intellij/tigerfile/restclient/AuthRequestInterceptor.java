/*
 * Adds the cached bearer token as the Authorization header on every request of the Feign clients
 * that use it; with no token set, the call fails.
 */
package edu.princeton.cs.lift.intellij.tigerfile.restclient;

import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;

import feign.RequestInterceptor;
import feign.RequestTemplate;

public class AuthRequestInterceptor implements RequestInterceptor {

    @Override
    public void apply(RequestTemplate template) {
        template.header("Authorization", UserCache.getInstance().getBearerTokenValue());
    }

}
