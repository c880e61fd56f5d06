// Stand-in for the host IDE's line marker: an element's gutter icon, with its tooltip and the renderer that shows it (range, navigation and alignment aren't kept: nothing here draws them).
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import javax.swing.Icon;

public class LineMarkerInfo<T extends PsiElement> {
  private final T myElement;
  private final Icon myIcon;
  private final Function<? super T, String> myTooltipProvider;

  public LineMarkerInfo(T element, TextRange range, Icon icon, Function<? super T, String> tooltipProvider,
                        GutterIconNavigationHandler<T> navigationHandler, GutterIconRenderer.Alignment alignment) {
    myElement = element;
    myIcon = icon;
    myTooltipProvider = tooltipProvider;
  }

  public T getElement() {
    return myElement;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public String getLineMarkerTooltip() {
    return myTooltipProvider == null ? null : myTooltipProvider.fun(myElement);
  }

  public GutterIconRenderer createGutterRenderer() {
    return myIcon == null ? null : new LineMarkerGutterIconRenderer<>(this);
  }

  /** The gutter icon of a marker. */
  public static class LineMarkerGutterIconRenderer<T extends PsiElement> extends GutterIconRenderer {
    private final LineMarkerInfo<T> myInfo;

    public LineMarkerGutterIconRenderer(LineMarkerInfo<T> info) {
      myInfo = info;
    }

    @Override
    public Icon getIcon() {
      return myInfo.getIcon();
    }

    @Override
    public String getTooltipText() {
      return myInfo.getLineMarkerTooltip();
    }
  }
}
