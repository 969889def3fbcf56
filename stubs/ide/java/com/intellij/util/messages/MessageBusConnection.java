// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.util.messages;

/**
 * Cannot be disconnected here; subscriptions last until the bus is disposed.
 */
public final class MessageBusConnection {
  private final MessageBus bus;

  MessageBusConnection(MessageBus bus) {
    this.bus = bus;
  }

  public <L> void subscribe(Topic<L> topic, L handler) {
    bus.subscribe(topic, handler);
  }
}
