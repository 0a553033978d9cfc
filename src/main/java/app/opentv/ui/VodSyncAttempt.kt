/*
 * Syncs the VOD catalog of each enabled source in order, all with the same timestamp. If any sync
 * throws, the remaining sources are skipped and the result is false.
 */
package app.opentv.ui

class VodSyncAttempt(private val model: VodViewModel, private val now: Long) {
    suspend operator fun invoke(): Boolean = runCatching {
        for (source in model.graph.sourceRepository.enabled()) {
            model.graph.catalogRepository.syncVod(source, now)
        }
    }.isSuccess
}
