package com.intellij.database.model.basic;

import com.intellij.database.model.DasTableChild;

public interface BasicTrigger extends BasicToggleable, BasicColumniation, BasicNamedElement, BasicMinorObject, DasTableChild { }
