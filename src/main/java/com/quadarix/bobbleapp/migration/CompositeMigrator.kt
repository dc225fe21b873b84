/*
 * Runs child migrators in order under one shared key, so BaseMigrator sets one flag and cleans up
 * all children only after every migration finishes.
 */
package com.quadarix.bobbleapp.migration

class CompositeMigrator(private val key: String, private vararg val migrators: BaseMigrator) : BaseMigrator() {
    override fun getKey() = key

    override fun migrateData() {
        migrators.forEach {
            it.migrateData()
        }
    }

    override fun cleanUpData() {
        migrators.forEach {
            it.cleanUpData()
        }
    }
}
