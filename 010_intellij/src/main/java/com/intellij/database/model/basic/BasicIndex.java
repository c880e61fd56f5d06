package com.intellij.database.model.basic;

import com.intellij.database.model.DasTableChild;

public interface BasicIndex extends BasicColumniation, BasicMinorObject, DasTableChild { }
