/*
 * Shows contacts in a RecyclerView, each row with name, number, photo or placeholder, and a hidden
 * action panel for calling, texting, favouriting and deleting. Only one panel is meant to be open
 * at a time: lastpos, playingHolder and isshow together track which row has it and whether it is
 * showing, and every bind, click and recycle reads and rewrites them. The adapter keeps two lists:
 * contact is what is displayed, and contactforsearch is the full set that the name filter searches
 * and that favourite and delete changes are saved from through SharedPrefApi. Deleting also
 * removes the contact from the device contacts provider, looked up by phone number.
 */
package garvalia.myphotophonedailer.adapter;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.Util.Constant;
import garvalia.myphotophonedailer.Util.Contact;
import garvalia.myphotophonedailer.Util.SharedPrefApi;

public class NewConAdapter extends RecyclerView.Adapter<NewConAdapter.MyViewHolder> implements SectionTitleProvider, Filterable {
    /**
     * Scratch reference shared by binding and the click listeners; each of them overwrites it
     * before reading it.
     */
    public Contact contact_object;
    public Context mContext;
    public ArrayList<Contact> contact;
    /**
     * Adapter position of the row whose panel was last opened, or -1 when none has been opened
     * yet.
     */
    int lastpos;
    public MyViewHolder playingHolder;
    boolean isshow=false;
    /**
     * At construction this and contact are the same list object, so edits through one show in the
     * other until a filter result replaces contact.
     */
    public ArrayList<Contact> contactforsearch;

