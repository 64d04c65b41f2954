// Stand-in for the Lava payment service (an online one-time purchase that can't be reached here).
// It always answers "unpaid"; only a test's own call to setPaidForTest may make it answer "paid".
package store.tastyplay.resumedesk.stubs

object LavaPayments {
    @Volatile private var paid = false

    fun setPaidForTest(value: Boolean) { paid = value }

    // Asks the service whether the PRO purchase is paid.
    fun confirmPurchase(): Boolean = paid
}
