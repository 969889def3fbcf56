// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): a publisher reaches the subscribers of this bus and of its child buses
// (the application bus is the parent of every project's bus).
package com.intellij.util.messages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MessageBus {
  private final MessageBus parent;
  private final List<MessageBus> children = new CopyOnWriteArrayList<>();
  private final List<Object[]> subscriptions = new CopyOnWriteArrayList<>();

  public MessageBus(MessageBus parent) {
    this.parent = parent;
    if (parent != null) {
      parent.children.add(this);
    }
  }

  public MessageBusConnection connect() {
    return new MessageBusConnection(this);
  }

  <L> void subscribe(Topic<L> topic, L handler) {
    subscriptions.add(new Object[]{topic, handler});
  }

  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> type = topic.getListenerClass();
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      deliver(topic, method, args);
      return null;
    }));
  }

  private void deliver(Topic<?> topic, java.lang.reflect.Method method, Object[] args) throws Throwable {
    for (Object[] subscription : subscriptions) {
      if (subscription[0] == topic) {
        try {
          method.invoke(subscription[1], args);
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
      }
    }
    for (MessageBus child : children) {
      child.deliver(topic, method, args);
    }
  }

  public void dispose() {
    subscriptions.clear();
    if (parent != null) {
      parent.children.remove(this);
    }
  }
}
