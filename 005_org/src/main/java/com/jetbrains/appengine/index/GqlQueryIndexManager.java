package com.jetbrains.appengine.index;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.Yaml;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The indexes of a module, as its index.yaml lists them, and the index that a query needs.
 */
public final class GqlQueryIndexManager {
  private static final String INDEX_YAML = "index.yaml";

  private GqlQueryIndexManager() {
  }

  /**
   * The composite index the query needs, or null where the datastore's built-in indexes serve it: a query with
   * no kind; with equality filters only (with or without an ancestor); with inequality filters on one property
   * only; or with one sort order and no filters.
   */
  @Nullable
  public static QueryIndex getIndex(@NotNull GqlQuery query) {
    if (query.getKind() == null) return null;
    Set<String> equalities = new LinkedHashSet<>();
    Set<String> inequalities = new LinkedHashSet<>();
    for (GqlQuery.Filter filter : query.getFilters()) {
      (filter.isInequality() ? inequalities : equalities).add(filter.property());
    }
    List<GqlQuery.Order> orders = query.getOrders();
    if (orders.isEmpty() && inequalities.isEmpty()) return null;
    if (!query.hasAncestor() && orders.isEmpty() && equalities.isEmpty() && inequalities.size() == 1) return null;
    if (!query.hasAncestor() && equalities.isEmpty() && inequalities.isEmpty() && orders.size() == 1) return null;

    List<QueryIndex.Property> properties = new ArrayList<>();
    equalities.forEach(name -> properties.add(new QueryIndex.Property(name, false)));
    for (String name : inequalities) {
      if (orders.isEmpty() || !orders.get(0).property().equals(name)) properties.add(new QueryIndex.Property(name, false));
    }
    orders.forEach(order -> properties.add(new QueryIndex.Property(order.property(), order.descending())));
    return new QueryIndex(query.getKind(), query.hasAncestor(), properties);
  }

  /**
   * The indexes in the module's index.yaml, or null where it has none.
   */
  @Nullable
  public static Set<QueryIndex> getIndexes(@NotNull Module module) {
    Path file = getIndexFile(module);
    if (file == null || !Files.isRegularFile(file)) return null;
    Set<QueryIndex> indexes = new HashSet<>();
    try {
      Object root = new Yaml().load(Files.readString(file));
      if (!(root instanceof Map<?, ?>) || !(((Map<?, ?>)root).get("indexes") instanceof List<?>)) return indexes;
      for (Object entry : (List<?>)((Map<?, ?>)root).get("indexes")) {
        if (!(entry instanceof Map<?, ?>)) continue;
        Map<?, ?> index = (Map<?, ?>)entry;
        List<QueryIndex.Property> properties = new ArrayList<>();
        if (index.get("properties") instanceof List<?>) {
          for (Object property : (List<?>)index.get("properties")) {
            if (property instanceof Map<?, ?>) {
              Map<?, ?> p = (Map<?, ?>)property;
              properties.add(new QueryIndex.Property(String.valueOf(p.get("name")), "desc".equals(p.get("direction"))));
            }
          }
        }
        Object ancestor = index.get("ancestor");
        indexes.add(new QueryIndex(String.valueOf(index.get("kind")), Boolean.TRUE.equals(ancestor) || "yes".equals(ancestor), properties));
      }
    }
    catch (IOException | RuntimeException e) {
      return null;
    }
    return indexes;
  }

  /**
   * Appends the index to the module's index.yaml, which is made where it is missing.
   */
  public static void addIndex(@NotNull Module module, @NotNull QueryIndex index) throws IOException {
    Path file = getIndexFile(module);
    if (file == null) throw new IOException("No App Engine application root for " + module.getName());
    String text = Files.isRegularFile(file) ? Files.readString(file) : "";
    StringBuilder result = new StringBuilder(text);
    if (!text.isEmpty() && !text.endsWith("\n")) result.append('\n');
    if (!text.matches("(?s)(.*\n)?indexes:.*")) result.append("indexes:\n");
    result.append("\n- kind: ").append(index.kind()).append('\n');
    if (index.ancestor()) result.append("  ancestor: yes\n");
    if (!index.properties().isEmpty()) result.append("  properties:\n");
    for (QueryIndex.Property property : index.properties()) {
      result.append("  - name: ").append(property.name()).append('\n');
      if (property.descending()) result.append("    direction: desc\n");
    }
    Files.writeString(file, result);
  }

  /**
   * index.yaml in the application root that the App Engine facet names, else in the module's first content root.
   */
  private static Path getIndexFile(Module module) {
    AppEngineFacet facet = AppEngineFacet.getInstance(module);
    String root = facet == null ? null : facet.getConfiguration().getProjectRoot();
    if (root != null) return Path.of(root, INDEX_YAML);
    VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();
    return contentRoots.length == 0 ? null : contentRoots[0].toNioPath().resolve(INDEX_YAML);
  }
}
