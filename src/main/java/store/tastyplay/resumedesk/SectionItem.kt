package store.tastyplay.resumedesk

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Lazy list item: shows the section at [index] of [items] in a panel, passing its position in the profile.
@Composable
fun LazyItemScope.SectionItem(
  items: List<CvSection>,
  profile: CvProfile,
  vm: ResumeVm,
  open: (CvSection) -> Unit,
  index: Int,
) {
  val section = items[index]
  // The position in items can differ from the one in profile.sections; indexOf gives -1 if absent,
  // else the first equal match.
  val actualIndex = profile.sections.indexOf(section)
  Panel {
    SectionPanelContent(
      section = section,
      vm = vm,
      profile = profile,
      open = open,
      index = actualIndex,
    )
  }
}
