// Stand-in for the host IDE's usage view messages: the count of references and files.
package com.intellij.usageView;

import java.text.MessageFormat;

public final class UsageViewBundle {
  private UsageViewBundle() {
  }

  public static String getReferencesString(int usagesCount, int filesCount) {
    return MessageFormat.format("{0} {0,choice,0#references|1#reference|2#references} in {1} {1,choice,0#files|1#file|2#files}",
                                usagesCount, filesCount);
  }
}
