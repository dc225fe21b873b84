package com.quadarix.bobbleapp.migration

import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import io.reactivex.Completable

abstract class BaseMigrator {
    abstract fun migrateData()
    abstract fun cleanUpData()
    abstract fun getKey(): String

    /**
     * Migrates in the background for users upgrading from an older version, once per key,
     * and marks the key as migrated.
     */
    fun runMigrationOnce() {
        // Fresh installs are marked as migrated without running anything, so a later upgrade never
        // runs this migrator.
        if (BobbleApp.isUserFromUpgrade() && !BobbleApp.getInstance().settings.migrationFlag(getKey()).get()) {
            Completable.fromRunnable(this::migrateData)
                .doOnComplete {
                    // The flag is set only after migrateData returns normally. If it throws, the
                    // flag stays unset and a later call tries again. The flag is set before
                    // cleanUpData, so a failed cleanup is not retried.
                    BobbleApp.getInstance().settings.migrationFlag(getKey()).set(true)
                    cleanUpData()
                }.subscribeOn(BobbleSchedulers.common()).subscribe()
        } else BobbleApp.getInstance().settings.migrationFlag(getKey()).set(true)
    }
}
