// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): a properties file under the IDE's config folder, written on every change,
// so that values last across restarts.
package standin.host;

import com.intellij.openapi.application.PathManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public final class StoredProperties {
  private final Path file;

  public StoredProperties(String name) {
    file = Paths.get(PathManager.getConfigPath(), name);
  }

  public synchronized String get(String key) {
    return load().getProperty(key);
  }

  public synchronized void set(String key, String value) {
    Properties properties = load();
    if (value == null) {
      properties.remove(key);
    } else {
      properties.setProperty(key, value);
    }
    try {
      Files.createDirectories(file.getParent());
      try (OutputStream out = Files.newOutputStream(file)) {
        properties.store(out, null);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private Properties load() {
    Properties properties = new Properties();
    if (Files.exists(file)) {
      try (InputStream in = Files.newInputStream(file)) {
        properties.load(in);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return properties;
  }
}
