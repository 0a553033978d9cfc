package app.opentv.data.repo

import android.util.Log

import app.opentv.data.model.Source
import app.opentv.data.model.SourceKind

import java.util.concurrent.CancellationException

/**
 * Downloads a source's live channels and guide, whatever kind of source it is.
 *
 * Failures other than cancellation come back as [CatalogRepository.SyncResult.Failed].
 */
internal class CatalogRepositorySyncLive(
    private val source: Source,
    private val repository: CatalogRepository,
    private val nowUtcMillis: Long,
) {
    suspend operator fun invoke(): CatalogRepository.SyncResult = try {
        // The when covers every SourceKind, so a new kind will not compile until it gets a branch
        // here.
        when (source.kind) {
            SourceKind.XTREAM -> repository.syncXtreamLive(source, nowUtcMillis)
            SourceKind.M3U -> repository.syncM3u(source, nowUtcMillis)
            SourceKind.STALKER -> repository.syncStalkerLive(source, nowUtcMillis)
        }
    } catch (e: CancellationException) {
        // Cancellation is not a sync failure; rethrow it so it propagates.
        throw e
    } catch (e: Exception) {
        Log.w("CatalogRepository", "Catalogue sync failed for source ${source.id}", e)
        // A null message falls back to fixed text, and the exception is kept for callers.
        CatalogRepository.SyncResult.Failed(
            e.message ?: "The catalogue could not be downloaded.",
            e,
        )
    }
}
