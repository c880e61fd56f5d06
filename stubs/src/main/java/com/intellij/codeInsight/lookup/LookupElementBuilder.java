// Stand-in for the host IDE's lookup element builder: a variant with a lookup string and the type text shown beside it.
package com.intellij.codeInsight.lookup;

public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private final String myTypeText;
  private final boolean myTypeGrayed;

  private LookupElementBuilder(String lookupString, String typeText, boolean typeGrayed) {
    myLookupString = lookupString;
    myTypeText = typeText;
    myTypeGrayed = typeGrayed;
  }

  public static LookupElementBuilder create(String lookupString) {
    return new LookupElementBuilder(lookupString, null, false);
  }

  public LookupElementBuilder withTypeText(String typeText, boolean grayed) {
    return new LookupElementBuilder(myLookupString, typeText, grayed);
  }

  @Override
  public String getLookupString() {
    return myLookupString;
  }

  public String getTypeText() {
    return myTypeText;
  }

  public boolean isTypeGrayed() {
    return myTypeGrayed;
  }
}
