// Stand-in for the host IDE's parameter table model: the rows of a signature's parameters, one per parameter, in order.
package com.intellij.refactoring.changeSignature;

import com.intellij.psi.PsiElement;

import javax.swing.table.AbstractTableModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ParameterTableModelBase<P extends ParameterInfo, I extends ParameterTableModelItemBase<P>> extends AbstractTableModel {
  protected final PsiElement myTypeContext;
  protected final PsiElement myDefaultValueContext;
  private final List<I> myItems = new ArrayList<>();

  protected ParameterTableModelBase(PsiElement typeContext, PsiElement defaultValueContext) {
    myTypeContext = typeContext;
    myDefaultValueContext = defaultValueContext;
  }

  /** The row of a parameter, or of a new one for null. */
  protected abstract I createRowItem(P parameterInfo);

  public void setParameterInfos(List<? extends P> parameterInfos) {
    myItems.clear();
    for (P info : parameterInfos) myItems.add(createRowItem(info));
    fireTableDataChanged();
  }

  public List<I> getItems() {
    return Collections.unmodifiableList(myItems);
  }

  public void addRow(I item) {
    myItems.add(item);
    fireTableRowsInserted(myItems.size() - 1, myItems.size() - 1);
  }

  public void removeRow(int row) {
    myItems.remove(row);
    fireTableRowsDeleted(row, row);
  }

  public void exchangeRows(int row1, int row2) {
    Collections.swap(myItems, row1, row2);
    fireTableDataChanged();
  }

  @Override
  public int getRowCount() {
    return myItems.size();
  }
}
