// Stand-in for the host IDE's search scope: where usages are looked for.
package com.intellij.psi.search;

public abstract class SearchScope {
}
