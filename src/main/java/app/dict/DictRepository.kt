package app.dict

/** Dictionary lookups used by the bridges (ServiceLocator.dict). */
interface DictRepository {
    suspend fun findByCategoryAndType(category: Int, type: Int): List<DictEntry>
    suspend fun findByZh(zh: String): DictEntry?
    suspend fun findByZh(zh: String, category: Int, type: Int): DictEntry?
    suspend fun findByZhCategoryDesc(zh: String): DictEntry?
}
