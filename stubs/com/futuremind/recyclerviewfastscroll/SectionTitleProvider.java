// Stand-in for the fast scroll library com.futuremind.recyclerviewfastscroll: an adapter that
// implements this gives the title shown in the scroll bubble.
package com.futuremind.recyclerviewfastscroll;

public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
