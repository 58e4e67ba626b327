package com.solvetra.family.config.camera.util

object VersionUtil {

    /**
     * Compares two firmware versions of the same hardware model, number by number ("V5.2.10" is
     * newer than "V5.2.9"); the model name, where a version carries it, is left out first.
     * Returns a negative number, zero or a positive number as localVersion is older than, equal to
     * or newer than webVersion.
     */
    @JvmStatic
    fun compareSoftVersionByHardVersion(localVersion: String?, webVersion: String?, hardVersion: String?): Int {
        val local = versionNumbers(localVersion, hardVersion)
        val web = versionNumbers(webVersion, hardVersion)
        for (i in 0 until maxOf(local.size, web.size)) {
            // A missing part counts as 0, so "V5.2" equals "V5.2.0".
            val l = local.getOrElse(i) { 0L }
            val w = web.getOrElse(i) { 0L }
            if (l != w) {
                return l.compareTo(w)
            }
        }
        return 0
    }

    private fun versionNumbers(version: String?, hardVersion: String?): List<Long> {
        var v = version ?: ""
        if (!hardVersion.isNullOrEmpty()) {
            // Every occurrence is removed, so with hard version "HW3" the string "HW3_V5.2.10"
            // gives 5, 2, 10.
            v = v.replace(hardVersion, "")
        }
        // A null version compares as all zeros.
        return Regex("\\d+").findAll(v).map { it.value.toLong() }.toList()
    }
}
