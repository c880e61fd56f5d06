// Stand-in for the Python plug-in's requirement parsing: a requirement from its text.
package com.jetbrains.python.packaging

fun pyRequirement(requirement: String): PyRequirement = PyRequirement(requirement.trim())
