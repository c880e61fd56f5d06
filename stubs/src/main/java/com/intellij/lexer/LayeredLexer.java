// Stand-in for the host IDE's layered lexer: a base lexer whose tokens of the registered types are lexed again by a layer lexer.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

public class LayeredLexer extends DelegateLexer {
  private final Map<IElementType, Lexer> myLayers = new HashMap<>();
  private CharSequence myBuffer;
  private Lexer myLayer;
  private int myLayerStart;

  public LayeredLexer(Lexer baseLexer) {
    super(baseLexer);
  }

  /** The lexer gives the tokens inside each base token of the types. */
  public void registerLayer(Lexer lexer, IElementType... startTokens) {
    for (IElementType type : startTokens) myLayers.put(type, lexer);
  }

  /**
   * A layer that may run on past its start token until it gives a stop token. The base lexers of this host give
   * each such part (a doc comment) as one token, so the layer runs over that token.
   */
  public void registerSelfStoppingLayer(Lexer lexer, IElementType[] startTokens, IElementType[] stopTokens) {
    registerLayer(lexer, startTokens);
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    super.start(buffer, startOffset, endOffset, initialState);
    startLayer();
  }

  private void startLayer() {
    IElementType type = myDelegate.getTokenType();
    myLayer = type == null ? null : myLayers.get(type);
    if (myLayer == null) return;
    myLayerStart = myDelegate.getTokenStart();
    myLayer.start(myBuffer.subSequence(myLayerStart, myDelegate.getTokenEnd()));
    if (myLayer.getTokenType() == null) myLayer = null;
  }

  @Override
  public IElementType getTokenType() {
    return myLayer != null ? myLayer.getTokenType() : super.getTokenType();
  }

  @Override
  public int getTokenStart() {
    return myLayer != null ? myLayerStart + myLayer.getTokenStart() : super.getTokenStart();
  }

  @Override
  public int getTokenEnd() {
    return myLayer != null ? myLayerStart + myLayer.getTokenEnd() : super.getTokenEnd();
  }

  @Override
  public void advance() {
    if (myLayer != null) {
      myLayer.advance();
      if (myLayer.getTokenType() != null) return;
    }
    super.advance();
    startLayer();
  }

  @Override
  public CharSequence getBufferSequence() {
    return myBuffer;
  }
}
