// Stand-in for the host IDE's icon deferrer: this host paints nothing, so the icon is evaluated at once.
package com.intellij.ui;

import com.intellij.util.Function;

import javax.swing.Icon;

public final class IconDeferrer {
  private static final IconDeferrer ourInstance = new IconDeferrer();

  public static IconDeferrer getInstance() {
    return ourInstance;
  }

  public <T> Icon defer(Icon base, T param, Function<? super T, ? extends Icon> evaluator) {
    return evaluator.fun(param);
  }
}
