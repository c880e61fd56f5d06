// Stand-in for the host IDE's navigation target: something the user can be taken to.
package com.intellij.pom;

public interface PomTarget {
}
