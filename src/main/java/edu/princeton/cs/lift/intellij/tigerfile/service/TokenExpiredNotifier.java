/*
 * Message-bus topic whose subscribers get a beforeAction and an afterAction callback.
 */
package edu.princeton.cs.lift.intellij.tigerfile.service;

import com.intellij.util.messages.Topic;

public interface TokenExpiredNotifier {

    Topic<TokenExpiredNotifier> TOKEN_EXPIRED = new Topic<>("token_expired", TokenExpiredNotifier.class);

    void beforeAction();

    void afterAction();
}