    public NewConAdapter(Context mContext, ArrayList<Contact> array_contact_number) {
        this.contactforsearch = array_contact_number;
        this.mContext = mContext;
        contact = array_contact_number;
        lastpos=-1;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contact_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {


        // The listeners below read the position again through getAdapterPosition when clicked,
        // because the bound position goes stale once rows are removed or the list is filtered.
        contact_object = contact.get(position);
        myViewHolder.contact_name.setText(contact_object.getName());
        myViewHolder.contact_number.setText(contact_object.getNumber());
        myViewHolder.lay.setTag(position);
        // Rebinding the remembered position flips its panel through updatePlayingView; any other
        // row is bound collapsed and leaves lastpos on the open row.
        if (position == lastpos) {
            playingHolder = myViewHolder;
            updatePlayingView();
            lastpos = myViewHolder.getAdapterPosition();


        } else {
            updateNonPlayingView(myViewHolder);
        }
        if (contact_object.getfav()) {
            myViewHolder.btn_fav.setImageResource(R.drawable.ic_fav);
        } else

        {
            myViewHolder.btn_fav.setImageResource(R.drawable.ic_unfav);

        }
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that already owns the panel toggles it; tapping another row
                // collapses the old holder and opens this one. Example: with lastpos -1, tapping
                // row 3 opens it, sets lastpos to 3 and isshow to true, and tapping row 3 again
                // hides it and sets isshow to false.
                if (lastpos == myViewHolder.getAdapterPosition()) {
                    playingHolder = myViewHolder;
                    if (isshow) {
                        myViewHolder.dialoglay.setVisibility(View.GONE);
                        isshow=!isshow;

                    } else {
                        myViewHolder.dialoglay.setVisibility(View.VISIBLE);
                        isshow=!isshow;

                    }
                    lastpos = myViewHolder.getAdapterPosition();
                } else {
                    if (playingHolder != null) {
                        updateNonPlayingView(playingHolder);
                    }
                    playingHolder = myViewHolder;
                    myViewHolder.dialoglay.setVisibility(View.VISIBLE);
                    isshow=true;
                    lastpos = myViewHolder.getAdapterPosition();

                }
            }
        });

        myViewHolder.btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact_object = contact.get(myViewHolder.getAdapterPosition());
                final String number = contact_object.getNumber();
                // With CALL_PHONE granted, an empty number only shows a toast and any other number
                // starts the call directly. Without the permission on API 23 and later, it is
                // requested with code 10 and this tap places no call, and mContext must be an
                // Activity or the cast throws; below API 23 nothing happens.
                if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    if (number.isEmpty()) {
                        Toast.makeText(mContext, "Enter number First", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.fromParts("tel", number, null));
                    mContext.startActivity(callIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{android.Manifest.permission.CALL_PHONE}, 10);
                    }
                }
            }
        });
        myViewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The provider delete runs first, using the number; the item is then dropped from
                // both lists and the full list is saved so the stored copy no longer holds it.
                Contact gone = contact.get(myViewHolder.getAdapterPosition());
                deleteContact(((mContext).getContentResolver()), gone.getNumber(), (mContext));
                contact.remove(gone);
                contactforsearch.remove(gone);
                notifyDataSetChanged();
                SharedPrefApi.save_User_To_Shared_Prefs(mContext, contactforsearch);


            }
        });
        myViewHolder.btn_fav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // contact_object is the same item that contact.get returns on the next lines, and
                // filtered lists hold the same Contact objects as contactforsearch, so saving the
                // full list also stores a change made while a filter is active.
                contact_object = contact.get(myViewHolder.getAdapterPosition());
                if (contact_object.getfav()) {
                    contact_object.setfav(false);
                    myViewHolder.btn_fav.setImageResource(R.drawable.ic_unfav);

                    contact.get(myViewHolder.getAdapterPosition()).setfav(false);
                    SharedPrefApi.save_User_To_Shared_Prefs(mContext, contactforsearch);
                } else {
                    contact_object.setfav(true);
                    myViewHolder.btn_fav.setImageResource(R.drawable.ic_fav);

                    contact.get(myViewHolder.getAdapterPosition()).setfav(true);
                    SharedPrefApi.save_User_To_Shared_Prefs(mContext, contactforsearch);
                }
            }
        });
        myViewHolder.btn_block.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contact_object = contact.get(myViewHolder.getAdapterPosition());
                // Sends an sms: URI for the row's number through a chooser, leaving the app picked
                // by the user to compose the message.
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.setData(Uri.fromParts("sms", contact_object.getNumber(), null));

                mContext.startActivity(Intent.createChooser(intent, "Complete action using"));

            }
        });

        // Runs a contacts-provider query on each bind. With no photo, a name starting with a Latin
        // letter gets the mask drawable and any other first character gets the last entry of
        // Constant.contact_character: "Anna" takes mask, "5th Ave" takes the last entry. charAt(0)
        // requires a non-empty name.
        Bitmap photo = queryContactImage(contact_object.getphotoid());
        if (photo == null) {
            char name_character = contact_object.getName().charAt(0);
           if ((name_character >= 'A' && name_character <= 'Z') || (name_character >= 'a' && name_character <= 'z')) {
                Bitmap mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mask);
                myViewHolder.img_contact.setImageBitmap(mask);

            } else {
                Bitmap mask_alphabet = BitmapFactory.decodeResource(mContext.getResources(), Constant.contact_character[Constant.contact_character.length - 1]);
                myViewHolder.img_contact.setImageBitmap(mask_alphabet);

            }

        } else {
        myViewHolder.img_contact.setImageBitmap(photo);
    }


}

    @Override
    public Filter getFilter() {
        return myFilter;
    }
    /**
     * Matches names case-insensitively by substring against the full list: "an" keeps "Anna" and
     * "Dan", and an empty constraint keeps every contact. A null constraint or null source list
     * returns results whose values are null and count is 0.
     */
    Filter myFilter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<Contact> tempList = new ArrayList<>();
            if (constraint != null && contactforsearch != null) {

                int length = contactforsearch.size();
                int i = 0;
                while (i < length) {
                    Contact item = contactforsearch.get(i);
                    if (item.getName().toLowerCase().contains(constraint.toString().toLowerCase()))

                        tempList.add(item);
                    i++;
                }

                filterResults.values = tempList;
                filterResults.count = tempList.size();

            }
            return filterResults;

        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the filter result and refreshes the whole list.
            contact = (ArrayList<Contact>)results.values;
            notifyDataSetChanged();

        }
    };

    /**
     * Reads the PHOTO blob of the Data row whose _ID equals the given id. It returns null when the
     * cursor is null, no row matches, or the blob is null; the cursor is closed before decoding.
     */
    private Bitmap queryContactImage( long imageDataRow) {
        ContentResolver cr = mContext.getContentResolver();
        Cursor c = cr.query(ContactsContract.Data.CONTENT_URI, new String[]
                        {
                                ContactsContract.CommonDataKinds.Photo.PHOTO
                        },
                ContactsContract.Data._ID + "=?",
                new String[]{Long.toString(imageDataRow)}, null);
        byte[] imageBytes = null;
        if (c != null) {
            if (c.moveToFirst()) {
                imageBytes = c.getBlob(0);
            }
            c.close();
        }

        if (imageBytes != null) {
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } else {
            return null;
        }
    }

    /**
     * When the recycled holder sits at the open row's position, its panel is collapsed and
     * playingHolder is dropped, so the reused view is not left tied to the open row.
     */
    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
        if (lastpos == holder.getAdapterPosition() && playingHolder != null) {
            updateNonPlayingView(playingHolder);
            playingHolder = null;
        }}

    /**
     * Flips whatever state isshow holds, so whether rebinding lastpos opens or closes the panel
     * depends on the last click, not on the data.
     */
    private void updatePlayingView() {
        if (isshow) {
            playingHolder.dialoglay.setVisibility(View.GONE);
            isshow=!isshow;
        } else {
            playingHolder.dialoglay.setVisibility(View.VISIBLE);
            isshow=!isshow;

        }
    }


    @Override
    public int getItemCount() {
        return contact.size();
    }

    /**
     * Feeds the fast scroller the first character of the name; an empty name makes substring
     * throw.
     */
    @Override
    public String getSectionTitle(int position) {
        return contact.get(position).getName().substring(0, 1);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView contact_name, contact_number;
        ImageView img_phone;

        CircleImageView img_contact;
        ImageView btn_call, btn_block, btn_fav, btn_del;
        LinearLayout dialoglay, lay;

        /**
         * Looks up every row view once from adapter_contact_list so binding only sets values; an
         * id missing from that layout leaves its field null.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            dialoglay = itemView.findViewById(R.id.dialoglay);
            lay = itemView.findViewById(R.id.lay);

            img_contact = itemView.findViewById(R.id.contact_pic);
            contact_name = itemView.findViewById(R.id.contact_name);
            contact_number = itemView.findViewById(R.id.contact_number);
            btn_call = itemView.findViewById(R.id.btn_call);
            btn_block = itemView.findViewById(R.id.btn_block);
            btn_fav = itemView.findViewById(R.id.btn_fav);
            btn_del = itemView.findViewById(R.id.btn_del);


        }


    }

    /**
     * Deletes every raw contact belonging to the contact id found for the phone. When no contact
     * matches, -1 is passed as the selection argument, and the success toast appears whenever
     * applyBatch returns without throwing, whether or not any row was deleted.
     */
    public static void deleteContact(ContentResolver contentResolver, String phone, Context con) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(getContactID(contentResolver, phone))})
                .build());
        try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
            Toast.makeText(con, "Contact Delete Succesfully", Toast.LENGTH_SHORT).show();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a number through PhoneLookup and takes the _ID of the first match only, so when
     * several contacts share a number just one is chosen. It returns -1 for no match, a null
     * cursor or any exception.
     */
    private static long getContactID(ContentResolver cr, String number) {
        try {
            Cursor cur = cr.query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[]{ContactsContract.PhoneLookup._ID},
                    null,
                    null,
                    null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    long id = cur.getLong(cur.getColumnIndex(ContactsContract.PhoneLookup._ID));
                    cur.close();
                    return id;
                } else {
                    cur.close();
                    return -1;
                }
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Resets the single shared isshow flag whichever holder is passed, because only one panel is
     * tracked at a time.
     */
    public void updateNonPlayingView(NewConAdapter.MyViewHolder holder) {
        holder.dialoglay.setVisibility(View.GONE);
        isshow=false;
    }

}
