// Stand-in for the host IDE's content manager: the tabs of a tool window, found by display name.
package com.intellij.ui.content;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ContentManager {
  private final List<Content> myContents = new CopyOnWriteArrayList<>();

  public void addContent(Content content) {
    myContents.add(content);
  }

  public Content findContent(String displayName) {
    for (Content content : myContents) {
      if (content.getDisplayName().equals(displayName)) return content;
    }
    return null;
  }

  public Content[] getContents() {
    return myContents.toArray(new Content[0]);
  }
}
