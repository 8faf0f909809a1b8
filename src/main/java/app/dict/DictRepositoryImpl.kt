package app.dict

/** The dictionary the app queries: the local dict table. */
class DictRepositoryImpl(private val local: DictRepository = LocalDictRepository()) : DictRepository by local
