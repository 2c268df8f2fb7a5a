/*
 * Binds a list of Contact objects to favourite rows, each showing a name, a number and a photo,
 * plus call and message buttons. Both list fields point at the list passed to the constructor.
 * Every bind and every click writes the row's contact into the single shared field contact_object.
 * The click handlers re-read the contact by adapter position before they use it. Each photo is
 * fetched from the contacts provider during the bind, and a drawable is used when there is none.
 */
package garvalia.myphotophonedailer.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.Util.Constant;
import garvalia.myphotophonedailer.Util.Contact;

public class FavAdapter extends RecyclerView.Adapter<FavAdapter.MyViewHolder> {
    /**
     * Holds the same reference as contact, since the constructor assigns the one list to both.
     */
    public ArrayList<Contact> contactforsearch ;
    public Context mContext ;
    public ArrayList<Contact> contact;
    /**
     * Shared by every row and overwritten on each bind and each click, so it holds whichever
     * contact was touched last.
     */
    public Contact contact_object;

    /**
     * Stores the caller's list without copying it. Later changes to that list show up once the
     * adapter is notified.
     */
    public FavAdapter(Context mContext, ArrayList<Contact> contactList) {

        this.contactforsearch = contactList ;
        this.mContext = mContext ;
        this.contact  = contactList ;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_contact_favlist, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        contact_object = contact.get(position);

        holder.contact_name.setText(contact_object.getName());
        holder.contact_number.setText(contact_object.getNumber());
        holder.lay.setTag(position);

        holder.btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads by getAdapterPosition at click time, because the position captured at
                // bind time can be stale after rows move.
                contact_object = contact.get(holder.getAdapterPosition());
                String number = contact_object.getNumber();
                // With CALL_PHONE granted, the number is dialled straight away through
                // ACTION_CALL. An empty number only shows a toast.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    if (number.isEmpty()) {
                        Toast.makeText(mContext, "Enter number First", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.fromParts("tel", number, null));
                        mContext.startActivity(callIntent);
                    }
                } else {
                    // Without the permission on API 23 and above, it is requested with code 10,
                    // and this tap places no call. The cast means the context passed in must be an
                    // Activity. Below API 23 nothing happens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, 10);
                        }

                    }
                }
            }
        });


        holder.btn_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                contact_object = contact.get(holder.getAdapterPosition());
                // setData clears the type set on the line before, so the chooser resolves on the
                // sms: URI alone.
                Intent intent= new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.setData(Uri.fromParts("sms", contact_object.getNumber(), null));
                mContext.startActivity(Intent.createChooser(intent, "Complete action using"));
            }
        });



        // Here contact_object is still the contact bound above, since the click handlers run
        // later. The provider query runs on the calling thread on every bind.
        Bitmap bmp=queryContactImage(contact_object.getphotoid());

        if(bmp==null)
        {

            // The first character picks the fallback image. For "Anna", 'A' is an ASCII letter, so
            // the mask drawable is used. For "5th Ave", '5' is not, so the last entry of
            // Constant.contact_character is used.
            char c1=contact_object.getName().charAt(0);
            if((c1>='A'&& c1<='Z')||((c1>='a')&&(c1<='z')))
            {
                holder.img_contact.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mask));
            }
            else {
                Bitmap bmp1 = BitmapFactory.decodeResource(mContext.getResources(), Constant.contact_character[Constant.contact_character.length - 1]);
                holder.img_contact.setImageBitmap(bmp1);
            }

        }
        else {
            holder.img_contact.setImageBitmap(bmp);
        }

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView contact_number,contact_name;
        LinearLayout lay ;
        ImageView btn_block,img_phone;
        ImageView btn_call;
        CircleImageView img_contact;

        public MyViewHolder(View view) {
            super(view);
            lay = view.findViewById(R.id.lay);
            img_contact = view.findViewById(R.id.contact_pic);
            contact_name = view.findViewById(R.id.contact_name);
            contact_number = view.findViewById(R.id.contact_number);
            btn_call = view.findViewById(R.id.btn_call);
            btn_block = view.findViewById(R.id.btn_block);

            // A view keeps only one click listener, so onBindViewHolder replaces this one each
            // time the holder is bound.
            btn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",contact_object.getNumber(), null));
                    mContext.startActivity(dialIntent);

                }
            });
        }
    }

    /**
     * Looks up the Data row whose _ID equals the given id and decodes its PHOTO blob. It returns
     * null when there is no cursor, no matching row, a null blob, or bytes that decodeByteArray
     * cannot decode. The cursor is closed whenever one was returned.
     */
    private Bitmap queryContactImage(long imageDataRow) {
        Bitmap photo = null;
        byte[] imageBytes = null;
        Cursor c = mContext.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO},
                ContactsContract.Data._ID + "=?",
                new String[] {Long.toString(imageDataRow)},
                null
        );
        if (c != null) { if (c.moveToFirst()) { imageBytes = c.getBlob(0); } c.close(); }
        if (imageBytes != null) { photo = BitmapFactory.decodeByteArray(imageBytes,0,imageBytes.length); }
        return photo;
    }

    @Override
    public int getItemCount() {
        return contact.size();
    }}
