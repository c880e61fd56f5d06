/*
 * Common base for view-like objects, adding a secure flag, its accessors and its descriptor on top
 * of BasicModView, SFlakeSourceAware and SFlakeLikeTable.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModView;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

public interface SFlakeLikeView extends BasicModView, SFlakeSourceAware, SFlakeLikeTable {
  BasicMetaProperty<Boolean> SECURE = BasicMetaProperty.create("Secure", BasicMetaType.Types.BOOLEAN, SFlakeLikeView.class);
  boolean isSecure();
  void setSecure(boolean secure);
}
