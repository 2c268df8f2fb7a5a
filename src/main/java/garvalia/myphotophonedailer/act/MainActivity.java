/*
 * Sets up a ViewPager whose adapter gives a ContactsFragment for position 0 and a
 * FragmentFavourite for any other position. Its count of 2 means only positions 0 and 1 are ever
 * asked for, and the page titles follow the same split.
 */
package garvalia.myphotophonedailer.act;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.frag.ContactsFragment;
import garvalia.myphotophonedailer.frag.FragmentFavourite;

/**
 * Contacts screen: two pages, the contacts and the favourites. FragmentPagerAdapter tells each
 * page through setUserVisibleHint when it becomes the shown one.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
        // that position yet, so these new instances are not built again on every swipe.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new ContactsFragment();
                }
                return new FragmentFavourite();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Uses the same split as getItem: 0 is contacts, 1 is favourites.
                return position == 0 ? "Contacts" : "Favourites";
            }
        });
    }
}
