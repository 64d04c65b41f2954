/*
 * Runs make and returns its CvOutput; because the function is inline, make may call suspend
 * functions.
 */
package store.tastyplay.resumedesk

private suspend inline fun resultOf(make: () -> CvOutput): CvOutput = make()
