/*
 * Keeps only categories from the given source. A null source id returns the list unchanged.
 */
package app.opentv.ui

import app.opentv.data.model.Category

class MovieCategoryFilter {
    operator fun invoke(list: List<Category>, sourceId: Long?): List<Category> =
        if (sourceId == null) list else list.filter { it.sourceId == sourceId }
}
