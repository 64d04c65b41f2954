package store.tastyplay.resumedesk

// Orders applications by date, newest first.
internal class DateDescendingComparator: Comparator<CvApplication?> {
    /**
     * b is compared before a for descending order; neither argument may be null.
     */
    override fun compare(a: CvApplication?, b: CvApplication?) = compareValues(b!!.date, a!!.date)
}
