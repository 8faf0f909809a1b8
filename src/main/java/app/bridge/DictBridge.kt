/*
 * Routes dictionary lookups to suspend handlers supplied through register. Until register runs,
 * the wrappers return null for single lookups and an empty list for the category query instead of
 * failing.
 */
package app.bridge

import app.dict.DictEntry

object DictBridge {
    var countHandler: (suspend () -> Long)? = null
    var findByZhHandler: (suspend (String) -> DictEntry?)? = null
    var findByUgHandler: (suspend (String) -> DictEntry?)? = null
    var findByZhCategoryDescHandler: (suspend (String) -> DictEntry?)? = null
    var findByZhCategoryTypeHandler: (suspend (String, Int, Int) -> DictEntry?)? = null
    var findByCategoryAndTypeHandler: (suspend (Int, Int) -> List<DictEntry>?)? = null

    /**
     * Two fallbacks apply here: a missing handler and a handler that returns null both yield an
     * empty list, so callers never receive null.
     */
    suspend fun findByCategoryAndType(category: Int, type: Int): List<DictEntry> {
        val handler = findByCategoryAndTypeHandler ?: return emptyList()
        return handler(category, type) ?: emptyList()
    }

    suspend fun findByZh(key: String): DictEntry? = findByZhHandler?.invoke(key)
    suspend fun findByZhCategoryDesc(key: String): DictEntry? =
        findByZhCategoryDescHandler?.invoke(key)

    /**
     * Replaces all six handlers at once, and calling it again overwrites the previous set.
     */
    fun register(
        count: (suspend () -> Long),
        findByZh: (suspend (String) -> DictEntry?),
        findByUg: (suspend (String) -> DictEntry?),
        findByZhCategoryDesc: (suspend (String) -> DictEntry?),
        findByZhCategoryType: (suspend (String, Int, Int) -> DictEntry?),
        findByCategoryAndType: (suspend (Int, Int) -> List<DictEntry>?)
    ) {
        this.countHandler = count
        this.findByZhHandler = findByZh
        this.findByUgHandler = findByUg
        this.findByZhCategoryDescHandler = findByZhCategoryDesc
        this.findByZhCategoryTypeHandler = findByZhCategoryType
        this.findByCategoryAndTypeHandler = findByCategoryAndType
    }

    /**
     * Overload of findByZh that also passes category and type; like the single-key form, it
     * returns null while no handler is registered.
     */
    suspend fun findByZh(key: String, category: Int, type: Int): DictEntry? = findByZhCategoryTypeHandler?.invoke(key, category, type)
}
