// Stand-in for the host IDE's facet manager: the facets (framework settings) a module has.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FacetManager {
  private final List<Object> myFacets = new CopyOnWriteArrayList<>();

  public static FacetManager getInstance(Module module) {
    return module.getService(FacetManager.class);
  }

  public void addFacet(Object facet) {
    myFacets.add(facet);
  }

  /** The module's facet of the class, or null. */
  public <F> F getFacetByType(Class<F> facetClass) {
    for (Object facet : myFacets) {
      if (facetClass.isInstance(facet)) return facetClass.cast(facet);
    }
    return null;
  }
}
