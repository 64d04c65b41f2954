package store.tastyplay.resumedesk

/**
 * Reads the page count of the output's PDF file.
 */
internal fun pdfPageCount(vm: ResumeVm, out: CvOutput): Int = vm.files.pageCount(out.file)
