package com.jetbrains.python.profiler.callgraph

import com.jetbrains.python.profiler.FunctionStat

class TotalTimeShareComparator : Comparator<FunctionStat> {
    override fun compare(a: FunctionStat, b: FunctionStat): Int {
        // Negated share of the total time, so larger shares sort first
        val aRate = -a.totalTimeMs.toDouble() / a.baseTotalTime
        val bRate = -b.totalTimeMs.toDouble() / b.baseTotalTime
        return compareValues(aRate, bRate)
    }
}
