/*
 * Keeps the Packagist package names in a static volatile field that is filled on the first
 * successful fetch. When the fetch throws IOException, callers get an empty set and a warning is
 * logged, but nothing is stored, so the next call tries again.
 */
package com.jetbrains.php.composer.json.cache;

import com.intellij.openapi.diagnostic.Logger;
import com.jetbrains.php.composer.addDependency.ComposerPackagesUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The names of the packages that Packagist lists, loaded once; while they can't be loaded there are none.
 */
public final class ComposerPackagesCache {
  private static final Logger LOG = Logger.getInstance(ComposerPackagesCache.class);
  private static volatile Set<String> ourPackageNames;

  private ComposerPackagesCache() {
  }

  @NotNull
  public static Set<String> getPackageNames() {
    // Reading the volatile field once into a local gives the null check and the return the same
    // value.
    Set<String> names = ourPackageNames;
    if (names == null) {
      try {
        names = new HashSet<>(ComposerPackagesUtil.getPackagistPackageNames());
        ourPackageNames = names;
      }
      catch (IOException e) {
        LOG.warn("Cannot load the package names: " + e.getMessage());
        return Collections.emptySet();
      }
    }
    return names;
  }
}
