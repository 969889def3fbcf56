// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.actionSystem;

public final class DataKey<T> {
  private final String name;

  private DataKey(String name) {
    this.name = name;
  }

  public static <T> DataKey<T> create(String name) {
    return new DataKey<>(name);
  }

  @Override
  public String toString() {
    return name;
  }
}
