package com.jetbrains.python.profiler

/**
 * What the profiler measured for one function: its calls, the time spent in it with what it called, the time
 * spent in its own code, and the time of the whole run that the share is taken of.
 */
data class FunctionStat(val name: String,
                        val file: String,
                        val line: Int,
                        val calls: Int,
                        val totalTimeMs: Long,
                        val ownTimeMs: Long,
                        val baseTotalTime: Long)
