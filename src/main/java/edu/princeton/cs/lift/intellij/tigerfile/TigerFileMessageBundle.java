/*
 * Resolves user-facing text from the messages.TigerFileBundle resource bundle through one shared
 * bundle instance. Text comes back either formatted right away or as a supplier that formats it
 * only when read.
 */
package edu.princeton.cs.lift.intellij.tigerfile;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class TigerFileMessageBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.TigerFileBundle";
  private static final TigerFileMessageBundle INSTANCE = new TigerFileMessageBundle();

  private TigerFileMessageBundle() {
    super(BUNDLE);
  }

  /**
   * Looks up the key and fills its placeholders with params in the order given.
   */
  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  /**
   * The supplier defers the lookup and formatting until get is called.
   */
  public static @NotNull Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key,
                                                              Object @NotNull ... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
