package app.opentv.data.repo

import app.opentv.data.model.Channel

/**
 * Every source that carries the same television programme, ordered so a failing stream can fall
 * back to an equivalent one on another source.
 */
internal class CatalogRepositoryRecordSourceOptions(
    private val channel: Channel,
    private val repository: CatalogRepository,
) {
    /**
     * One variant per source: the one with the highest quality rank.
     */
    suspend operator fun invoke(): List<Channel> {
        // Without a group key there are no equivalent copies to look up.
        if (channel.groupKey.isEmpty()) return listOf(channel)

        // Keeps the highest qualityRank variant per source. True sorts first, so the channel's own
        // source leads; the stable sort keeps the other sources in the order they first appear.
        return repository.channelDao.variantsInGroup(channel.groupKey)
            .groupBy { it.sourceId }
            .map { (_, perSource) -> perSource.maxByOrNull { it.qualityRank } ?: perSource.first() }
            .sortedByDescending { it.sourceId == channel.sourceId }
    }
}
