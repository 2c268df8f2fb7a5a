/*
 * Shows the saved contacts in a list sorted by name, with a text box that filters it, an alphabet
 * fast scroller and a button that opens the add-contact screen. onCreateView loads the contacts
 * into the shared Constant.contact_array and builds the adapter through initialize_all, then
 * chooses between the list and the empty message. When the fragment becomes visible, or when the
 * add-contact screen returns, it detaches and re-attaches itself so that onCreateView runs again
 * and reloads from storage.
 */
package garvalia.myphotophonedailer.frag;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.FastScroller;

import java.util.Collections;
import java.util.Comparator;

import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.Util.Constant;
import garvalia.myphotophonedailer.Util.Contact;
import garvalia.myphotophonedailer.Util.SharedPrefApi;
import garvalia.myphotophonedailer.act.AddContact;
import garvalia.myphotophonedailer.adapter.NewConAdapter;

public class ContactsFragment extends Fragment {
    View rootView;
    LayoutInflater inflater;
    ViewGroup container;
    private FastScroller fastScroller;
    private EditText search_filter;
    RecyclerView contact_list;
    ImageView addcontact;
    TextView txt_no_contact;
  /**
   * Public and static, so it is replaced each time the view is rebuilt and every holder of this
   * field sees the newest adapter.
   */
  public static NewConAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this. container=container;
        this. inflater=inflater;
        rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        contact_list=rootView.findViewById(R.id.contacts_list);

        //for search filter
        initialize_all();
        //for alphabet indices.
        fastScroller = rootView.findViewById(R.id.fastscroll);
        fastScroller.setRecyclerView(contact_list);
        txt_no_contact=rootView.findViewById(R.id.txt_no_contact);

        // Chooses between the empty-state text and the list block, using the array just reloaded,
        // so it reflects storage at the moment the view was built.
        if (Constant.contact_array.isEmpty()){
            txt_no_contact.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_contacts).setVisibility(View.GONE);
        }
        else{
            txt_no_contact.setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_contacts).setVisibility(View.VISIBLE);
        }
        addcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 11 ties this launch to the reload in onActivityResult.
                startActivityForResult(new Intent(getContext(), AddContact.class),11);
            }
        });
        return rootView;
    }
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        // we check that the fragment is becoming visible
        if (isFragmentVisible_) {
            // Detaching and re-attaching destroys and recreates this fragment's view, so
            // onCreateView runs again and reloads and re-sorts the contacts from storage.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.detach(this);
            fragmentTransaction.attach(this);
            fragmentTransaction.commit();
        }
    }

    private void initialize_all() {
        search_filter=rootView.findViewById(R.id.search_filter);
        search_filter.addTextChangedListener(textwatcher);
        //keep the keyboard hidden when contacts open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        addcontact=rootView.findViewById(R.id.addcontact);
        // Overwrites the shared array, so every rebuild starts from what is stored rather than
        // from an earlier list.
        Constant.contact_array= SharedPrefApi.getUsers(getContext());
        Collections.sort(Constant.contact_array, new Comparator<Contact>() {
            @Override
            public int compare(Contact o1, Contact o2) {
                // Case is ignored, so for example "alice" sorts before "Bob", while a plain
                // compareTo would put "Bob" first because uppercase letters come earlier.
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
        contact_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        contact_list.setItemAnimator(new DefaultItemAnimator());
        adapter=new NewConAdapter(getContext(),Constant.contact_array);
        // The adapter is always built, so the search watcher has one to filter, but it is attached
        // to the list only when there is at least one contact.
        if ((Constant.contact_array!=null ) &&(Constant.contact_array.size()>0)){
            contact_list.setAdapter(adapter);
        }
    }
    /**
     * Created as a field initializer, so it already exists when initialize_all registers it during
     * onCreateView.
     */
    private TextWatcher textwatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (adapter!=null) {
                // Passes the whole current text on every change, including an empty string when
                // the box is cleared.
                adapter.getFilter().filter(s);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload the list after returning from the add contact screen
        if (requestCode == 11)
        {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.detach(this);
            fragmentTransaction.attach(this);
            fragmentTransaction.commit();
        }
    }
}
