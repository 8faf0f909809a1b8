package app.remote

import app.dict.DictEntry

/**
 * Query handlers for dictionary lookups.
 */
data class DictBridgeHandlers(
    val count: suspend () -> Long,
    val findByZh: suspend (String) -> DictEntry?,
    val findByUg: suspend (String) -> DictEntry?,
    val findByZhCategoryDesc: suspend (String) -> DictEntry?,
    val findByZhCategoryType: suspend (String, Int, Int) -> DictEntry?,
    val findByCategoryAndType: suspend (Int, Int) -> List<DictEntry>
)
