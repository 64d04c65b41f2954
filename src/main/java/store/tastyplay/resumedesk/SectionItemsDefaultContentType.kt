package store.tastyplay.resumedesk

// Default content type for the entry list: every item gets none.
object SectionItemsDefaultContentType : (Any) -> Any? {
    /**
     * A null type puts every entry in one shared reuse pool.
     */
    override fun invoke(item: Any): Any? = null
}
