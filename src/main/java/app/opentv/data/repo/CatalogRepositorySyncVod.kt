package app.opentv.data.repo

import android.util.Log

import app.opentv.data.model.Source
import app.opentv.data.model.SourceKind

import java.util.concurrent.CancellationException

/**
 * Syncs the on-demand catalogue of Xtream sources; other kinds are skipped.
 *
 * A failure is logged and returned in the result rather than thrown; cancellation is rethrown.
 */
internal class CatalogRepositorySyncVod(
    private val source: Source,
    private val repository: CatalogRepository,
    private val nowUtcMillis: Long,
) {
    suspend operator fun invoke(): Result<Unit> {
        val result = runCatching {
            // Other source kinds succeed without doing anything.
            if (source.kind == SourceKind.XTREAM) {
                repository.syncXtreamVod(source, nowUtcMillis)
            }
        }
        result.exceptionOrNull()?.let { failure ->
            if (failure is CancellationException) throw failure
            Log.w("CatalogRepository", "VOD sync failed for source ${source.id}", failure)
        }
        return result
    }
}
