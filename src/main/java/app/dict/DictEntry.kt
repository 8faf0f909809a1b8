package app.dict

/** One dictionary row (zh name with its ug and kk forms), as the shared code sees it. */
data class DictEntry(
    val id: Int,
    val category: Int,
    val type: Int,
    val zh: String?,
    val ug: String?,
    val kk: String?
)
