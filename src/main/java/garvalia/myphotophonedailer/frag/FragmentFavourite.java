/*
 * Shows only the contacts marked as favourite. onCreateView fills favlist from the stored
 * contacts, then shows either the empty message or a list backed by FavAdapter. Becoming visible
 * detaches and re-attaches the fragment, which reruns onCreateView and so rereads storage each
 * time.
 */
package garvalia.myphotophonedailer.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.Util.Contact;
import garvalia.myphotophonedailer.Util.SharedPrefApi;
import garvalia.myphotophonedailer.adapter.FavAdapter;

public class FragmentFavourite extends Fragment {
    RecyclerView favcontacts_list;
    ArrayList<Contact>favlist=new ArrayList<>();
    View rootView;
    LayoutInflater inflater;
    ViewGroup container;
   TextView txt_no_favcontact;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this. container=container;
        this. inflater=inflater;
        rootView = inflater.inflate(R.layout.fragment_favcontact, container, false);
        favcontacts_list=rootView.findViewById(R.id.favcontacts_list);
        txt_no_favcontact=rootView.findViewById(R.id.txt_no_favcontact);
        // Must fill favlist before the emptiness check below.
        loadallfavcontacts(rootView);
        // The layout manager and adapter are set only when there is something to show; with no
        // favourites the list block is hidden and the RecyclerView gets no adapter.
        if (favlist.isEmpty()){
            txt_no_favcontact.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_contactsfav).setVisibility(View.GONE);
        }
        else{
            favcontacts_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            favcontacts_list.setItemAnimator(new DefaultItemAnimator());
            FavAdapter mAdapter=new FavAdapter(getContext(),favlist);
            favcontacts_list.setAdapter(mAdapter);
            txt_no_favcontact.setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_contactsfav).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        // we check that the fragment is becoming visible
        if (isFragmentVisible_) {
            // Same detach and re-attach refresh as the contacts screen, so changes to the stored
            // favourites appear whenever this page becomes visible.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.detach(this);
            fragmentTransaction.attach(this);
            fragmentTransaction.commit();
        }
    }

    /**
     * Reads every stored contact and keeps those whose getfav is true, in stored order; for
     * example, five stored contacts of which two are favourites leave favlist with two entries.
     */
    private void loadallfavcontacts(View view) {
        ArrayList<Contact> contactList = SharedPrefApi.getUsers(getContext());
        // favlist is a field that survives view rebuilds, so it is emptied first; otherwise each
        // refresh would append the favourites again and show duplicates.
        favlist.clear();
        for (int i=0; i<contactList.size(); i++){
            if (contactList.get(i).getfav())
            {
                favlist.add(contactList.get(i));
            }
        }
    }
}
